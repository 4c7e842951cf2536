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
import com.gallerel.chengdu.bashi.activity.ShareBusActivity;
import com.gallerel.chengdu.bashi.activity.StartActivity;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.view.ShSwitchView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 10 job 8: the settings screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void refreshIntervalIsSavedAndTurnedOff() {
        SettingRefreshActivity refresh = Robolectric.buildActivity(SettingRefreshActivity.class, new Intent(app, SettingRefreshActivity.class)).setup().get();
        ShSwitchView switchView = (ShSwitchView) refresh.findViewById(R.id.setting_refresh_main_switchView);
        assertTrue(switchView.isOn());
        assertEquals(View.VISIBLE, refresh.findViewById(R.id.setting_refresh_main_thirtySelected).getVisibility());

        refresh.findViewById(R.id.setting_refresh_main_tenLayout).performClick();
        assertEquals(10, StorageUtil.getRefreshTime(app));
        assertEquals(View.INVISIBLE, refresh.findViewById(R.id.setting_refresh_main_thirtySelected).getVisibility());

        switchView.performClick();
        assertEquals(-1, StorageUtil.getRefreshTime(app));
        assertEquals(View.INVISIBLE, refresh.findViewById(R.id.setting_refresh_main_tenLayout).getVisibility());
        SettingRefreshActivity again = Robolectric.buildActivity(SettingRefreshActivity.class, new Intent(app, SettingRefreshActivity.class)).setup().get();
        assertFalse(((ShSwitchView) again.findViewById(R.id.setting_refresh_main_switchView)).isOn());
        ((ShSwitchView) again.findViewById(R.id.setting_refresh_main_switchView)).performClick();
        assertEquals(30, StorageUtil.getRefreshTime(app));
    }

    @Test
    public void listenWhileDownloadingAsksBeforeItIsTurnedOff() {
        AudioSettingActivity audio = Robolectric.buildActivity(AudioSettingActivity.class, new Intent(app, AudioSettingActivity.class)).setup().get();
        ShSwitchView switchView = (ShSwitchView) audio.findViewById(R.id.audio_setting_main_listenOnLineDownSwitchView);
        assertFalse(switchView.isOn());
        switchView.performClick();
        assertTrue(StorageUtil.getListenOnDownState(app));

        switchView.performClick();
        Dialog warn = ShadowDialog.getLatestDialog();
        warn.findViewById(R.id.audio_turn_off_line_warn_dialog_cancelLayout).performClick();
        assertTrue(StorageUtil.getListenOnDownState(app));
        switchView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.audio_turn_off_line_warn_dialog_okLayout).performClick();
        assertFalse(StorageUtil.getListenOnDownState(app));
        assertFalse(switchView.isOn());
    }

    @Test
    public void aboutRatesReplaysTheGuideAndSharesTheApp() throws Exception {
        AboutBusActivity about = Robolectric.buildActivity(AboutBusActivity.class, new Intent(app, AboutBusActivity.class)).setup().get();
        assertEquals("成都公交 V1.0", ((TextView) about.findViewById(R.id.about_bus_icon_textview)).getText().toString());
        about.findViewById(R.id.about_bus_score_textview).performClick();
        assertEquals("market://details?id=com.gallerel.chengdu.bashi", shadowOf(about).getNextStartedActivity().getDataString());

        about.findViewById(R.id.about_bus_guide_textview).performClick();
        Intent guide = shadowOf(about).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue(guide.getBooleanExtra("isBack", false));
        assertFalse(guide.getBooleanExtra("hidebutton", true));

        about.findViewById(R.id.about_bus_share_textview).performClick();
        Intent shareIntent = shadowOf(about).getNextStartedActivity();
        assertEquals(5, shareIntent.getIntExtra("flag", 0));
        ShareBusActivity share = Robolectric.buildActivity(ShareBusActivity.class, shareIntent).setup().get();
        Idle.until("the share text", () -> "http://www.bus-site.example/download".equals(field(share, "shareUrl")));
        assertEquals("成都公交", field(share, "shareTitle"));
        assertEquals("实时公交到站、线路规划，出行更轻松。", field(share, "shareContent"));
        share.findViewById(R.id.share_main_sinaWebLayout).performClick();
        Idle.until("the share", () -> "分享成功啦".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    @Test
    public void helpAndFeedbackPagesOpenAndFeedbackLinksAct() {
        HelpCenterActivity help = Robolectric.buildActivity(HelpCenterActivity.class, new Intent(app, HelpCenterActivity.class)).setup().get();
        assertEquals("http://web.transit.example/help", shadowOf((WebView) help.findViewById(R.id.active_details_webview)).getLastLoadedUrl());

        StorageUtil.saveToken(app, "10001");
        SuggestionFeedbackActvity feedback = Robolectric.buildActivity(SuggestionFeedbackActvity.class,
                new Intent(app, SuggestionFeedbackActvity.class)).setup().get();
        WebView web = (WebView) feedback.findViewById(R.id.suggestion_feed_webview);
        assertEquals("http://h5.bus-app.example/feedback?uid=10001&platform=1&version=1.0", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bashigo://RetrunCall?tel=028-12345678");
        Intent call = shadowOf(feedback).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:028-12345678", call.getDataString());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://h5.bus-app.example/feedback/done");
        assertEquals("http://h5.bus-app.example/feedback/done", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bashigo://RetrunIndex");
        assertTrue(feedback.isFinishing());
    }
}
