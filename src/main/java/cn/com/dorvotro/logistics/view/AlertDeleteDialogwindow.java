package cn.com.dorvotro.logistics.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;

/**
 * 底部确认弹窗：提示文字、确认按钮（文字confirmText，点击回调listener）、取消。
 * 持有 PopupWindow 而不继承它（showAtLocation(View...) 与隐藏的 IBinder 重载会有歧义）。
 */
public class AlertDeleteDialogwindow {
    private PopupWindow mPopupWindow;

    public AlertDeleteDialogwindow(Activity activity, View.OnClickListener listener, String content, String confirmText) {
        View view = activity.getLayoutInflater().inflate(R.layout.alert_delete_dialog_window, null);
        mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.setOutsideTouchable(true);

        ((TextView) view.findViewById(R.id.tvAlertMessage)).setText(content);
        TextView tvConfirm = view.findViewById(R.id.tvAlertConfirm);
        tvConfirm.setText(confirmText);
        tvConfirm.setOnClickListener(listener);
        view.findViewById(R.id.tvAlertCancel).setOnClickListener(new View.OnClickListener() {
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
