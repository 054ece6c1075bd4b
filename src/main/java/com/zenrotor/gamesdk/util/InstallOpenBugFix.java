/*
 * Registers lifecycle callbacks once per Application instance. The callbacks finish any newly
 * created activity that is not its task's root and was launched with a MAIN/LAUNCHER intent; every
 * other hook is empty.
 */
package com.zenrotor.gamesdk.util;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 修复安装完成后直接“打开”应用，再从桌面点击图标时重复启动启动页的问题：
 * 启动页（MAIN/LAUNCHER）不是任务栈根时直接关闭，回到已运行的任务
 */
public class InstallOpenBugFix {

    /**
     * 最后一次注册的Application，避免同一个Application重复注册
     */
    private static WeakReference<Application> lastApp;

    private InstallOpenBugFix() {
    }

    /**
     * synchronized, so two concurrent calls cannot both pass the duplicate check and register
     * twice.
     */
    public static synchronized void bugFix(Application application) {
        if (application == null) {
            return;
        }
        // Only the most recent Application is remembered, so calls with A, then B, then A register
        // A twice. The WeakReference does not keep the Application alive.
        if (lastApp != null && lastApp.get() == application) {
            return;
        }
        lastApp = new WeakReference<Application>(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // A normal first launch creates the activity as task root, so it is left alone.
                if (activity.isTaskRoot()) {
                    return;
                }
                Intent intent = activity.getIntent();
                // Both the action and the category must match, so the same activity opened from
                // inside the app with another intent stays open.
                if (intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
                        && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                    Logger.d("InstallOpenBugFix", "finish relaunched " + activity.getClass().getName());
                    activity.finish();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
