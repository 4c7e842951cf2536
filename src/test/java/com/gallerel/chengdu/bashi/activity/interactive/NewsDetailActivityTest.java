/*
 * Walks one ride-and-look article from the RidingLookActivity list through NewsDetailActivity:
 * praising and taking the praise back, commenting, sharing, opening the image viewer through the
 * page's JavaScript interface, and replying in NewsReplyActivity. Praise is first tried logged out
 * to check that it leads to LoginActivity, then the test logs in through DiscoveryTab. Counts are
 * read as text from the title views. The share count is checked by reopening the article from the
 * list. DiscoveryTab.started returns the intent an activity started for a given class, which the
 * test then builds or inspects.
 */
package com.gallerel.chengdu.bashi.activity.interactive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.Mailbox;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.activity.ShareBusActivity;
import com.gallerel.chengdu.bashi.activity.discovery.RidingLookActivity;
import com.gallerel.chengdu.bashi.activity.discovery.DiscoveryTab;
import com.gallerel.chengdu.bashi.utils.ExternalInterface;
import com.gallerel.chengdu.bashi.view.XListView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** An article of "ride and look": praise, comment, share count, the image viewer and the replies. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logout() {
        // Runs after each test, failing ones included, undoing the DiscoveryTab.login the test
        // makes.
        DiscoveryTab.logout(app);
    }

    @Test
    public void articleIsPraisedCommentedOnSharedAndItsImagesOpen() throws Exception {
        // The intent comes from tapping the list, so the screen gets the extras a user's tap would
        // give it.
        NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, fromTheList()).setup().get();
        WebView page = (WebView) activity.findViewById(R.id.news_details_webview);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/content/101"));
        assertEquals("1", text(activity, R.id.title_comment_num_textview));
        assertEquals("10", text(activity, R.id.title_pairse_num_textview));
        // Read as a number so the later check can compare it with this value plus one.
        int shares = Integer.parseInt(text(activity, R.id.title_send_num_textview));

        // Logged out, praise asks for a login.
        ImageView praise = (ImageView) activity.findViewById(R.id.parise_newsdetails_imageview);
        // The praise button is disabled until its state has loaded, so clicking earlier would not
        // reach the praise logic.
        Idle.until("the praise state", praise::isEnabled);
        praise.performClick();
        DiscoveryTab.started(activity, LoginActivity.class);

        DiscoveryTab.login(app, "10001", "t");
        praise.performClick();
        // The count goes from 10 to 11 and the pressed drawable is shown. A second click takes it
        // back to 10.
        Idle.until("the praise", () -> "11".equals(text(activity, R.id.title_pairse_num_textview)));
        assertEquals(R.drawable.parise_default_press, shadowOf(praise.getDrawable()).getCreatedFromResId());
        praise.performClick();
        Idle.until("the praise taken back", () -> "10".equals(text(activity, R.id.title_pairse_num_textview)));

        // A comment is sent and shows among the replies.
        ((EditText) activity.findViewById(R.id.news_details_content_edittext)).setText("师傅辛苦了");
        activity.findViewById(R.id.news_details_send_button).performClick();
        // The comment_scu_checking toast is the sign that the comment was sent.
        Idle.until("the comment", () -> app.getString(R.string.comment_scu_checking).equals(ShadowToast.getTextOfLatestToast()));

        // Share: the share screen, and the share is counted in the list.
        activity.findViewById(R.id.truensend_newsdetails_imageview).performClick();
        Intent share = DiscoveryTab.started(activity, ShareBusActivity.class);
        // The share screen gets flag 9 and the article's title as shareTitle.
        assertEquals(9, share.getIntExtra("flag", 0));
        assertEquals("末班车上的师傅", share.getStringExtra("shareTitle"));
        // Each poll reopens the article from the list. For example, if the count read earlier was
        // 5, the wait ends when a fresh screen shows 6.
        Idle.until("the share counted", () -> shares + 1 == Integer.parseInt(sharesInTheList()));

        // The page shows the article; its image, tapped, reaches the interface as the injected script hands it
        // (the page's <img> srcs and the index) and opens the image viewer at that image.
        String html = Mailbox.page(shadowOf(page).getLastLoadedUrl());
        assertTrue(html.contains("<h1>末班车上的师傅</h1>"));
        assertTrue(html.contains("深夜十一点，55路末班车上只剩下三个乘客……"));
        // Takes the first img src of the page, which is the array the injected script would hand
        // over with index 0.
        Matcher img = Pattern.compile("<img src=\"([^\"]+)\"").matcher(html);
        assertTrue(img.find());
        String[] images = {img.group(1)};
        assertEquals("http://n2.transit.example/files/content_101.png", images[0]);
        assertEquals(200, Mailbox.status(images[0]));
        // The interface is registered on the WebView under "imagelistner". Calling openImage
        // directly stands in for the script's call on a tap.
        ExternalInterface js = (ExternalInterface) shadowOf(page).getJavascriptInterface("imagelistner");
        js.openImage(images, 0);
        Intent viewer = DiscoveryTab.started(activity, TouchImageActivity.class);
        assertArrayEquals(images, viewer.getStringArrayExtra("url"));
        ActivityController<TouchImageActivity> imageController = Robolectric.buildActivity(TouchImageActivity.class, viewer).setup();
        ViewPager pager = (ViewPager) imageController.get().findViewById(R.id.touch_image_viewpage);
        // One image gives one page, and the viewer opens at index 0 as passed.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // Turned, the viewer is built again with its picture's page.
        imageController.recreate();
        assertEquals(1, imageController.get().getSupportFragmentManager().getFragments().size());

        // The comments open the replies, newest first; a reply answers the comment it was tapped on.
        activity.findViewById(R.id.comment_newsdetails_imageview).performClick();
        NewsReplyActivity replies = Robolectric.buildActivity(NewsReplyActivity.class,
                DiscoveryTab.started(activity, NewsReplyActivity.class)).setup().get();
        ListView list = (ListView) replies.findViewById(R.id.news_detail_webView);
        Idle.until("the replies", () -> list.getAdapter().getCount() >= 2);
        assertEquals("师傅辛苦了", replyText(list, 0, R.id.reply_content));
        assertEquals("刚刚", replyText(list, 0, R.id.reply_time_tv));
        int last = list.getAdapter().getCount() - 1;
        assertEquals("向师傅致敬！", replyText(list, last, R.id.reply_content));
        assertEquals("蓉城乘客", replyText(list, last, R.id.user_name));
        // Tapping a reply prefills "@ 蓉城乘客 ". append keeps that prefix, so the reply goes to that
        // comment.
        list.performItemClick(list.getAdapter().getView(last, null, list), last, last);
        EditText reply = (EditText) replies.findViewById(R.id.news_detail_reply_text);
        assertEquals("@ 蓉城乘客 ", reply.getText().toString());
        reply.append("同感");
        replies.findViewById(R.id.news_detail_reply_ok).performClick();
        Idle.until("the reply", () -> app.getString(R.string.comment_scu_checking).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens ride-and-look and taps the article, as a user reaches it. */
    private Intent fromTheList() throws Exception {
        RidingLookActivity list = Robolectric.buildActivity(RidingLookActivity.class).setup().get();
        XListView view = (XListView) list.findViewById(R.id.riding_look_listview);
        // Waits until a fourth content row exists past the headers. For example, with one header p
        // is 4.
        Idle.until("the contents", () -> view.getAdapter().getCount() > 3 + view.getHeaderViewsCount());
        int p = 3 + view.getHeaderViewsCount();
        view.performItemClick(view.getAdapter().getView(p, null, view), p, p);
        return DiscoveryTab.started(list, NewsDetailActivity.class);
    }

    private String sharesInTheList() throws Exception {
        // Each call builds the list and a new detail screen again, and reads the share count that
        // screen shows.
        NewsDetailActivity again = Robolectric.buildActivity(NewsDetailActivity.class, fromTheList()).setup().get();
        return text(again, R.id.title_send_num_textview);
    }

    private static String replyText(ListView list, int position, int id) {
        // Each call builds the row fresh with a null convertView, so no recycled row's text is
        // read.
        View row = list.getAdapter().getView(position, null, (ViewGroup) list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
