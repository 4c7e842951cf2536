/*
 * Walks the forgotten-password path from LoginActivity through FindPwdActivity to
 * UpdatePwdActivity. The test requests an SMS code and reads it from the server's outbox, tries a
 * wrong code and then the right one, sets a new password, and checks that only the new password
 * logs in. A second test checks that the server refuses a code for an unregistered phone, and
 * refuses a new password for a phone whose code was never checked. Before each test the stored
 * token is blanked and the local user table emptied, so every login starts logged out.
 */
package com.gallerel.chengdu.bashi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.Mailbox;
import com.gallerel.chengdu.bashi.activity.personal.UpdatePwdActivity;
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

/** Reset a forgotten password with an SMS code, then log in with the new one. */
@RunWith(RobolectricTestRunner.class)
public class FindPwdActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedOut() {
        StorageUtil.saveToken(app, "");
        DbManager.getInstance(app).deleteUserAll();
    }

    @Test
    public void codeFromTheSmsSetsANewPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The flow starts from the login screen's forgot-password button; the intent it starts is
        // used to build FindPwdActivity, so whatever it carries arrives there.
        login.findViewById(R.id.login_forget_pwd_button).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class, next).setup().get();

        type(find, R.id.find_pwd_telephone_edittext, "13800000003");
        TextView send = (TextView) find.findViewById(R.id.find_pwd_send_identifing_code_tv);
        send.performClick();
        // The outbox is read only after the send button turns disabled, which this test takes as
        // the sign that the request was answered.
        Idle.until("the code sent", () -> !send.isEnabled());
        String code = Mailbox.codeSentTo("13800000003");
        assertNotNull(code);

        // The wrong code is built to differ from the real one: 111111 when the sent code is
        // 000000, else 000000; for a code of 482913 it types 000000.
        type(find, R.id.find_pwd_identify_edittext, code.equals("000000") ? "111111" : "000000");
        find.findViewById(R.id.find_pwd_button).performClick();
        Idle.until("the wrong code refused", () -> ShadowToast.getLatestToast() != null);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        type(find, R.id.find_pwd_identify_edittext, code);
        find.findViewById(R.id.find_pwd_button).performClick();
        // A one-element array lets the lambda keep the intent it polled. Each poll consumes one
        // started intent, so the wait passes over any other screen until UpdatePwdActivity is the
        // one started.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        Idle.until("the code checked", () -> (started[0] = shadowOf(find).getNextStartedActivityForResult()) != null
                && started[0].intent.getComponent().getClassName().equals(UpdatePwdActivity.class.getName()));
        ShadowActivity.IntentForResult asked = started[0];
        // The phone goes on under the key "telphone", the same key the second test sets by hand.
        assertEquals("13800000003", asked.intent.getStringExtra("telphone"));
        UpdatePwdActivity update = Robolectric.buildActivity(UpdatePwdActivity.class, asked.intent).setup().get();
        type(update, R.id.update_pwd_input_pwd_edittext, "newpass2");
        type(update, R.id.update_pwd_confirm_pwd_edittext, "newpass2");
        // The button is checked enabled once both fields hold the same password.
        assertTrue(update.findViewById(R.id.update_pwd_button).isEnabled());
        update.findViewById(R.id.update_pwd_button).performClick();
        Idle.until("the new password", update::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The update screen's result is passed back to the find screen by hand, since the two were
        // built separately; on receiving it, the find screen finishes.
        shadowOf(find).receiveResult(asked.intent, shadowOf(update).getResultCode(), null);
        assertTrue(find.isFinishing());

        // A different password is refused and leaves the token blank; the new one logs in and
        // stores this account's id, 10003.
        assertEquals("用户名或密码错误", logIn("oldpass1"));
        assertEquals("", StorageUtil.getToken(app));
        assertEquals(null, logIn("newpass2"));
        assertEquals("10003", StorageUtil.getToken(app));
    }

    /** The server's checks: an unknown phone gets no code; no new password without a checked code. */
    @Test
    public void unknownPhoneAndUncheckedPhoneAreRefused() throws Exception {
        // Built without an intent, because the phone is typed in directly.
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        type(find, R.id.find_pwd_telephone_edittext, "13900000009");
        find.findViewById(R.id.find_pwd_send_identifing_code_tv).performClick();
        Idle.until("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());

        // Clears the first refusal's toast so the next wait ends only on the second one.
        ShadowToast.reset();
        // Opened directly with a registered phone, skipping the code check, so the server's
        // refusal is what keeps the screen open.
        UpdatePwdActivity update = Robolectric.buildActivity(UpdatePwdActivity.class,
                new Intent(app, UpdatePwdActivity.class).putExtra("telphone", "13800000001")).setup().get();
        type(update, R.id.update_pwd_input_pwd_edittext, "hijack99");
        type(update, R.id.update_pwd_confirm_pwd_edittext, "hijack99");
        update.findViewById(R.id.update_pwd_button).performClick();
        Idle.until("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("请先验证手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(update.isFinishing());
    }

    /** Logs in as 13800000003; returns the message shown, or null when the login screen closed. */
    private String logIn(String pwd) throws Exception {
        // Clears earlier toasts so the wait below ends only on this login's answer.
        ShadowToast.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_username_edittext, "13800000003");
        type(login, R.id.login_pwd_edittext, pwd);
        login.findViewById(R.id.login_button).performClick();
        // Ends on either outcome: a finishing screen means the login succeeded, a toast means it
        // was refused.
        Idle.until("the login answer", () -> login.isFinishing() || ShadowToast.getLatestToast() != null);
        return login.isFinishing() ? null : ShadowToast.getTextOfLatestToast();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
