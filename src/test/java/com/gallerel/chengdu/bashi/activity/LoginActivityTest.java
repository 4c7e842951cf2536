/*
 * Drives LoginActivity and RegisterActivity against the server in three scenarios. The first
 * registers a new phone with an SMS code and returns the logged-in user to the caller. The second
 * gives a wrong password and checks that nothing is stored. The third signs in through a third
 * party twice and expects the same account both times. Each test starts with a blank stored token
 * and an empty local user table. open() passes a request code under REQUEST_KEY, and the tests
 * expect the screen to finish with the matching result code.
 */
package com.gallerel.chengdu.bashi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.Mailbox;
import com.gallerel.chengdu.bashi.bean.UserBean;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.utils.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Register with an SMS code, log in (own account and third-party), wrong password and code. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedOut() {
        StorageUtil.saveToken(app, "");
        DbManager.getInstance(app).deleteUserAll();
    }

    @Test
    public void registerThenLogInReturnsTheUserToTheCaller() throws Exception {
        LoginActivity login = open(LoginActivity.OTHER_LOGIN_REQUEST_CODE);
        // The register screen is started for a result, so its answer can be fed back to the login
        // screen below.
        login.findViewById(R.id.login_register_button).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, asked.intent).setup().get();

        // The phone is 139 plus the first eight digits of nanoTime; a nanoTime of 123456789012
        // gives 13912345678, most likely a phone the server has not seen.
        String tel = "139" + String.valueOf(System.nanoTime()).substring(0, 8);
        type(register, R.id.register_telephone_edittext, tel);
        TextView send = (TextView) register.findViewById(R.id.register_send_identifing_code_tv);
        // Send is enabled before any request; after the request it turns disabled, which the wait
        // below uses as the sign that the code went out.
        assertTrue(send.isEnabled());
        send.performClick();
        Idle.until("the code sent", () -> !send.isEnabled());
        String code = Mailbox.codeSentTo(tel);
        assertNotNull(code);

        type(register, R.id.register_pwd_edittext, "secret88");
        // Same rule as the real code's opposite: 111111 if the sent code is 000000, otherwise
        // 000000.
        type(register, R.id.register_identify_edittext, code.equals("000000") ? "111111" : "000000");
        register.findViewById(R.id.register_button).performClick();
        Idle.until("the wrong code refused", () -> ShadowToast.getLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // A refused code leaves the register screen open, with its fields kept for a retry.
        assertFalse(register.isFinishing());

        type(register, R.id.register_identify_edittext, code);
        register.findViewById(R.id.register_button).performClick();
        Idle.until("the account opened", register::isFinishing);
        // Success finishes the screen with RESEULT_CODE_REGISTER. Its result intent is handed to
        // the login screen by hand, and the login screen fills in the phone and password from it.
        assertEquals(RegisterActivity.RESEULT_CODE_REGISTER, shadowOf(register).getResultCode());
        shadowOf(login).receiveResult(asked.intent, RegisterActivity.RESEULT_CODE_REGISTER, shadowOf(register).getResultIntent());
        assertEquals(tel, text(login, R.id.login_username_edittext));
        assertEquals("secret88", text(login, R.id.login_pwd_edittext));

        // The login uses the filled-in fields and finishes with OTHER_LOGIN_RESULT_CODE, carrying
        // the user under "userInfo".
        login.findViewById(R.id.login_button).performClick();
        Idle.until("the login", login::isFinishing);
        assertEquals(LoginActivity.OTHER_LOGIN_RESULT_CODE, shadowOf(login).getResultCode());
        UserBean user = (UserBean) shadowOf(login).getResultIntent().getSerializableExtra("userInfo");
        assertEquals(tel, user.getTel());
        // The stored token is the user id, while the local user row keeps a separate 32-character
        // token.
        assertEquals(user.getUserID(), StorageUtil.getToken(app));
        assertEquals(32, DbManager.getInstance(app).queryUser().getToken().length());
    }

    @Test
    public void wrongPasswordIsRefusedAndNothingIsStored() throws Exception {
        LoginActivity login = open(LoginActivity.OTHER_LOGIN_REQUEST_CODE);
        // A registered phone with a password the server rejects.
        type(login, R.id.login_username_edittext, "13800000002");
        type(login, R.id.login_pwd_edittext, "ride2017");
        login.findViewById(R.id.login_button).performClick();
        Idle.until("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A refused login leaves the stored token blank and the user table empty, just as the
        // setup left them.
        assertEquals("", StorageUtil.getToken(app));
        assertNull(DbManager.getInstance(app).queryUser());
    }

    /** Login first (tab 1's line details): QQ sign-in through the stand-in, then back with the user. */
    @Test
    public void qqLogInOpensAnAccountOnce() throws Exception {
        // The sign-in's uid and name come from these properties. A nanoTime uid makes each run a
        // new account, and the finally block clears both so that no other test sees them.
        System.setProperty("umeng.login.uid", "qq-" + System.nanoTime());
        System.setProperty("umeng.login.name", "QQ乘客");
        try {
            LoginActivity first = open(LoginActivity.REQUEST_CODE_LOGIN_ELECTRON);
            first.findViewById(R.id.login_qq_layout).performClick();
            Idle.until("the QQ login", first::isFinishing);
            assertEquals(LoginActivity.RESULE_CODE_LOGIN_ELECTRON, shadowOf(first).getResultCode());
            UserBean user = DbManager.getInstance(app).queryUser();
            assertEquals("QQ乘客", user.getNicKName());
            // The account opened by this sign-in is stored with user type "1" and the name the
            // sign-in gave.
            assertEquals("1", user.getUserType());
            assertEquals(user.getUserID(), StorageUtil.getToken(app));

            // A second sign-in with the same uid must store the same user id, so no second account
            // is opened.
            LoginActivity again = open(LoginActivity.REQUEST_CODE_LOGIN_ELECTRON);
            again.findViewById(R.id.login_qq_layout).performClick();
            Idle.until("the second QQ login", again::isFinishing);
            assertEquals(user.getUserID(), StorageUtil.getToken(app));
        } finally {
            System.clearProperty("umeng.login.uid");
            System.clearProperty("umeng.login.name");
        }
    }

    private LoginActivity open(int requestCode) {
        // The request code goes in under REQUEST_KEY; the login screen's result code depends on
        // which one is passed.
        Intent intent = new Intent(app, LoginActivity.class).putExtra(LoginActivity.REQUEST_KEY, requestCode);
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
