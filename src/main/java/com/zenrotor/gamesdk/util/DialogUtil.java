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

    private DialogUtil() {
    }

    /**
     * 显示加载对话框，已有的先关闭
     *
     * @param context Activity上下文
     * @param msg     提示信息
     */
    public static void showDialog(Context context, String msg) {
        dismissDialog();
        try {
            ProgressDialog pd = new ProgressDialog(context);
            pd.setMessage(msg);
            pd.setIndeterminate(true);
            pd.setCancelable(false);
            pd.setCanceledOnTouchOutside(false);
            pd.show();
            dialog = pd;
        } catch (Exception e) {
            // activity已经销毁等情况
            Logger.e("DialogUtil", "show dialog fail: " + e);
        }
    }

    /**
     * 关闭加载对话框
     */
    public static void dismissDialog() {
        ProgressDialog pd = dialog;
        dialog = null;
        if (pd == null) {
            return;
        }
        try {
            if (pd.isShowing()) {
                pd.dismiss();
            }
        } catch (Exception e) {
            Logger.e("DialogUtil", "dismiss dialog fail: " + e);
        }
    }
}
