/*
 * Robolectric tests for the personal settings screens. Each test builds one screen from an Intent
 * and clicks its views. It then checks what was saved through StorageUtil and DbManager, which
 * intent was started, and which result was set. The first test relies on order: its logout clears
 * the token and the user row, and the logged-out half that follows depends on that.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.activity.ShareBusActivity;
import com.gallerel.chengdu.bashi.activity.StartActivity;
import com.gallerel.chengdu.bashi.activity.UpdateActivity;
import com.gallerel.chengdu.bashi.bean.UpdateCheckBean;
import com.gallerel.chengdu.bashi.bean.UserBean;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.service.UpdateApkDownService;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.view.ShSwitchView;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The test Application. DbManager.getInstance and the StorageUtil getters and setters are
     * called with it, so every screen built here reads the same stored values.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void settingsRowsOpenTheirScreensAndLogOutClearsTheUser() {
        // Sets up a logged-in state: exactly one user row in the database, and a saved token equal
        // to its ID, "10001".
        UserBean user = new UserBean();
        user.setUserID("10001");
        // Clears every user row first, so queryUser can return only this user and the null check
        // after logout means the row was removed.
        DbManager.getInstance(app).deleteUserAll();
        DbManager.getInstance(app).insertUser(user);
        StorageUtil.saveToken(app, "10001");
        // As the personal tab opens it, with the logged-in user.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class).putExtra("userBean", user)).setup().get();
        // The logout row shows only when a user is passed in. The same screen built without the
        // "userBean" extra hides it, as checked further down.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.exit_login_layout).getVisibility());
        // Paired with screens by index: clicking rows[i] must start screens[i], so the two arrays
        // must stay in the same order and length.
        int[] rows = {R.id.account_safe_button, R.id.refresh_settings_button, R.id.audio_settings_button, R.id.common_settings_button,
                R.id.help_center_button, R.id.suggestion_feedback_button, R.id.about_bus_button};
        Class<?>[] screens = {AccountSafeActivity.class, SettingRefreshActivity.class, AudioSettingActivity.class, CommonSettingsActivity.class,
                HelpCenterActivity.class, SuggestionFeedbackActvity.class, AboutBusActivity.class};
        for (int i = 0; i < rows.length; i++) {
            settings.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop
            // checks only the screen its own click started.
            assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        settings.findViewById(R.id.exit_login_button).performClick();
        // Logging out sets PERSON_INFO_RESULT_CODE, empties the token to "" and removes the user
        // row. The logged-out screen below depends on this cleared state.
        assertEquals(SettingsActivity.PERSON_INFO_RESULT_CODE, shadowOf(settings).getResultCode());
        assertEquals("", StorageUtil.getToken(app));
        assertEquals(null, DbManager.getInstance(app).queryUser());

        // Logged out: no logout row, and account safety asks to log in first.
        SettingsActivity loggedOut = Robolectric.buildActivity(SettingsActivity.class, new Intent(app, SettingsActivity.class)).setup().get();
        // With no "userBean" extra the logout row is GONE rather than INVISIBLE, so it takes no
        // space.
        assertEquals(View.GONE, loggedOut.findViewById(R.id.exit_login_layout).getVisibility());
        loggedOut.findViewById(R.id.account_safe_button).performClick();
        // Account safety sends a logged-out user to LoginActivity instead of AccountSafeActivity.
        // This works because the logout above left the token empty.
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());
        loggedOut.findViewById(R.id.electron_header_right_imageview_backLayout).performClick();
        assertEquals(SettingsActivity.SETTINGS_RESULT_CODE, shadowOf(loggedOut).getResultCode());
        // The default passed here is true, so the check fails unless the back button explicitly
        // puts "setUI" as false.
        assertFalse(shadowOf(loggedOut).getResultIntent().getBooleanExtra("setUI", true));
    }

    @Test
    public void offlineMapUpdateCheckAndClearCache() throws Exception {
        // Covers three things on the common settings screen: the offline map toggle, the version
        // check and clearing the cache.
        CommonSettingsActivity common = Robolectric.buildActivity(CommonSettingsActivity.class, new Intent(app, CommonSettingsActivity.class)).setup().get();
        TextView offline = (TextView) common.findViewById(R.id.cache_status_textview);
        assertEquals(common.getString(R.string.offMap_no), offline.getText().toString());
        // Before the map is downloaded, the status reads offMap_no and the dot is shown.
        assertEquals(View.VISIBLE, common.findViewById(R.id.circle_dot_view).getVisibility());
        common.findViewById(R.id.cache_status_layout).performClick();
        // The same dialog button downloads the map the first time and deletes it the second time.
        // The second press puts the label back to offMap_no and the stored flag to false.
        ShadowDialog.getLatestDialog().findViewById(R.id.offline_download_button).performClick();
        // The download finishes asynchronously. The label changes from offMap_no to the city name
        // once it is done.
        Idle.until("the download", () -> "成都市".equals(offline.getText().toString()));
        assertTrue(StorageUtil.getOffline(app));
        common.findViewById(R.id.cache_status_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.offline_download_button).performClick();
        assertEquals(common.getString(R.string.offMap_no), offline.getText().toString());
        assertFalse(StorageUtil.getOffline(app));

        // The server has version 1, as installed: up to date.
        common.findViewById(R.id.version_num_layout).performClick();
        // The version check is asynchronous, so the test waits for any toast before reading its
        // text.
        Idle.until("the check", () -> ShadowToast.getLatestToast() != null);
        assertEquals(common.getString(R.string.update_app_new_version), ShadowToast.getTextOfLatestToast());
        // An older install is sent to the update screen, whose "download" result starts the download.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        common.findViewById(R.id.version_num_layout).performClick();
        // peekNextStartedActivity leaves the intent in place, so the wait does not consume it
        // before the next line reads it.
        Idle.until("the update screen", () -> shadowOf(common).peekNextStartedActivity() != null);
        Intent update = shadowOf(common).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("Yes", ((UpdateCheckBean) update.getSerializableExtra("updateCheckBean")).getUpdate());
        // Feeds back result code 901, the download answer from the update screen. A no-Wi-Fi
        // warning dialog follows, and its OK button starts UpdateApkDownService.
        shadowOf(common).receiveResult(update, 901, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.down_load_app__nowifi_warn_dialog_okLayout).performClick();
        assertEquals(UpdateApkDownService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // isDownLoadApp is static, so it outlives this activity. Clearing it keeps a value left by
        // the download path from reaching later tests.
        UpdateActivity.isDownLoadApp = false;

        File cached = new File(ConstantData.advertisementPicDownLoadAddress, "ad.png");
        cached.getParentFile().mkdirs();
        // createNewFile returns false if the file already exists. Asserting true shows the file is
        // new, so its absence afterwards can only come from the clear.
        assertTrue(cached.createNewFile());
        common.findViewById(R.id.clear_chace_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertFalse(cached.exists());
    }

    @Test
    public void refreshIntervalIsSavedAndTurnedOff() {
        SettingRefreshActivity refresh = Robolectric.buildActivity(SettingRefreshActivity.class, new Intent(app, SettingRefreshActivity.class)).setup().get();
        ShSwitchView switchView = (ShSwitchView) refresh.findViewById(R.id.setting_refresh_main_switchView);
        // A fresh screen shows auto refresh switched on with the 30 option marked.
        assertTrue(switchView.isOn());
        assertEquals(View.VISIBLE, refresh.findViewById(R.id.setting_refresh_main_thirtySelected).getVisibility());

        refresh.findViewById(R.id.setting_refresh_main_tenLayout).performClick();
        // Picking ten stores 10 and unmarks thirty. Only one option is marked at a time.
        assertEquals(10, StorageUtil.getRefreshTime(app));
        assertEquals(View.INVISIBLE, refresh.findViewById(R.id.setting_refresh_main_thirtySelected).getVisibility());

        switchView.performClick();
        // Turning the switch off stores -1 and hides the interval options.
        assertEquals(-1, StorageUtil.getRefreshTime(app));
        assertEquals(View.INVISIBLE, refresh.findViewById(R.id.setting_refresh_main_tenLayout).getVisibility());
        SettingRefreshActivity again = Robolectric.buildActivity(SettingRefreshActivity.class, new Intent(app, SettingRefreshActivity.class)).setup().get();
        // A new screen reads the stored -1 as switched off.
        assertFalse(((ShSwitchView) again.findViewById(R.id.setting_refresh_main_switchView)).isOn());
        ((ShSwitchView) again.findViewById(R.id.setting_refresh_main_switchView)).performClick();
        // Switching back on stores 30, the default, and not the 10 picked before it was turned
        // off.
        assertEquals(30, StorageUtil.getRefreshTime(app));
    }

    @Test
    public void listenWhileDownloadingAsksBeforeItIsTurnedOff() {
        AudioSettingActivity audio = Robolectric.buildActivity(AudioSettingActivity.class, new Intent(app, AudioSettingActivity.class)).setup().get();
        ShSwitchView switchView = (ShSwitchView) audio.findViewById(R.id.audio_setting_main_listenOnLineDownSwitchView);
        // Listen-while-downloading starts off. Turning it on saves true at once, with no dialog.
        assertFalse(switchView.isOn());
        switchView.performClick();
        assertTrue(StorageUtil.getListenOnDownState(app));

        switchView.performClick();
        // Turning it off does not save straight away. It opens a warning dialog first.
        Dialog warn = ShadowDialog.getLatestDialog();
        warn.findViewById(R.id.audio_turn_off_line_warn_dialog_cancelLayout).performClick();
        // Cancel leaves both the stored value and the switch on.
        assertTrue(StorageUtil.getListenOnDownState(app));
        switchView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.audio_turn_off_line_warn_dialog_okLayout).performClick();
        assertFalse(StorageUtil.getListenOnDownState(app));
        // Only the dialog's OK button saves false and turns the switch off.
        assertFalse(switchView.isOn());
    }

    @Test
    public void aboutRatesReplaysTheGuideAndSharesTheApp() throws Exception {
        AboutBusActivity about = Robolectric.buildActivity(AboutBusActivity.class, new Intent(app, AboutBusActivity.class)).setup().get();
        assertEquals("成都公交 V1.0", ((TextView) about.findViewById(R.id.about_bus_icon_textview)).getText().toString());
        about.findViewById(R.id.about_bus_score_textview).performClick();
        // Rating opens a market URI built from the application ID.
        assertEquals("market://details?id=com.gallerel.chengdu.bashi", shadowOf(about).getNextStartedActivity().getDataString());

        about.findViewById(R.id.about_bus_guide_textview).performClick();
        Intent guide = shadowOf(about).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), guide.getComponent().getClassName());
        // Replaying the guide asks StartActivity to come back with "isBack". "hidebutton" must be
        // set to false explicitly, because the default read here is true.
        assertTrue(guide.getBooleanExtra("isBack", false));
        assertFalse(guide.getBooleanExtra("hidebutton", true));

        about.findViewById(R.id.about_bus_share_textview).performClick();
        Intent shareIntent = shadowOf(about).getNextStartedActivity();
        // Sharing starts the share screen with flag 5, and that same intent is used to build it.
        assertEquals(5, shareIntent.getIntExtra("flag", 0));
        ShareBusActivity share = Robolectric.buildActivity(ShareBusActivity.class, shareIntent).setup().get();
        // The share screen loads its text asynchronously into private fields. The test waits for
        // the URL, then reads the title and content through field.
        Idle.until("the share text", () -> "http://www.bus-site.example/download".equals(field(share, "shareUrl")));
        assertEquals("成都公交", field(share, "shareTitle"));
        assertEquals("实时公交到站、线路规划，出行更轻松。", field(share, "shareContent"));
        share.findViewById(R.id.share_main_sinaWebLayout).performClick();
        Idle.until("the share", () -> "分享成功啦".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Reads a private field by reflection. getDeclaredField looks only at the runtime class
     * itself, so an inherited field throws NoSuchFieldException.
     */
    private static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    @Test
    public void helpAndFeedbackPagesOpenAndFeedbackLinksAct() {
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class, new Intent(app, HelpCenterActivity.class)).setup().get();
        // The help screen loads its page straight into its WebView.
        assertEquals("http://web.transit.example/help", shadowOf((WebView) help.findViewById(R.id.active_details_webview)).getLastLoadedUrl());

        // The feedback URL takes its uid from the saved token. With "10001" saved, the query reads
        // uid=10001.
        StorageUtil.saveToken(app, "10001");
        SuggestionFeedbackActvity feedback = Robolectric.buildActivity(SuggestionFeedbackActvity.class,
                new Intent(app, SuggestionFeedbackActvity.class)).setup().get();
        WebView web = (WebView) feedback.findViewById(R.id.suggestion_feed_webview);
        assertEquals("https://h5.bus-app.example/feedback?uid=10001&platform=1&version=1.0", shadowOf(web).getLastLoadedUrl());
        // Calls the WebView client directly, as a link tap would. An app-scheme link with a tel
        // parameter opens the dialer with that number instead of loading anything.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bashigo://RetrunCall?tel=028-12345678");
        Intent call = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:028-12345678", call.getDataString());
        // An ordinary http link is loaded in the same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://h5.bus-app.example/feedback/done");
        assertEquals("http://h5.bus-app.example/feedback/done", shadowOf(web).getLastLoadedUrl());
        // The index link finishes the feedback screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bashigo://RetrunIndex");
        assertTrue(feedback.isFinishing());
    }
}
