/* Stand-in for ShareSDK's ShareSDK class (SDK not served): stores each platform's developer info. */
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, HashMap<String, Object>> devInfo = new HashMap<String, HashMap<String, Object>>();

    public static void setPlatformDevInfo(String platform, HashMap<String, Object> info) {
        devInfo.put(platform, new HashMap<String, Object>(info));
    }
}
