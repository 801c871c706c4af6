/*
 * Checks the Fee payment singleton: its gold prices, gold payments, repeat throttle and confirm
 * dialog. freshFee destroys any earlier Fee and creates a new one on this test's activity. result
 * builds a PayResultGold whose enough-gold answer is fixed and which appends "success", or "fail"
 * plus the reason code, to results. The final list therefore records every callback from all calls
 * in order.
 */
package com.belletra.jsbc.thridparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.city.huiyiyou.vasjifei.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeeTest {
    /**
     * Built per test instance, so each test has its own activity for Fee and its dialogs.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> results = new ArrayList<>();

    private PayResultGold result(final boolean enoughGold) {
        return new PayResultGold() {
            @Override
            public boolean hasEnoughGold() {
                return enoughGold;
            }

            @Override
            public void paySuccess() {
                results.add("success");
            }

            @Override
            public void payFail(Context ctx, int reason) {
                results.add("fail " + reason);
            }
        };
    }

    /** A new Fee for this activity, so the 2 s throttle of an earlier one does not count. */
    private Fee freshFee() {
        // getSingleton throws when no Fee exists yet; that case is expected and ignored.
        try {
            Fee.getSingleton().destroy();
        } catch (RuntimeException none) {
            // no Fee yet
        }
        Fee.createSingleton(activity);
        return Fee.getSingleton();
    }

    /**
     * A priced item shows an AlertDialog; tapping the given button must dismiss it.
     */
    private void payAndTap(Fee fee, int button) {
        fee.pay("Missile", result(true));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void goldBuysItemsAndMoneyBuysNothing() {
        Fee fee = freshFee();
        assertEquals(Fee.PaySdkType.GAME_BASE, fee.getType());
        assertEquals(500000, fee.getPayItem("SpeedUp").priceGold);
        assertEquals(600000, fee.getPayItem("Missile").priceGold);
        assertEquals(600000, fee.getPayItem("Mine").priceGold);

        // Same item and price, once with enough gold and once without.
        fee.payWithGold("SpeedUp", 1, 500000, result(true));
        fee.payWithGold("SpeedUp", 1, 500000, result(false));
        // Two payments in quick succession trip the throttle, which reports itself with a toast.
        fee.pay("", result(true));
        fee.pay("", result(true));
        assertEquals("Pay too much in short time! ", ShadowToast.getTextOfLatestToast());

        // Each dialog runs on a new Fee, so the throttle tripped above does not block it.
        payAndTap(freshFee(), R.id.store_positiveButton);
        payAndTap(freshFee(), R.id.store_negativeButton);
        // The list fixes which calls answered, in what order and with which reason code.
        assertEquals(List.of("success", "fail 7", "success", "fail 0", "fail 4"), results);
    }
}
