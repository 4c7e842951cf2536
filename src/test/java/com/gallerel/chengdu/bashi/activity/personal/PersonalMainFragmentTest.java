/*
 * Tests the personal tab's fragment hosted in a bare FragmentActivity. It covers header login and
 * logout, the flower medals once points load, daily sign-in with its reward dialog, and the points
 * and level-rule screens the tab opens. Each test starts logged out because the setup method
 * clears the saved token and every local user, and Accounts may then log one in. open replaces the
 * shared controller and view, so later lookups see the newest host. Screens started for a result
 * are taken with next and answered through returnFrom.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Accounts;
import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.bean.PointsBeanResponse;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.utils.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Tab 4 from its fragment: log in and out, the points header, daily sign-in and the points screen. */
@RunWith(RobolectricTestRunner.class)
public class PersonalMainFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Both are replaced by each open call, so text and next always use the latest host.
     */
    private ActivityController<FragmentActivity> controller;
    private View view;

    @Before
    public void loggedOut() {
        // Runs before each test's own login, so a test that never logs in sees the logged-out
        // header.
        StorageUtil.saveToken(app, "");
        DbManager.getInstance(app).deleteUserAll();
    }

    @Test
    public void logInFromTheHeaderShowsTheUserAndLogOutClearsIt() throws Exception {
        open();
        assertEquals(app.getString(R.string.login_and_register), text(R.id.username_textview));
        assertEquals(View.GONE, view.findViewById(R.id.user_level_gridview).getVisibility());
        // While logged out, the sign-in row leads to the login screen instead of signing in.
        view.findViewById(R.id.fragment_personal_signLayout).performClick();
        assertEquals(LoginActivity.class.getName(), next().intent.getComponent().getClassName());

        view.findViewById(R.id.fragment_personal_userHeaderLayout).performClick();
        ShadowActivity.IntentForResult asked = next();
        // getIntExtra falls back to 0, so the check fails if the header leaves out the request
        // key.
        assertEquals(LoginActivity.OTHER_LOGIN_REQUEST_CODE, asked.intent.getIntExtra(LoginActivity.REQUEST_KEY, 0));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, asked.intent).setup().get();
        ((EditText) login.findViewById(R.id.login_username_edittext)).setText("rongcheng");
        ((EditText) login.findViewById(R.id.login_pwd_edittext)).setText("bus123456");
        login.findViewById(R.id.login_button).performClick();
        Idle.until("the login", login::isFinishing);
        returnFrom(asked, login);
        assertEquals("蓉城乘客", text(R.id.username_textview));
        assertEquals(app.getString(R.string.level_user), text(R.id.login_note_level_textview));
        // The flowers (1 purple, 0 blue, 2 red, 1 green; medals for a man) appear once the points arrive.
        GridView flowers = (GridView) view.findViewById(R.id.user_level_gridview);
        Idle.until("the flowers", () -> flowers.getAdapter().getCount() == 4);
        assertEquals(4, flowers.getNumColumns());
        // One drawable per flower, colour by colour; blue's zero count adds none, which leaves
        // four.
        int[] medals = {R.drawable.medal_purple, R.drawable.medal_red, R.drawable.medal_red, R.drawable.medal_green};
        for (int i = 0; i < 4; i++) {
            ImageView medal = (ImageView) flowers.getAdapter().getView(i, null, flowers).findViewById(R.id.flower_imageview);
            assertEquals(medals[i], shadowOf(medal.getDrawable()).getCreatedFromResId());
        }
        assertEquals(View.VISIBLE, flowers.getVisibility());

        view.findViewById(R.id.settings_layout).performClick();
        asked = next();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, asked.intent).setup().get();
        settings.findViewById(R.id.exit_login_button).performClick();
        returnFrom(asked, settings);
        assertEquals(app.getString(R.string.login_and_register), text(R.id.username_textview));
        // Logout must empty the stored token and remove the local user, not only reset the header.
        assertEquals("", StorageUtil.getToken(app));
        assertNull(DbManager.getInstance(app).queryUser());
    }

    /** An account without a nickname is shown by its user name, its phone. */
    @Test
    public void accountWithoutNicknameShowsItsPhone() throws Exception {
        Accounts.logIn("13800000002", "ride2016");
        open();
        assertEquals("13800000002", text(R.id.username_textview));
    }

    @Test
    public void dailySignInOncePerDayThenPointsScreen() throws Exception {
        Accounts.logInNewUser();
        open();
        // A new user starts at 0 consecutive days with a 5-point reward; after signing in, the
        // count is 1 and tomorrow's reward is 6.
        Idle.until("the sign-in state", () -> "您已连续签到0天，今天签到奖励5积分".equals(text(R.id.sign_description_textview)));
        assertEquals("今日签到", text(R.id.today_sign_button));

        // Now that a user is logged in, the same row signs in rather than opening login.
        view.findViewById(R.id.fragment_personal_signLayout).performClick();
        Idle.until("the sign-in", () -> "今日已签".equals(text(R.id.today_sign_button)));
        assertEquals("您已连续签到1天，明日签到奖励6积分", text(R.id.sign_description_textview));
        TextView reward = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sign_content_textview);
        assertEquals("+5", reward.getText().toString());

        // A new visit to the tab shows the day as signed: the server keeps it.
        open();
        Idle.until("the signed day", () -> "今日已签".equals(text(R.id.today_sign_button)));
        assertEquals("您已连续签到1天，明日签到奖励6积分", text(R.id.sign_description_textview));

        view.findViewById(R.id.fragment_personal_main_pointLettoryLayout).performClick();
        ShadowActivity.IntentForResult asked = next();
        // The 5 points from the sign-in reach the points screen inside the serialized mPointsBean
        // extra.
        assertEquals(5, ((PointsBeanResponse) asked.intent.getSerializableExtra("mPointsBean")).getCurrentPoints());
        PointTaskActivity points = Robolectric.buildActivity(PointTaskActivity.class, asked.intent).setup().get();
        assertEquals("5", ((TextView) points.findViewById(R.id.user_current_points_textview)).getText().toString());

        view.findViewById(R.id.level_linearlayout).performClick();
        // This reads a plain start. next drained the plain entries of earlier for-result starts,
        // so this entry belongs to the rule page.
        Intent rules = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(LevelRuleActivity.class.getName(), rules.getComponent().getClassName());
        assertTrue(rules.hasExtra("sex"));
    }

    /** Tab 4 in a plain host, as MainActivity shows it. */
    private void open() {
        // Each call builds a fresh host, so a second open re-creates the fragment and loads its
        // state again.
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        PersonalMainFragment fragment = PersonalMainFragment.newInstance();
        // commitNow attaches the fragment synchronously, so getView is not null on the next line.
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        view = fragment.getView();
    }

    private ShadowActivity.IntentForResult next() {
        ShadowActivity.IntentForResult asked = shadowOf(controller.get()).getNextStartedActivityForResult();
        // Robolectric also records a start for result in the plain started list, and draining that
        // entry keeps later getNextStartedActivity calls from returning it.
        shadowOf(controller.get()).getNextStartedActivity();
        return asked;
    }

    /** Back from a screen the tab started: its result, then the tab resumes. */
    private void returnFrom(ShadowActivity.IntentForResult asked, Activity screen) {
        // Pausing first mirrors a real return: the result arrives while the tab is paused, and the
        // tab then resumes.
        controller.pause();
        shadowOf(controller.get()).receiveResult(asked.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        controller.resume();
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
