/*
 * Keeps the context given at construction and shows each text as a short Toast; every show call
 * creates a new Toast.
 */
package cn.com.dorvotro.logistics.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 应用统一的提示（短时 Toast）。
 */
public class CustomToast {
    private Context mContext;

    public CustomToast(Context context) {
        this.mContext = context;
    }

    public void show(String text) {
        Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
    }
}
