/*
 * Shared constants for the trend charts: a clamped thread-pool size, the page kinds, and radius
 * labels paired by index with their meter values.
 */
package cn.ixrelia.creprice.util;

/**
 * 走势图接口定义，统一定义常量
 */
public interface BaseTrendChartConfig {

	int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	/**
	 * Clamps to 2..4 threads: eight cores give 4, two cores give 2.
	 */
	int THREAD_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 4));
	
	enum PageType {
		CITY, CITY_ONE, DISTRICT, HA, NEAR, TOWN, SEARCH;
	}
	
	String[] LOCAL_LABELS = new String[] {"本小区", "500m", "1km"};
	int[] RADII_METERS = new int[] {0, 500, 1000};
	String[] RADIUS_LABELS = new String[] {"500m", "1km"};
	int[] RADII_METERS_ALT = new int[] {500, 1000};
	
}
