/* Stand-in for ShareSDK's WeChat platform (SDK not served): only its name. */
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
