package com.obderen.sdk;

import com.obderen.clientapi.AppWallConfig;

/**
 * Caches AppWall markup; refreshing the cache requests the markup asynchronously
 * through the AppWallHelper.
 */
class AppWallMarkupCache extends MarkupCache {

	private AppWallHelper helper;
	private AppWallConfig config;
	
	@Override
	public void refreshCache() { 
		
		if (helper == null)
			throw new IllegalStateException("AppWallHelper is missing!");
	
		helper.setAppWallCache(this);
		helper.setSiteId(config.getSiteId());
		helper.cacheAppWall(config);
	}
	
}
