/*
 * Turns game-core tracker callbacks into game_sdk_trigger events. Each event tells steps apart
 * with action_module, element_type and result_status values. Every sent event asks for app key,
 * sub id and network at send time. The login and create-result events copy the account fields from
 * the given AccountInfo. The permission events instead set flags, so AthenaHelper looks the
 * account up itself. The mcc callbacks send nothing.
 */
package com.transsion.gamecore.statistics;

import android.text.TextUtils;

import com.transsion.gamecore.bean.AccountInfo;
import com.transsion.gamecore.track.GameCoreTracker;

public class GameCoreStatTracker implements GameCoreTracker {

    @Override
    public void loginStart(AccountInfo account) {
        // With only app key, sub id and net flagged, flags = 70 and 70 & 57 = 0, so this event is
        // submitted on the caller's thread.
        AthenaHelper.DataBuild dataBuild = AthenaHelper.sendEvent("game_sdk_trigger")
                .addAppKey()
                .addSubId()
                .addNet()
                .add("w0", account.wlan0)
                .add("uuid", account.uuid)
                .add("aid", account.androidId)
                .add("action_module", "login")
                .add("element_type", ElementTypes.ACCOUNT)
                .add("result_status", "start");
        // uid is added only when present, so a login that has not yet produced a uid omits the
        // key.
        if (!TextUtils.isEmpty(account.uid)) {
            dataBuild.add("uid", account.uid);
        }
        dataBuild.submit();
    }

    @Override
    public void loginResult(AccountInfo account, boolean success, int attempts) {
        // result_status is "success" or "fail" from the flag; the rest matches loginStart.
        AthenaHelper.DataBuild dataBuild = AthenaHelper.sendEvent("game_sdk_trigger")
                .addAppKey()
                .addSubId()
                .addNet()
                .add("w0", account.wlan0)
                .add("uuid", account.uuid)
                .add("aid", account.androidId)
                .add("action_module", "login")
                .add("element_type", ElementTypes.ACCOUNT)
                .add("result_status", success ? "success" : "fail");
        if (!TextUtils.isEmpty(account.uid)) {
            dataBuild.add("uid", account.uid);
        }
        dataBuild.submit();
    }

    @Override
    public void createAccountStart() {
        // No account exists yet, so no account fields are added.
        AthenaHelper.sendEvent("game_sdk_trigger")
                .addAppKey()
                .addSubId()
                .addNet()
                .add("action_module", "create")
                .add("element_type", ElementTypes.ACCOUNT)
                .add("result_status", "start")
                .submit();
    }

    @Override
    public void createAccountResult(AccountInfo account) {
        AthenaHelper.sendEvent("game_sdk_trigger")
                .addAppKey()
                .addSubId()
                .addNet()
                .add("w0", account.wlan0)
                .add("uuid", account.uuid)
                .add("aid", account.androidId)
                .add("action_module", "create")
                .add("element_type", ElementTypes.ACCOUNT)
                .add("result_status", "success")
                .submit();
    }

    @Override
    public void mccStart() {
    }

    @Override
    public void mccResult(boolean success, String mcc) {
    }

    @Override
    public void requestPermissionStart(String permissionName) {
        // Null or blank permission names are dropped, so element_type is never empty for request
        // events.
        if (permissionName == null || permissionName.trim().length() == 0) {
            return;
        }
        // Account fields are requested as flags, so on the main thread the account lookup and send
        // run on the core executor.
        AthenaHelper.sendEvent("game_sdk_trigger")
                .addAppKey()
                .addSubId()
                .addNet()
                .addAndroidId()
                .addUId()
                .addUUID()
                .addWlan0()
                .addNet()
                .add("action_module", "request")
                .add("element_type", permissionName)
                .add("result_status", "start")
                .submit();
    }

    @Override
    public void permissionResult(String permissionName, boolean allow) {
        if (permissionName == null || permissionName.trim().length() == 0) {
            return;
        }
        AthenaHelper.sendEvent("game_sdk_trigger")
                .addAppKey()
                .addSubId()
                .addNet()
                .addAndroidId()
                .addUId()
                .addUUID()
                .addWlan0()
                .addNet()
                .add("action_module", "request")
                .add("element_type", permissionName)
                .add("result_status", allow ? "success" : "fail")
                .submit();
    }

    @Override
    public void channelSyncStart(String defaultChannel) {
        // element_type is the literal "channel", which equals ElementTypes.CHANNEL.
        AthenaHelper.sendEvent("game_sdk_trigger")
                .addAppKey()
                .addSubId()
                .addNet()
                .add("action_module", "sync")
                .add("element_type", "channel")
                .add("result_status", "start")
                .submit();
    }

    @Override
    public void channelSyncResult(boolean success, int attempts) {
        AthenaHelper.sendEvent("game_sdk_trigger")
                .addAppKey()
                .addSubId()
                .addNet()
                .add("action_module", "sync")
                .add("element_type", "channel")
                .add("result_status", success ? "success" : "fail")
                .submit();
    }
}
