/*
 * Stand-in for Umeng's analytics settings (an analytics service): does nothing.
 */
package com.umeng.analytics;

public class AnalyticsConfig {
    public static void enableEncrypt(boolean enable) {
    }
}
