/*
 * Requests Android runtime permissions for named groups through a transparent activity and reports
 * the outcome to a callback. permission() expands each group into its permissions from GROUPS, and
 * callback() and theme() store the listeners. request() sorts the manifest-declared permissions
 * into already granted and still to ask. When some still need asking, the builder is parked in the
 * static pending field and PermissionActivity is started; the activity reads pending, asks the
 * system, and hands the answer to onResult, which calls onGranted only when nothing was denied and
 * onDenied otherwise. Both callbacks must be set before request(), since they are used without
 * null checks.
 */
package com.zenrotor.gamesdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.zenrotor.gamesdk.inner.InnerSdkManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 动态权限申请
 * 用法：PermissionUtils.permission(组名...).callback(..).theme(..).request()
 */
public final class PermissionUtils {

    private static final String TAG = "PermissionUtils";

    /**
     * Sent with the system request and checked on the result, so the activity ignores results
     * carrying any other request code.
     */
    private static final int REQUEST_CODE = 0x7A01;

    /**
     * 权限组 -> 权限
     */
    private static final Map<String, String[]> GROUPS = new HashMap<String, String[]>();

    static {
        // Only these two group names are known. Any other name passed to permission() makes
        // GROUPS.get return null, and the constructor then throws a NullPointerException from
        // Arrays.asList.
        GROUPS.put("android.permission-group.PHONE", new String[]{
                "android.permission.READ_PHONE_STATE", "android.permission.CALL_PHONE"});
        GROUPS.put("android.permission-group.STORAGE", new String[]{
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"});
    }

    /**
     * 权限结果回调
     */
    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        /**
         * @param permissionsDeniedForever 被拒绝且不再询问的权限
         * @param permissionsDenied        所有被拒绝的权限（包含不再询问的）
         */
        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    /**
     * 权限页面创建时回调，可设置全屏等
     */
    public interface ThemeCallback {
        void onActivityCreate(Activity activity);
    }

    /**
     * 等待权限页面处理的请求
     */
    private static PermissionUtils pending;

    /**
     * A LinkedHashSet keeps the order of the groups and drops a permission that two groups both
     * list.
     */
    private final Set<String> permissions = new LinkedHashSet<String>();
    private FullCallback fullCallback;
    private ThemeCallback themeCallback;

    /**
     * granted collects both permissions already held in request() and those granted in the dialog,
     * so onGranted reports the full set.
     */
    private final List<String> granted = new ArrayList<String>();
    private final List<String> toRequest = new ArrayList<String>();
    /**
     * denied holds every refused permission, including the deniedForever ones; deniedForever is a
     * subset of it.
     */
    private final List<String> denied = new ArrayList<String>();
    private final List<String> deniedForever = new ArrayList<String>();

    private PermissionUtils(String... groups) {
        for (String group : groups) {
            permissions.addAll(Arrays.asList(GROUPS.get(group)));
        }
    }

    /**
     * @param groups 权限组名，如 android.permission-group.STORAGE
     */
    public static PermissionUtils permission(String... groups) {
        return new PermissionUtils(groups);
    }

    public PermissionUtils callback(FullCallback callback) {
        this.fullCallback = callback;
        return this;
    }

    public PermissionUtils theme(ThemeCallback callback) {
        this.themeCallback = callback;
        return this;
    }

    /**
     * 开始申请
     */
    public void request() {
        Context context = InnerSdkManager.getInstance().getAppContext();
        List<String> manifestPerms = getManifestPermissions(context);
        // Example: the STORAGE group, with only READ_EXTERNAL_STORAGE declared and already held,
        // gives granted=[READ] and an empty toRequest, so onGranted([READ]) is called at once and
        // no page opens. A group whose permissions are all undeclared ends in onGranted with an
        // empty list.
        for (String p : permissions) {
            // 只处理清单里声明过的
            if (!manifestPerms.contains(p)) {
                continue;
            }
            if (isGranted(context, p)) {
                granted.add(p);
            } else {
                toRequest.add(p);
            }
        }
        if (toRequest.isEmpty()) {
            Logger.d(TAG, "all granted: " + granted);
            // A copy is handed out, so the callback cannot change the lists kept here.
            fullCallback.onGranted(new ArrayList<String>(granted));
            return;
        }
        Logger.d(TAG, "request: " + toRequest);
        // Must be set before startActivity, because PermissionActivity.onCreate reads it. A second
        // request() made before the first one finishes overwrites it.
        pending = this;
        Intent intent = new Intent(context, PermissionActivity.class);
        // Needed because an application context, not an activity, starts the page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static List<String> getManifestPermissions(Context context) {
        try {
            String[] requested = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            // requestedPermissions is null when the manifest declares none. A failed lookup of the
            // own package also gives an empty list, so then nothing is requested.
            return requested == null ? new ArrayList<String>() : Arrays.asList(requested);
        } catch (PackageManager.NameNotFoundException e) {
            return new ArrayList<String>();
        }
    }

    private static boolean isGranted(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 处理权限页面返回的结果
     */
    private void onResult(Activity activity, String[] perms, int[] results) {
        for (int i = 0; i < perms.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(perms[i]);
            } else {
                denied.add(perms[i]);
                // After a denial, a false rationale answer is treated as "don't ask again", so the
                // permission goes into both lists. For example, READ denied with rationale false
                // gives denied=[READ] and deniedForever=[READ].
                if (!activity.shouldShowRequestPermissionRationale(perms[i])) {
                    deniedForever.add(perms[i]);
                }
            }
        }
        // Only denied decides which callback runs; permissions granted before the dialog are still
        // in the list passed to onGranted.
        if (denied.isEmpty()) {
            Logger.d(TAG, "granted: " + granted);
            fullCallback.onGranted(new ArrayList<String>(granted));
        } else {
            Logger.d(TAG, "denied: " + denied + ", forever: " + deniedForever);
            fullCallback.onDenied(new ArrayList<String>(deniedForever), new ArrayList<String>(denied));
        }
    }

    /**
     * 透明的权限申请页面
     */
    public static class PermissionActivity extends Activity {

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Reads the builder parked by request(). themeCallback runs before asking, so the
            // page's window is set up first.
            PermissionUtils request = pending;
            request.themeCallback.onActivityCreate(this);
            // A recreated activity, with savedInstanceState non-null, does not ask again, so the
            // system dialog is not opened twice.
            if (savedInstanceState == null) {
                requestPermissions(request.toRequest.toArray(new String[request.toRequest.size()]),
                        REQUEST_CODE);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode != REQUEST_CODE) {
                return;
            }
            PermissionUtils request = pending;
            // pending is cleared before the callback, so a new request() made from inside the
            // callback can park itself without being wiped. finish() runs first, so the page
            // closes whatever the callback does.
            pending = null;
            finish();
            request.onResult(this, permissions, grantResults);
        }
    }
}
