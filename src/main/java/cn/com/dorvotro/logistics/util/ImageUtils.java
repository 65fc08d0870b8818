/*
 * Static fields link the pick, capture and crop steps: the chooser sets imageUriFromCamera, the
 * copy methods set picPath from uploadImageName, and callers read picPath afterwards.
 * uploadImageName must be set before a copy, otherwise the file is named "null.jpg".
 * Downloaded-image lookups use the external pictures directory directly, not getPictureDir.
 */
package cn.com.dorvotro.logistics.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照/相册/裁剪的图片路径，以及已下载图片的本地查找。
 * 下载目录：getExternalFilesDir(PICTURES)/waybill（type 0）、/exception（type 1）。
 */
public class ImageUtils {
    public static String picPath;
    public static String uploadImageName;
    public static boolean isHeadImage;
    public static Uri imageUriFromCamera;
    public static Uri cropImageUri;

    /**
     * 图片保存目录：存储位置（Constants.ISSDLOCATION）"1" SD卡图片目录，"0" 手机内部文件目录（无外部存储时用缓存目录）
     */
    public static File getPictureDir(Context context) {
        // Any value other than "0" selects external storage; getExternalFilesDir returns null when
        // that storage is unavailable, which is why the cache directory is the fallback.
        File dir = "0".equals(Constants.ISSDLOCATION) ? context.getFilesDir()
                : context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getCacheDir();
        }
        // The result is ignored; a directory that already exists is simply reused.
        dir.mkdirs();
        return dir;
    }

    /**
     * 删除临时图片：path为文件，或为目录时删除其中的name
     */
    public static void deleteImage(String path, String name) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        // With a directory path and a null name, the directory itself is deleted, which succeeds
        // only when it is empty.
        if (file.isDirectory() && name != null) {
            file = new File(path, name);
        }
        file.delete();
    }

    /**
     * 拍照返回：复制相机写入的媒体库条目（见ImageChooseDialogWindow），再删除该临时条目
     */
    public static void uriToPath(Activity activity, Uri uri) {
        uriToPathFormPhone(activity, uri);
        // The media entry is deleted even when the copy failed, so a null picPath is the only sign
        // of failure.
        activity.getContentResolver().delete(uri, null, null);
    }

    /**
     * 相册返回：把内容复制到图片目录，picPath 指向副本（失败或为空时为null）
     */
    public static void uriToPathFormPhone(Activity activity, Uri uri) {
        File file = new File(getPictureDir(activity), uploadImageName + ".jpg");
        // Cleared first so a failed copy cannot leave the previous image's path behind.
        picPath = null;
        try {
            InputStream in = activity.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            long total = 0;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                total += n;
            }
            in.close();
            out.close();
            // An empty stream leaves picPath null, although the empty file stays in the directory.
            if (total > 0) {
                picPath = file.getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isDownloadImage(Context context, String imageName, int type) {
        return getImageFileInPhone(context, imageName, type) != null;
    }

    /**
     * 已下载到本地的图片，不存在返回null
     */
    public static File getImageFileInPhone(Context context, String imageName, int type) {
        File pictures = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The path is built from getExternalFilesDir directly, so it ignores ISSDLOCATION, and any
        // type other than 0 means exception. Example: type 0 and name a.jpg gives
        // <pictures>/waybill/a.jpg.
        File file = new File(pictures + (type == 0 ? "/waybill" : "/exception") + "/" + imageName);
        // isFile rules out a directory with that name as well as a missing path.
        return file.isFile() ? file : null;
    }
}
