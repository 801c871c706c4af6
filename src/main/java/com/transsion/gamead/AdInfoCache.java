/*
 * Keeps a local pool of ad items in encrypted preferences and gives callers random items from it.
 * It asks an AdFetcher on the executor for another page when the unused count drops to the minimum
 * or below. take removes items under the write lock, moves them to a used list, tops up from used
 * items when the pool is short, and parks callers that got nothing. onLoaded appends a fetched
 * page, advances the page offset and replays parked callers through take. The pool and next offset
 * are saved after each take, so a restart resumes from them.
 */
package com.transsion.gamead;

import androidx.annotation.NonNull;
import androidx.collection.SimpleArrayMap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.transsion.game.datastore.sp.EncryptedSpUtil;
import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamecore.util.GameSDKUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 及时查询未消费的数据量，当未消费数据量不大于最小值时，从远端加载数据
 */
public class AdInfoCache<T> {

    private static final boolean DEBUG = false;
    private static final String TAG = "s";

    private static final int DEFAULT_MIN_SIZE = 3;
    private static final String KEY_LIST = "sp.key.image.list";
    private static final String KEY_OFFSET = "sp.key.image.offset";

    /**
     * requestLoad skips scheduling while this is set, and onLoaded clears it.
     */
    private boolean loading;
    private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    private final ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
    private final ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
    /**
     * Unused items, changed under the write lock and serialized under the read lock.
     */
    private List<T> items = new ArrayList<>();
    /**
     * Items already handed out; they are drawn again, with repeats, when the unused list cannot
     * fill a take.
     */
    private final List<T> usedItems = new ArrayList<>();
    private final Executor executor;
    private final AdFetcher<T> loader;
    private final int prefetchSize;
    /**
     * Position of the next page to fetch; it grows by one for every slot in a fetched page, null
     * slots included.
     */
    private int offset;
    /**
     * Offset restored at startup; a nonzero value lets requestLoad wrap back to zero once when the
     * source reports no more data.
     */
    private int baseOffset = 0;
    private final int minSize;
    private boolean hasMore = true;
    /**
     * Callers that got nothing, keyed by callback with the count they wanted; a repeat take by the
     * same callback replaces its count.
     */
    private final SimpleArrayMap<AdTakeCallback<T>, Integer> pendingRequests = new SimpleArrayMap<>(1);

    public AdInfoCache(AdFetcher<T> loader, Executor executor) {
        this(loader, executor, 10, DEFAULT_MIN_SIZE);
    }

    public AdInfoCache(@NonNull AdFetcher<T> fetcher, @NonNull Executor executor, int prefetchSize, int minSize) {
        loader = fetcher;
        this.executor = executor;
        this.prefetchSize = prefetchSize;
        // A negative minimum falls back to 3; zero is kept and means refetch only when the pool is
        // empty.
        this.minSize = minSize < 0 ? DEFAULT_MIN_SIZE : minSize;

        // Saved state is loaded first so the size check sees restored items; e.g. three saved
        // items with the default minimum start a fetch at once.
        restore();

        if (this.items.size() <= this.minSize) {
            requestLoad();
        }
    }

    private void restore() {
        // The stored list is decoded as AdInfo, so T must be AdInfo for the restored items to
        // match.
        String json = EncryptedSpUtil.getSecuritySp().getString(KEY_LIST, "[]");
        items = new Gson().fromJson(json, new TypeToken<List<AdInfo>>() {}.getType());
        // Both offsets start from the saved value, or 0 when none was saved.
        baseOffset = offset = EncryptedSpUtil.getSecuritySp().getInt(KEY_OFFSET, 0);

        GameSDKUtils.LOG.d("load()-> load float ad info.  , offset = " + offset + " , size = " + this.items.size());

    }

    private void onLoaded(AdLoadCallback<T> callback, Integer status, boolean hasMore, List<T> list) {

        // 1. 追加数据，不在锁内执行之前的回调
        int size;
        this.hasMore = hasMore;
        size = list == null ? 0 : list.size();

        final SimpleArrayMap<AdTakeCallback<T>, Integer> requests;
        writeLock.lock();
        {
            // Null entries are logged and dropped but still advance offset, so the next fetch
            // starts after the whole page; e.g. offset 10 and a page of 5 with one null add 4
            // items and move offset to 15.
            for (int i = 0; i < size; i++) {
                if (list.get(i) != null) {
                    items.add(list.get(i));
                }else{
                    GameSDKUtils.LOG.e("fload add item is null. index is "+i);
                }

                offset++;
            }
            // Parked callers are copied and cleared inside the lock, so callers parked again by
            // the replay below go into the emptied map for the next load.
            if (pendingRequests.size() > 0) {
                requests = new SimpleArrayMap<>(pendingRequests);
                pendingRequests.clear();
            } else {
                requests = null;
            }
        }
        writeLock.unlock();
        // 2. 标记没有加载任务
        loading = false;
        // 3. 刚才等待取数据的列表信息出来吧
        final int requestCount = requests == null ? 0 : requests.size();
        // loading was cleared first, so a replayed take that still finds nothing can schedule
        // another fetch.
        if (requestCount > 0) {
            for (int i = 0; i < requestCount; i++) {
                AdTakeCallback<T> takeCallback = requests.keyAt(i);
                // A page with any slots replays the original take, which parks the caller again if
                // every slot was null and no used items exist; an empty page answers with no items
                // and the fetch status.
                if (size > 0) {
                    Integer value = requests.valueAt(i);
                    take(value == null ? 0 : value, takeCallback);
                } else {
                    takeCallback.onReady(Collections.<T>emptyList(), status);
                }
            }
        }
    }

    private void fillFromUsed(@NonNull List<T> added, final int need) {
        // Runs inside take's write lock and draws with replacement, since picked items stay in the
        // used list; the recursion repeats until need is met, e.g. need 5 with 2 used items draws
        // 2, then 2, then 1.
        final List<T> used = usedItems;
        int usedSize = used.size();
        if (usedSize == 0) {
            return;
        }
        final int min = Math.min(need, usedSize);
        final Random random = new Random();
        for (int i = 0; i < min; i++) {
            added.add(used.get(random.nextInt(used.size())));
        }
        int remain = need - min;
        if (remain > 0) {
            fillFromUsed(added, remain);
        }
    }

    private void requestLoad() {
        if (loader == null) {
            return;
        }

        if (loading) {
            return;
        }

        // When the source is exhausted, a run that began at a restored nonzero offset wraps once
        // to the first page; e.g. restored offset 20 and hasMore false reset both offsets to 0,
        // and after that pass ends baseOffset stays 0 and fetching stops.
        if (!hasMore) {
            if (baseOffset == 0) {
                return;
            }
            baseOffset = 0;
            offset = 0;
        }

        loading = true;
        // offset is read when the task runs, and the weak callback keeps a pending fetch from
        // holding the cache alive.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loader.fetch(new WeakCallback<>(AdInfoCache.this), offset, prefetchSize);
            }
        });
    }

    private void persist() {
        // Read under the lock, since a fetch result may be appending to the list meanwhile.
        readLock.lock();
        final String listToJson = new Gson().toJson(items);
        readLock.unlock();
        EncryptedSpUtil.getSecuritySp().edit().putString(KEY_LIST, listToJson).apply();
        // An exhausted source saves offset 0, so the next launch restores baseOffset 0 and starts
        // at the first page.
        int usedOffset = offset;
        if (!hasMore) {
            usedOffset = 0;
        }
        EncryptedSpUtil.getSecuritySp().edit().putInt(KEY_OFFSET, usedOffset).apply();
    }

    public void take(int wantSize, @NonNull AdTakeCallback<T> takeCallback) {
        // A non-positive request is answered at once with an empty list and null status, without
        // touching the pool.
        if (wantSize <= 0) {
            takeCallback.onReady(Collections.<T>emptyList(), null);
            return;
        }
        final List<T> added;
        final int pre;
        final int afterSize;
        writeLock.lock();
        {
            final List<T> data = items;
            pre = data.size();
            // Random picks leave the pool and are recorded as used; e.g. a pool of 4 and a want of
            // 3 leave 1, which is at most the default minimum, so a fetch is requested below.
            int min = Math.min(wantSize, pre);
            added = new ArrayList<>(wantSize);
            final Random random = new Random();
            for (int i = 0; i < min; i++) {
                T take = data.remove(random.nextInt(data.size()));
                usedItems.add(take);
                added.add(take);
            }
            // 当现在剩余的图片不足时，需要把使用过的数据拿出来填充
            int remain = wantSize - min;
            if (remain > 0) {
                fillFromUsed(added, remain);
            }
            afterSize = data.size();

            if (added.size() == 0) { // 没有图片可以使用
                // Such a caller is answered later, from onLoaded.
                pendingRequests.put(takeCallback, wantSize);
            }
        }
        writeLock.unlock();

        // Refetch and delivery happen after unlocking, so the callback and executor handoff run
        // outside the lock.
        if (afterSize <= this.minSize) {
            requestLoad();
        }
        if (added.size() > 0) {
            takeCallback.onReady(added, null);
        }
        // Pool and offset are saved after every take, parked ones included.
        persist();
    }

    /**
     * Passes fetch results to the cache while it is still reachable; once it is collected, results
     * are dropped.
     */
    public static class WeakCallback<T> implements AdLoadCallback<T> {
        private final WeakReference<AdInfoCache<T>> cacheRef;

        public WeakCallback(AdInfoCache<T> cache) {
            this.cacheRef = new WeakReference<>(cache);
        }

        @Override
        public void onResult(Integer status, List<T> list, boolean hasMore) {
            AdInfoCache<T> cache = cacheRef.get();
            if (cache == null) {
                return;
            }
            cache.onLoaded(this, status, hasMore, list);
        }
    }

    /**
     * Implementations load count items starting at offset and report them to the callback; hasMore
     * false marks the source exhausted for requestLoad and persist.
     */
    public interface AdFetcher<T> {
        void fetch(AdLoadCallback<T> callback, int offset, int count);
    }

    public interface AdLoadCallback<T> {
        void onResult(Integer status, List<T> list, boolean hasMore);
    }

    /**
     * list is non-null; status is null for answers from the pool and carries the fetch status when
     * an empty page answers a parked caller.
     */
    public interface AdTakeCallback<T> {
        void onReady(@NonNull List<T> list, Integer status);
    }

}
