/* Stand-in for JPush's JPushInterface (SDK not served): no push server; alias and tags are kept locally in the
   SharedPreferences file "jpush_local" (keys "alias", "tags"). */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class JPushInterface {
    private static final String PREFS = "jpush_local";
    private static boolean debugMode;
    private static boolean inited;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        inited = true;
    }

    public static boolean isInited() {
        return inited;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
    }

    public static void deleteAlias(Context context, int sequence) {
        prefs(context).edit().remove("alias").apply();
    }

    /** Null when no alias is set. */
    public static String getAlias(Context context) {
        return prefs(context).getString("alias", null);
    }

    public static void setTags(Context context, int sequence, Set<String> tags) {
        prefs(context).edit().putStringSet("tags", new HashSet<String>(tags)).apply();
    }

    public static void cleanTags(Context context, int sequence) {
        prefs(context).edit().remove("tags").apply();
    }

    /** A copy; empty when no tags are set. */
    public static Set<String> getTags(Context context) {
        return new HashSet<String>(prefs(context).getStringSet("tags", Collections.<String>emptySet()));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
