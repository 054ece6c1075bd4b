// Example game: init, login, role, pay, logout, recycle through the SDK, printing each answer.
package com.zenrotor.example;

import android.app.Activity;
import android.os.Bundle;

import com.zenrotor.gamesdk.inner.InnerSdkManager;
import com.zenrotor.gamesdk.listener.OnInitSdkListener;
import com.zenrotor.gamesdk.listener.OnLoginListener;
import com.zenrotor.gamesdk.listener.OnLogoutListener;
import com.zenrotor.gamesdk.listener.OnPaymentListener;
import com.zenrotor.gamesdk.listener.SubmitRoleInfoCallBack;
import com.zenrotor.gamesdk.model.CustomPayParam;
import com.zenrotor.gamesdk.model.LoginErrorMsg;
import com.zenrotor.gamesdk.model.LogincallBack;
import com.zenrotor.gamesdk.model.PaymentCallbackInfo;
import com.zenrotor.gamesdk.model.PaymentErrorMsg;
import com.zenrotor.gamesdk.model.RoleInfo;

/**
 * Chains SDK calls through callbacks: init success opens login, login success submits a fixed
 * role, role success starts pay, both payment outcomes log out, and logout success recycles. Every
 * error callback only prints, so the chain stops there and the launcher later times out.
 */
public class GameActivity extends Activity {
    /**
     * ExampleLauncher stores the plugin list URL under this intent extra key.
     */
    public static final String EXTRA_PLUGIN_URL = "plugin_list_url";
    final InnerSdkManager sdk = InnerSdkManager.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // commit writes synchronously, so the URL is stored before initSdk is called below.
        // Without the extra, the stored value is left unchanged.
        String url = getIntent().getStringExtra(EXTRA_PLUGIN_URL);
        if (url != null) {
            getSharedPreferences("SP_PLUGIN_UPDATE_API", MODE_PRIVATE).edit()
                    .putString("KEY_PLUGIN_UPDATE_API", url).commit();
        }
        sdk.addLoginListener(new OnLoginListener() {
            @Override
            public void loginSuccess(LogincallBack login) {
                say("login: mem_id=" + login.mem_id);
                // Only id and name are set. role_level stays 0 and server_id stays null.
                RoleInfo role = new RoleInfo();
                role.role_id = "1001";
                role.role_name = "Hero";
                sdk.setRole(role, new SubmitRoleInfoCallBack() {
                    @Override
                    public void submitSuccess() { say("role submitted: 1001 Hero"); pay(); }
                    @Override
                    public void submitFail(String msg) { say("role failed: " + msg); }
                });
            }
            @Override
            public void loginError(LoginErrorMsg e) { say("login error: " + e.msg); }
        });
        sdk.addLogoutListener(new OnLogoutListener() {
            @Override
            public void logoutSuccess(int type, String code, String msg) {
                say("logout: " + type + " " + code + " " + msg);
                sdk.recycle(); // ends the process
            }
            @Override
            public void logoutError(int type, String code, String msg) { say("logout error: " + msg); }
        });
        sdk.initSdk(this, new OnInitSdkListener() {
            @Override
            public void initSuccess(String code, String msg) { say("init success: " + msg); sdk.showLogin(true); }
            @Override
            public void initError(String code, String msg) { say("init error: " + msg); }
        }, false);
    }

    void pay() {
        CustomPayParam order = new CustomPayParam();
        // The order values are fixed, so every run submits order-1 for 6.0.
        order.cp_order_id = "order-1";
        order.product_name = "60 gems";
        order.product_price = 6.0f;
        sdk.showPay(order, new OnPaymentListener() {
            @Override
            public void paymentSuccess(PaymentCallbackInfo i) { say("paid: " + i.msg + " " + i.amount); sdk.logout(); }
            @Override
            public void paymentError(PaymentErrorMsg e) { say("payment: " + e.code + " " + e.msg + " " + e.amount); sdk.logout(); }
        });
    }

    /**
     * Prints to standard output, so ExampleLauncher's console shows each callback in the order it
     * arrived.
     */
    static void say(String answer) {
        System.out.println(answer);
    }
}
