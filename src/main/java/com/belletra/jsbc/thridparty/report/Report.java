/*
 * Game analytics front end. init records the SDK type once. Each nested reporter, reached through
 * the static fields, turns its calls into one debug line under the "Report" tag, naming an
 * Activity by its simple class name.
 */
package com.belletra.jsbc.thridparty.report;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/** Game analytics. The only backend is the log (tag "Report"). */
public class Report {
    /**
     * LOG is the only constant, and init only prints it.
     */
    public enum ReportSdkType { LOG }

    private static final String TAG = "Report";
    /**
     * Makes init log once, however often it is called. init is synchronized on the class, so two
     * threads cannot both pass this check.
     */
    private static boolean sInited;

    /**
     * Stateless shared instances: callers write, for example, Report.pay.onPaySuccess(id) rather
     * than creating reporters.
     */
    public static final BaseReporter base = new BaseReporter();
    public static final AccountReporter account = new AccountReporter();
    public static final MissionReporter mission = new MissionReporter();
    public static final EventReporter event = new EventReporter();
    public static final PayReporter pay = new PayReporter();
    public static final ItemReporter item = new ItemReporter();
    public static final PurchaseReporter purchase = new PurchaseReporter();

    public static synchronized void init(Activity activity, ReportSdkType type, String appId, String appKey) {
        if (!sInited) {
            sInited = true;
            log("init " + type + " " + appId);
        }
    }

    /**
     * Package-private, so the reporters and other classes in this package write with the same tag.
     */
    static void log(String line) {
        Log.d(TAG, line);
    }

    /**
     * Simple name only, e.g. RaceActivity, without its package.
     */
    private static String name(Activity a) {
        return a.getClass().getSimpleName();
    }

    public static class BaseReporter {
        public void onPause(Activity a) {
            log("base.onPause " + name(a));
        }

        public void onResume(Activity a) {
            log("base.onResume " + name(a));
        }
    }

    public static class AccountReporter {
        public void register(Activity a) {
            log("account.register " + name(a));
        }

        public void setLv(int lv) {
            log("account.setLv " + lv);
        }
    }

    public static class MissionReporter {
        public void onBegin(String id) {
            log("mission.onBegin " + id);
        }

        public void onCompleted(String id) {
            log("mission.onCompleted " + id);
        }
    }

    public static class EventReporter {
        /**
         * The map is printed through its toString, e.g. {level=3}. A null map prints as null,
         * because string concatenation turns null into "null".
         */
        public void onEvent(Context c, String id, Map<String, ?> values) {
            log("event.onEvent " + id + " " + values);
        }
    }

    public static class PayReporter {
        public void onPayRequest(String orderId, String name, int priceRmb, String currency, int giveGold,
                String sdkType) {
            // Arguments are only printed. Nothing here checks the price, currency or gold.
            log("pay.onPayRequest " + orderId + " " + name + " " + priceRmb + " " + currency + " " + giveGold
                    + " " + sdkType);
        }

        public void onPaySuccess(String orderId) {
            log("pay.onPaySuccess " + orderId);
        }
    }

    public static class ItemReporter {
        public void onPurchaseItem(String name, int count, double price) {
            log("item.onPurchaseItem " + name + " " + count + " " + price);
        }

        public void onUseItem(String name, int count) {
            log("item.onUseItem " + name + " " + count);
        }
    }

    public static class PurchaseReporter {
        public void onRealPurchaseByCash(String point, String chargeType, String orderId, String eventId,
                String name, int count, double rmb) {
            log("purchase.onRealPurchaseByCash " + point + " " + chargeType + " " + orderId + " " + eventId
                    + " " + name + " " + count + " " + rmb);
        }
    }
}
