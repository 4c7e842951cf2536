/*
 * Checks that TravelNoticeWebActivity loads its noticeUrl extra into the WebView, and how its
 * WebViewClient handles three kinds of URL. An http link read from the notice page opens
 * TravelNoticeWebDetailsActivity with the link as detailsUrl. A bashigo link with type=2 and a url
 * starts ACTION_VIEW on that url, and one with type=1 and no url starts nothing. The links helper
 * pulls the href values out of the page's HTML as read through Mailbox.
 */
package com.gallerel.chengdu.bashi.activity.dzzp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.gallerel.chengdu.bashi.Mailbox;
import com.gallerel.chengdu.bashi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The travel notice page and the detail pages its links open. */
@RunWith(RobolectricTestRunner.class)
public class TravelNoticeWebActivityTest {

    private static final String NOTICE = "http://notice-host.example/notice?os=1&uid=1";
    private static final String DETAILS = "http://hv5.busservice.example/travel/detail?id=2";

    @Test
    public void noticeLinksOpenTheDetailPageInTheAppOrTheBrowser() throws Exception {
        TravelNoticeWebActivity activity = Robolectric.buildActivity(TravelNoticeWebActivity.class,
                new Intent().putExtra("noticeUrl", NOTICE)).setup().get();
        WebView web = (WebView) activity.findViewById(R.id.travel_notice_web_main_webView);
        assertEquals(NOTICE, shadowOf(web).getLastLoadedUrl());
        ShadowActivity shadow = shadowOf(activity);

        // the page lists both notices for Android; a tap on the second follows its link
        List<String> links = links(Mailbox.page(NOTICE));
        assertEquals(2, links.size());
        // Calls the client directly, as the WebView would on a tap, with the page's second link.
        // The first link is not followed.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get(1));
        Intent details = shadow.getNextStartedActivity();
        assertEquals(TravelNoticeWebDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(DETAILS, details.getStringExtra("detailsUrl"));
        TravelNoticeWebDetailsActivity page = Robolectric.buildActivity(TravelNoticeWebDetailsActivity.class, details).setup().get();
        assertEquals(DETAILS, shadowOf((WebView) page.findViewById(R.id.travel_notice_web_main_webView)).getLastLoadedUrl());
        // The details page's HTML read through Mailbox carries the notice heading.
        assertTrue(Mailbox.page(DETAILS).contains("<h1>春运公交接驳</h1>"));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bashigo://notice?type=2&url=" + DETAILS);
        Intent browser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(DETAILS, browser.getDataString());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "bashigo://notice?type=1");
        // A null here means the type=1 link started no activity at all.
        assertNull(shadow.getNextStartedActivity());
    }


    /** The page's links as a tap hands them on. */
    private static List<String> links(String html) {
        List<String> links = new ArrayList<String>();
        // Group 1 captures the quoted href value. Unescaping &amp; yields the URL a tap would
        // pass, for example "a?x=1&amp;y=2" becomes "a?x=1&y=2".
        Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(html);
        while (m.find()) {
            links.add(m.group(1).replace("&amp;", "&"));
        }
        return links;
    }
}
