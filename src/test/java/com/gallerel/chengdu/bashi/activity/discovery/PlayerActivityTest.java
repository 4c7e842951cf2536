/*
 * Robolectric tests for PlayerActivity together with PlayerService and DownService. Robolectric
 * does not run started services by itself, so runServices() takes each start request and drives
 * one ServiceController per service. The controller is kept across calls, as the system would keep
 * one running instance. The tests share state that lives outside any one activity: the
 * application's PlayerEngine, the download table in DbManager, settings in StorageUtil, and
 * ShadowMediaPlayer's media provider. setUp resets these, and tearDown destroys every activity and
 * service still open. The helpers find the visible browser fragment and a tab's list, lay out rows
 * so they can be clicked, wait for HTTP work to finish, and make requests fail.
 */
package com.gallerel.chengdu.bashi.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.application.MainApplication;
import com.gallerel.chengdu.bashi.bean.Track;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.music.api.Playlist;
import com.gallerel.chengdu.bashi.service.DownService;
import com.gallerel.chengdu.bashi.service.PlayerService;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.lidroid.xutils.HttpUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/** The audio player (PlayerActivity) that the discovery list's LMZ item opens. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each controller built by open(), destroyed in tearDown unless a test has already removed and
     * destroyed it.
     */
    private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
    /**
     * Null until PlayerService is first started, and set back to null once it stops itself, so the
     * next start creates a fresh instance.
     */
    private ServiceController<PlayerService> player;
    private ServiceController<DownService> download;
    /** The sources the app's MediaPlayers were given. */
    private final List<DataSource> sources = new ArrayList<DataSource>();
    /**
     * One counter for both services, so every startCommand gets a new start id.
     */
    private int startId;

    @Before
    public void setUp() {
        // Robolectric's MediaPlayer plays any source as a 10 s audio, prepared at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sources.add(source);
            return new ShadowMediaPlayer.MediaInfo(10000, 0);
        });
        // Only the download rows in the database are removed, so counts such as "(1)" in the
        // downloads tab start from zero; files already on disk stay.
        for (Track t : DbManager.getInstance(app).queryDownload()) {
            DbManager.getInstance(app).deleteDownloadById(t.getID());
        }
        // The praise test expects its first click, made with this token saved, to open
        // LoginActivity.
        StorageUtil.saveToken(app, "");
        // Wi-Fi by default, so playing and downloading show no mobile-data dialog unless a test
        // turns it off.
        onWifi(true);
    }

    @After
    public void tearDown() {
        // Each activity goes through pause, stop and destroy, so its listeners on the shared
        // engine are removed before the next test.
        for (ActivityController<?> c : opened) {
            c.pause().stop().destroy();
        }
        if (player != null) {
            player.destroy();
        }
        if (download != null) {
            download.destroy();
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
        // Only data rows are counted: the adapter's count less its header and footer views.
        assertEquals(3, news.getAdapter().getCount() - news.getHeaderViewsCount() - news.getFooterViewsCount());
        assertEquals("0:00 / 0:03", time.getText().toString());
        assertFalse(engine().isPlaying());

        // Row 1 is the second data row; tapping it asks for PlayerService, so the services must
        // run before anything can play.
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
        // From the third track, two taps on previous lead back to the first.
        activity.findViewById(R.id.playback_prev_imageview).performClick();
        activity.findViewById(R.id.playback_prev_imageview).performClick();
        Idle.until("first track", () -> "早安成都".equals(title.getText().toString()) && engine().isPlaying());

        SeekBar seek = (SeekBar) activity.findViewById(R.id.player_seekBar);
        // The player goes on from 2 s when its seek completes, a message behind any reply already queued. Robolectric
        // moves the clock 15 ms for each frame that such a reply lays out (the track info of the skips), so the
        // player would lose that time against the test's 1 s; while seeking, frames wait for the clock instead.
        ShadowChoreographer.setPaused(true);
        // The activity's own seek bar callbacks are called around setProgress, as a drag by the
        // user would call them.
        activity.onStartTrackingTouch(seek);
        seek.setProgress(2);
        activity.onStopTrackingTouch(seek);
        // The seek lands at 2 s, and 1 s of clock time passes, giving 3 s: the time reads 0:03 and
        // the progress, kept in seconds, reads 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowChoreographer.setPaused(false);
        assertEquals("0:03 / 0:03", time.getText().toString());
        assertEquals(3, seek.getProgress());

        // Left with the back arrow while it plays: the next track no longer reaches the destroyed screen.
        activity.findViewById(R.id.player_back_imagview).performClick();
        // Only this test's one screen is in the list, so remove(0) destroys it here and leaves
        // nothing for tearDown to destroy twice.
        opened.remove(0).pause().stop().destroy();
        runServices();
        // The engine belongs to the application, so it can still skip from the first track to the
        // second after the screen is gone; the title must keep its old text.
        engine().next();
        Idle.until("next track", () -> "晚高峰路况".equals(engine().getPlaylist().getSelectedTrack().getAudioName()) && engine().isPlaying());
        assertEquals("早安成都", title.getText().toString());
    }

    /** The artists tab: an anchor opens the artist page with the anchor's audios, which play; Back returns. */
    @Test
    public void anchorOpensItsAudiosWhichPlay() throws Exception {
        PlayerActivity activity = open();
        TextView title = (TextView) activity.findViewById(R.id.playback_title_textview);
        Idle.until("news list", () -> "早安成都".equals(title.getText().toString()));
        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.id_stickynavlayout_indicator);
        // Child 1 of the indicator is the artists tab; the downloads tab is child 2.
        tabs.getChildAt(1).performClick();
        ListView anchors = tabList(activity, TabArtiestFragment.class);
        // The tests treat view type 2 in the first data row as loaded data, and type 0 as the
        // retry row shown when there is no network.
        Idle.until("anchors", () -> anchors.getAdapter().getItemViewType(anchors.getHeaderViewsCount()) == 2);
        View first = row(anchors, 0);
        assertEquals("1280", ((TextView) first.findViewById(R.id.tab_artiest_listen_count_textview)).getText().toString());
        ViewGroup audios = (ViewGroup) first.findViewById(R.id.tab_artiest_item_linearlayout);
        assertEquals(2, audios.getChildCount());
        // Each audio of an anchor is listed as its number, two tabs and its title.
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
        // Playing from an anchor's page marks the playlist's source as ALUME_AUDIO.
        assertEquals(Playlist.PlaylistPlaySource.ALUME_AUDIO, engine().getPlaylist().getPlaylistPlaySource());

        // The first Back only swaps ArtistBrowserFragment for MediaBrowserFragment; the second
        // Back finishes the activity.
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
        // The tag stays null until the track info arrives; afterwards it holds a Boolean for
        // whether the track is praised.
        Idle.until("track info", () -> praise.getTag() != null);
        // The header asks for the info more than once, so the test waits for all the requests to
        // finish before reading counts that a later answer could overwrite.
        answered();
        assertEquals("2", comments.getText().toString());
        int count = Integer.parseInt(praise.getText().toString());

        praise.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The token differs on every run, so the user the server sees is new each time.
        StorageUtil.saveToken(app, "u-praise-" + System.nanoTime());
        praise.performClick();
        Idle.until("praised", () -> Boolean.TRUE.equals(praise.getTag()));
        assertEquals(String.valueOf(count + 1), praise.getText().toString());
        // Index 0 of getCompoundDrawables() is the left drawable, which shows the praise state.
        assertEquals(R.drawable.player_parsed_icon, shadowOf(praise.getCompoundDrawables()[0]).getCreatedFromResId());
        praise.performClick();
        Idle.until("praise taken back", () -> Boolean.FALSE.equals(praise.getTag()));
        assertEquals(String.valueOf(count), praise.getText().toString());

        comments.performClick();
        Intent reply = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioReplyActivity.class.getName(), reply.getComponent().getClassName());
        assertEquals("101", ((Track) reply.getSerializableExtra("track")).getID());
    }

    /** Download through DownService into the downloads tab, play the file from there, delete it with a long press. */
    @Test
    public void downloadPlaysFromDownloadsTabAndDeletes() throws Exception {
        PlayerActivity activity = open();
        TextView title = (TextView) activity.findViewById(R.id.playback_title_textview);
        Idle.until("news list", () -> "早安成都".equals(title.getText().toString()));
        ListView news = tabList(activity, TabNewsFragment.class);
        // An interrupted download left 1000 bytes; the server answers the resume with the whole file.
        File temp = new File(ConstantData.AUDIO_TEMP_PATH + "早安成都_audio_temp.dat");
        temp.getParentFile().mkdirs();
        java.nio.file.Files.write(temp.toPath(), new byte[1000]);
        // Row 0 is the first track, whose id is 101.
        row(news, 0).findViewById(R.id.tabnews_download_imageview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView notice = (TextView) activity.findViewById(R.id.audio_download_noticeview);
        assertEquals(View.VISIBLE, notice.getVisibility());
        assertEquals(activity.getString(R.string.downloading), notice.getText().toString());

        runServices();
        ExpandableListView downloads = tabList(activity, TabDownLoadFragment.class);
        Idle.until("downloaded", () -> group(downloads).equals("下载成功(1)"));
        File file = new File(ConstantData.AUDIO_DOWNLOAD_PATH + "早安成都.mp3");
        // The length equals the whole file the server sends, so the 1000 leftover bytes were
        // replaced rather than kept in front of it.
        assertEquals(3044, file.length());
        assertEquals(R.drawable.downloaded_icon, shadowOf(((ImageView) row(news, 0)
                .findViewById(R.id.tabnews_download_imageview)).getDrawable()).getCreatedFromResId());

        ((ViewGroup) activity.findViewById(R.id.id_stickynavlayout_indicator)).getChildAt(2).performClick();
        View child = row(downloads, 0);
        assertEquals("早安成都", ((TextView) child.findViewById(R.id.tab_download_title_textview)).getText().toString());
        // In the expanded list, position 0 is the group header, so the first child is at position
        // 1; row() adds 1 for the same reason.
        downloads.performItemClick(child, 1, downloads.getItemIdAtPosition(1));
        runServices();
        Idle.until("plays", () -> engine().isPlaying());
        assertEquals(Playlist.PlaylistPlaySource.DOWNLOADED_AUDIO, engine().getPlaylist().getPlaylistPlaySource());
        // The recorded sources must include the local file path, which proves the audio played
        // from the download and not from the network.
        assertTrue(sources.contains(DataSource.toDataSource(file.getPath())));

        // The long-click listener is called directly, and the dialog's item 0 is the one the test
        // uses to delete.
        downloads.getOnItemLongClickListener().onItemLongClick(downloads, row(downloads, 0), 1, downloads.getItemIdAtPosition(1));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertFalse(DbManager.getInstance(app).exist("101"));
        // Deleting removes the file and the row in the database, empties group 0, and sets row 0
        // of the news list back to the download icon.
        assertEquals(0, downloads.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(R.drawable.download_icon, shadowOf(((ImageView) row(news, 0)
                .findViewById(R.id.tabnews_download_imageview)).getDrawable()).getCreatedFromResId());
    }

    /** Deleting a download that an anchor's playing album lacks: the remaining one then plays alone from the downloads tab. */
    @Test
    public void deletedDownloadLeavesTheDownloadsPlaylist() throws Exception {
        PlayerActivity activity = open();
        TextView title = (TextView) activity.findViewById(R.id.playback_title_textview);
        Idle.until("news list", () -> "早安成都".equals(title.getText().toString()));
        ListView news = tabList(activity, TabNewsFragment.class);
        // Rows 1 and 2 are downloaded together, so the downloads tab ends up with "(2)".
        row(news, 1).findViewById(R.id.tabnews_download_imageview).performClick();
        row(news, 2).findViewById(R.id.tabnews_download_imageview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runServices();
        Idle.until("downloaded", () -> group(tabList(activity, TabDownLoadFragment.class)).equals("下载成功(2)"));

        ViewGroup tabs = (ViewGroup) activity.findViewById(R.id.id_stickynavlayout_indicator);
        tabs.getChildAt(1).performClick();
        ListView anchors = tabList(activity, TabArtiestFragment.class);
        Idle.until("anchors", () -> anchors.getAdapter().getItemViewType(anchors.getHeaderViewsCount()) == 2);
        tapRow(anchors, 0);
        Idle.until("the artist page", () -> browser(activity) instanceof ArtistBrowserFragment);
        ListView album = tabList(activity, TabNewsFragment.class);
        Idle.until("the anchor's audios", () -> album.getAdapter().getItemViewType(album.getHeaderViewsCount()) == 2);
        // Playing from the anchor's album replaces the playlist with that album's audios.
        tapRow(album, 1);
        runServices();
        Idle.until("plays", () -> engine().isPlaying());
        activity.findViewById(R.id.player_back_imagview).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ((ViewGroup) activity.findViewById(R.id.id_stickynavlayout_indicator)).getChildAt(2).performClick();
        ExpandableListView downloads = tabList(activity, TabDownLoadFragment.class);
        // The two downloads may appear in either order; "other" is the index of the row that is
        // not 晚高峰路况. If row 0 is 晚高峰路况, then other is 1, and row 0 at flat position 1 is deleted.
        // Otherwise other is 0, and row 1 at flat position 2 is deleted. Either way, 晚高峰路况, the
        // download the album lacks, is the one removed.
        int other = "晚高峰路况".equals(((TextView) row(downloads, 0).findViewById(R.id.tab_download_title_textview))
                .getText().toString()) ? 1 : 0;
        downloads.getOnItemLongClickListener().onItemLongClick(downloads, row(downloads, 1 - other), 2 - other,
                downloads.getItemIdAtPosition(2 - other));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the one download left must build a downloads playlist of size 1, not reuse the
        // album's playlist.
        downloads.performItemClick(row(downloads, 0), 1, downloads.getItemIdAtPosition(1));
        assertEquals(1, engine().getPlaylist().size());
    }

    /** On mobile data the app asks before playing or downloading; "stop" keeps still, "continue" goes on. */
    @Test
    public void mobileDataAsksBeforePlayingAndDownloading() throws Exception {
        // On mobile data, with both warnings not yet accepted, playing and downloading each show
        // the warning dialog.
        onWifi(false);
        StorageUtil.saveWifiNotice(app, false);
        StorageUtil.saveWifiNoticeDownload(app, false);
        PlayerActivity activity = open();
        TextView title = (TextView) activity.findViewById(R.id.playback_title_textview);
        Idle.until("news list", () -> "早安成都".equals(title.getText().toString()));
        ListView news = tabList(activity, TabNewsFragment.class);

        tapRow(news, 0);
        runServices();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertEquals(activity.getString(R.string.no_wifi_warn_contentLineListen),
                ((TextView) ask.findViewById(R.id.audio_no_wifi_warn_dialog_content1)).getText().toString());
        // okLayout is the choice that keeps still: nothing plays after it.
        ask.findViewById(R.id.audio_no_wifi_warn_dialog_okLayout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(engine().isPlaying());

        // Tapping the play button brings up a new dialog, not the one already dismissed.
        activity.findViewById(R.id.playback_paly_imageview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != ask && again.isShowing());
        again.findViewById(R.id.audio_no_wifi_warn_dialog_cancelLayout).performClick();
        runServices();
        Idle.until("plays", () -> engine().isPlaying());
        // Choosing to continue saves the play warning as accepted.
        assertTrue(StorageUtil.getWifiNotice(app));

        row(news, 1).findViewById(R.id.tabnews_download_imageview).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.no_wifi_warn_contentDownLoad),
                ((TextView) download.findViewById(R.id.audio_no_wifi_warn_dialog_content1)).getText().toString());
        download.findViewById(R.id.audio_no_wifi_warn_dialog_okLayout).performClick();
        // After a stop, no DownService start is waiting.
        assertNull(shadowOf(app).peekNextStartedService());
        row(news, 1).findViewById(R.id.tabnews_download_imageview).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.audio_no_wifi_warn_dialog_cancelLayout).performClick();
        Intent start = shadowOf(app).peekNextStartedService();
        assertEquals(DownService.class.getName(), start.getComponent().getClassName());
        assertEquals("201", ((Track) start.getSerializableExtra(DownService.EXTRA_TRACK)).getID());
        // The pending DownService start is run so that the next test begins with no queued
        // intents.
        runServices();
    }

    /** Without a network the list offers a retry, which loads it; a failed download says so, and its button retries it. */
    @Test
    public void noNetworkOffersRetryAndFailedDownloadIsShownAndRetried() throws Exception {
        ProxySelector saved = ProxySelector.getDefault();
        // The network is dead only while the screen opens and its first request fails; it is
        // restored in finally before the retry.
        ProxySelector.setDefault(deadNetwork());
        PlayerActivity activity;
        ListView news;
        try {
            activity = open();
            news = tabList(activity, TabNewsFragment.class);
            ListView list = news;
            Idle.until("no network", () -> list.getAdapter().getItemViewType(list.getHeaderViewsCount()) == 0);
        } finally {
            ProxySelector.setDefault(saved);
        }
        TextView title = (TextView) activity.findViewById(R.id.playback_title_textview);
        // The retry row's exception_button loads the list again, now over the restored network.
        row(news, 0).findViewById(R.id.exception_button).performClick();
        Idle.until("news list", () -> "早安成都".equals(title.getText().toString()));

        ProxySelector.setDefault(deadNetwork());
        try {
            row(news, 2).findViewById(R.id.tabnews_download_imageview).performClick();
            runServices();
            ExpandableListView downloads = tabList(activity, TabDownLoadFragment.class);
            // The failure is recorded in the download row of track 102 in the database; the main
            // looper is then idled so the tab shows it.
            Idle.until("the failure", () -> DbManager.getInstance(app).queryDownloadById("102").status == DownService.Status_FAILURE);
            shadowOf(Looper.getMainLooper()).idle();
            // A failed download stays in the downloading group, shown as 正在下载 (1).
            assertEquals("正在下载 (1)", group(downloads));
            TextView state = (TextView) row(downloads, 0).findViewById(R.id.tab_download_name_textview);
            assertEquals("下载失败", state.getText().toString());
            TextView notice = (TextView) activity.findViewById(R.id.audio_download_noticeview);
            assertEquals(activity.getString(R.string.download_failure), notice.getText().toString());
        } finally {
            ProxySelector.setDefault(saved);
        }
        // The failed row's button downloads it again.
        ExpandableListView downloads = tabList(activity, TabDownLoadFragment.class);
        // The progress image on the failed row starts the same download again.
        row(downloads, 0).findViewById(R.id.download_progress_image_view).performClick();
        runServices();
        Idle.until("downloaded", () -> group(downloads).equals("下载成功(1)"));
        assertTrue(new File(ConstantData.AUDIO_DOWNLOAD_PATH + "车窗外的春熙路.mp3").isFile());
    }

    /** Downloading while listening: a track whose download fails on its own is marked failed, and the user is told. */
    @Test
    public void listenedTrackWhoseDownloadFailsIsMarkedFailed() throws Exception {
        // With this setting on, the tests expect a track that is played to start its own download
        // once it is fully buffered.
        StorageUtil.saveListenOnDownState(app, true);
        // Each audio reports itself fully buffered once it plays, which starts its download.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(10000, 0);
            // At 1 ms of playback, the app's buffering listener is read from MediaPlayer's private
            // field and called with 100 percent.
            info.scheduleEventAtOffset(1, (mp, smp) -> {
                try {
                    Field listener = MediaPlayer.class.getDeclaredField("mOnBufferingUpdateListener");
                    listener.setAccessible(true);
                    ((MediaPlayer.OnBufferingUpdateListener) listener.get(mp)).onBufferingUpdate(mp, 100);
                } catch (ReflectiveOperationException e) {
                    // A reflection failure turns into a test failure instead of being swallowed.
                    throw new AssertionError(e);
                }
            });
            return info;
        });
        PlayerActivity activity = open();
        TextView title = (TextView) activity.findViewById(R.id.playback_title_textview);
        Idle.until("news list", () -> "早安成都".equals(title.getText().toString()));
        ProxySelector saved = ProxySelector.getDefault();
        ProxySelector.setDefault(deadNetwork());
        try {
            tapRow(tabList(activity, TabNewsFragment.class), 1);
            runServices();
            Idle.until("plays", () -> engine().isPlaying());
            String id = engine().getPlaylist().getSelectedTrack().getID();
            // A moment of playback, where the audio reports itself fully buffered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Idle.until("the failure", () -> DbManager.getInstance(app).queryDownloadById(id).status == DownService.Status_FAILURE);
        } finally {
            ProxySelector.setDefault(saved);
        }
        shadowOf(Looper.getMainLooper()).idle();
        TextView notice = (TextView) activity.findViewById(R.id.audio_download_noticeview);
        assertEquals(activity.getString(R.string.download_failure), notice.getText().toString());
    }

    // --- the host's part and helpers ---

    private PlayerActivity open() {
        // setup() takes the activity through its lifecycle; the services it asked for then run, so
        // the player is ready when open() returns.
        ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class).setup();
        opened.add(c);
        runServices();
        return c.get();
    }

    /** Starts the services the app asked for, as the system would. */
    private void runServices() {
        Intent intent;
        // getNextStartedService removes each intent it returns, and services started while the
        // loop runs are picked up too, until none are left.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (PlayerService.class.getName().equals(intent.getComponent().getClassName())) {
                // The controller is created only on the first start, so later starts reach the
                // same instance, as on a device.
                if (player == null) {
                    player = Robolectric.buildService(PlayerService.class, intent).create();
                }
                player.withIntent(intent).startCommand(0, ++startId);
                // A service that called stopSelf is destroyed and forgotten here, so the next
                // start creates it again.
                if (shadowOf(player.get()).isStoppedBySelf()) {
                    player.destroy();
                    player = null;
                }
            } else if (DownService.class.getName().equals(intent.getComponent().getClassName())) {
                if (download == null) {
                    download = Robolectric.buildService(DownService.class, intent).create();
                }
                download.withIntent(intent).startCommand(0, ++startId);
                if (shadowOf(download.get()).isStoppedBySelf()) {
                    download.destroy();
                    download = null;
                }
            }
        }
        // Idling the main looper delivers what the services and the activity posted while they
        // started.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of a tab (TabNewsFragment, TabArtiestFragment...) of the screen's browser shown. */
    private static com.gallerel.chengdu.bashi.music.PlayerEngine engine() {
        // The engine belongs to MainApplication, so it outlives any PlayerActivity.
        return MainApplication.getInstance().getPlayerEngineInterface();
    }

    /** The browser fragment shown (MediaBrowserFragment or ArtistBrowserFragment). */
    private static Fragment browser(PlayerActivity activity) {
        // Returns the first visible fragment, or null if none is visible.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    /** The title of the downloads tab's last group. */
    private static String group(ExpandableListView list) {
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The last group's view is built with no view to reuse; if it is not a TextView the result
        // is "".
        View v = adapter.getGroupView(adapter.getGroupCount() - 1, true, null, list);
        return v instanceof TextView ? ((TextView) v).getText().toString() : "";
    }

    /** The view of a list's data row, laid out. */
    private static View row(AbsListView list, int row) {
        // The list is measured and laid out at 480 by 4000 px, so its rows exist as children
        // before one is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        // ExpandableListView is also a ListView, so its headers count as well, plus one for the
        // group header above its first child; the index is taken relative to the first visible
        // position.
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        return list.getChildAt(headers + row + (list instanceof ExpandableListView ? 1 : 0) - list.getFirstVisiblePosition());
    }

    private static <T extends View> T tabList(PlayerActivity activity, Class<?> tab) {
        // Searches the child fragments of the visible browser only; every tab keeps its list under
        // the same id, id_stickynavlayout_innerscrollview.
        for (Fragment browser : activity.getSupportFragmentManager().getFragments()) {
            if (browser.isVisible()) {
                for (Fragment f : browser.getChildFragmentManager().getFragments()) {
                    if (tab.isInstance(f)) {
                        return (T) f.getView().findViewById(R.id.id_stickynavlayout_innerscrollview);
                    }
                }
            }
        }
        // Fails the test, naming the tab, if the visible browser has no such tab.
        throw new AssertionError("no " + tab.getSimpleName());
    }

    private static void tapRow(ListView list, int row) {
        // The row index is shifted past the header views; the click passes no view, only the
        // position and id from the adapter.
        int position = list.getHeaderViewsCount() + row;
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
    }

    /** Waits until every request in flight has been answered (the header asks for the track's info three times). */
    private static void answered() throws Exception {
        // The static EXECUTOR of xUtils' HttpUtils is read by reflection, and the wait ends when
        // it has no task running.
        Field executor = HttpUtils.class.getDeclaredField("EXECUTOR");
        executor.setAccessible(true);
        ThreadPoolExecutor http = (ThreadPoolExecutor) executor.get(null);
        Idle.until("the answers", () -> http.getActiveCount() == 0);
    }

    private static ProxySelector deadNetwork() {
        return new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        };
    }

    /**
     * Sets a connected active network whose type is Wi-Fi or mobile, with subtype 0 and marked as
     * available.
     */
    private void onWifi(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
    }
}
