/*
 * Checks two web-page screens: route recruitment and the page opened from a banner. Recruitment
 * loads a page with the device IMEI and a user id in its query. It shows a waiting dialog and a
 * progress bar until the page finishes, then takes the page's title as the screen title. The
 * shadow WebView fetches nothing, so each client callback is fired by hand through the shadow's
 * WebViewClient and WebChromeClient. The banner screen receives a BeginTimeInfoBean extra, shows
 * its title and loads its detail URL.
 */
package com.gallerel.chengdu.bashi.bzbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.gallerel.chengdu.bashi.utils.SysUtils;
import com.raldavia.bashi.bzbus.R;
import com.raldavia.bashi.bzbus.activity.LineEnlistActivity;
import com.raldavia.bashi.bzbus.activity.RecommandActivity;
import com.raldavia.bashi.bzbus.bean.BeginTimeInfoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Custom bus web pages: route recruitment, and the page a home banner opens. */
@RunWith(RobolectricTestRunner.class)
public class LineEnlistActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void routeRecruitmentPage() {
        LineEnlistActivity enlist = Robolectric.buildActivity(LineEnlistActivity.class).setup().get();
        assertEquals(enlist.getString(R.string.line_enlist), Bz.text(enlist, R.id.title_bar_textview));
        WebView web = (WebView) enlist.findViewById(R.id.line_enlist_webview);
        // The expected URL calls SysUtils.getImei, so it matches whatever id the test device
        // reports; the uid 7 is compared literally.
        assertEquals("http://h5.transit.example/recruit?imei=" + SysUtils.getImei(app) + "&uid=7", shadowOf(web).getLastLoadedUrl());
        // The waiting dialog is already showing before any page callback has fired.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Loaded: the waiting dialog and the progress bar go; the page's title replaces the screen's.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "线路征集：我要开线");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, enlist.findViewById(R.id.line_enlist_main_progressBar).getVisibility());
        assertEquals("线路征集：我要开线", Bz.text(enlist, R.id.title_bar_textview));

        // A link of the page opens in place.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://h5.transit.example/recruit/line?id=3");
        // The link, passed to shouldOverrideUrlLoading by hand, becomes the WebView's last loaded
        // URL, so it opens in the same view.
        assertEquals("http://h5.transit.example/recruit/line?id=3", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void aBannerOpensItsPage() {
        BeginTimeInfoBean banner = new BeginTimeInfoBean();
        banner.setTitle("月票订购指南");
        banner.setDetailUrl("http://h5.transit.example/dzbus/guide");
        // The bean goes in as the "active" extra; its title becomes the screen title and its
        // detail URL the loaded page.
        Intent intent = new Intent(app, RecommandActivity.class).putExtra("active", banner);
        RecommandActivity page = Robolectric.buildActivity(RecommandActivity.class, intent).setup().get();
        assertEquals("月票订购指南", Bz.text(page, R.id.title_bar_textview));
        assertEquals("http://h5.transit.example/dzbus/guide",
                shadowOf((WebView) page.findViewById(R.id.recommand_webview)).getLastLoadedUrl());
        page.findViewById(R.id.title_bar_backLayout).performClick();
        // The back layout finishes the activity rather than navigating inside the WebView.
        assertTrue(page.isFinishing());
    }
}
