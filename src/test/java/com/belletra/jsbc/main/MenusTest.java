/*
 * Robolectric tests that drive the menu screens through the calls their buttons make, then check
 * views, toasts, dialogs, started intents and the static PlayerInfo state. Each test first builds
 * MainActivity with startMain, and that first start queues the Help intent, so tests that check a
 * later intent call nextStarted once to drain it. Other screens are built directly with start,
 * because Robolectric only records started intents and does not launch them. State shared between
 * screens lives in statics and saved files, so newProcess resets the statics before each test and
 * is also called mid-test to act as a restart.
 */
package com.belletra.jsbc.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.jsbc.thridparty.AdListener;
import com.belletra.jsbc.thridparty.AdManager;
import com.belletra.jsbc.view2d.about.About;
import com.belletra.jsbc.view2d.help.Help;
import com.belletra.jsbc.view2d.init2d.Init;
import com.belletra.jsbc.view2d.init2d.PlayerInfo;
import com.belletra.jsbc.view2d.selectcar.SelectCar;
import com.belletra.jsbc.view2d.set.Set;
import com.belletra.jsbc.view2d.store.Store;
import com.belletra.jsbc.view2d.streng.CarStreng;
import com.belletra.jsbc.view2d.util.Util;
import com.city.huiyiyou.vasjifei.R;
import com.google.android.gms.ads.AdsStandIn;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sdkserver.SdkServer;

/** The menu screens, each reached the way the game reaches it: MainActivity starts first. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {
    /**
     * Application whose shadow records every started intent for nextStarted, and whose preferences
     * the exchange test reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by startMain; a restart inside a test replaces it with the new MainActivity.
     */
    private MainActivity main;

    /** Statics live as long as the process; each test starts as a new process would. */
    @Before
    public void newProcess() throws Exception {
        SdkServer.install();
        // Cleared so the next startMain repeats first-start loading; the first test shows such a
        // start reading the record file and bringing money back from 1 to the saved 1000000.
        setStatic(MainActivity.class, "mHasInited", false);
        // Nulled so no AdManager or AudioPlayer instance from an earlier test is carried over.
        setStatic(AdManager.class, "mAdManager", null);
        setStatic(AudioPlayer.class, "sInstance", null);
        // With this flag off, the first startMain queues the Help intent, which is why most tests
        // drain one intent with nextStarted.
        PlayerInfo.setPrivacyPolicyShow(false);
        Init.Voice = false;
        // With fill off, video ads fail: the gift and coin-offer tests see "Failed to watch the
        // video!" and get no reward until they turn fill on.
        AdsStandIn.setFill(false);
    }

    /**
     * Writes a static field through reflection, so private fields can be reset; the null receiver
     * works only for static fields, and a renamed field fails with NoSuchFieldException.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Runs tasks already posted to the main looper, such as toasts and dialog dismissals that
     * clicks queue, without advancing the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds MainActivity through create, start and resume and keeps it in main for the
     * assertions.
     */
    private MainActivity startMain() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return main;
    }

    /**
     * Builds any screen directly with the given intent, which may be null, because started intents
     * are only recorded and never launched.
     */
    private <T extends Activity> T start(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /**
     * Pops the oldest recorded started intent, or returns null when none is left, so each call
     * consumes one intent.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Throws NullPointerException for an intent without a component.
     */
    private static String className(Intent i) {
        return i.getComponent().getClassName();
    }

    /**
     * A fresh start shows the new-player gift over the begin page with an empty price text, queues
     * Help, writes the record file and starts the music.
     */
    @Test
    public void firstStartShowsTheGiftAndThePrivacyTextThenASecondStartRestoresTheSave() throws Exception {
        startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.new_player_layout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.begin_page).getVisibility());
        assertEquals("", ((TextView) main.findViewById(R.id.dingyu_price)).getText().toString());
        assertEquals(Help.class.getName(), className(nextStarted()));
        assertTrue(Util.isFileExist(Init.RECORD_SAVING_FILE, app));
        assertTrue(AudioPlayer.getSingleton().isPlaying());

        // Help ignores the back key and closes only through its back button, which also records
        // that the privacy text was shown.
        Help help = start(Help.class, null);
        help.onBackPressed();
        assertFalse(help.isFinishing());
        help.back((View) null);
        assertTrue(help.isFinishing());
        assertTrue(PlayerInfo.getPrivacyPolicyShow());

        // Restart with money changed to 1 in memory: reading back 1000000 and the privacy flag
        // shows that startMain restored both, and Help is no longer queued.
        PlayerInfo.setMoney(1);
        PlayerInfo.setPrivacyPolicyShow(false);
        setStatic(MainActivity.class, "mHasInited", false);
        startMain();
        assertEquals(1000000, PlayerInfo.getMoney());
        assertTrue(PlayerInfo.getPrivacyPolicyShow());
        assertNull(nextStarted());
    }

    /**
     * Without ad fill, the gift layout hides, both failure toasts appear, and money stays 1000000
     * with mNewPlayerGift still true.
     */
    @Test
    public void newPlayerGiftNeedsAWatchedVideo() throws Exception {
        startMain();
        main.newPlayer(null);
        idle();
        assertEquals(View.GONE, main.findViewById(R.id.new_player_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.begin_page).getVisibility());
        assertTrue(ShadowToast.showedToast("Payment cancelled"));
        assertTrue(ShadowToast.showedToast("Failed to watch the video!"));
        assertEquals(1000000, PlayerInfo.getMoney());
        assertTrue(PlayerInfo.mNewPlayerGift);

        // Restart with fill on: the gift raises money from 1000000 to 4000000, gives and selects
        // car 2 and clears mNewPlayerGift, so a second call adds nothing.
        newProcess();
        AdsStandIn.setFill(true);
        startMain();
        main.newPlayer(null);
        idle();
        assertEquals(4000000, PlayerInfo.getMoney());
        assertTrue(PlayerInfo.car.contains(2));
        assertEquals(2, PlayerInfo.CAR_ID);
        assertFalse(PlayerInfo.mNewPlayerGift);
        main.newPlayer(null);
        idle();
        assertEquals(4000000, PlayerInfo.getMoney());
    }

    @Test
    public void giftCanBeDeclinedStartLeadsToCarSelectionAndExitAsksFirst() {
        // Declining the gift toasts "Cancel" and reveals the begin page.
        startMain();
        main.clickCancel(null);
        assertEquals("Cancel", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.new_player_layout).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.begin_page).getVisibility());

        // Back asks before exiting; the negative button only closes the dialog.
        main.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit Game ?", shadowOf(exit).getMessage().toString());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(exit.isShowing());

        // Drains the Help intent so the next check sees SelectCar; begin also finishes main.
        nextStarted();
        main.begin(main.findViewById(R.id.begin_page));
        assertEquals(SelectCar.class.getName(), className(nextStarted()));
        assertTrue(main.isFinishing());
    }

    /**
     * About asks for storage read permission on start and counts taps on the version view.
     */
    @Test
    public void aboutShowsTheHiddenFileAfterFiveQuickTaps() {
        startMain();
        nextStarted();
        main.about(null);
        assertEquals(About.class.getName(), className(nextStarted()));
        About about = start(About.class, null);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(about).getLastRequestedPermission().requestedPermissions[0]);
        View version = about.findViewById(R.id.version_test);
        // Four taps show nothing; the fifth shows a toast, which here reports that the file does
        // not exist.
        for (int i = 0; i < 4; i++) {
            version.performClick();
        }
        assertNull(ShadowToast.getLatestToast());
        version.performClick();
        assertEquals("The File doesn't exist.", ShadowToast.getTextOfLatestToast());
        about.onBackPressed();
        assertTrue(about.isFinishing());
    }

    @Test
    public void settingsAreSavedAndVoiceSwitchesTheMusic() {
        // Unchecking voice stops the music at once; vibrate and touch mode are toggled too.
        startMain();
        nextStarted();
        main.set(null);
        assertEquals(Set.class.getName(), className(nextStarted()));
        Set set = start(Set.class, null);
        ((CheckBox) set.findViewById(R.id.set_voice)).performClick();
        assertFalse(AudioPlayer.getSingleton().isPlaying());
        ((CheckBox) set.findViewById(R.id.set_vibrate)).performClick();
        ((RadioButton) set.findViewById(R.id.set_mode_touch)).performClick();

        // The opposite values are set in memory and then reloaded: Init.load bringing back voice
        // off, vibrate off and touch mode shows Set saved all three.
        PlayerInfo.isVoiceEnable = true;
        PlayerInfo.isVibEnable = true;
        PlayerInfo.OperationMode = PlayerInfo.OPERATION_MODE_SENSOR;
        Init.load(app);
        assertFalse(PlayerInfo.isVoiceEnable);
        assertFalse(PlayerInfo.isVibEnable);
        assertEquals(PlayerInfo.OPERATION_MODE_TOUCH, PlayerInfo.OperationMode);

        ((CheckBox) set.findViewById(R.id.set_voice)).performClick();
        // Checking voice again restarts the music.
        assertTrue(AudioPlayer.getSingleton().isPlaying());
        set.onBackPressed();
        assertTrue(set.isFinishing());
    }

    @Test
    public void exchangeCountsWrongCodesAndLocksAfterThree() {
        // Each rejected "ab1" keeps the dialog open and adds one to TryTimes in the "tries"
        // preferences.
        startMain();
        main.exchange(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = findEditText((ViewGroup) dialog.getWindow().getDecorView());
        SharedPreferences tries = app.getSharedPreferences("tries", 0);
        for (int i = 1; i <= 3; i++) {
            input.setText("ab1");
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(dialog.isShowing());
            assertEquals(i, tries.getInt("TryTimes", 0));
        }
        // After three failures, the next confirm closes the dialog and stamps LastTryTime, even
        // for a different code.
        input.setText("abc12");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertTrue(tries.getLong("LastTryTime", -1) > 0);

        // Backdating LastTryTime by 31 minutes (1860000 ms): the next attempt resets TryTimes to
        // 0, refuses "abc12" with money still 1000000, and keeps the dialog open until it is
        // cancelled.
        tries.edit().putLong("LastTryTime", System.currentTimeMillis() - 31 * 60 * 1000).commit();
        main.exchange(null);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        input = findEditText((ViewGroup) dialog.getWindow().getDecorView());
        input.setText("abc12");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(dialog.isShowing());
        assertEquals(0, tries.getInt("TryTimes", -1));
        assertEquals(1000000, PlayerInfo.getMoney());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    /**
     * Depth-first search in child order that returns the first EditText found, or null if the tree
     * has none.
     */
    private static EditText findEditText(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View v = g.getChildAt(i);
            if (v instanceof EditText) {
                return (EditText) v;
            }
            if (v instanceof ViewGroup) {
                EditText e = findEditText((ViewGroup) v);
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    @Test
    public void storeSellsItemsForGoldAndOffersCoinsWhenShort() {
        // The money view's child count follows the digits of the balance: 7 for 1000000 and 6 once
        // the purchase leaves 500000.
        startMain();
        nextStarted();
        main.store(null);
        assertEquals(Store.class.getName(), className(nextStarted()));
        Store store = start(Store.class, null);
        assertEquals(7, ((ViewGroup) store.findViewById(R.id.money)).getChildCount());

        // Buying the first item takes 500000, raises the speed-up count to 4, opens a dialog and
        // shows store_1 with its pressed background.
        store.findViewById(R.id.store_one).performClick();
        assertEquals(4, PlayerInfo.getItemSpeedUp());
        assertEquals(500000, PlayerInfo.getMoney());
        assertEquals(6, ((ViewGroup) store.findViewById(R.id.money)).getChildCount());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(R.drawable.store_item_bg_down,
                shadowOf(store.findViewById(R.id.store_1).getBackground()).getCreatedFromResId());

        // With 500000 left, the second item leaves money unchanged and brings up the coin offer
        // priced "Watch ads", which its negative button closes.
        store.findViewById(R.id.store_two).performClick();
        assertEquals(3, PlayerInfo.getItemMissile());
        assertEquals(500000, PlayerInfo.getMoney());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Watch ads", ((TextView) offer.findViewById(R.id.dingyu_price)).getText().toString());
        offer.findViewById(R.id.store_negativeButton).performClick();
        assertFalse(offer.isShowing());
        store.onBackPressed();
        assertTrue(store.isFinishing());
    }

    @Test
    public void coinOfferRunsTheVideoAndReportsToItsListener() throws Exception {
        // A second showAdGetCoinDialog while one is showing opens no new dialog.
        startMain();
        final List<String> results = new ArrayList<>();
        AdListener listener = new AdListener() {
            @Override
            public void AdSucceed() {
                results.add("succeed");
            }

            @Override
            public void AdFailed() {
                results.add("failed");
            }
        };
        AdManager.getInstance().showAdGetCoinDialog(main, 1, listener);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        AdManager.getInstance().showAdGetCoinDialog(main, 2, listener);
        assertEquals(offer, ShadowAlertDialog.getLatestAlertDialog());
        // Cancelling, then confirming a fresh offer with fill off, leaves the listener with two
        // AdFailed calls and no AdSucceed.
        offer.findViewById(R.id.store_negativeButton).performClick();
        assertFalse(offer.isShowing());
        AdManager.getInstance().showAdGetCoinDialog(main, 2, listener);
        offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.findViewById(R.id.store_positiveButton).performClick();
        assertFalse(offer.isShowing());
        idle();
        assertEquals("Failed to watch the video!", ShadowToast.getTextOfLatestToast());

        assertEquals(List.of("failed", "failed"), results);

        // Restart with fill on and money 0: confirming the offer from the store sets money to
        // exactly Ad_Video_AwardCoin.
        newProcess();
        AdsStandIn.setFill(true);
        startMain();
        nextStarted();
        PlayerInfo.setMoney(0);
        main.store(null);
        assertEquals(Store.class.getName(), className(nextStarted()));
        Store store = start(Store.class, null);
        idle();
        store.findViewById(R.id.store_two).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.store_positiveButton).performClick();
        idle();
        assertEquals(AdManager.getInstance().Ad_Video_AwardCoin, PlayerInfo.getMoney());
    }

    @Test
    public void strengtheningCostsGoldAndReturnsToCarSelection() {
        // With 2500000, strengthening car 1 costs 2000000, adds 1 to PlayerInfo.streng, toasts
        // success and returns to SelectCar.
        startMain();
        Init.ReadCar(app);
        PlayerInfo.setMoney(2500000);
        CarStreng streng = start(CarStreng.class, new Intent(app, CarStreng.class).putExtra("index", 1));
        assertEquals(8, ((ViewGroup) streng.findViewById(R.id.streng_bar1)).getChildCount());
        // Drains the Help intent so the next intent checked is SelectCar.
        nextStarted();
        streng.streng(null);
        assertEquals(500000, PlayerInfo.getMoney());
        assertTrue(PlayerInfo.streng.contains(1));
        idle();
        assertEquals("Strengthen Succeed!", ShadowToast.getTextOfLatestToast());
        assertEquals(SelectCar.class.getName(), className(nextStarted()));
        assertTrue(streng.isFinishing());

        // For car 0 with 500000 left and no strengthening, next spends nothing, records nothing
        // and shows a dialog instead.
        PlayerInfo.streng.clear();
        streng = start(CarStreng.class, new Intent(app, CarStreng.class).putExtra("index", 0));
        streng.next(null);
        assertEquals(500000, PlayerInfo.getMoney());
        assertFalse(PlayerInfo.streng.contains(0));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
