/*
 * Scores the device from its CPU core count, total RAM, SDK level and screen density, then picks
 * one of four preset configs by that score. The chosen preset's hardware fields and score are then
 * overwritten with the measured values, and everything is logged. Each probe catches its own
 * exceptions and returns a fixed fallback: 4 cores, 4096 MB total, 2048 MB available, 320 dpi. If
 * anything else in analyze throws, it returns the medium preset unchanged and skips logging.
 */
package com.belvivia.mechanic_alone.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.belvivia.mechanic_base.utils.X3LogUtils;

public class DevicePerformanceAnalyzer {

    /**
     * Score bands: 80 or more is flagship, 60–79 high, 40–59 medium, below 40 low. For example, 4
     * cores (18), 3072 MB (15), SDK 28 (10) and 320 dpi (8) sum to 51, which gives the medium
     * preset.
     */
    public static DevicePerformanceConfig analyze(Context context) {
        try {
            int cpuCores = getCpuCoreCount();
            long totalMemoryMB = getTotalMemoryMB(context);
            long availableMemoryMB = getAvailableMemoryMB(context);
            int androidVersion = Build.VERSION.SDK_INT;
            int screenDensity = getScreenDensity(context);

            // Available memory is measured and stored but does not feed the score.
            int performanceScore = calculatePerformanceScore(cpuCores, totalMemoryMB, androidVersion, screenDensity);

            DevicePerformanceConfig config;
            if (performanceScore >= 80) {
                config = DevicePerformanceConfig.createFlagshipConfig();
            } else if (performanceScore >= 60) {
                config = DevicePerformanceConfig.createHighEndConfig();
            } else if (performanceScore >= 40) {
                config = DevicePerformanceConfig.createMediumEndConfig();
            } else {
                config = DevicePerformanceConfig.createLowEndConfig();
            }

            // The preset keeps its own deviceTier and cache settings. Only the hardware facts and
            // the score are replaced, so the preset's fixed score (30/55/75/95) never reaches the
            // caller on this path.
            config.cpuCores = cpuCores;
            config.totalMemoryMB = totalMemoryMB;
            config.availableMemoryMB = availableMemoryMB;
            config.androidVersion = androidVersion;
            config.screenDensity = screenDensity;
            config.performanceScore = performanceScore;

            logDeviceInfo(config);
            return config;

        } catch (Exception e) {
            // On this path the hardware fields stay at their Java defaults of 0, and
            // performanceScore stays at the preset's 55.
            X3LogUtils.e("DeviceAnalyzer", "分析失败，使用中端配置: " + e.getMessage());
            return DevicePerformanceConfig.createMediumEndConfig();
        }
    }

    /**
     * Four additive parts: cores up to 30, memory up to 35, SDK up to 20, density up to 15. The
     * sum therefore ranges from 28 to 100. Example: 8 cores (30) + 6144 MB (30) + SDK 30 (17) +
     * 440 dpi (8) = 85, which is flagship.
     */
    public static int calculatePerformanceScore(int cpuCores, long totalMemoryMB, int androidVersion, int screenDensity) {
        int score = 0;

        if (cpuCores >= 8) {
            score += 30;
        } else if (cpuCores >= 6) {
            score += 25;
        } else if (cpuCores >= 4) {
            score += 18;
        } else {
            score += 10;
        }

        if (totalMemoryMB >= 8192) {
            score += 35;
        } else if (totalMemoryMB >= 6144) {
            score += 30;
        } else if (totalMemoryMB >= 4096) {
            score += 22;
        } else if (totalMemoryMB >= 3072) {
            score += 15;
        } else {
            score += 8;
        }

        if (androidVersion >= 31) {
            score += 20;
        } else if (androidVersion >= 30) {
            score += 17;
        } else if (androidVersion >= 29) {
            score += 14;
        } else if (androidVersion >= 28) {
            score += 10;
        } else {
            score += 5;
        }

        if (screenDensity >= 560) {
            score += 15;
        } else if (screenDensity >= 480) {
            score += 12;
        } else if (screenDensity >= 320) {
            score += 8;
        } else {
            score += 5;
        }

        return Math.min(100, score);
    }

    public static int getCpuCoreCount() {
        try {
            // This is the number of processors available to the JVM at the moment of the call, not
            // necessarily every physical core.
            return Runtime.getRuntime().availableProcessors();
        } catch (Exception e) {
            return 4;
        }
    }

    public static long getTotalMemoryMB(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // Converts bytes to MB by integer division, so the remainder is dropped; 3.9 GB of RAM
            // reports just under 4096 and scores in the 3072 band.
            return memoryInfo.totalMem / (1024 * 1024);
        } catch (Exception e) {
            return 4096;
        }
    }

    public static long getAvailableMemoryMB(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // availMem is the free memory at the moment of the call, so repeated calls can return
            // different values.
            return memoryInfo.availMem / (1024 * 1024);
        } catch (Exception e) {
            return 2048;
        }
    }

    public static int getScreenDensity(Context context) {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // densityDpi is the bucketed density of the default display, for example 320, 480 or
            // 560, which line up with the score thresholds.
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            return displayMetrics.densityDpi;
        } catch (Exception e) {
            return 320;
        }
    }

    /**
     * Every line is logged at error level. config.deviceTier must be non-null; each of the four
     * presets sets it.
     */
    public static void logDeviceInfo(DevicePerformanceConfig config) {
        X3LogUtils.e("DeviceAnalyzer", "========================================");
        X3LogUtils.e("DeviceAnalyzer", "📱 设备信息分析");
        X3LogUtils.e("DeviceAnalyzer", "----------------------------------------");
        X3LogUtils.e("DeviceAnalyzer", "设备型号: " + Build.MODEL);
        X3LogUtils.e("DeviceAnalyzer", "制造商: " + Build.MANUFACTURER);
        X3LogUtils.e("DeviceAnalyzer", "CPU核心数: " + config.cpuCores + " 核");
        X3LogUtils.e("DeviceAnalyzer", "总内存: " + config.totalMemoryMB + " MB");
        X3LogUtils.e("DeviceAnalyzer", "可用内存: " + config.availableMemoryMB + " MB");
        X3LogUtils.e("DeviceAnalyzer", "Android版本: " + config.androidVersion + " (" + Build.VERSION.RELEASE + ")");
        X3LogUtils.e("DeviceAnalyzer", "屏幕密度: " + config.screenDensity + " dpi");
        X3LogUtils.e("DeviceAnalyzer", "----------------------------------------");
        X3LogUtils.e("DeviceAnalyzer", "⚡ 性能评估");
        X3LogUtils.e("DeviceAnalyzer", "性能评分: " + config.performanceScore + " / 100");
        X3LogUtils.e("DeviceAnalyzer", "设备档次: " + config.deviceTier.desc);
        X3LogUtils.e("DeviceAnalyzer", "========================================");
    }
}
