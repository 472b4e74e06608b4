/*
 * Robolectric tests of registration, login, logout and the echo call, run against a SoapGateway
 * that is started for each test and stopped after it. setUp resets the singletons before any
 * activity is built, so await and awaitIdle can wait out the background calls and the main-looper
 * callbacks they post. The tests type into the forms and click, then read regisiter_toast, the
 * latest Toast or AccountKeeper. Some tests stop the server early to check how failures are
 * reported.
 */
package com.jalrimex.photosharing;

import static com.jalrimex.photosharing.TestSupport.await;
import static com.jalrimex.photosharing.TestSupport.awaitIdle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrimex.photosharing.activity.RegisterActivity;
import com.jalrimex.photosharing.activity.UserManagerActivity;
import com.jalrimex.photosharing.config.AccountKeeper;
import com.jalrimex.photosharing.webservice.AddAccountService;
import com.jalrimex.photosharing.webservice.EchoTestService;
import com.jalrimex.testcase.Test;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import soapgateway.SoapGateway;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {
    private SoapGateway server;

    @Before
    public void setUp() throws Exception {
        // Runs before anything touches the app singletons, so they are built anew with this test's
        // application and their tasks go to the counted pool.
        TestSupport.resetSingletons();
        server = new SoapGateway().asProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Registers through AddAccountService, as RegisterActivity does. */
    private static void register(String name, String password, String nickName) {
        // A single slot that the anonymous listener can write to, where null means no answer yet;
        // onFailed and onError leave it null, so a failed call makes await fail after 10 s.
        final Boolean[] added = new Boolean[1];
        AddAccountService.addAccountAsync(name, password, nickName,
                new AddAccountService.OnAddAccountListener() {
                    public void onLoading() {
                    }

                    public void onGot(Boolean result) {
                        added[0] = result;
                    }

                    public void onFailed() {
                    }

                    public void onError() {
                    }
                });
        await(() -> added[0] != null);
        // Unboxes the answer, so a false from the server fails the test here.
        assertTrue(added[0]);
    }

    private static RegisterActivity fill(String name, String nick, String psd, String confirm) {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.regisiter_username, name);
        type(register, R.id.regisiter_nickname, nick);
        type(register, R.id.regisiter_password, psd);
        type(register, R.id.regisiter_psdconfirm, confirm);
        register.findViewById(R.id.regisiter_ok).performClick();
        // Waits with awaitIdle rather than for a specific condition, because fill serves every
        // outcome, whether or not a server call lies behind it.
        awaitIdle();
        return register;
    }

    /**
     * Written out in full because the imported Test is com.jalrimex.testcase.Test.
     */
    @org.junit.Test
    public void registeringANewNameReturnsToLoginAndLogsInWithIt() {
        Activity login = Robolectric.buildActivity(UserManagerActivity.class).setup().get();
        login.findViewById(R.id.userlayout_regisiter).performClick();
        // The login screen starts registration for a result; the intent is kept so the outcome can
        // be handed back by hand below, since the register activity is built separately.
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, started)
                .setup().get();
        type(register, R.id.regisiter_username, "alice");
        type(register, R.id.regisiter_nickname, "爱丽丝");
        type(register, R.id.regisiter_password, "secret1");
        type(register, R.id.regisiter_psdconfirm, "secret1");
        register.findViewById(R.id.regisiter_ok).performClick();
        await(register::isFinishing);

        // The result code and intent are read only after the activity finishes, so they hold what
        // registration set.
        shadowOf(login).receiveResult(started, shadowOf(register).getResultCode(),
                shadowOf(register).getResultIntent());
        assertEquals("alice", text(login, R.id.userlayout_username));
        // The returned result fills in the user name and raises a dialog, and its positive button
        // starts the login.
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // findViewById gives null until the manager layout replaces the login form, which happens
        // only after the login call, hence the await.
        await(() -> login.findViewById(R.id.managerlayout_nickname) != null);
        assertEquals("爱丽丝", text(login, R.id.managerlayout_nickname));
        assertTrue(AccountKeeper.isLogin());
    }

    @org.junit.Test
    public void registerRefusesEmptyFieldsChineseDifferentPasswordsAndTakenNames() {
        // Each check builds a fresh activity: an empty nickname, a Chinese user name, a Chinese
        // password and then two different passwords, each with its own message.
        assertEquals("以上不能为空", text(fill("bob", "", "pw", "pw"), R.id.regisiter_toast));
        assertEquals("密码或用户名中不能含有中文", text(fill("鲍勃", "b", "pw", "pw"), R.id.regisiter_toast));
        assertEquals("密码或用户名中不能含有中文", text(fill("bob", "b", "密码", "密码"), R.id.regisiter_toast));
        assertEquals("两次密码不一致", text(fill("bob", "b", "pw1", "pw2"), R.id.regisiter_toast));
        // Registered through the service rather than the form, so the name already exists on the
        // server when the form tries it again.
        register("bob", "pw", "b");
        RegisterActivity taken = fill("bob", "b", "pw", "pw");
        assertEquals("该用户名已存在！", text(taken, R.id.regisiter_toast));
        // A taken name keeps the form open instead of returning to the login screen.
        assertFalse(taken.isFinishing());
    }

    @org.junit.Test
    public void registerTellsWhenTheServerIsUnreachable() {
        // The server is stopped before the form is sent, and the failed call must end within
        // awaitIdle's 10 s for its message to show.
        server.stop();
        assertEquals("服务器连接超时，请检查网络！", text(fill("carol", "c", "pw", "pw"), R.id.regisiter_toast));
    }

    @org.junit.Test
    public void loginChecksTheUserAndPasswordThenLogoutReturnsToLogin() {
        register("dave", "pw123", "大卫");
        Activity login = Robolectric.buildActivity(UserManagerActivity.class).setup().get();
        type(login, R.id.userlayout_username, "nobody");
        type(login, R.id.userlayout_psd, "pw123");
        login.findViewById(R.id.userlayout_login).performClick();
        awaitIdle();
        // Each login attempt is answered by a Toast, and the latest one shows which check refused
        // it.
        assertEquals("该用户不存在，请检查！", ShadowToast.getTextOfLatestToast());

        type(login, R.id.userlayout_username, "dave");
        type(login, R.id.userlayout_psd, "wrong");
        login.findViewById(R.id.userlayout_login).performClick();
        awaitIdle();
        assertEquals("密码不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountKeeper.isLogin());

        type(login, R.id.userlayout_psd, "pw123");
        login.findViewById(R.id.userlayout_login).performClick();
        awaitIdle();
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        assertEquals("dave", text(login, R.id.managerlayout_username));
        assertEquals("大卫", AccountKeeper.getNickName());
        // The kept password must not contain the typed one, so AccountKeeper holds it in some
        // other form.
        assertFalse(AccountKeeper.getPassWord().contains("pw123"));

        login.findViewById(R.id.managerlayout_exit).performClick();
        // Checked at once, with no waiting, so logging out takes effect on the click itself.
        assertFalse(AccountKeeper.isLogin());
        assertNotNull(login.findViewById(R.id.userlayout_login));
    }

    @org.junit.Test
    public void echoComesBack() {
        UUID uid = UUID.randomUUID();
        assertEquals(uid.toString(), EchoTestService.Echo(uid));
        // Runs the testcase class directly as a plain object, outside Android's instrumentation.
        new Test().testEcho();
        server.stop();
        // With the server stopped, Echo returns the string "fail" rather than throwing.
        assertEquals("fail", EchoTestService.Echo(uid));
    }
}
