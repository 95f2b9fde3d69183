package com.zalrato.village.util;

/**
 * 替代SharedPreferences中存储的key字符串值，避免由于拼写书写中书写错误，出现数据读取错误。
 *
 */
public class SharedPreferencesKeys {

    /**
     * 是否首次进入启动界面
     */
    public static final String IsFirst_Lancher = "IsFirst_Lancher";
}
