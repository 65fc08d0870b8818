package cn.com.dorvotro.logistics.util;

public class Constants {
    /** 文件存储位置："1" SD卡，"0" 手机内部 */
    public static String ISSDLOCATION = "1";
}
