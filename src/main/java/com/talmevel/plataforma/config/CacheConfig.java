package com.talmevel.plataforma.config;

import org.springframework.cache.CacheManager;
import org.springframework.cache.annotation.EnableCaching;
import org.springframework.cache.concurrent.ConcurrentMapCacheManager;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * In-memory caches, one per name that an @Cacheable uses; CachingService clears them.
 */
@Configuration
@EnableCaching
public class CacheConfig {

	@Bean
	public CacheManager cacheManager() {
		// Only these two names exist. Because names are given, the manager creates no other
		// caches, and an @Cacheable naming another cache fails.
		return new ConcurrentMapCacheManager("cache-files", "cache-img-prd");
	}
}
