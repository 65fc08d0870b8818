/*
 * Holds one nested enum, CommonParams, with four constants that range from none to extended.
 */
package cn.com.dorvotro.logistics.util;

public class EnumUtil {
    /** 网络请求要加的公共参数 */
    public enum CommonParams {
        CommonParamsNone, CommonParamsCompanyId, CommonParamsUserId, CommonParamsExtends
    }
}
