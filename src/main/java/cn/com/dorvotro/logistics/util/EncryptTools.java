/*
 * Encodes text as Base64 of its UTF-8 bytes with no line breaks; a null argument throws
 * NullPointerException.
 */
package cn.com.dorvotro.logistics.util;

import android.util.Base64;

import java.nio.charset.Charset;

public class EncryptTools {
    /**
     * 密码的Base64（UTF-8字节，不换行）
     */
    public static String getBASE64Str(String str) {
        return Base64.encodeToString(str.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
