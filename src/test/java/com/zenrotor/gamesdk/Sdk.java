/*
 * Test harness that plays a game. It implements every SDK listener, writing each answer as a line
 * in events, and drives Robolectric's main looper by hand while SDK workers run on real threads.
 * init writes the plugin-list URL into the SDK's preferences and calls initSdk; await and
 * loopUntil then step the looper until an expected event arrives. serverFolder and inUpdateDialog
 * serve the plugin-update tests: the first builds files for a local plugin server, the second
 * finds controls in the update dialog.
 */
package com.zenrotor.gamesdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zenrotor.gamesdk.inner.InnerSdkManager;
import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.model.LoginErrorMsg;
import com.zenrotor.gamesdk.model.LogincallBack;
import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/** Test helper: a game's listeners that record what the SDK answers, and the main looper driven as a device would. */
public class Sdk implements OnInitSdkListener, OnLoginListener, OnLogoutListener, OnPaymentListener, SubmitRoleInfoCallBack {
    /**
     * Copy-on-write, so the test thread can scan the list while listener calls append to it from
     * other threads.
     */
    public final List<String> events = new CopyOnWriteArrayList<>();
    public Activity activity;

    /** Points the plugin-list setting at url, then starts initSdk on a new Activity as a game does. */
    public static Sdk init(String url, boolean permissions) {
        Sdk sdk = new Sdk();
        sdk.activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Written with commit before initSdk, so the URL is stored when the SDK reads it.
        sdk.activity.getSharedPreferences("SP_PLUGIN_UPDATE_API", Context.MODE_PRIVATE).edit()
                .putString("KEY_PLUGIN_UPDATE_API", url).commit();
        // Only the login and logout listeners are registered here. Init gets sdk directly, and the
        // other listeners are passed with each call.
        InnerSdkManager.getInstance().addLoginListener(sdk);
        InnerSdkManager.getInstance().addLogoutListener(sdk);
        InnerSdkManager.getInstance().initSdk(sdk.activity, sdk, permissions);
        return sdk;
    }

    /** No server listens there. */
    public static final String NO_SERVER = "http://127.0.0.1:1/v9/app/getPluginList";

    public static Sdk initAndWait() {
        Sdk sdk = init(NO_SERVER, false);
        // Waits for initSuccess only, so an initError leaves the wait running until the 60 s
        // deadline fails it.
        sdk.await("initSuccess");
        return sdk;
    }

    /** Runs the main looper one task at a time while no SDK worker runs, until an event starts with prefix. */
    public String await(final String prefix) {
        // Loops until one matching line exists, then returns the newest one. A prefix must
        // therefore be specific enough to skip earlier events, such as "logoutSuccess 2".
        loopUntil(() -> last(prefix) != null);
        return last(prefix);
    }

    public String last(String prefix) {
        // Searches newest first; returns null when nothing matches.
        for (int i = events.size() - 1; i >= 0; i--) {
            if (events.get(i).startsWith(prefix)) return events.get(i);
        }
        return null;
    }

    /** The SDK's plugin folder, <data>/huosdkv8. */
    public File pluginDir() {
        return new File(activity.getFilesDir().getParentFile(), "huosdkv8");
    }

    /**
     * A folder for the stand-in plugin server: the built plugins (those offered above version 1 made
     * different from the assets' by one entry) and a plugin.json with their versions and notes.
     */
    public static File serverFolder(int dlVersion, int coreVersion) throws IOException {
        Path folder = Files.createTempDirectory("plugins");
        String json = "{";
        for (String code : new String[]{"sdkdl", "sdkcore"}) {
            // sdkdl takes dlVersion and sdkcore takes coreVersion.
            int version = code.equals("sdkdl") ? dlVersion : coreVersion;
            // Read relative to the working directory, so the plugin apks must already be built
            // there.
            Path apk = Paths.get("target/assets/huosdkv8", code + ".apk");
            try (ZipInputStream in = new ZipInputStream(Files.newInputStream(apk));
                 ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(folder.resolve(code + ".apk")))) {
                for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                    // Fresh entries carrying only the name let ZipOutputStream compute sizes and
                    // checksums itself.
                    out.putNextEntry(new ZipEntry(entry.getName()));
                    copy(in, out);
                }
                // An empty extra entry "versionN" makes a higher version's bytes, and so its md5,
                // differ from the assets copy; version 1 stays entry for entry the same. For
                // example, serverFolder(1, 2) copies sdkdl as is, while sdkcore gains "version2".
                if (version > 1) out.putNextEntry(new ZipEntry("version" + version));
            }
            // The comma is added only from the second plugin on, because only then does json hold
            // more than "{". For sdkcore at version 2, this appends
            // "sdkcore.apk":{"code":"sdkcore","version":2,"type":100,"update_desc":"sdkcore v2"}.
            json += (json.length() > 1 ? "," : "") + "\"" + code + ".apk\":{\"code\":\"" + code + "\",\"version\":"
                    + version + ",\"type\":" + (code.equals("sdkdl") ? 1 : 100) + ",\"update_desc\":\"" + code + " v" + version + "\"}";
        }
        Files.write(folder.resolve("plugin.json"), (json + "}").getBytes(StandardCharsets.UTF_8));
        return folder.toFile();
    }

    private static void copy(ZipInputStream in, ZipOutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
    }

    /** The first view of that type in the SDK's update dialog, null while none shows. */
    public static <T extends View> T inUpdateDialog(Class<T> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A ProgressDialog counts as no update dialog. The search goes depth-first through the
        // dialog's view tree.
        return dialog == null || dialog instanceof ProgressDialog ? null : find(dialog.getWindow().getDecorView(), type);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    public static void loopUntil(BooleanSupplier done) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Fails the test after 60 s of waiting.
        long deadline = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Advances the main looper by one task only while no worker is mid-step, so
            // main-thread work and worker steps never overlap. Otherwise it sleeps 2 ms, which
            // also covers an empty queue while a worker still has to post.
            if (!workerBusy() && !main.isIdle()) {
                main.runOneTask();
            } else {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
    }

    /** True while a worker of the SDK's pool is running or blocked (not waiting). */
    public static boolean workerBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            Thread.State state = thread.getState();
            // The default thread factory names threads "pool-N-thread-M". That covers
            // ThreadPoolUtil's executor, but also any other default pool. Waiting or timed-waiting
            // threads, such as idle workers parked on their queue, do not count as busy.
            if (thread.getName().startsWith("pool-") && (state == Thread.State.RUNNABLE || state == Thread.State.BLOCKED)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each answer becomes "method args..." in the order received, and tests match on these
     * prefixes. For example, initSuccess("1", "初始化成功") gives "initSuccess 1 初始化成功".
     */
    @Override public void initSuccess(String code, String msg) { events.add("initSuccess " + code + " " + msg); }
    @Override public void initError(String code, String msg) { events.add("initError " + code + " " + msg); }
    @Override public void loginSuccess(LogincallBack login) { events.add("loginSuccess " + login.mem_id + " " + login.user_token); }
    @Override public void loginError(LoginErrorMsg error) { events.add("loginError " + error.code + " " + error.msg); }
    @Override public void logoutSuccess(int type, String code, String msg) { events.add("logoutSuccess " + type + " " + code + " " + msg); }
    @Override public void logoutError(int type, String code, String msg) { events.add("logoutError " + type + " " + code + " " + msg); }
    @Override public void paymentSuccess(PaymentCallbackInfo info) { events.add("paymentSuccess " + info.msg + " " + info.amount); }
    @Override public void paymentError(PaymentErrorMsg error) { events.add("paymentError " + error.code + " " + error.msg + " " + error.amount); }
    @Override public void submitSuccess() { events.add("submitSuccess"); }
    @Override public void submitFail(String msg) { events.add("submitFail " + msg); }
}
