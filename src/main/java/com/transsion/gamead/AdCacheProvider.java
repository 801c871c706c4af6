/*
 * Hands out one shared ad info cache, built on the first getCache call by the holder class's
 * static initializer.
 */
package com.transsion.gamead;

import com.transsion.gamead.bean.AdInfo;
import com.transsion.gamecore.track.TrackerHelper;
import com.transsion.gamead.proguard.FloatAdRequestReporter;

public class AdCacheProvider {

    private static class CacheInstanceHolder{
        /**
         * AdInitializer must be ready at first use; the cache fetches pages of ten and refetches
         * once three or fewer unused items remain.
         */
        private static final AdInfoCache<AdInfo> cache = new AdInfoCache<>(
                new FloatAdLoader(AdInitializer.get().getAppKey(), TrackerHelper.getTracker(FloatAdRequestReporter.class)),
                AdInitializer.get().executor,
                10, 3);
    }

    public static AdInfoCache<AdInfo> getCache() {
        return CacheInstanceHolder.cache;
    }
}
