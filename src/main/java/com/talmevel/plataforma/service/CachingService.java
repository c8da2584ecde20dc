/*
 * Clears Spring caches through the injected CacheManager. evictAllCaches walks every cache name
 * the manager reports and empties each cache in turn, while the single-name method can be called
 * on its own for one cache.
 */
package com.talmevel.plataforma.service;

import com.talmevel.plataforma.util.EmptyUtil;

import java.util.Collection;
import java.util.Collections;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.Cache;
import org.springframework.cache.CacheManager;
import org.springframework.stereotype.Component;

@Component
public class CachingService {

    /*                                                                                                         *\
     *                                                Fields                                                   *
    \*                                                                                                         */

    private final CacheManager cacheManager;

    /*                                                                                                         *\
     *                                             Contructor/Init                                             *
    \*                                                                                                         */

    @Autowired
    public CachingService(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    /*                                                                                                         *\
     *                                             Public-Methods                                              *
    \*                                                                                                         */

    public void evictAllCaches() {
        // Each cache is emptied in turn; if one clear throws, the caches after it are left
        // untouched.
        getCacheNames().forEach(this::evictAllCacheValues);
    }

    public Collection<String> getCacheNames() {

        final Collection<String> cacheNames = cacheManager.getCacheNames();
        // An empty result from EmptyUtil is turned into an empty set, so callers can always
        // iterate the returned collection.
        if(EmptyUtil.isEmpty(cacheNames)) return Collections.emptySet();

        return cacheNames;
    }

    public void evictAllCacheValues(final String cacheName) {
        // Blank names are ignored.
        if(StringUtils.isBlank(cacheName)) return;

        // getCache may return null when the manager has no cache under that name, and that case is
        // skipped quietly.
        final Cache cache = cacheManager.getCache(cacheName);
        if(cache != null) {
            // clear removes every entry but keeps the cache itself registered with the manager.
            cache.clear();
        }
    }

    /*                                                                                                         *\
     *                                            Default-Methods                                              *
    \*                                                                                                         */

    @Override
    public String toString() {
        return "CachingService{" +
                "cacheManager=" + cacheManager +
                '}';
    }
}
