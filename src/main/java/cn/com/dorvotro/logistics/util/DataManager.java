/*
 * Keeps the two SharedPreferences file names in one place so every caller opens the same files.
 */
package cn.com.dorvotro.logistics.util;

/**
 * SharedPreferences 文件名。用户信息在退出登录时清空，设置不清空。
 */
public class DataManager {
    public static final String PREFERENCE_USER_INFO = "user_info";
    public static final String PREFERENCE_SETTING = "setting";
}
