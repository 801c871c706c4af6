/*
 * Groups item constants: each nested class holds a type string equal to its own simple name, and
 * some also hold tuning numbers.
 */
package com.belletra.jsbc.item;

public class Item {
	/**
	 * A negative sentinel, -1, so it cannot be confused with a zero or positive value.
	 */
	public static final int CAN_NOT_BUY=-1;

	public static final class Mine{
		/**
		 * Every type string matches its class name exactly, so renaming a class means updating its
		 * string to match.
		 */
		public static final String type="Mine";
		public static final int ACC=600;
		public static final int MAX_SPEED=2000;
		public static final int MAX_ATTACK_RANGE=2000;
	}
	
	public static final class Missile{
		/**
		 * Missile has the same acceleration of 600 as Mine, but higher limits: speed 2400 against
		 * 2000 and attack range 3000 against 2000.
		 */
		public static final String type="Missile";
		public static final int ACC=600;
		public static final int MAX_SPEED=2400;
		public static final int MAX_ATTACK_RANGE=3000;
	}
	
	public static final class Gold4Yuan{
		public static final String type="Gold4Yuan";
	}
	
	public static final class Car_2{
		public static final String type="Car_2";
	}
	
	public static final class Car_3{
		public static final String type="Car_3";
	}
	
	public static final class Car_4{
		public static final String type="Car_4";
	}
	
	public static final class EnchanceCar_1{
		public static final String type="EnchanceCar_1";
	}
	
	public static final class EnchanceCar_2{
		public static final String type="EnchanceCar_2";
	}
	
	public static final class EnchanceCar_3{
		public static final String type="EnchanceCar_3";
	}
	
	public static final class EnchanceCar_4{
		public static final String type="EnchanceCar_4";
	}
	
	/**
	 * Inside Item, a bare Map means this class, not java.util.Map.
	 */
	public static final class Map{
		public static final String type="Map";
	}
	
	public static final class SpeedUp{
		public static final String type="SpeedUp";
	}
	
	public static final class AddSpeed{
		public static final String type="AddSpeed";
		/**
		 * AddSpeed, AddTime and AutoEatGold each use the same long value, 10000.
		 */
		public static final long CONTINUE_TIME=10000;
	}
	
	public static final class DoublePrize{
		public static final String type="DoublePrize";
	}
	
	public static final class AddTime{
		public static final String type="AddTime";
		public static final long ADDED_TIME=10000;
	}
	
	public static final class AutoEatGold{
		public static final String type="AutoEatGold";
		public static final long CONTINUE_TIME=10000;
	}
	
	public static final class Gold{
		public static final String type="Gold";
	}
	
	public static final class GoldRaceTicket{
		public static final String type="GoldRaceTicket";
	}
}
