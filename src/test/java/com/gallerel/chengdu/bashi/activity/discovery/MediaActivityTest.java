/*
 * Robolectric tests for MediaActivity, which plays one song, and for MediaCommentActivity, the
 * comment list it opens. Before each test, ShadowMediaPlayer is given the song's media info so
 * that preparing and playing work without audio. The first test goes through the main path: play
 * and pause, including a phone call; praise and take it back; comment; share; and the cover. The
 * second test makes loading fail, retries, and checks that leaving the screen releases the player.
 * The third checks what happens when logged out, the rules for comment input, and a network with
 * no reachable server.
 */
package com.gallerel.chengdu.bashi.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.activity.ShareBusActivity;
import com.gallerel.chengdu.bashi.activity.interactive.NewsDetailActivity;
import com.gallerel.chengdu.bashi.apis.DiscoveryApis;
import com.gallerel.chengdu.bashi.bean.RidingLookListResponse;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ProxySelector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** One-listen: the song plays and pauses, is praised, commented on and shared; its cover opens its article. */
@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {

    /**
     * The player looks up media info by this exact URL, so it must match the source the activity
     * hands to MediaPlayer.
     */
    private static final String SONG = "http://n2.transit.example/files/one_listen_1.mp3";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void songs() {
        // A 180000 ms song with no preparation delay, registered again before every test.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG), new ShadowMediaPlayer.MediaInfo(180000, 0));
    }

    @After
    public void logout() {
        DiscoveryTab.logout(app);
    }

    @Test
    public void songPlaysIsPraisedCommentedOnAndShared() throws Exception {
        DiscoveryTab.login(app, "10001", "t");
        MediaActivity activity = open(1);
        Idle.until("the song", () -> "成都的街头".equals(text(activity, R.id.media_title_textview)));
        assertEquals("民谣乐队", text(activity, R.id.media_author_textview));
        assertEquals("1人参与评论", text(activity, R.id.media_comment_textview));

        // Play and pause, once the song is ready; a ringing phone pauses it and the end of the call resumes it.
        MediaPlayer player = (MediaPlayer) field(activity, "mMediaPlayer");
        Idle.until("the song ready", () -> shadowOf(player).getState() == ShadowMediaPlayer.State.PREPARED);
        ImageView play = (ImageView) activity.findViewById(R.id.media_play_button);
        play.performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.media_stop, shadowOf(play.getDrawable()).getCreatedFromResId());
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow passes the new call state on to the app's phone-state listeners, so the pause
        // and resume asserted next come from the activity.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(player.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(player.isPlaying());
        play.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.media_play_default, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Praise, then take it back.
        ImageView praise = (ImageView) activity.findViewById(R.id.media_praise_button);
        // The praise button has no drawable until the praise state has been loaded, so clicking
        // any earlier would act on an unknown state.
        Idle.until("the praise state", () -> praise.getDrawable() != null);
        praise.performClick();
        Idle.until("the praise", () -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.praise_pressed, shadowOf(praise.getDrawable()).getCreatedFromResId());
        praise.performClick();
        Idle.until("the praise taken back", () -> "已取消点赞".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.praise_default, shadowOf(praise.getDrawable()).getCreatedFromResId());

        // Comments: the list of this song; a new comment is there the next time it opens.
        activity.findViewById(R.id.media_comment_layout).performClick();
        // The comment screen gets the song's id 1 with type 2; retransCount(2, 1) later asks for
        // the same pair.
        Intent comments = DiscoveryTab.started(activity, MediaCommentActivity.class);
        assertEquals(1, comments.getIntExtra("id", 0));
        assertEquals(2, comments.getIntExtra("type", 0));
        // The comment screen is built from the intent MediaActivity sent, as the system would
        // build it.
        MediaCommentActivity commentScreen = Robolectric.buildActivity(MediaCommentActivity.class, comments).setup().get();
        ListView list = (ListView) commentScreen.findViewById(R.id.media_comment_comment_listview);
        Idle.until("the comments", () -> list.getAdapter().getCount() == 1);
        ((EditText) commentScreen.findViewById(R.id.media_news_detail_reply_text)).setText("好听");
        commentScreen.findViewById(R.id.media_news_detail_reply_ok).performClick();
        Idle.until("the comment sent", () -> app.getString(R.string.comment_scu_checking).equals(ShadowToast.getTextOfLatestToast()));
        // A fresh screen loads the list again; 2 rows means the earlier comment plus the new one,
        // and row 0 must be the new comment.
        MediaCommentActivity again = Robolectric.buildActivity(MediaCommentActivity.class, comments).setup().get();
        ListView list2 = (ListView) again.findViewById(R.id.media_comment_comment_listview);
        Idle.until("the new comment", () -> list2.getAdapter().getCount() == 2);
        View first = list2.getAdapter().getView(0, null, list2);
        assertEquals("好听", ((TextView) first.findViewById(R.id.comment_item_comment_content_view)).getText().toString());

        // Share: the share screen, and a share counts for the song on the server.
        activity.findViewById(R.id.media_share_button).performClick();
        Intent share = DiscoveryTab.started(activity, ShareBusActivity.class);
        // Flag 7 is also what OneDrawActivity sends for its share.
        assertEquals(7, share.getIntExtra("flag", 0));
        ShareBusActivity shareScreen = Robolectric.buildActivity(ShareBusActivity.class, share).setup().get();
        shareScreen.findViewById(R.id.share_main_sinaWebLayout).performClick();
        Idle.until("the share", () -> "分享成功啦".equals(ShadowToast.getTextOfLatestToast()));
        // The wait ends only when the server's share count for type 2, id 1 reads 2.
        Idle.until("the share counted", () -> retransCount(2, 1) == 2);

        // The cover opens the song's article.
        activity.findViewById(R.id.media_top_imageview).performClick();
        RidingLookListResponse.InteractiveBean article = (RidingLookListResponse.InteractiveBean) DiscoveryTab
                .started(activity, NewsDetailActivity.class).getSerializableExtra("interactive");
        assertEquals(101, article.getContentID());
        assertEquals("末班车上的师傅", article.getTitle());
    }

    /** A song that fails to load gives the play button back, and the next tap loads it again; leaving releases the player, which calls then leave alone. */
    @Test
    public void aFailedLoadIsRetriedAndLeavingReleasesThePlayer() throws Exception {
        // The exception is registered before the activity is built, so the first prepare of the
        // song throws IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(SONG), new IOException("unreachable"));
        ActivityController<MediaActivity> controller = Robolectric.buildActivity(MediaActivity.class,
                new Intent(app, MediaActivity.class).putExtra("listenID", 1).putExtra("title", "一听")).setup();
        MediaActivity activity = controller.get();
        Idle.until("the song", () -> "成都的街头".equals(text(activity, R.id.media_title_textview)));
        ImageView play = (ImageView) activity.findViewById(R.id.media_play_button);
        View loading = activity.findViewById(R.id.media_loding_progressbar);
        play.performClick();
        // The loading view shows while the song prepares and is hidden once the failure is
        // reported, with the play button still visible.
        assertEquals(View.VISIBLE, loading.getVisibility());
        Idle.until("the failure told", () -> app.getString(R.string.no_net).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, play.getVisibility());

        // resetStaticState clears the registered exception along with all media info, so songs()
        // must register the song again before the retry can succeed.
        ShadowMediaPlayer.resetStaticState();
        songs();
        play.performClick();
        // The player is read only after the retry click, so it is the player the retry used.
        MediaPlayer player = (MediaPlayer) field(activity, "mMediaPlayer");
        Idle.until("the song playing", () -> player.isPlaying());
        assertEquals(View.VISIBLE, play.getVisibility());

        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The phone rings before the screen is destroyed; after destroy the player is in state
        // END, and the later idle call state must leave it there rather than resume it.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void loggedOutPraiseAndCommentAskForLoginAndEmptyLongOrOfflineCommentsAreNotSent() throws Exception {
        // Song 2 is opened without any login.
        MediaActivity activity = open(2);
        Idle.until("the song", () -> "早班车".equals(text(activity, R.id.media_title_textview)));
        activity.findViewById(R.id.media_praise_button).performClick();
        DiscoveryTab.started(activity, LoginActivity.class);
        // Its cover links out of the app.
        activity.findViewById(R.id.media_top_imageview).performClick();
        // The cover of song 2 opens a plain URL, so the intent is read from the shadow rather than
        // through DiscoveryTab.started, and it is checked by its data.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://web.transit.example/story/early-bus", browser.getDataString());

        // The comment screen is built directly for song 2 (id 2, type 2) to test input handling
        // apart from MediaActivity.
        Intent comments = new Intent(app, MediaCommentActivity.class).putExtra("id", 2).putExtra("type", 2);
        MediaCommentActivity screen = Robolectric.buildActivity(MediaCommentActivity.class, comments).setup().get();
        EditText text = (EditText) screen.findViewById(R.id.media_news_detail_reply_text);
        text.setText("路上");
        screen.findViewById(R.id.media_news_detail_reply_ok).performClick();
        DiscoveryTab.started(screen, LoginActivity.class);

        DiscoveryTab.login(app, "10001", "t");
        // After logging in, a new screen is opened; sending an empty reply shows the R.string.say
        // toast.
        screen = Robolectric.buildActivity(MediaCommentActivity.class, comments).setup().get();
        text = (EditText) screen.findViewById(R.id.media_news_detail_reply_text);
        screen.findViewById(R.id.media_news_detail_reply_ok).performClick();
        assertEquals(app.getString(R.string.say), ShadowToast.getTextOfLatestToast());
        // A char[141] is all NUL characters, so replacing them gives 141 copies of one character,
        // which is rejected with num_limit.
        text.setText(new String(new char[141]).replace('\0', '字'));
        screen.findViewById(R.id.media_news_detail_reply_ok).performClick();
        assertEquals(app.getString(R.string.num_limit), ShadowToast.getTextOfLatestToast());

        // The default ProxySelector is global, so it is saved and restored in finally, even if the
        // wait fails.
        ProxySelector saved = ProxySelector.getDefault();
        ProxySelector.setDefault(DiscoveryTab.deadNetwork());
        try {
            text.setText("路上");
            screen.findViewById(R.id.media_news_detail_reply_ok).performClick();
            Idle.until("the failure", () -> app.getString(R.string.no_net).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ProxySelector.setDefault(saved);
        }
        // A send that fails keeps the typed text in the box.
        assertEquals("路上", text.getText().toString());
    }

    /**
     * Opens MediaActivity for the given listen id, with a fixed title extra.
     */
    private MediaActivity open(int listenId) {
        return Robolectric.buildActivity(MediaActivity.class,
                new Intent(app, MediaActivity.class).putExtra("listenID", listenId).putExtra("title", "一听")).setup().get();
    }

    private int retransCount(int type, int id) throws Exception {
        // A one-element array lets the anonymous callback store the answer; a failure stores "{}"
        // so that the wait still ends and fastjson's getIntValue gives 0 for the missing count.
        final String[] answer = {null};
        DiscoveryApis.RetransSend(app, type, id, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> info) {
                answer[0] = info.result;
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                answer[0] = "{}";
            }
        });
        Idle.until("the count", () -> answer[0] != null);
        return JSON.parseObject(answer[0]).getIntValue("count");
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so a field declared in a
        // superclass throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
