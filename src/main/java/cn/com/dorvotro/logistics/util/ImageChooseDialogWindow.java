/*
 * Bottom popup with three actions; the two choosers start activities for result on the given
 * activity. The caller must handle request code 0 for the camera and 1 for the album in
 * onActivityResult. The camera path first creates an empty media-store image entry and stores its
 * Uri in ImageUtils.imageUriFromCamera, shared static state that the result handling reads. Every
 * action dismisses the popup afterwards.
 */
package cn.com.dorvotro.logistics.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import cn.com.dorvotro.logistics.R;
import cn.com.dorvotro.logistics.view.BottomPopupWindow;

/**
 * 底部选图弹窗：拍照（请求码0，输出到媒体库条目 ImageUtils.imageUriFromCamera）、相册（请求码1）、取消。
 */
public class ImageChooseDialogWindow extends BottomPopupWindow {

    public ImageChooseDialogWindow(final Activity activity) {
        super(activity.getLayoutInflater().inflate(R.layout.image_choose_dialog_window, null));
        View view = mPopupWindow.getContentView();

        view.findViewById(R.id.tvChooseCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 相机写入媒体库的临时条目（content Uri，可跨进程写入），返回后由ImageUtils.uriToPath复制
                ContentValues values = new ContentValues();
                // The millisecond timestamp gives each tap a different display name, in the form
                // IMG_<millis>.jpg.
                values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                ImageUtils.imageUriFromCamera = activity.getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the camera writes the full-size image into that entry instead
                // of returning a thumbnail in the result data.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageUtils.imageUriFromCamera);
                activity.startActivityForResult(intent, 0);
                dismiss();
            }
        });
        view.findViewById(R.id.tvChooseAlbum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // ACTION_PICK on the images collection returns the chosen image's content Uri in
                // the result data, and uriToPathFormPhone copies from that Uri.
                activity.startActivityForResult(intent, 1);
                dismiss();
            }
        });
        view.findViewById(R.id.tvChooseCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
