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

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.view.ShSwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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
