package cn.com.dorvotro.logistics.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.com.dorvotro.logistics.R;

/**
 * 底部选图弹窗：拍照（请求码0，输出到媒体库条目 ImageUtils.imageUriFromCamera）、相册（请求码1）、取消。
 * 持有 PopupWindow 而不继承它（showAtLocation(View...) 与隐藏的 IBinder 重载会有歧义）。
 */
public class ImageChooseDialogWindow {
    private PopupWindow mPopupWindow;

    public ImageChooseDialogWindow(final Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.image_choose_dialog_window, null);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);

        view.findViewById(R.id.tvChooseCamera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 相机写入媒体库的临时条目（content Uri，可跨进程写入），返回后由ImageUtils.uriToPath复制
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                ImageUtils.imageUriFromCamera = activity.getContentResolver()
                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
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

    public void setSoftInputMode(int mode) {
        mPopupWindow.setSoftInputMode(mode);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        mPopupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}
