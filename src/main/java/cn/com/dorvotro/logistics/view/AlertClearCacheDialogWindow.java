/*
 * Bottom confirm dialog that clears cached data. Confirm starts a worker thread that clears
 * Glide's disk cache, deletes the waybill and exception picture folders, and deletes every
 * cache-dir entry except Glide's own. It then posts back to the main thread to clear Glide's
 * memory cache, show a toast and dismiss. Cancel only dismisses.
 */
package cn.com.dorvotro.logistics.view;

import android.app.Activity;
import android.view.View;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.util.ImageUtils;
import cn.com.dorvotro.logistics.util.util;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * 底部清除缓存弹窗：确认后在子线程清Glide磁盘缓存、已下载的运单/异常图片和缓存目录，
 * 回到主线程清Glide内存缓存，提示"清除成功"并关闭。
 */
public class AlertClearCacheDialogWindow extends BottomPopupWindow {

    public AlertClearCacheDialogWindow(final Activity activity) {
        super(activity.getLayoutInflater().inflate(R.layout.alert_clear_cache_dialog_window, null));
        View view = mPopupWindow.getContentView();

        view.findViewById(R.id.tvClearCacheConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Glide's disk cache may only be cleared off the main thread and its memory cache
                // only on it, which is why the work is split between this thread and
                // runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(activity).clearDiskCache();
                        File pictures = ImageUtils.getPictureDir(activity);
                        deleteFile(new File(pictures, "waybill"));
                        deleteFile(new File(pictures, "exception"));
                        File[] caches = activity.getCacheDir().listFiles();
                        if (caches != null) {
                            for (File file : caches) {
                                // Glide的磁盘缓存目录已由clearDiskCache清理
                                if (!file.getName().equals("image_manager_disk_cache")) {
                                    deleteFile(file);
                                }
                            }
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Glide.get(activity).clearMemory();
                                util.showToast(activity, "清除成功");
                                dismiss();
                            }
                        });
                    }
                }).start();
            }
        });
        view.findViewById(R.id.tvClearCacheCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Deletes depth-first because File.delete fails on a non-empty directory. listFiles returns
     * null for a plain file or a missing path, which ends the recursion, and the result of each
     * delete is ignored.
     */
    private static void deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
