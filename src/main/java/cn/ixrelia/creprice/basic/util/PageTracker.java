package cn.ixrelia.creprice.basic.util;

/**
 * The page statistics, under the name that some screens use.
 */
public class PageTracker extends PageStatistics {
}
