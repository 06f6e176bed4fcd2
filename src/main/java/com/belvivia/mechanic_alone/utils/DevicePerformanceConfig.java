/*
 * Mutable holder for list-rendering tuning values (view cache size, recycled pool size, prefetch
 * counts, drawing cache quality) together with the measured device facts. Four factories each
 * build one tier's preset and set its deviceTier. The analyzer fills the hardware fields
 * afterwards, so those fields read 0 until it does.
 */
package com.belvivia.mechanic_alone.utils;

import android.view.View;

public class DevicePerformanceConfig {
    public int itemViewCacheSize;
    public int recycledViewPoolSize;
    public int prefetchItemCount;
    public boolean enablePrefetch;
    public int drawingCacheQuality;
    public int prefetchRangeSize;
    public int cpuCores;
    public long totalMemoryMB;
    public long availableMemoryMB;
    public int androidVersion;
    public int screenDensity;
    public int performanceScore;
    public DeviceTier deviceTier;
    
    /**
     * desc is the human-readable tier label that the analyzer prints in its log.
     */
    public enum DeviceTier {
        LOW("低端"),
        MEDIUM("中端"),
        HIGH("高端"),
        FLAGSHIP("旗舰");
        
        public final String desc;
        
        DeviceTier(String desc) {
            this.desc = desc;
        }
    };

    /**
     * The lowest tier is the only preset that turns prefetching off and uses low drawing-cache
     * quality.
     */
    public static DevicePerformanceConfig createLowEndConfig() {
        DevicePerformanceConfig config = new DevicePerformanceConfig();
        config.itemViewCacheSize = 3;
        config.recycledViewPoolSize = 3;
        config.prefetchItemCount = 2;
        config.enablePrefetch = false;
        config.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_LOW;
        config.prefetchRangeSize = 3;
        config.deviceTier = DeviceTier.LOW;
        // Each preset score lies inside its own tier's band: 30 is below 40, 55 is within 40–59,
        // 75 within 60–79, and 95 is at least 80. The analyzer replaces it with the computed
        // score.
        config.performanceScore = 30;
        return config;
    }

    public static DevicePerformanceConfig createMediumEndConfig() {
        DevicePerformanceConfig config = new DevicePerformanceConfig();
        config.itemViewCacheSize = 5;
        config.recycledViewPoolSize = 4;
        config.prefetchItemCount = 3;
        config.enablePrefetch = true;
        config.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_AUTO;
        // Across the presets the tuning values never decrease from low to flagship; for example
        // prefetchRangeSize goes 3, 5, 7, 10.
        config.prefetchRangeSize = 5;
        config.deviceTier = DeviceTier.MEDIUM;
        config.performanceScore = 55;
        return config;
    }

    public static DevicePerformanceConfig createHighEndConfig() {
        DevicePerformanceConfig config = new DevicePerformanceConfig();
        config.itemViewCacheSize = 7;
        config.recycledViewPoolSize = 6;
        config.prefetchItemCount = 4;
        config.enablePrefetch = true;
        config.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH;
        config.prefetchRangeSize = 7;
        config.deviceTier = DeviceTier.HIGH;
        config.performanceScore = 75;
        return config;
    }

    public static DevicePerformanceConfig createFlagshipConfig() {
        DevicePerformanceConfig config = new DevicePerformanceConfig();
        config.itemViewCacheSize = 10;
        config.recycledViewPoolSize = 8;
        config.prefetchItemCount = 6;
        config.enablePrefetch = true;
        config.drawingCacheQuality = View.DRAWING_CACHE_QUALITY_HIGH;
        config.prefetchRangeSize = 10;
        config.deviceTier = DeviceTier.FLAGSHIP;
        config.performanceScore = 95;
        return config;
    }

}
