/*
 * Registers the user id as the push alias and the role ids as tags, and clears both again; every
 * request takes the next value of the shared sequence counter.
 */
package cn.com.dorvotro.logistics.util;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import java.util.HashSet;
import java.util.Set;

/**
 * 极光推送：别名 = 用户id，标签 = 角色id（逗号分隔）；退出登录时清除。
 */
public class JPushUtil {
    private static int sequence = 1;

    public static void setJPushAliasAndTags(Context context, String roleIds, String uid) {
        JPushInterface.setAlias(context, sequence++, uid);
        Set<String> tags = new HashSet<>();
        // roleIds must be non-null; blank pieces are skipped and duplicates collapse in the set,
        // so "1, ,2,1" gives the tags 1 and 2.
        for (String roleId : roleIds.split(",")) {
            if (!TextUtils.isEmpty(roleId.trim())) {
                tags.add(roleId.trim());
            }
        }
        JPushInterface.setTags(context, sequence++, tags);
    }

    public static void clearJPushAliasAndTags(Context context) {
        JPushInterface.deleteAlias(context, sequence++);
        JPushInterface.cleanTags(context, sequence++);
    }
}
