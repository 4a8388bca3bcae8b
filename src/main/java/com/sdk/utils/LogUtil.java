/*
 * Sets slf4j-simple defaults as system properties, each one only if it is not already set.
 */
package com.sdk.utils;

/**
 * 日志配置 (slf4j-simple). slf4j-simple 在创建第一个 Logger 时读取这些设置,
 * 所以启动代码应在任何日志输出之前调用; 已用 -D 设置的值保持不变.
 */
public class LogUtil {

    private static final String PREFIX = "org.slf4j.simpleLogger.";

    public static void configure() {
        setDefault("defaultLogLevel", "info");
        setDefault("showDateTime", "true");
        setDefault("dateTimeFormat", "HH:mm:ss.SSS");
        setDefault("showShortLogName", "true");
        setDefault("logFile", "System.out");
    }

    private static void setDefault(String key, String value) {
        // The key gets the prefix, so showDateTime becomes org.slf4j.simpleLogger.showDateTime; an
        // existing value wins.
        if (System.getProperty(PREFIX + key) == null) {
            System.setProperty(PREFIX + key, value);
        }
    }
}
