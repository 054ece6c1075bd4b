/*
 * Keeps at most one loading dialog in a static field. showDialog closes the current dialog before
 * showing a new non-cancelable ProgressDialog, and dismissDialog may be called when no dialog is
 * open.
 */
package com.zenrotor.gamesdk.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框，同一时间只显示一个
 */
@SuppressWarnings("deprecation")
public class DialogUtil {

    /**
     * 当前显示的对话框
     */
    private static ProgressDialog dialog;

    /**
     * 显示加载对话框，已有的先关闭
     *
     * @param context Activity上下文
     * @param msg     提示信息
     */
    public static void showDialog(Context context, String msg) {
        dismissDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 关闭加载对话框
     */
    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
