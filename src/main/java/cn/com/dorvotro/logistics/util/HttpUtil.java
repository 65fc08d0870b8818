/*
 * Thin instance wrappers over the xUtils http manager: one posts and one downloads with GET. Both
 * return the Cancelable so callers can stop a request that is still in flight.
 */
package cn.com.dorvotro.logistics.util;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * xUtils 网络请求，返回可取消的请求。
 */
public class HttpUtil {

    public Callback.Cancelable HttpPostCancel(RequestParams params, Callback.ProgressCallback<String> callback) {
        return x.http().post(params, callback);
    }

    /**
     * 下载文件到 params.getSaveFilePath()
     */
    @SuppressWarnings("unchecked")
    public Callback.Cancelable DownloadFileCancel(RequestParams params, Callback.CommonCallback callback) {
        return x.http().get(params, callback);
    }
}
