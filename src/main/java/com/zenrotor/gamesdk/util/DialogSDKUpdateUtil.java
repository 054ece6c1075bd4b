/*
 * Builds and shows one non-cancelable update dialog entirely in code. The dialog and its progress
 * bar live in static fields that all three methods share: showDialog replaces any open dialog,
 * setProgress updates the bar only while one exists, and dismissDialog closes the dialog and
 * clears both fields.
 */
package com.zenrotor.gamesdk.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * SDK更新对话框：显示更新说明和一个“立即更新”按钮，点击后显示下载进度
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

    /**
     * 显示更新对话框，已有的先关闭
     *
     * @param context  Activity上下文
     * @param desc     更新说明
     * @param listener 点击更新的回调
     */
    public static void showDialog(Context context, String desc, final OnDownListener listener) {
        dismissDialog();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels, truncating the result: density 2.0 gives 32 and density 2.625
        // gives 42.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        TextView descView = new TextView(context);
        descView.setText(desc);
        root.addView(descView);

        // 下载进度，点击按钮前隐藏
        final ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 100 lets setProgress pass a percentage straight through; ProgressBar clamps
        // larger values to full.
        bar.setMax(100);
        bar.setVisibility(View.GONE);
        root.addView(bar);

        final Button button = new Button(context);
        button.setText("立即更新");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 切换到进度显示，再通知开始下载
                button.setVisibility(View.GONE);
                bar.setVisibility(View.VISIBLE);
                // The button is already gone before down runs, so the user cannot start a second
                // download from it.
                listener.down();
            }
        });
        root.addView(button);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        // Because the dialog is not cancelable, back presses and taps outside leave it open, and
        // only dismissDialog closes it.
        dialog.setCancelable(false);
        // Storing the bar is what lets setProgress reach it later from outside this method.
        progressBar = bar;
        dialog.show();
    }

    /**
     * 设置下载进度
     *
     * @param percent 0-100
     */
    public static void setProgress(int percent) {
        if (progressBar != null) {
            progressBar.setProgress(percent);
        }
    }

    /**
     * 关闭更新对话框
     */
    public static void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        progressBar = null;
    }
}
