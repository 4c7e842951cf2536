/*
 * Walks the account-safety screen through its child screens as a user would. Each child is built
 * by hand from the intent the safety screen asked for, and its result is then delivered back with
 * receiveResult, because Robolectric does not run the activity stack itself. open records the
 * pending request in the static lastRequest, and backTo answers that same request, so each backTo
 * must follow the open of its own screen. The first test binds an email, sees it again and unbinds
 * it. The second test drives the phone page's server calls directly, saves a bus card and checks
 * the password row.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Accounts;
import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.Mailbox;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.FindPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Account safety: bind an email (confirmed by its mail), a phone (web page) and a bus card. */
@RunWith(RobolectricTestRunner.class)
public class AccountSafeActivityTest {

    @Test
    public void emailIsBoundOnceItsMailIsConfirmedAndCanBeUnbound() throws Exception {
        Accounts.logInNewUser();
        AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
        String tel = text(safe, R.id.account_safe_username_textview);
        // The user name row shows the account's 11-digit phone number; the test reuses it to build
        // an email address that is unique to this user.
        assertEquals(11, tel.length());

        BindEmailActivity bind = open(safe, R.id.account_safe_email_button, BindEmailActivity.class);
        TextView button = (TextView) bind.findViewById(R.id.bind_email_commit_btn);
        type(bind, R.id.bind_email_edittext, "rongcheng@mail.example");
        button.performClick();
        Idle.until("the refusal", () -> ShadowToast.getLatestToast() != null);
        // An address already bound to another account is refused with a toast; the same screen is
        // then reused for the accepted address.
        assertEquals("该邮箱已被其他账号绑定", ShadowToast.getTextOfLatestToast());

        String email = "u" + tel + "@mail.example";
        type(bind, R.id.bind_email_edittext, email);
        button.performClick();
        // Once the server accepts the address, the button is disabled and shows the waiting text;
        // the wait polls for the disabled state.
        Idle.until("the mail sent", () -> !button.isEnabled());
        assertEquals(bind.getString(R.string.wait_auth), button.getText().toString());
        // The mailbox helper finds the confirmation link mailed to the address and opens it;
        // status 200 means the link page loaded, which confirms the binding.
        assertEquals(200, Mailbox.status(Mailbox.linkSentTo(email)));
        backTo(safe, bind);
        // The safety screen updates from the result it receives, possibly after a reload, so the
        // shown address is polled.
        Idle.until("the bound email", () -> email.equals(text(safe, R.id.account_safe_email_value)));

        BindEmailActivity again = open(safe, R.id.account_safe_email_button, BindEmailActivity.class);
        // With an email bound, the screen fills in the address and turns its button into the
        // unbind action.
        Idle.until("the bound address", () -> email.equals(text(again, R.id.bind_email_edittext)));
        assertEquals(again.getString(R.string.unbind_email), text(again, R.id.bind_email_commit_btn));
        again.findViewById(R.id.bind_email_commit_btn).performClick();
        // After unbinding, the button goes back to the confirm text, which marks the unbinding as
        // done.
        Idle.until("the unbinding", () -> again.getString(R.string.sure).equals(text(again, R.id.bind_email_commit_btn)));
        backTo(safe, again);
        Idle.until("no email", () -> text(safe, R.id.account_safe_email_value).isEmpty());
    }

    @Test
    public void phoneBoundOnItsPageAndBusCardShowInTheList() throws Exception {
        Accounts.logInNewUser();
        AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();

        BindPhoneActivity phone = open(safe, R.id.account_safe_telephone_button, BindPhoneActivity.class);
        WebView web = (WebView) phone.findViewById(R.id.active_details_webview);
        String page = shadowOf(web).getLastLoadedUrl();
        // "135" plus characters 1 to 8 of nanoTime gives an 11-digit number that changes between
        // runs; for example, nanoTime 123456789012 gives 13523456789.
        String newTel = "135" + String.valueOf(System.nanoTime()).substring(1, 9);
        // What the page's script asks the server when the user sends a code and binds.
        assertEquals("请输入正确的手机号码", Mailbox.get(page + "&action=send&tel=123").getString("resultdes"));
        // A well-formed number gets status 101, the same status the bind step returns below when
        // the right code is given.
        assertEquals(101, Mailbox.get(page + "&action=send&tel=" + newTel).getIntValue("status"));
        assertEquals("验证码错误", Mailbox.get(page + "&action=bind&tel=" + newTel + "&code=x").getString("resultdes"));
        // codeSentTo reads the code the server sent to this number, so the bind uses the real
        // code.
        assertEquals(101, Mailbox.get(page + "&action=bind&tel=" + newTel + "&code=" + Mailbox.codeSentTo(newTel))
                .getIntValue("status"));
        // The page ends by loading the app's own scheme URL; the web client catches it and
        // finishes the screen instead of loading it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bashigo://RetrunAccount");
        assertTrue(phone.isFinishing());
        backTo(safe, phone);
        // The screen masks the number as its first three digits, four stars and its last four
        // digits: 13523456789 shows as 135****6789.
        String masked = newTel.substring(0, 3) + "****" + newTel.substring(7);
        Idle.until("the new phone", () -> masked.equals(text(safe, R.id.account_safe_telephone_value)));

        UpdatePageActivity card = open(safe, R.id.account_safe_iccard_button, UpdatePageActivity.class);
        // A card number containing a letter is refused with a toast. Eight digits are accepted,
        // and the screen finishes by itself.
        type(card, R.id.update_page_edittext, "1234567a");
        card.findViewById(R.id.update_page_commit_btn).performClick();
        Idle.until("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("公交卡号格式错误", ShadowToast.getTextOfLatestToast());
        type(card, R.id.update_page_edittext, "20160518");
        card.findViewById(R.id.update_page_commit_btn).performClick();
        Idle.until("the card saved", card::isFinishing);
        backTo(safe, card);
        Idle.until("the card", () -> "20160518".equals(text(safe, R.id.account_safe_iccard_value)));

        // The password row starts FindPwdActivity as a plain start, not for a result, and leaves
        // the safety screen open.
        safe.findViewById(R.id.account_safe_pwd_button).performClick();
        assertEquals(FindPwdActivity.class.getName(), shadowOf(safe).getNextStartedActivity().getComponent().getClassName());
        assertFalse(safe.isFinishing());
    }

    /** Clicks a row and starts the screen it asks for, with its intent. */
    private static <T extends Activity> T open(Activity from, int row, Class<T> screen) throws Exception {
        from.findViewById(row).performClick();
        // The click starts the screen for a result; that request is kept so backTo can answer the
        // same request intent.
        ShadowActivity.IntentForResult asked = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), asked.intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, asked.intent).setup().get();
        // The start is also queued as a plain started activity. Draining it here keeps later
        // getNextStartedActivity calls, such as the password-row check, from reading this screen.
        shadowOf(from).getNextStartedActivity();
        lastRequest = asked;
        return activity;
    }

    /**
     * The request from the latest open call, read by backTo. It is static, so it holds only the
     * most recent request and is never reset between tests.
     */
    private static ShadowActivity.IntentForResult lastRequest;

    /** Leaves a screen (its back button, or it finished) and hands its result to the one that asked. */
    private static void backTo(AccountSafeActivity safe, Activity screen) {
        // Screens that already finished themselves, such as the phone page or the saved card, are
        // not clicked back again.
        if (!screen.isFinishing()) {
            screen.findViewById(R.id.personl_center_titleBar_backLayout).performClick();
        }
        // The screen's own result code and intent are handed to the safety screen as the answer to
        // lastRequest's request.
        shadowOf(safe).receiveResult(lastRequest.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
