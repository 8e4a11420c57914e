package com.obderen.sdk;

import com.obderen.clientapi.AppWallConfig;

/**
 * To operate with AppWall and Obderen.
 */
class AppWallHelper {

	private	int			siteId;
	private AppWallMarkupCache	appWallCache;
	
	public void setSiteId(int siteId) {			this.siteId = siteId; }
	
	/** 
	 * Creates AppWall request and caches it
	 * @throws IllegalStateException if the SiteId has not been set yet
	 */
	public void cacheAppWall(AppWallConfig appWallConfig) throws IllegalStateException {
		if (siteId <= 0)
			throw new IllegalStateException("siteId must have a value greater than 0 before AppWall requeset can be created");
		
		AsyncAppWallCache async = new AsyncAppWallCache(appWallCache, appWallConfig);
		async.execute();
	}

	/**
	 * @param appWallCache
	 */
	public void setAppWallCache(AppWallMarkupCache appWallCache) {
		this.appWallCache = appWallCache;
	}
	
}
