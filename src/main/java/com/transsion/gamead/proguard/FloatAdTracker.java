/*
 * Turns float-ad lifecycle callbacks into analytics events. Every report method starts a
 * "game_sdk_trigger" event through beginEvent and appends app and device identifiers. It then tags
 * element_type "floatAd", an action_module (request, load, show, clicked, closed or open) and
 * usually a result_status, and calls submit(). Start and result calls for one stage share the same
 * action_module and differ only in result_status ("start" versus "success" or "fail"), so the
 * events of a stage can be paired by those fields. The class holds no fields of its own.
 */
package com.transsion.gamead.proguard;

import android.text.TextUtils;

import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamecore.statistics.AthenaHelper;

public class FloatAdTracker implements AdTracker, FloatAdRequestReporter {
    private static AthenaHelper.DataBuild beginEvent(String eventName) {
        return AthenaHelper.sendEvent(eventName);
    }

    @Override
    public void reportLoadStart() {
        // Opens the load stage with result_status "start"; reportLoadResult closes it.
        beginEvent("game_sdk_trigger").addAppKey().addSubId()
                .addAndroidId()
                .addWlan0()
                .addNet()
                .addUId()
                .addUUID()
                .add("element_type", "floatAd")
                .add("action_module", "load")
                .add("result_status", "start")
                .submit();
    }

    @Override
    public void reportClicked(AdInfo floatAdItem) {
        // floatAdItem must be non-null because its id is read directly; unlike the load, show and
        // request events, this one gets no addNet() field.
        beginEvent("game_sdk_trigger").addAppKey().addSubId()
                .addAndroidId()
                .addWlan0()
                .addUId()
                .addUUID()
                .add("element_type", "floatAd")
                .add("element_id", floatAdItem.id)
                .add("action_module", "clicked")
                .submit();
    }

    @Override
    public void reportShowResult(AdInfo floatAdItem, ApiResult<AdLoadPayload> result) {
        AthenaHelper.DataBuild event = beginEvent("game_sdk_trigger").addAppKey().addSubId()
                .addAndroidId()
                .addWlan0()
                .addNet()
                .addUId()
                .addUUID()
                .add("element_type", "floatAd");
        // A null ad still yields a show event, only without element_id.
        if (floatAdItem != null) {
            event.add("element_id", floatAdItem.id);
        }
        // The error is attached only on failure, so a successful result that carries an error
        // string sends none, unlike reportRequestResult and reportLoadResult.
        if (!result.success && !TextUtils.isEmpty(result.error)) {
            event.add("error", result.error);
        }
        // Example: success false and error "timeout" give action_module "show", result_status
        // "fail" and error "timeout".
        event.add("action_module", "show").add("result_status", result.success ? "success" : "fail").submit();

    }

    @Override
    public void reportClosed(AdInfo floatAdItem, boolean clickByUser) {
        // Sends element_id with no result_status; floatAdItem must be non-null.
        beginEvent("game_sdk_trigger").addAppKey().addSubId()
                .addAndroidId()
                .addWlan0()
                .addUId()
                .addUUID()
                .add("element_type", "floatAd")
                .add("element_id", floatAdItem.id)
                .add("action_module", "closed")
                .submit();
    }

    @Override
    public void reportRequestResult(ApiResult<AdLoadPayload> result) {
        AthenaHelper.DataBuild event = beginEvent("game_sdk_trigger").addAppKey().addSubId()
                .addAndroidId()
                .addWlan0()
                .addUId()
                .addNet()
                .addUUID()
                .add("element_type", "floatAd")
                .add("action_module", "request")
                .add("result_status", result.success ? "success" : "fail");
        // Any non-empty error is attached, even when success is true.
        if (!TextUtils.isEmpty(result.error)) {
            event.add("error", result.error);
        }
        event.submit();
    }

    @Override
    public void reportShowStart() {
        // Pairs with reportShowResult under action_module "show".
        beginEvent("game_sdk_trigger").addAppKey().addSubId()
                .addAndroidId()
                .addWlan0()
                .addNet()
                .addUId()
                .addUUID()
                .add("element_type", "floatAd")
                .add("action_module", "show")
                .add("result_status", "start")
                .submit();
    }


    @Override
    public void reportOpened(AdInfo itemFloatAd) {
        // Marks the start of an open attempt, and reportOpenResult reports its outcome under the
        // same element_id; itemFloatAd must be non-null.
        beginEvent("game_sdk_trigger").addAppKey().addSubId()
                .addAndroidId()
                .addWlan0()
                .addUId()
                .addUUID()
                .add("element_type", "floatAd")
                .add("element_id", itemFloatAd.id)
                .add("result_status", "start")
                .add("action_module", "open")
                .submit();
    }

    @Override
    public void reportOpenResult(AdInfo itemFloatAd, ApiResult<String> result) {
        AthenaHelper.DataBuild event = beginEvent("game_sdk_trigger").addAppKey().addSubId()
                .addAndroidId()
                .addWlan0()
                .addUId()
                .addUUID()
                .add("element_type", "floatAd")
                .add("element_id", itemFloatAd.id)
                .add("action_module", "open")
                .add("result_status", result.success ? "success" : "fail");
        // result_value is added only for a successful result with a non-empty value, and a failure
        // sends no error field here.
        if (result.success && !TextUtils.isEmpty(result.value)) {
            event.add("result_value", result.value);
        }
        event.submit();
    }

    @Override
    public void reportRequestStart() {
        // Pairs with reportRequestResult under action_module "request".
        beginEvent("game_sdk_trigger")
                .addAppKey()
                .addSubId()
                .addAndroidId()
                .addWlan0()
                .addUId()
                .addNet()
                .addUUID()
                .add("element_type", "floatAd")
                .add("action_module", "request")
                .add("result_status", "start")
                .submit();
    }

    @Override
    public void reportLoadResult(AdInfo itemFloatAd, ApiResult<AdLoadPayload> result) {
        // A null result produces no event at all, while a null ad only drops element_id.
        if (result == null) {
            return;
        }
        AthenaHelper.DataBuild event = beginEvent("game_sdk_trigger").addAppKey().addSubId()
                .addAndroidId()
                .addWlan0()
                .addNet()
                .addUId()
                .addUUID()
                .add("element_type", "floatAd");
        if (itemFloatAd != null) {
            event.add("element_id", itemFloatAd.id);
        }
        event.add("action_module", "load")
                .add("result_status", result.success ? "success" : "fail");
        // As in reportRequestResult, the error is sent whenever it is non-empty, regardless of
        // success.
        if (!TextUtils.isEmpty(result.error)) {
            event.add("error", result.error);
        }
        event.submit();
    }
}
