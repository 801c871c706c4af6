/*
 * Keeps one device account record in encrypted shared preferences and logs it in with the server.
 * getAccountInfo reads or creates the record through getOrCreateAccountInfo, moves loginInProgress
 * from 0 to 1 under the class lock, and sends an encrypted login request. The callback saves the
 * returned uid and token through saveLoginInfo, then sets the state to 2 on success or back to 0
 * on failure. On failure it retries up to a fixed count and registers a network-state observer, so
 * a later network change starts another attempt. getAccountDigest packs the record into a fixed
 * binary layout.
 */
package com.transsion.gamecore.account;

import android.content.SharedPreferences;
import android.os.Build;
import android.util.Pair;

import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.transsion.game.datastore.sp.EncryptedSpUtil;
import com.transsion.gamecore.GameCoreInitializer;
import com.transsion.gamecore.api.AccountSyncService;
import com.transsion.gamecore.bean.AccountInfo;
import com.transsion.gamecore.bean.EncryptCB;
import com.transsion.gamecore.bean.GcmEncryptResult;
import com.transsion.gamecore.bean.LoginResponse;
import com.transsion.gamecore.bean.NetworkInterfaceInfo;
import com.transsion.gamecore.channel.ChannelHelper;
import com.transsion.gamecore.httprequest.RetrofitHelper;
import com.transsion.gamecore.netstate.NetStateSync;
import com.transsion.gamecore.track.TrackerAccount;
import com.transsion.gamecore.track.TrackerChannel;
import com.transsion.gamecore.track.TrackerHelper;
import com.transsion.gamecore.util.DataParse;
import com.transsion.gamecore.util.DeviceParams;
import com.transsion.gamecore.util.GameSDKUtils;
import com.transsion.gamecore.util.HexUtil;

import java.nio.ByteBuffer;
import java.util.UUID;

public class AccountHelper {

    /**
     * Key of the JSON record in the encrypted preferences; getOrCreateAccountInfo and
     * saveLoginInfo both read and write it.
     */
    private static final String KEY_ACCOUNT_INFO = "sp.key.user.info";

    /**
     * 0-未登录 1-登录中 2-已登录
     */
    static volatile int loginInProgress;

    /**
     * Non-null while an observer is registered or its registration is queued; it is set and
     * cleared inside the same lock, so add and remove cannot register twice.
     */
    private static volatile Observer<Integer> netStateObserver;

    /**
     * Copies the observer to a local before clearing the field, because removal is posted to the
     * main thread, where LiveData observer changes must run.
     */
    static void removeNetStateObserver() {
        synchronized ("UserHelper") {
            if (netStateObserver != null) {
                final Observer observer = netStateObserver;
                netStateObserver = null;
                GameCoreInitializer.get().mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NetStateSync.getNetStateLiveData().removeObserver(observer);
                    }
                });
            }
        }
    }

    /**
     * Builds the observer only once; observeForever is posted to the main thread for the same
     * reason as removal.
     */
    static void addNetStateObserver() {
        synchronized ("UserHelper") {
            if (netStateObserver == null) {
                netStateObserver = new Observer<Integer>() {
                    @Override
                    public void onChanged(Integer netState) {
                        // A state of -1 is treated as no network, so no login is tried.
                        if (netState == -1) {
                            return;
                        }
                        //no need to handle net state change
                        if (isLoggingIn()) {
                            return;
                        }
                        // onChanged runs on the main thread, and getAccountInfo does synchronous
                        // preference commits, so the call moves to the executor.
                        GameCoreInitializer.get().executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                getAccountInfo(TrackerHelper.getTracker(TrackerAccount.class));
                            }
                        });
                    }
                };
                final Observer observer = netStateObserver;
                GameCoreInitializer.get().mainThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NetStateSync.getNetStateLiveData().observeForever(observer);
                    }
                });
            }
        }
    }

    static boolean isLoggingIn() {
        return loginInProgress != 0;
    }

    /**
     * 获取用户信息，若本地缓存没有，请求服务端登录接口获取
     */
    public static AccountInfo getAccountInfo(TrackerAccount account) {
        // Throws when the calling thread already holds the class monitor, which
        // getOrCreateAccountInfo and saveLoginInfo take.
        if (Thread.holdsLock(AccountHelper.class)) {
            throw new IllegalStateException("即将进入堆栈溢出啦");
        }
        // The record is loaded before the state check, so callers that return early still get the
        // stored copy, which holds uid and token once a login has been saved.
        AccountInfo accountInfo = getOrCreateAccountInfo(account);
        // Check and set share one lock, so only one thread moves the state from 0 to 1 and sends
        // the request; the others return at once.
        synchronized (AccountHelper.class) {
            boolean isLoggingIn = loginInProgress != 0;
            //多线程环境下兼容
            if (!isLoggingIn) {
                loginInProgress = 1;
            } else {
                return accountInfo;
            }
        }
        // appKey and subId are set only on this in-memory copy, which feeds the request body.
        GameCoreInitializer config = GameCoreInitializer.get();
        accountInfo.appKey = config.appKey;

        String subId = config.subId;
        // A blank subId such as "  " is sent as null.
        if (subId == null || subId.trim().length() == 0) {
            subId = null;
        }
        accountInfo.subId = subId;
        final GcmEncryptResult encryptResult = DataParse.requestFormat(accountInfo);
        // Resets the state to 0 so a later call can try again; no request is sent and no tracker
        // callback fires.
        if (encryptResult == null) {
            loginInProgress = 0;
            return accountInfo;
        }
        if (account != null) {
            account.loginStart(accountInfo);
        }
        GameSDKUtils.LOG.i("Begin login");
        RetrofitHelper.create(AccountSyncService.class)
                .login(encryptResult.requestFormat)
                .enqueue(new EncryptCB<LoginResponse>(encryptResult.clearKey,
                        encryptResult.clearIv) {

                    // Set only by a decrypted, non-null response; end() reads it to choose the
                    // final state.
                    private boolean loginSucceeded;

                    @Override
                    public void successful(boolean encrypted, int code, LoginResponse response) {
                        // A response that is unencrypted or empty does not count as success.
                        if (!encrypted || response == null) {
                            return;
                        }
                        loginSucceeded = true;
                        // uid and token are saved before channel setup starts.
                        saveLoginInfo(response, account);
                        GameSDKUtils.LOG.i("Login success, uid is " + response.uid);

                        //启动渠道初始化
                        ChannelHelper.getChannel(TrackerHelper.getTracker(TrackerChannel.class));
                    }

                    @Override
                    public void end(int code, boolean successful) {
                        //在身份验证成功前会尝试多次登录
                        ++loginAttempts;

                        // Failure leaves the state at 0 and adds the observer, so a reconnect can
                        // try again; success sets 2, which stops later requests and drops the
                        // observer.
                        loginInProgress = loginSucceeded ? 2 : 0;
                        if (loginSucceeded) {
                            removeNetStateObserver();
                        } else {
                            addNetStateObserver();
                        }

                        if (account != null) {
                            // Reports the stored record read again after saveLoginInfo, rather
                            // than the copy that was sent.
                            account.loginResult(peekAccountInfo(null), loginSucceeded,
                                    loginAttempts);
                        }

                        // Retries at once while attempts stay below 5 and the network is not -1.
                        // After a success the state is 2, so the nested call returns without a
                        // request. After the fifth failed end, loginAttempts is 5 and only the
                        // observer can start another try.
                        if (loginAttempts < 5 && NetStateSync.getNetState() != -1) {
                            getAccountInfo();
                        }

                        GameSDKUtils.LOG.i("Login result " + successful);
                    }
                });
        return accountInfo;
    }

    /**
     * The argument is ignored and null is passed, so no create-account tracker callbacks fire.
     */
    static AccountInfo peekAccountInfo(TrackerAccount account) {
        if (Thread.holdsLock(AccountHelper.class)) {
            throw new IllegalStateException("即将进入堆栈溢出啦");
        }
        return getOrCreateAccountInfo(null);
    }

    /**
     * 保存登录回包
     */
    static void saveLoginInfo(LoginResponse response,
            TrackerAccount account) {
        if (Thread.holdsLock(AccountHelper.class)) {
            throw new IllegalStateException("即将进入堆栈溢出啦");
        }
        // Reads the stored record again under the lock and writes only uid and token over it.
        // commit() is synchronous, so the values are on disk before the callback reports them.
        synchronized (AccountHelper.class) {
            AccountInfo localAccountInfo = getOrCreateAccountInfo(account);
            localAccountInfo.uid = response.uid;
            localAccountInfo.token = response.token;

            SharedPreferences sp = EncryptedSpUtil.getSecuritySp();
            String data = new Gson().toJson(localAccountInfo);
            sp.edit().putString(KEY_ACCOUNT_INFO, data).commit();
        }
    }

    /**
     * Synchronized on the class, so the first-run creation cannot happen twice at once. It returns
     * null if the stored JSON parses to null.
     */
    private static synchronized AccountInfo getOrCreateAccountInfo(TrackerAccount account) {
        SharedPreferences sp = EncryptedSpUtil.getSecuritySp();
        String data = sp.getString(KEY_ACCOUNT_INFO, null);
        Gson gson = new Gson();
        AccountInfo accountInfo = null;
        boolean needToSave = false;
        // First run: the record is built from device IDs and Build fields and committed at once,
        // so the random uuid stays the same across later calls.
        if (data == null || data.length() <= 0) {
            if (account != null) {
                account.createAccountStart();
            }
            accountInfo = new AccountInfo();
            String gAId = DeviceParams.gAId();
            if (gAId != null) {
                // Dashes are stripped; a 36-character UUID-form ID becomes 32 hex characters.
                gAId = gAId.replace("-", "");
            }

            accountInfo.gAID = gAId;
            accountInfo.androidId = DeviceParams.androidId();
            NetworkInterfaceInfo networkInterfaceInfo = DeviceParams.getWlanAndP2p0();
            accountInfo.wlan0 = networkInterfaceInfo.wlan0;
            accountInfo.p2p0 = networkInterfaceInfo.p2p0;
            accountInfo.uuid = UUID.randomUUID().toString().replace("-", "");

            accountInfo.brand = Build.BRAND;
            accountInfo.model = Build.MODEL;
            accountInfo.hardware = Build.HARDWARE;
            accountInfo.fingerprint = Build.FINGERPRINT;
            accountInfo.host = Build.HOST;
            accountInfo.product = Build.PRODUCT;
            accountInfo.sdkInt = Build.VERSION.SDK_INT;
            // SUPPORTED_ABIS exists from API 21; older devices fall back to the two legacy ABI
            // fields.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                accountInfo.supportedAbis = Build.SUPPORTED_ABIS;
            } else {
                // noinspection deprecation
                accountInfo.supportedAbis = new String[] {Build.CPU_ABI, Build.CPU_ABI2};
            }
            accountInfo.user = Build.USER;
            accountInfo.time = System.currentTimeMillis();
            data = gson.toJson(accountInfo);
            sp.edit().putString(KEY_ACCOUNT_INFO, data).commit();
            if (account != null) {
                account.createAccountResult(accountInfo);
            }
        } else {
            // A record saved without a gAID gets one filled in later, and is saved only when a
            // value is obtained.
            accountInfo = gson.fromJson(data, AccountInfo.class);
            if (accountInfo != null && accountInfo.gAID == null) {
                String gAId = DeviceParams.gAId();
                if (gAId != null) {
                    gAId = gAId.replace("-", "");
                }

                if (gAId != null) {
                    accountInfo.gAID = gAId;
                    needToSave = true;
                }
            }
        }
        // True only in the backfill case above; a new record has already been committed.
        if (needToSave) {
            data = gson.toJson(accountInfo);
            sp.edit().putString(KEY_ACCOUNT_INFO, data).commit();
        }
        return accountInfo;
    }

    /**
     * Pads or cuts the decoded bytes to byteSize. If the decoded array has 2 bytes and byteSize is
     * 6, the bytes go into indexes 4 and 5 after four zero bytes. A longer array keeps its first
     * byteSize bytes. Null input or a null decode gives all zeros.
     */
    private static byte[] hexToFixedBytes(String value, int byteSize) {
        if (value == null) {
            return new byte[byteSize];
        }
        byte[] bytes = HexUtil.hex16ToByteArray(value);
        if (bytes == null) {
            return new byte[byteSize];
        } else if (bytes.length == byteSize) {
            return bytes;
        }

        byte[] fixedBytes = new byte[byteSize];
        if (bytes.length > fixedBytes.length) {
            System.arraycopy(bytes, 0, fixedBytes, 0, fixedBytes.length);
        } else {
            System.arraycopy(bytes, 0, fixedBytes, fixedBytes.length - bytes.length, bytes.length);
        }
        return fixedBytes;
    }

    /**
     * 登录接口请求参数
     * 1. (u8[]) 16字节的gAId
     * 2. (u8[]) 16字节的UUID
     * 3. (u8[]) 8字节的androidId
     * 4. (u8[]) 6字节的wlan0
     * (当前面任意字段为null时，则写全0)
     * 5. (u8[]) 4字节的uid长度
     * 6. (u8[]) uid长度字节的uid字符串(当5为0时，不写此字段)
     * 7. (u8[]) 4字节的appKey长度
     * 8. (u8[]) appKey长度字节的appKey字符串
     */
    public static Pair<AccountInfo, byte[]> getAccountDigest(AccountInfo accountInfo) {
        // Both lengths come from the same getBytes() calls that write the data. A 2-byte uid and
        // an 8-byte appKey give 16+16+8+6+4+2+4+8 = 64 bytes.
        int uidLength = accountInfo.uid == null ? 0 : accountInfo.uid.getBytes().length;
        int appKeyLength = GameCoreInitializer.get().appKey.getBytes().length;
        ByteBuffer buffer = ByteBuffer.allocate(16 + 16 + 8 + 6 + 4 + uidLength + 4 + appKeyLength);
        buffer.put(hexToFixedBytes(accountInfo.gAID, 16));
        buffer.put(hexToFixedBytes(accountInfo.uuid, 16));
        buffer.put(hexToFixedBytes(accountInfo.androidId, 8));
        buffer.put(hexToFixedBytes(accountInfo.wlan0, 6));
        // ByteBuffer writes ints big-endian by default, so each length field is 4 bytes, high byte
        // first.
        buffer.putInt(uidLength);
        if (uidLength > 0) {
            buffer.put(accountInfo.uid.getBytes());
        }
        buffer.putInt(appKeyLength);
        buffer.put(GameCoreInitializer.get().appKey.getBytes());
        return Pair.create(accountInfo, buffer.array());
    }

    public static Pair<AccountInfo, byte[]> getAccountDigest(TrackerAccount account) {
        // getAccountInfo may only start a login, so before a login is saved the uid can be null
        // and its length field is 0.
        return getAccountDigest(getAccountInfo(account));
    }

    /**
     * A simplified shortcut interface.
     */
    public static AccountInfo getAccountInfo() {
        // Uses the registered account tracker; the retry in the login callback calls this form.
        return getAccountInfo(TrackerHelper.getTracker(TrackerAccount.class));
    }

    /**
     * Counts finished login requests; the shown code only increments it, in the callback, and the
     * retry limit reads it.
     */
    static int loginAttempts;
}
