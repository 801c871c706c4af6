/*
 * Opens each of the game's custom dialogs on a bare activity and checks that its layout was
 * inflated and its buttons reach their listeners. Buttons wired to record append the
 * DialogInterface constant they report to clicks, so one list at the end checks every builder's
 * callback in order. click shows a dialog, presses one view and expects the dialog to be
 * dismissed. The pause dialog's buttons take a View.OnClickListener instead and are checked
 * through pressed.
 */
package com.belletra.jsbc.view2d.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.city.huiyiyou.vasjifei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Integer> clicks = new ArrayList<>();
    /**
     * Stores only the which argument, the button constant each dialog passes.
     */
    private final DialogInterface.OnClickListener record = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            clicks.add(which);
        }
    };

    private void click(Dialog d, int id) {
        d.show();
        // performClick returns true only when a click listener ran, so the view must be wired.
        assertTrue(d.findViewById(id).performClick());
        // Each press must also dismiss the dialog.
        assertFalse(d.isShowing());
    }

    @Test
    public void eachDialogInflatesItsLayoutAndItsButtonsCallTheirListeners() {
        click(new MyDialogGoldItem.Builder(activity, "gold?").setPositiveButton(record).create(),
                R.id.game_gold_positive);
        click(new MyDialogGoldItem.Builder(activity, "gold?").setNegativeButton(record).create(),
                R.id.game_gold_negative);
        click(new MyDialogCar.Builder(activity).setPositiveButton(record).create(0), R.id.car_positiveButton);
        // Types 1 to 3 each build the buy dialog; all three report the negative button.
        for (int type = 1; type <= 3; type++) {
            click(new MyDialogGameBuy.Builder(activity).setNegativeButton(record).create(type),
                    R.id.game_buy_negativeButton);
        }
        click(new MyDialogMapGoldDisEntryNotice.Builder(activity).setNegativeButton(record).create(),
                R.id.gold_dis_entry_negative);
        HashMap<String, Integer> gift = new HashMap<>();
        gift.put("item1", 2);
        // A zero count hides that item's row, checked before the dialog is shown.
        gift.put("item2", 0);
        gift.put("item3", 1);
        MyDialogGiftNotice notice = new MyDialogGiftNotice.Builder(activity, gift).setGiftGetButton(record).create();
        assertEquals(View.GONE, notice.findViewById(R.id.gift_item2).getVisibility());
        click(notice, R.id.gift_dialog_get);
        // Eight recorded clicks: both gold-item buttons, the car's positive button, three buy
        // negatives, the entry notice's negative, and the gift's get button, which reports
        // BUTTON_NEGATIVE.
        assertEquals(java.util.Arrays.asList(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEGATIVE,
                DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEGATIVE),
                clicks);

        // No listener is set; tapping the background alone dismisses the dialog.
        click(new MyDialogGetCar3.Builder(activity).create(), R.id.get_car3_dialog_bg);
        MyDialog3ButtonText text = new MyDialog3ButtonText(activity);
        text.setText("three");
        assertEquals("three", ((TextView) text.findViewById(R.id.msg)).getText().toString());
        // The center button is hidden, leaving two buttons.
        assertEquals(View.GONE, text.getButton(MyDialog3Button.Button.CENTER).getVisibility());
        click(text, R.id.dialog_left_button);
        DialogLoading loading = new DialogLoading.Builder(activity).create();
        assertEquals(100, ((ProgressBar) loading.findViewById(R.id.progressBar)).getMax());

        final List<View> pressed = new ArrayList<>();
        View.OnClickListener press = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pressed.add(v);
            }
        };
        // create(false) builds the pause menu without its again button.
        MyDialogGamePause pause = new MyDialogGamePause.Builder(activity).setContinueButton(press)
                .setAgainButton(press).create(false);
        assertEquals(View.GONE, pause.findViewById(R.id.dialog_game_again).getVisibility());
        assertTrue(pause.findViewById(R.id.dialog_game_continue).performClick());
        assertEquals(1, pressed.size());

        // success_dialog shows the dialog itself, so the test fetches it as the latest shown
        // dialog.
        MyDialogSuccessNotice.success_dialog(activity);
        Dialog success = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(success.findViewById(R.id.success_notice_bg));
        assertTrue(success.findViewById(R.id.success_notice_bg).performClick());
        assertFalse(success.isShowing());
    }
}
