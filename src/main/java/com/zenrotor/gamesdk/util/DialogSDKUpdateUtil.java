package com.zenrotor.gamesdk.util;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * SDK更新对话框：显示更新说明和一个“立即更新”按钮，点击后显示下载进度
 * 界面用代码创建，不依赖资源文件
 */
public class DialogSDKUpdateUtil {

    /**
     * 点击更新按钮的回调
     */
    public interface OnDownListener {
        void down();
    }

    private static Dialog dialog;
    private static ProgressBar progressBar;

    private DialogSDKUpdateUtil() {
    }

    /**
     * 显示更新对话框，已有的先关闭
     *
     * @param context  Activity上下文
     * @param desc     更新说明
     * @param listener 点击更新的回调
     */
    public static void showDialog(Context context, String desc, final OnDownListener listener) {
        dismissDialog();
        try {
            int pad = dp(context, 16);

            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, pad);

            // 更新说明
            TextView descView = new TextView(context);
            descView.setText(desc == null ? "" : desc);
            descView.setMaxLines(12);
            descView.setMovementMethod(new ScrollingMovementMethod());
            root.addView(descView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // 下载进度，点击按钮前隐藏
            final ProgressBar bar = new ProgressBar(context, null,
                    android.R.attr.progressBarStyleHorizontal);
            bar.setIndeterminate(false);
            bar.setMax(100);
            bar.setProgress(0);
            bar.setVisibility(View.GONE);
            LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            barParams.topMargin = pad;
            root.addView(bar, barParams);

            // 立即更新按钮
            final Button button = new Button(context);
            button.setText("立即更新");
            LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            btnParams.topMargin = pad;
            root.addView(button, btnParams);

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 切换到进度显示，再通知开始下载
                    button.setVisibility(View.GONE);
                    button.setEnabled(false);
                    bar.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.down();
                    }
                }
            });

            Dialog d = new Dialog(context);
            d.requestWindowFeature(Window.FEATURE_NO_TITLE);
            d.setContentView(root);
            d.setCancelable(false);
            d.setCanceledOnTouchOutside(false);
            dialog = d;
            progressBar = bar;
            d.show();
        } catch (Exception e) {
            Logger.e("DialogSDKUpdateUtil", "show dialog fail: " + e);
        }
    }

    /**
     * 设置下载进度
     *
     * @param percent 0-100
     */
    public static void setProgress(int percent) {
        ProgressBar bar = progressBar;
        if (bar == null) {
            return;
        }
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }
        bar.setProgress(percent);
    }

    /**
     * 关闭更新对话框
     */
    public static void dismissDialog() {
        Dialog d = dialog;
        dialog = null;
        progressBar = null;
        if (d == null) {
            return;
        }
        try {
            if (d.isShowing()) {
                d.dismiss();
            }
        } catch (Exception e) {
            Logger.e("DialogSDKUpdateUtil", "dismiss dialog fail: " + e);
        }
    }

    private static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
