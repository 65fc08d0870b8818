/*
 * Holds string keys for app-wide settings; each value is the constant name in lower case, and no
 * two keys repeat, so a lookup by one never reads another's entry.
 */
package cn.com.dorvotro.logistics.entity;

public class SettingEntity {
	// 是否第一次使用
	public static final String IS_FIRST_USE = "is_first_use";
	// 是否记住用户密码
	public static final String REMEMBER_PASSWORD = "remember_password";
	// 上次登录记录的用户名
	public static final String REMEMBER_USER_NAME = "remember_user_name";
	// 当前版本编码
	public static final String VERSION_CODE = "version_code";
	// 下载最新APK地址
	public static final String APK_URL = "apk_url";
	// 保存获取基础数据的地址
	public static final String DATA_BASE_URL = "data_base_url";

}
