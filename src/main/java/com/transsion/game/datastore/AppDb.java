/*
 * Room database behind get(), which opens gamepay.db on first use through a holder class, applying
 * three migrations up to version 4 and wiping data on downgrade.
 */
package com.transsion.game.datastore;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.transsion.game.datastore.dao.Daos;

abstract class AppDb extends RoomDatabase implements Daos {

   static AppDb get(){
      return Singleton.INSTANCE;
   }


   private static class Singleton{
      private static final AppDb INSTANCE = Room.databaseBuilder(DataInitializer.getContext(), AppDb.class, "gamepay.db")
         .addMigrations(new DbUpgrade.Migration_1_2(), new DbUpgrade.Migration_2_3(), new DbUpgrade.Migration_3_4())
         .setJournalMode(JournalMode.TRUNCATE)
         .fallbackToDestructiveMigrationOnDowngrade()
         .build();
   }


}
