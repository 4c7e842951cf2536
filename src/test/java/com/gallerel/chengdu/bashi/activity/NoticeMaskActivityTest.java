/*
 * Builds NoticeMaskActivity from a NoticeBean extra and checks what a click on its picture does
 * for two templetType values. With 1, it starts NoticeMaskWebViewActivity with the notice's name
 * as the title and finishes the mask. With 2, it starts an ACTION_VIEW intent on the link and
 * keeps the mask open until the close image is clicked.
 */
package com.gallerel.chengdu.bashi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.Mailbox;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.NoticeResponse;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home notice mask: its picture from the server, its link in the app (the notice's page) or the browser, and closing it. */
@RunWith(RobolectricTestRunner.class)
public class NoticeMaskActivityTest {

    /**
     * The bean and the assertions share this link, so the WebView's loaded URL and the browser
     * intent's data are compared against the same value.
     */
    private static final String LINK = "http://h5.transit.example/notice/spring";

    /**
     * Returns a set-up mask whose picture has already loaded from imgUrl, so a click acts on a
     * shown image. Only templetType differs between the two cases.
     */
    private NoticeMaskActivity mask(int templetType) throws Exception {
        NoticeResponse.NoticeBean bean = new NoticeResponse.NoticeBean();
        bean.name = "春节公交运营调整";
        bean.imgUrl = "http://api.transit.example/files/notice_spring.png";
        bean.linkUrl = LINK;
        bean.templetType = templetType;
        NoticeMaskActivity mask = Robolectric.buildActivity(NoticeMaskActivity.class,
                new Intent().putExtra("NoticeBean", bean)).setup().get();
        ImageView picture = (ImageView) mask.findViewById(R.id.notice_mask_main_showPicImg);
        Idle.until("the notice picture", () -> picture.getDrawable() != null);
        return mask;
    }

    @Test
    public void noticeOpensItsLinkInTheAppOrTheBrowser() throws Exception {
        NoticeMaskActivity inApp = mask(1);
        inApp.findViewById(R.id.notice_mask_main_showPicImg).performClick();
        Intent page = shadowOf(inApp).getNextStartedActivity();
        assertEquals(NoticeMaskWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("春节公交运营调整", page.getStringExtra("titleName"));
        assertTrue(inApp.isFinishing());
        NoticeMaskWebViewActivity web = Robolectric.buildActivity(NoticeMaskWebViewActivity.class, page).setup().get();
        // The web screen loads linkUrl from the bean; Mailbox.page gives the page served at that
        // link, so its text can be checked.
        assertEquals(LINK, shadowOf((WebView) web.findViewById(R.id.notice_mask_web_main_webView)).getLastLoadedUrl());
        assertTrue(Mailbox.page(LINK).contains("全市公交首班车推迟30分钟发车"));

        NoticeMaskActivity browser = mask(2);
        browser.findViewById(R.id.notice_mask_main_showPicImg).performClick();
        Intent view = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(LINK, view.getDataString());
        assertFalse(browser.isFinishing());
        browser.findViewById(R.id.notice_mask_main_closeImg).performClick();
        assertTrue(browser.isFinishing());
    }
}
