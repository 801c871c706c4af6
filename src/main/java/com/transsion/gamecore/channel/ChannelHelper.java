/*
 * Resolves the game's channel. A value stored in encrypted preferences is returned when present;
 * otherwise the configured default is returned, and an encrypted request is sent for the current
 * app key and uid. syncState keeps requests from overlapping. On a good reply the channel is
 * committed to preferences and initChannelData is called. The callback's end counts attempts, sets
 * the state, registers a main-thread observer on failure, and asks for another sync while fewer
 * than five attempts have ended and the net state isn't -1.
 */
package com.transsion.gamecore.channel;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.transsion.game.datastore.sp.EncryptedSpUtil;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.account.AccountHelper;
import com.transsion.gamecore.api.ChannelSyncService;
import com.transsion.gamecore.bean.ChannelSyncInfo;
import com.transsion.gamecore.bean.EncryptCB;
import com.transsion.gamecore.bean.GcmEncryptResult;
import com.transsion.gamecore.httprequest.RetrofitHelper;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.track.TrackerChannel;
import com.transsion.gamecore.util.DataParse;
import com.transsion.gamecore.util.GameSDKUtils;

public class ChannelHelper {

    /**
     * 同步状态[初始值0，开始同步1，同步成功2，同步失败0]
     */
    private static volatile int syncState;
    /**
     * Counts finished requests across every sync in the process and is never reset. Once five have
     * ended, end stops chaining new requests, though getChannel(TrackerChannel) can still start
     * one.
     */
    private static int syncAttempts;
    /**
     * Cache of the stored channel. getChannel reads preferences only while it is empty, so once
     * filled it is not reread.
     */
    private static String channel;
    /**
     * Set by postChannelObserver after a failed sync, then taken and cleared by notifyObserver.
     * Both work under a string-literal lock rather than the class lock.
     */
    private static volatile Observer<Integer> observer;

    /**
     * The state check and the switch to 1 happen together under the class lock, so only one
     * request runs at a time. A call made while the state is 1 or 2 returns at once.
     */
    static void syncChannel(TrackerChannel trackerChannel) {
        synchronized (ChannelHelper.class) {
            if (isSyncing()) {
                return;
            }
            syncState = 1;
        }
        ChannelSyncInfo channelSyncInfo = new ChannelSyncInfo();
        channelSyncInfo.game_id = GameCoreInitializer.get().appKey;
        channelSyncInfo.user_id = AccountHelper.getAccountInfo().uid;
        channelSyncInfo.game_platform = GameCoreInitializer.get().channel;
        GcmEncryptResult gcmEncryptResult = DataParse.requestFormat(channelSyncInfo);
        // No request could be built, so the state returns to 0 and a later call may try again. end
        // is not reached, so syncAttempts is unchanged.
        if (gcmEncryptResult == null) {
            syncState = 0;
            return;
        }
        if (trackerChannel != null) {
            trackerChannel.channelSyncStart(channelSyncInfo.game_platform);
        }
        GameSDKUtils.LOG.i("Begin sync channel from net, default channel is " + channelSyncInfo.game_platform);
        RetrofitHelper.create(ChannelSyncService.class).
                syncChannel(gcmEncryptResult.requestFormat).enqueue(new EncryptCB<String>(gcmEncryptResult.clearKey, gcmEncryptResult.clearIv) {
            private boolean succeeded;

            @Override
            public void successful(boolean responseStatus, int responseCode, String channel) {
                if (responseStatus && channel != null) {
                    succeeded = true;
                    if (Thread.holdsLock(ChannelHelper.class)) {
                        throw new IllegalStateException("\u5373\u5c06\u8fdb\u5165\u5806\u6808\u6ea2\u51fa\u5566");
                    }
                    synchronized (ChannelHelper.class) {
                        // commit writes synchronously under the class lock, the same lock
                        // getChannel holds while reading this key.
                        EncryptedSpUtil.getSecuritySp().edit().putString("sp.key.channel", channel).commit();
                    }
                    // 通知所有的调用获取渠道接口
                    GameCoreInitializer.initChannelData();
                    GameSDKUtils.LOG.i("sync channel successfully, new channel is " + channel);
                }
            }

            @Override
            public void end(int state, boolean responseStatus) {
                syncAttempts++;
                // State 2 keeps isSyncing true, so after a success neither a retry nor getChannel
                // starts another request; state 0 lets them.
                syncState = succeeded ? 2 : 0;
                // 同步渠道成功，则通知消息
                if (succeeded) {
                    notifyObserver();
                } else {
                    postChannelObserver();
                }
                // 跟踪同步状态
                if (trackerChannel != null) {
                    trackerChannel.channelSyncResult(succeeded, syncAttempts);
                }
                // 重试--并附加重试次数和请求渠道中断判断
                if (syncAttempts < 5 && NetStateSync.getNetState() != -1) {
                    syncChannel(null);
                }
                GameSDKUtils.LOG.i("sync channel result is " + responseStatus);
            }
        });
    }

    /**
     * Takes the pending observer and clears it under the same string lock postChannelObserver
     * uses, then posts onChanged(0) to the main thread. With no observer pending it does nothing.
     */
    static void notifyObserver() {
        synchronized ("ChannelHelper") {
            Observer<Integer> pending;
            if ((pending = observer) != null) {
                observer = null;
                GameCoreInitializer.get().mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        pending.onChanged(0);
                    }
                });
            }
        }
    }

    /**
     * Registers at most one observer, so nothing is added while one is pending. The new observer
     * is posted the current net state; its onChanged posts notifyObserver, which clears it and
     * passes it 0, and that second round finds no observer.
     */
    static void postChannelObserver() {
        synchronized ("ChannelHelper") {
            if (null == observer) {
                Observer<Integer> newObserver = new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer event) {
                        GameCoreInitializer.get().mainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyObserver();
                            }
                        });
                    }
                };
                observer = newObserver;
                GameCoreInitializer.get().mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        newObserver.onChanged(NetStateSync.getNetState());
                    }
                });
            }
        }
    }


    static boolean isSyncing() {
        return syncState != 0;
    }


    /**
     * Reads under the class lock, the same lock successful holds while committing a new channel.
     * Null is the default when nothing is stored.
     */
    public static String getChannel() {
        synchronized (ChannelHelper.class) {
            if (TextUtils.isEmpty(channel)) {
                channel = EncryptedSpUtil.getSecuritySp().getString("sp.key.channel", null);
            }
            return channel;
        }
    }

    /**
     * Throws if the calling thread already holds the class lock. When nothing is stored, it
     * returns the configured default and starts a sync, so callers get the default until a sync
     * commits a value.
     */
    public static String getChannel(TrackerChannel trackerChannel) {
        if (Thread.holdsLock(ChannelHelper.class)) {
            throw new IllegalStateException("\u5373\u5c06\u8fdb\u5165\u5806\u6808\u6ea2\u51fa\u5566");
        }
        synchronized (ChannelHelper.class) {
            String channel = getChannel();
            if (TextUtils.isEmpty(channel)) {
                channel = GameCoreInitializer.get().channel;
                syncChannel(trackerChannel);
            } else {
                GameSDKUtils.LOG.i("Get Channel from storage is " + channel);
            }
            return channel;
        }
    }
}
