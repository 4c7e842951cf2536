package com.gallerel.chengdu.bashi.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.application.MainApplication;
import com.gallerel.chengdu.bashi.bean.Track;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.music.api.Playlist;
import com.gallerel.chengdu.bashi.service.DownService;
import com.gallerel.chengdu.bashi.service.PlayerService;
import com.gallerel.chengdu.bashi.utils.StorageUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Job 7: the audio player (PlayerActivity) that the discovery list's LMZ item opens. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
    private ServiceController<PlayerService> player;
    private int startId;

    @Before
    public void setUp() {
        // Robolectric's MediaPlayer plays any source as a 10 s audio, prepared at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        StorageUtil.saveToken(app, "");
        onWifi(true);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        if (player != null) {
            player.destroy();
        }
    }

    /** Play, pause, next, previous and seek, through the engine and PlayerService. */
    @Test
    public void newsTrackPlaysPausesSkipsAndSeeks() throws Exception {
        PlayerActivity activity = open();
        TextView title = (TextView) activity.findViewById(R.id.playback_title_textview);
        TextView time = (TextView) activity.findViewById(R.id.playback_time_textview);
        ImageView play = (ImageView) activity.findViewById(R.id.playback_paly_imageview);
        Idle.until("news list", () -> "早安成都".equals(title.getText().toString()));
        ListView news = tabList(activity, TabNewsFragment.class);
        assertEquals(3, news.getAdapter().getCount() - news.getHeaderViewsCount() - news.getFooterViewsCount());
        assertEquals("0:00 / 0:03", time.getText().toString());
        assertFalse(engine().isPlaying());

        tapRow(news, 1);
        runServices();
        Idle.until("plays", () -> engine().isPlaying());
        assertEquals("晚高峰路况", title.getText().toString());
        assertEquals(R.drawable.player_pause_icon, shadowOf(play.getDrawable()).getCreatedFromResId());

        play.performClick();
        assertFalse(engine().isPlaying());
        assertEquals(R.drawable.player_media_icon, shadowOf(play.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.playback_next_imageview).performClick();
        Idle.until("next track", () -> engine().isPlaying());
        assertEquals("车窗外的春熙路", title.getText().toString());
        activity.findViewById(R.id.playback_prev_imageview).performClick();
        activity.findViewById(R.id.playback_prev_imageview).performClick();
        Idle.until("first track", () -> "早安成都".equals(title.getText().toString()) && engine().isPlaying());

        SeekBar seek = (SeekBar) activity.findViewById(R.id.player_seekBar);
        activity.onStartTrackingTouch(seek);
        seek.setProgress(2);
        activity.onStopTrackingTouch(seek);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("0:03 / 0:03", time.getText().toString());
        assertEquals(3, seek.getProgress());
    }

    /** The artists tab: an anchor opens the artist page with the anchor's audios, which play; Back returns. */
    @Test
    public void anchorOpensItsAudiosWhichPlay() throws Exception {
        PlayerActivity activity = open();
        TextView title = (TextView) activity.findViewById(R.id.playback_title_textview);
        Idle.until("news list", () -> "早安成都".equals(title.getText().toString()));
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.id_stickynavlayout_indicator);
        tabs.getChildAt(1).performClick();
        ListView anchors = tabList(activity, TabArtiestFragment.class);
        Idle.until("anchors", () -> anchors.getAdapter().getItemViewType(anchors.getHeaderViewsCount()) == 2);
        View first = row(anchors, 0);
        assertEquals("1280", ((TextView) first.findViewById(R.id.tab_artiest_listen_count_textview)).getText().toString());
        ViewGroup audios = (ViewGroup) first.findViewById(R.id.tab_artiest_item_linearlayout);
        assertEquals(2, audios.getChildCount());
        assertEquals("1\t\t早安成都", ((TextView) audios.getChildAt(0)).getText().toString());

        tapRow(anchors, 0);
        Idle.until("the artist page", () -> browser(activity) instanceof ArtistBrowserFragment);
        ListView album = tabList(activity, TabNewsFragment.class);
        Idle.until("the anchor's audios", () -> album.getAdapter().getItemViewType(album.getHeaderViewsCount()) == 2);
        assertEquals(2, album.getAdapter().getCount() - album.getHeaderViewsCount() - album.getFooterViewsCount());
        tapRow(album, 1);
        runServices();
        Idle.until("plays", () -> engine().isPlaying());
        assertEquals("车窗外的春熙路", title.getText().toString());
        assertEquals(Playlist.PlaylistPlaySource.ALUME_AUDIO, engine().getPlaylist().getPlaylistPlaySource());

        activity.findViewById(R.id.player_back_imagview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(browser(activity) instanceof MediaBrowserFragment);
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.player_back_imagview).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The header's praise (login first, then it toggles) and the comment button for the track shown. */
    @Test
    public void praiseNeedsLoginThenTogglesAndCommentsOpen() throws Exception {
        PlayerActivity activity = open();
        TextView praise = (TextView) activity.findViewById(R.id.player_parise_textview);
        TextView comments = (TextView) activity.findViewById(R.id.player_comment_textview);
        Idle.until("track info", () -> praise.getTag() != null);
        assertEquals("2", comments.getText().toString());
        int count = Integer.parseInt(praise.getText().toString());

        praise.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        StorageUtil.saveToken(app, "u-praise-" + System.nanoTime());
        praise.performClick();
        Idle.until("praised", () -> Boolean.TRUE.equals(praise.getTag()));
        assertEquals(String.valueOf(count + 1), praise.getText().toString());
        assertEquals(R.drawable.player_parsed_icon, shadowOf(praise.getCompoundDrawables()[0]).getCreatedFromResId());
        praise.performClick();
        Idle.until("praise taken back", () -> Boolean.FALSE.equals(praise.getTag()));
        assertEquals(String.valueOf(count), praise.getText().toString());

        comments.performClick();
        Intent reply = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioReplyActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("101", ((Track) reply.getSerializableExtra("track")).getID());
    }

    // --- the host's part and helpers ---

    private PlayerActivity open() {
        ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class).setup();
        opened.add(c);
        runServices();
        return c.get();
    }

    /** Starts the services the app asked for, as the system would. */
    private void runServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (PlayerService.class.getName().equals(intent.getComponent().getClassName())) {
                if (player == null) {
                    player = Robolectric.buildService(PlayerService.class, intent).create();
                }
                player.withIntent(intent).startCommand(0, ++startId);
                if (shadowOf(player.get()).isStoppedBySelf()) {
                    player.destroy();
                    player = null;
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of a tab (TabNewsFragment, TabArtiestFragment...) of the screen's browser shown. */
    private static com.gallerel.chengdu.bashi.music.PlayerEngine engine() {
        return MainApplication.getInstance().getPlayerEngineInterface();
    }

    /** The browser fragment shown (MediaBrowserFragment or ArtistBrowserFragment). */
    private static Fragment browser(PlayerActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /** The view of a list's data row, laid out. */
    private static View row(ListView list, int row) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildAt(list.getHeaderViewsCount() + row - list.getFirstVisiblePosition());
    }

    private static <T extends View> T tabList(PlayerActivity activity, Class<?> tab) {
        for (Fragment browser : activity.getSupportFragmentManager().getFragments()) {
            if (browser.isVisible()) {
                for (Fragment f : browser.getChildFragmentManager().getFragments()) {
                    if (tab.isInstance(f)) {
                        return (T) f.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
                    }
                }
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    private static void tapRow(ListView list, int row) {
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
    }

    private void onWifi(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
    }
}
