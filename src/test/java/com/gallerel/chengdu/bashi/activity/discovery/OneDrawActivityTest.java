/*
 * Robolectric tests for OneDrawActivity, which shows a drawing's page in a WebView. The test
 * checks that the title comes from the "title" extra and that the page URL is built from drawID.
 * It fetches the page's HTML and image through Mailbox. It then checks that praising asks for a
 * login first and toggles once logged in. Last, it checks the id, type and flag in the intents for
 * comments and sharing. A logout after the test keeps its login from leaking into other tests.
 */
package com.gallerel.chengdu.bashi.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.Mailbox;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.activity.ShareBusActivity;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** One-draw: the picture's page, praised after logging in, its comments and its share. */
@RunWith(RobolectricTestRunner.class)
public class OneDrawActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void logout() {
        DiscoveryTab.logout(app);
    }

    @Test
    public void pageIsPraisedAfterLoginAndOpensCommentsAndShare() throws Exception {
        // The controller is kept so that the activity can be paused and resumed after logging in.
        ActivityController<OneDrawActivity> controller = Robolectric.buildActivity(OneDrawActivity.class,
                new Intent(app, OneDrawActivity.class).putExtra("drawID", 1).putExtra("title", "雨中的公交站")).setup();
        OneDrawActivity activity = controller.get();
        assertEquals("雨中的公交站", ((TextView) activity.findViewById(R.id.title_bar_textview)).getText().toString());
        WebView page = (WebView) activity.findViewById(R.id.one_draw_main_webView);
        // The page URL carries drawID 1 as its id query parameter.
        assertEquals("http://draw-host.example/draw?id=1", shadowOf(page).getLastLoadedUrl());
        String html = Mailbox.page(shadowOf(page).getLastLoadedUrl());
        assertTrue(html.contains("<h1>雨中的公交站</h1>"));
        assertTrue(html.contains("<img src=\"http://draw-host.example/files/one_draw_1.png\""));
        // The image the page refers to must also be served, with status 200.
        assertEquals(200, Mailbox.status("http://draw-host.example/files/one_draw_1.png"));

        ImageView praise = (ImageView) activity.findViewById(R.id.one_draw_main_supportImg);
        Idle.until("the praise state", () -> praise.getDrawable() != null);

        // Logged out, praise asks for a login; back from it, praise and take it back.
        activity.findViewById(R.id.one_draw_main_supportLayout).performClick();
        DiscoveryTab.started(activity, LoginActivity.class);
        DiscoveryTab.login(app, "10001", "t");
        // The drawable is cleared so that the next wait can only end when the praise state is
        // loaded again after the login.
        praise.setImageDrawable(null);
        // The wait that follows relies on resume loading the logged-in user's praise state.
        controller.pause().resume();
        Idle.until("the user's praise state", () -> praise.getDrawable() != null);
        activity.findViewById(R.id.one_draw_main_supportLayout).performClick();
        Idle.until("the praise", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a praise, the drawable must come from R.drawable.parise_default_press; after
        // taking it back, from parise_default_icon.
        assertEquals(R.drawable.parise_default_press, shadowOf(praise.getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.one_draw_main_supportLayout).performClick();
        Idle.until("the praise taken back", () -> "已取消点赞".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.parise_default_icon, shadowOf(praise.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.one_draw_main_commentLayout).performClick();
        Intent comments = DiscoveryTab.started(activity, MediaCommentActivity.class);
        // Drawings use type 1 in their comment and share intents, where MediaActivityTest's song
        // uses type 2.
        assertEquals(1, comments.getIntExtra("type", 0));
        assertEquals(1, comments.getIntExtra("id", 0));

        activity.findViewById(R.id.one_draw_main_shareLayout).performClick();
        Intent share = DiscoveryTab.started(activity, ShareBusActivity.class);
        // The share uses the same flag 7 as a song's share, with type and id telling which item is
        // shared.
        assertEquals(7, share.getIntExtra("flag", 0));
        assertEquals(1, share.getIntExtra("type", 0));
        assertEquals(1, share.getIntExtra("id", 0));
    }
}
