package com.gallerel.chengdu.bashi.activity.dzzp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.gallerel.chengdu.bashi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Job 19: the travel notice page and the detail pages its links open. */
@RunWith(RobolectricTestRunner.class)
public class TravelNoticeWebActivityTest {

    private static final String NOTICE = "http://notice-host.example/notice?os=1&uid=1";
    private static final String DETAILS = "http://hv5.busservice.example/notice/1";

    @Test
    public void noticeLinksOpenTheDetailPageInTheAppOrTheBrowser() {
        TravelNoticeWebActivity activity = Robolectric.buildActivity(TravelNoticeWebActivity.class,
                new Intent().putExtra("noticeUrl", NOTICE)).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.travel_notice_web_main_webView);
        assertEquals(NOTICE, shadowOf(web).getLastLoadedUrl());
        ShadowActivity shadow = shadowOf(activity);

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bashigo://notice?type=1&url=" + DETAILS);
        Intent details = shadow.getNextStartedActivity();
        assertEquals(TravelNoticeWebDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(DETAILS, details.getStringExtra("detailsUrl"));
        TravelNoticeWebDetailsActivity page = Robolectric.buildActivity(TravelNoticeWebDetailsActivity.class, details).setup().get();
        assertEquals(DETAILS, shadowOf((WebView) page.findViewById(R.id.travel_notice_web_main_webView)).getLastLoadedUrl());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bashigo://notice?type=2&url=" + DETAILS);
        Intent browser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(DETAILS, browser.getDataString());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bashigo://notice?type=1");
        assertNull(shadow.getNextStartedActivity());
    }
}
