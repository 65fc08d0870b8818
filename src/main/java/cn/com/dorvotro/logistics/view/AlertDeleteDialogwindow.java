/*
 * Bottom confirm dialog with a message, a confirm button that runs the caller's listener, and a
 * cancel button that dismisses it.
 */
package cn.com.dorvotro.logistics.view;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.com.dorvotro.logistics.R;

/**
 * 底部确认弹窗：提示文字、确认按钮（文字confirmText，点击回调listener）、取消。
 */
public class AlertDeleteDialogwindow extends BottomPopupWindow {

    public AlertDeleteDialogwindow(Activity activity, View.OnClickListener listener, String content, String confirmText) {
        super(activity.getLayoutInflater().inflate(R.layout.alert_delete_dialog_window, null));
        View view = mPopupWindow.getContentView();

        ((TextView) view.findViewById(R.id.tvAlertMessage)).setText(content);
        TextView tvConfirm = view.findViewById(R.id.tvAlertConfirm);
        tvConfirm.setText(confirmText);
        // Confirm runs only the caller's listener and does not dismiss, so the caller must call
        // dismiss itself.
        tvConfirm.setOnClickListener(listener);
        view.findViewById(R.id.tvAlertCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
