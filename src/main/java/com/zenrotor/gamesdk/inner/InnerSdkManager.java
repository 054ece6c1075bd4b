/*
 * Keeps the SDK's process-wide state and sits between the game and a dynamically loaded plugin.
 * initSdk stores the activity and the init listener and may ask for storage and phone permissions;
 * loadSdk then loads the plugin on a worker thread and calls ZenroTorCore.init. isInit becomes
 * true only when onInitSuccess runs, and showLogin checks it. Calls from the game are posted to
 * the main thread through mainHandler and forwarded to ZenroTorCore. Result methods such as
 * loginSuccess or paymentError hand results, on the main thread, to the listener stored last.
 * mainHandler also drives the plugin update dialog from numbered messages.
 */
package com.zenrotor.gamesdk.inner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.LoginErrorMsg;
import com.zenrotor.gamesdk.model.LogincallBack;
import com.zenrotor.gamesdk.model.NotProguard;
import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;
import com.zenrotor.gamesdk.model.RoleInfo;
import com.zenrotor.gamesdk.util.DialogSDKUpdateUtil;
import com.zenrotor.gamesdk.util.DialogUtil;
import com.zenrotor.gamesdk.util.InstallOpenBugFix;
import com.zenrotor.gamesdk.util.Logger;
import com.zenrotor.gamesdk.util.PermissionUtils;
import com.zenrotor.gamesdk.util.PhoneInfoMap;
import com.zenrotor.gamesdk.util.ThreadPoolUtil;
import com.google.gson.Gson;

import java.util.List;

/**
 * sdk内部实现
 */

public class InnerSdkManager {

    /**
     * 登录成功监听
     */
    private OnLoginListener onLoginListener;
    /**
     * 登出监听
     */
    private OnLogoutListener onLogoutListener;
    /**
     * 支付监听
     */
    private OnPaymentListener paymentListener;
    /**
     * sdk上下文
     */
    private Activity context;
    /**
     * sdk初始化回调
     */
    private OnInitSdkListener onInitSdkListener;
    /**
     * 浮标的初始x坐标
     */
    private int floatInitX;
    /**
     * 浮标的初始y坐标
     */
    private int floatInitY;
    /**
     * 上传角色信息回调
     */
    private SubmitRoleInfoCallBack submitRoleInfoCallBack;
    /**
     * ui是否是横屏，true=横屏，false=竖屏
     */
    private boolean screenOrientation;

    /**
     * 单例对象
     */
    public static InnerSdkManager getInstance() {
        return SingletonHolder.instance;
    }

    public void setScreenOrientation(boolean screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    /**
     * The holder class builds the instance on the first getInstance call, and class initialisation
     * makes that happen only once.
     */
    public static class SingletonHolder {
        public static final InnerSdkManager instance = new InnerSdkManager();
    }

    private InnerSdkManager() {
    }

    /**
     * true=初始化成功
     * false=初始化失败或者未初始化
     */
    private boolean isInit = false;

    /**
     * 返回Application上下文
     *
     * @return 上下文
     */
    public Context getAppContext() {
        // This needs initSdk to have stored the activity first; before that, context is null and
        // this call throws a NullPointerException.
        return context.getApplicationContext();
    }

    public Activity getActivity() {
        return context;
    }

    public OnInitSdkListener getOnInitSdkListener() {
        return onInitSdkListener;
    }

    /**
     * sdk初始化
     *
     * @param activity         Activity上下文
     * @param onInitSdkListener 初始化回调
     * @param enableDangerousPermissions 请求权限
     */
    public void initSdk(Activity activity, OnInitSdkListener onInitSdkListener, boolean enableDangerousPermissions) {
        // The activity is kept for the life of the singleton and used by later dialogs, toasts and
        // plugin calls; a second initSdk replaces both the activity and the listener.
        context = activity;
        this.onInitSdkListener = onInitSdkListener;
        InstallOpenBugFix.bugFix(activity.getApplication());
        Logger.init(activity.getApplication()); // init logger
        PhoneInfoMap.getInstance().getPhoneInfo();
        // Both permission outcomes end in loadSdk, so denying permissions does not stop
        // initialisation.
        if (enableDangerousPermissions) {
            applyPermission();
        } else {
            loadSdk();
        }
    }

    /**
     * 插件是否已加载
     */
    private static boolean isLoadOK = false;

    /**
     * 加载SDK
     */
    public void loadSdk() {

        // isLoadOK is static and set only by a successful load. Later calls then skip the dialog
        // and the background load and go straight to ZenroTorCore.init. After a failed load, the
        // next call tries again.
        if (isLoadOK) {
            // This path runs on the caller's thread and shows no dialog, and any exception from
            // the reflective init reaches the caller instead of becoming an init error.
            ZenroTorCore.getInstance().init(getInstance().getActivity());
            return;
        }
        // onPreExecute runs on the thread that calls executeOnExecutor, before the worker starts,
        // so loadSdk should be called from the main thread for the progress dialog to show;
        // onInitSuccess or onInitError dismisses it.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected void onPreExecute() {
                DialogUtil.showDialog(context, "初始化中，请稍后");
            }

            @Override
            protected Boolean doInBackground(Void... voids) {
                // ZenroTorDL.load runs on the ThreadPoolUtil executor, so checking and loading the
                // plugin files stays off the main thread; its result is also stored in the static
                // flag.
                return isLoadOK = ZenroTorDL.getInstance().load();
            }

            @Override
            protected void onPostExecute(Boolean loaded) {
                // Back on the main thread. Success here only starts ZenroTorCore.init; isInit
                // becomes true later, when onInitSuccess runs. An exception from the reflective
                // init becomes an init error.
                if (loaded) {
                    try {
                        ZenroTorCore.getInstance()
                                .init(InnerSdkManager.getInstance().getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                        onInitError("-1", "插件加载失败,请重新打开应用");
                    }
                } else {
                    onInitError("-1", "插件加载失败,请重新打开应用");
                }
            }
        }.executeOnExecutor(ThreadPoolUtil.THREAD_POOL_EXECUTOR);

    }

    /**
     * 获取权限
     */
    private void applyPermission() {
        Logger.e("start applyPermission");
        // Requests the storage and phone permission groups. The theme callback makes the
        // permission request activity fullscreen and lets it draw outside the window limits.
        PermissionUtils.permission("android.permission-group.STORAGE", "android.permission-group.PHONE")
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    @SuppressLint("StaticFieldLeak")
                    public void onGranted(List<String> permissionsGranted) {
                        Logger.d("onGranted:" + permissionsGranted.toString());
                        loadSdk();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever,
                                         List<String> permissionsDenied) {
                        // permissionsDeniedForever only changes what is logged; both lists lead to
                        // the same loadSdk call.
                        if (!permissionsDeniedForever.isEmpty()) {
                            Logger.d("权限被永远拒绝！");
                        }
                        Logger.d("权限拒绝！");
                        loadSdk();
                    }
                })
                .theme(new PermissionUtils.ThemeCallback() {
                    @Override
                    public void onActivityCreate(Activity activity) {
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN |
                                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    }
                })
                .request();
    }

    /**
     * 登录监听
     *
     * @param onLoginListener
     */
    public void addLoginListener(OnLoginListener onLoginListener) {
        // Only one login listener is held. A later call replaces it, and a null listener makes
        // loginSuccess and loginError drop their results.
        this.onLoginListener = onLoginListener;
    }

    /**
     * 注销监听
     *
     * @param onLogoutListener
     */
    public void addLogoutListener(OnLogoutListener onLogoutListener) {
        this.onLogoutListener = onLogoutListener;
    }

    /**
     * 显示支付界面，这里以json字符串传递过去进行反序列化
     *
     * @param customPayParam
     */
    public void showPay(final CustomPayParam customPayParam, OnPaymentListener paymentListener) {
        // The listener is stored before the posted task runs, so this payment's results go to it.
        // A second showPay before a result arrives sends the first payment's result to the new
        // listener.
        this.paymentListener = paymentListener;
        runMainThread(new Runnable() {
            @Override
            public void run() {
                // The pay parameters reach the plugin as a JSON string that Gson builds from the
                // object's fields.
                Gson gson = new Gson();
                ZenroTorCore.getInstance().showPay(context, gson.toJson(customPayParam));
            }
        });

    }

    /**
     * 设置角色信息
     *
     * @param roleInfo
     * @param submitRoleInfoCallBack
     */
    public void setRole(final RoleInfo roleInfo, SubmitRoleInfoCallBack submitRoleInfoCallBack) {
        // This follows the same scheme as showPay: the callback is replaced, and the role info is
        // sent as Gson JSON.
        this.submitRoleInfoCallBack = submitRoleInfoCallBack;
        runMainThread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                ZenroTorCore.getInstance().setRole(gson.toJson(roleInfo));
            }
        });

    }

    /**
     * 初始化成功后回调
     *
     * @param code 代码
     * @param msg  信息
     */
    public void onInitSuccess(final String code, final String msg) {
        // All steps run together in one main-thread task: the loading dialog closes, isInit turns
        // true, the stored float coordinates are pushed into the plugin, and then the listener is
        // told. onInitSdkListener must not be null here.
        runMainThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.dismissDialog();
                isInit = true;
                // This is the only place the stored coordinates reach the plugin, so coordinates
                // set after init has succeeded are never sent.
                ZenroTorCore.getInstance().setFloatInitXY(floatInitX, floatInitY);
                Logger.e("callback onInitSuccess");
                onInitSdkListener.initSuccess(code, msg);
            }
        });
    }

    /**
     * Unlike most calls here, this one is not posted, so the plugin's exitGame runs on the
     * caller's thread.
     */
    public void exitGame() {
        ZenroTorCore.getInstance().exitGame();
    }

    /**
     * 调用sdk初始化失败回调
     *
     * @param code 错误代码
     * @param msg  错误信息
     */
    public void onInitError(final String code, final String msg) {
        // Clears isInit, so showLogin refuses until a later init succeeds; loadSdk calls this when
        // the load fails or the reflective init throws.
        runMainThread(new Runnable() {
            @Override
            public void run() {
                DialogUtil.dismissDialog();
                isInit = false;
                Logger.e("callback onInitSuccess");
                onInitSdkListener.initError(code, msg);
            }
        });
    }

    /**
     * 显示登录界面
     */
    public void showLogin(final boolean isShowQuickLogin) {
        // isInit is set inside a posted task, so a call made right after onInitSuccess, before
        // that task has run, still shows the toast.
        if (isInit) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    ZenroTorCore.getInstance().showLogin(context, isShowQuickLogin);
                }
            });
        } else {
            Toast.makeText(getAppContext(), "初始化尚未完成，请稍后再试！", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 登录成功，回调给游戏方
     *
     * @param logincallBack 登录成功信息
     */
    public void loginSuccess(final LogincallBack logincallBack) {
        // The null check runs on the caller's thread before anything is posted; with no listener,
        // the result is dropped, not queued.
        if (null != onLoginListener) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    Logger.e("callback loginSuccess");
                    onLoginListener.loginSuccess(logincallBack);
                }
            });
        }
    }

    /**
     * 登录失败
     *
     * @param code
     * @param msg
     */
    public void loginError(final int code, final String msg) {
        if (null != onLoginListener) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    Logger.e("callback loginError");
                    onLoginListener.loginError(new LoginErrorMsg(code, msg));
                }
            });
        }
    }

    /**
     * 退出登录，关闭浮标
     */
    public void logout() {
        // The float view is removed before the plugin's logout runs, and both happen in one
        // main-thread task.
        runMainThread(new Runnable() {
            @Override
            public void run() {
                ZenroTorCore.getInstance().removeFloatView();
                ZenroTorCore.getInstance().logout();
            }
        });
    }

    /**
     * 切换账号，关闭浮标
     */
    public void switchAccount() {
        runMainThread(new Runnable() {
            @Override
            public void run() {
                ZenroTorCore.getInstance().removeFloatView();
                ZenroTorCore.getInstance().switchAccount();
            }
        });
    }

    /**
     * 华币中心
     */
    public void openUcenter() {
        runMainThread(new Runnable() {
            @Override
            public void run() {
                ZenroTorCore.getInstance().openUcenter();
            }
        });
    }

    /**
     * 支付成功
     *
     * @param msg    支付说明
     * @param amount 支付金额
     */
    public void paymentSuccess(final String msg, final float amount) {
        if (null != paymentListener) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    Logger.e("callback paymentSuccess");
                    paymentListener.paymentSuccess(new PaymentCallbackInfo(msg, amount));
                }
            });
        }
    }

    /**
     * 支付失败
     *
     * @param code   错误代码
     * @param msg    错误说明
     * @param amount 订单金额
     */
    public void paymentError(final int code, final String msg, final float amount) {
        if (null != paymentListener) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    Logger.e("callback paymentError");
                    paymentListener.paymentError(new PaymentErrorMsg(code, msg, amount));
                }
            });
        }
    }

    /**
     * 角色上传成功回调
     */
    public void submitSuccess() {
        // The result goes to the callback from the latest setRole; with none stored, it is
        // dropped.
        if (null != submitRoleInfoCallBack) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    Logger.e("callback submitSuccess");
                    submitRoleInfoCallBack.submitSuccess();
                }
            });
        }
    }

    /**
     * 角色上传失败回调
     *
     * @param msg 错误信息
     */
    public void submitFail(final String msg) {
        if (null != submitRoleInfoCallBack) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    Logger.e("callback submitFail");
                    submitRoleInfoCallBack.submitFail(msg);
                }
            });
        }
    }

    /**
     * 注销成功
     *
     * @param type 注销类型
     * @param code 错误代码
     * @param msg  说明
     */
    public void logoutSuccess(final int type, final String code, final String msg) {
        // With a listener set, the task removes the float view before notifying it; with none set,
        // nothing happens, and the float view is not removed either.
        if (null != onLogoutListener) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    Logger.e("callback logoutSuccess");
                    ZenroTorCore.getInstance().removeFloatView();
                    onLogoutListener.logoutSuccess(type, code, msg);
                }
            });
        }
    }

    /**
     * 注销失败
     *
     * @param type 注销类型
     * @param code 错误代码
     * @param msg  说明
     */
    public void logoutError(final int type, final String code, final String msg) {
        if (null != onLogoutListener) {
            runMainThread(new Runnable() {
                @Override
                public void run() {
                    Logger.e("callback logoutError");
                    ZenroTorCore.getInstance().removeFloatView();
                    onLogoutListener.logoutError(type, code, msg);
                }
            });
        }
    }

    /**
     * 设置浮标初始坐标
     *
     * @param floatInitX x坐标
     * @param floatInitY y坐标
     */
    public void setFloatInitXY(int floatInitX, int floatInitY) {
        this.floatInitX = floatInitX;
        this.floatInitY = floatInitY;
    }

    /**
     * 移除浮标
     */
    public void removeFloatView() {
        // context stays null until initSdk, so before then this does nothing instead of reaching
        // ZenroTorCore.
        if (null != context) {
            ZenroTorCore.getInstance().removeFloatView();
        }
    }

    /**
     * 显示浮标
     */
    public void showFloatView() {
        if (null != context) {
            ZenroTorCore.getInstance().showFloatView();
        }
    }

    /**
     * 在主线程中运行任务
     *
     * @param run
     */
    @NotProguard
    public void runMainThread(Runnable run) {
        // This always posts, even when already on the main thread, so the task runs after the
        // caller returns; tasks posted here run in the order they were posted.
        mainHandler.post(run);
    }

    /**
     * 回收资源
     */
    @NotProguard
    public void recycle() {
        // Pending tasks and update messages are discarded first, so queued callbacks never reach
        // the game; after the plugin's recycle, System.exit ends the whole process.
        mainHandler.removeCallbacksAndMessages(null);
        removeFloatView();
        ZenroTorCore.getInstance().recycle();
        System.exit(0);
    }


    /**
     * 显示对话框
     */
    public static final int SDK_UPDATE = 1001;
    /**
     * 下载进度
     */
    public static final int SDK_DOWN_PROGRESS = 1002;
    /**
     * 下载成功
     */
    public static final int SDK_DOWN_SUCCESS = 1003;
    /**
     * 下载失败
     */
    public static final int SDK_DOWN_FAIL = 1004;
    /**
     * 需要下载的文件总的大小
     */
    public static final int SDK_DOWN_ALL_SIZE = 1005;
    /**
     * 下载对话框描述
     */
    public static final int SDK_DOWN_UPDATE_DESC = 1006;
    /**
     * Set to true on the main thread when the user accepts the update dialog.
     */
    public boolean toDown = false;
    /**
     * This is the total size of the update, from SDK_DOWN_ALL_SIZE; lengths sums the chunk sizes
     * from SDK_DOWN_PROGRESS.
     */
    private int allNeedUpdateSize = 0;
    private int lengths = 0;
    private String desc;
    @SuppressLint("HandlerLeak")
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SDK_UPDATE:  //弹出对话框
                    final Thread waitingThread = (Thread) msg.obj;
                    DialogSDKUpdateUtil.showDialog(context, desc, new DialogSDKUpdateUtil.OnDownListener() {

                        @Override
                        public void down() {
                            toDown = true;
                            synchronized (waitingThread) {
                                waitingThread.notify();
                            }
                        }
                    });
                    break;
                case SDK_DOWN_PROGRESS: //更新进度条
                    lengths += msg.arg1;
                    // Multiplying by 100f keeps the arithmetic in float, so large byte counts do
                    // not overflow int. With a total of 2000 and two chunks of 500, the bar shows
                    // 25 and then 50. A total still at 0 with a positive sum gives Infinity, which
                    // the cast turns into Integer.MAX_VALUE.
                    DialogSDKUpdateUtil.setProgress((int) (lengths * 100f / allNeedUpdateSize));
                    break;
                case SDK_DOWN_SUCCESS:
                    Logger.e("down", "success");
                    DialogSDKUpdateUtil.dismissDialog();
                    break;
                case SDK_DOWN_FAIL:
                    Logger.e("down", "fail");
                    DialogSDKUpdateUtil.dismissDialog();
                    Toast.makeText(context, "更新失败，下次更新", Toast.LENGTH_SHORT).show();
                    break;
                case SDK_DOWN_ALL_SIZE:
                    // This message must arrive before any progress message, since progress divides
                    // by this total.
                    allNeedUpdateSize = msg.arg1;
                    Logger.e("down", "all size:" + allNeedUpdateSize);
                    break;
                case SDK_DOWN_UPDATE_DESC:
                    desc = (String) msg.obj;
                    break;
            }

        }
    };
}
