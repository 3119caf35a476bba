/*
 * Robolectric tests of LoginActivity, covering the phone-code login, error answers, answers that
 * arrive after the screen is gone, input checks, WeChat login and the WeChat callback screen. Each
 * test opens the login screen from the intent that MainActivity starts for its login menu item.
 * Input goes through type() and click(), and time for the code countdown is moved with
 * TestHost.advance. Outcomes are read from the stored user id, toasts, logs and whether the
 * activity is finishing. Tests that stop the server or take its port always start a new
 * TingyouServer on the same port in finally, so the tests that follow still find it.
 */
package fm.tingyou.ui.login;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.widget.Button;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import fm.tingyou.R;
import fm.tingyou.TestHost;
import fm.tingyou.server.TingyouServer;
import fm.tingyou.ui.MainActivity;
import fm.tingyou.utils.PreferencesUtil;
import fm.tingyou.wxapi.WXEntryActivity;

import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * An 11-digit number the code request accepts; 12012345678 in phoneChecks is refused.
     */
    private static final String PHONE = "13812345678";
    private Activity login;
    /**
     * Kept alongside login so that a test can destroy the screen and build another.
     */
    private ActivityController<LoginActivity> screen;

    @Before
    public void setUp() throws Exception {
        TestHost.setUp();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_login));
        // The login screen is built from the intent MainActivity starts for the menu item, so it
        // gets whatever that intent carries.
        screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        login = screen.get();
    }

    /**
     * Code request with its 60 s countdown, then login stores the user id and closes.
     */
    @Test
    public void phoneLogin() throws Exception {
        final Button get = (Button) login.findViewById(R.id.btn_login_get_auth_code);
        type(R.id.et_login_phone, PHONE);
        click(R.id.btn_login_get_auth_code);
        // The first tick after the request shows 59. Then 29 one-second steps leave 30 with the
        // button still disabled, and 30 more bring back the label with the button enabled, 60 s in
        // all.
        TestHost.await(() -> "59".equals(get.getText().toString()));
        seconds(29);
        assertEquals("30", get.getText().toString());
        assertFalse(get.isEnabled());
        seconds(30);
        assertEquals(login.getString(R.string.get_auth_code), get.getText().toString());
        assertTrue(get.isEnabled());
        String code = TestHost.server.lastCode(PHONE);
        // Types a code certain to differ from the issued one; 1111 is used only when the real code
        // is 0000.
        type(R.id.et_login_auth_code, code.equals("0000") ? "1111" : "0000");
        click(R.id.btn_login);
        // A wrong code is logged with the server's message, yet the user only sees the generic
        // net_error toast; the screen stays open and no user id is stored.
        TestHost.await(() -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("验证码错误")));
        assertEquals(login.getString(R.string.net_error), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // getUserId gives an empty string, not null, while no one is logged in.
        assertEquals("", PreferencesUtil.getUserId(login));
        type(R.id.et_login_auth_code, code);
        click(R.id.btn_login);
        TestHost.await(() -> login.isFinishing());
        assertNotEquals("", PreferencesUtil.getUserId(login));
    }

    /**
     * An error answer with an empty body, as a gateway gives, is shown like any other.
     */
    @Test
    public void emptyErrorBody() throws Exception {
        int port = TestHost.server.getPort();
        TestHost.server.stop();
        // Takes over the server's port, so the app now reaches a server that answers every path
        // with 502 and, with length -1, no body at all.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        gateway.createContext("/", ex -> ex.sendResponseHeaders(502, -1));
        gateway.start();
        try {
            type(R.id.et_login_phone, PHONE);
            type(R.id.et_login_auth_code, "1234");
            click(R.id.btn_login);
            TestHost.await(() -> login.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            gateway.stop(0);
            // Starts TingyouServer again on the old port and stores it back in TestHost.server for
            // the tests that follow.
            TestHost.server = TingyouServer.start(port);
        }
    }

    /**
     * Answers to a login or a failed code request that arrive after the screen is gone are
     * dropped.
     */
    @Test
    public void leavingDropsAnswers() throws Exception {
        // Reset with null in the outer finally; otherwise the following tests would also run their
        // requests on the calling thread.
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate()); // answered on click, shown later
        try {
            type(R.id.et_login_phone, PHONE);
            click(R.id.btn_login_get_auth_code);
            type(R.id.et_login_auth_code, TestHost.server.lastCode(PHONE));
            // performClick without idling the looper, so the login answer is still waiting when
            // the screen is destroyed.
            login.findViewById(R.id.btn_login).performClick();
            screen.destroy();
            seconds(2);
            // Two seconds pass, time for any waiting answer to be delivered; the user id stays
            // empty, so the login answer was dropped.
            assertEquals("", PreferencesUtil.getUserId(login));
            // A second screen, built without MainActivity's intent. With the server stopped its
            // code request fails after destroy(); this part makes no assertion and passes as long
            // as that late failure throws nothing.
            screen = Robolectric.buildActivity(LoginActivity.class).setup();
            login = screen.get();
            int port = TestHost.server.getPort();
            TestHost.server.stop();
            try {
                type(R.id.et_login_phone, PHONE);
                login.findViewById(R.id.btn_login_get_auth_code).performClick();
                screen.destroy();
                seconds(2);
            } finally {
                TestHost.server = TingyouServer.start(port);
            }
        } finally {
            RxJavaHooks.setOnIOScheduler(null);
        }
    }

    /**
     * A short phone, a code not of 4 digits, and get-code with a non-mobile number are refused.
     */
    @Test
    public void phoneChecks() {
        TextInputLayout phone = (TextInputLayout) login.findViewById(R.id.et_login_phone_wrapper);
        TextInputLayout code = (TextInputLayout) login.findViewById(R.id.et_login_auth_code_wrapper);
        String phoneError = login.getString(R.string.phone_error);
        type(R.id.et_login_phone, "123456");
        type(R.id.et_login_auth_code, "1234");
        click(R.id.btn_login);
        // Six digits are too short, so the phone wrapper shows phone_error.
        assertEquals(phoneError, phone.getError().toString());
        type(R.id.et_login_phone, PHONE);
        type(R.id.et_login_auth_code, "123");
        click(R.id.btn_login);
        // With a valid phone the phone error is cleared, and the 3-digit code now gets
        // auth_code_error.
        assertFalse(phone.isErrorEnabled());
        assertEquals(login.getString(R.string.auth_code_error), code.getError().toString());
        type(R.id.et_login_phone, "12012345678");
        click(R.id.btn_login_get_auth_code);
        assertEquals(phoneError, phone.getError().toString());
        // The refused number never reaches the server, so lastCode gives null, and the button
        // stays enabled with no countdown.
        assertNull(TestHost.server.lastCode("12012345678"));
        assertTrue(login.findViewById(R.id.btn_login_get_auth_code).isEnabled());
    }

    /**
     * WeChat login with a WeChat account stores the user id and closes; without one nothing.
     */
    @Test
    public void wechatLogin() throws Exception {
        click(R.id.iv_login_with_wechat);
        TestHost.advance(1000);
        // With no WeChat account in AccountManager the click has no effect: a second later there
        // is still no user id and the screen stays open.
        assertEquals("", PreferencesUtil.getUserId(login));
        assertFalse(login.isFinishing());
        Account a = new Account("wx-openid-1", "com.tencent.mm");
        // Adds an account of type com.tencent.mm with a token for snsapi_userinfo to Robolectric's
        // AccountManager; after this the same click logs in and closes the screen.
        shadowOf(AccountManager.get(login)).addAccount(a);
        AccountManager.get(login).setAuthToken(a, "snsapi_userinfo", "token-1");
        click(R.id.iv_login_with_wechat);
        TestHost.await(() -> login.isFinishing());
        assertNotEquals("", PreferencesUtil.getUserId(login));
    }

    /**
     * WeChat's callback screen is exported in the manifest and finishes at once.
     */
    @Test
    public void wxEntry() throws Exception {
        // Read from the manifest Robolectric loaded, so this checks the manifest entry itself.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .getActivityInfo(new ComponentName(login, WXEntryActivity.class), 0);
        assertTrue(info.exported);
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, new Intent(login, WXEntryActivity.class))
                .setup().get().isFinishing());
    }

    private static void seconds(int n) {
        // One TestHost.advance(1000) for each second, so every tick of the countdown gets its own
        // step.
        for (int i = 0; i < n; i++) TestHost.advance(1000);
    }

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void click(int id) {
        login.findViewById(id).performClick();
        // Idles the main looper so that work posted by the click has run; tests that need an
        // answer left waiting call performClick directly instead.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
