/*
 * Drives the app's launch path under Robolectric: StartActivity, then AdvertisementActivity, then
 * MainActivity, each built from the intent the previous screen started. It then checks the four
 * bottom tabs, the two-press Back exit, the update offer and the timed travel notice mask. Each
 * test begins in newDevice, which gives the telephony shadow a new device id, clears the stored
 * advert and resets the static download flags, so results do not carry from one test into the
 * next. The helpers and the tests share the application's started-activity queue. mainIntent
 * drains the launcher's and the advert screen's intents from it, so what a test reads there
 * afterwards was started by MainActivity. Timing checks move the main looper's virtual clock
 * through after instead of waiting in real time.
 */
package com.gallerel.chengdu.bashi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.Mailbox;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.discovery.DiscoveryMainFragment;
import com.gallerel.chengdu.bashi.activity.dzzp.ElectronMainFragmentNew;
import com.gallerel.chengdu.bashi.activity.personal.PersonalMainFragment;
import com.gallerel.chengdu.bashi.activity.search.SearchMainFragment;
import com.gallerel.chengdu.bashi.bean.NoticeResponse;
import com.gallerel.chengdu.bashi.bean.TravelNoticeResponse;
import com.gallerel.chengdu.bashi.bean.UpdateCheckBean;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.service.UpdateApkDownService;
import com.gallerel.chengdu.bashi.utils.StorageUtil;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** From the launcher to MainActivity: the four tabs, Back twice, the update offer (request 800), the travel notice mask. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The Robolectric application; its shadow holds the queues of started activities, started
     * services and stopped services that the checks read and drain.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test. System.nanoTime in the id gives every run a different device id.
     */
    @Before
    public void newDevice() {
        // a device the server has not given its notice list to, no advert stored, no download running
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("main-" + System.nanoTime());
        // An advert stored by an earlier test could otherwise change what the advertisement screen
        // does inside mainIntent.
        DbManager.getInstance(app).deletedAdvertiseImage();
        // The update download checks this state, and UpdateActivityTest unmounts storage in one
        // case, so it is mounted again here.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // These flags are static and keep their values between tests; the update test expects
        // isDownLoadApp to go from false to true.
        UpdateActivity.isDownLoadApp = false;
        UpdateApkDownService.isHasNotification = false;
    }

    /** The launcher, then each screen it opens (as the system would) until MainActivity. */
    private MainActivity launch() throws Exception {
        // setup runs create, start, resume and visible on MainActivity with the intent the advert
        // screen queued.
        return Robolectric.buildActivity(MainActivity.class, mainIntent()).setup().get();
    }

    /**
     * Returns the MainActivity intent after walking the launcher and the advert screen as the
     * system would. Both of their intents are taken off the application queue, so a caller that
     * reads the queue later sees only what MainActivity starts.
     */
    private Intent mainIntent() throws Exception {
        ActivityController<StartActivity> start = Robolectric.buildActivity(StartActivity.class).setup();
        // StartActivity moves on only once its network requests answer, so the test waits for a
        // started activity instead of reading the queue at once.
        Idle.until("the start requests", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent advert = shadowOf(app).getNextStartedActivity();
        assertEquals(AdvertisementActivity.class.getName(), advert.getComponent().getClassName());
        ActivityController<AdvertisementActivity> ad = Robolectric.buildActivity(AdvertisementActivity.class, advert).setup();
        if (shadowOf(app).peekNextStartedActivity() == null) {
            // an advert whose picture arrived during the start: skipped
            ad.get().findViewById(R.id.advertisement_main_passImg).performClick();
        }
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // Both have finished; the system takes their windows away. Left shown, a late advert picture laid out
        // there moves Robolectric's clock 15 ms a frame, and the 700 ms of the travel notice with it.
        start.pause().stop().destroy();
        ad.pause().stop().destroy();
        return main;
    }

    /**
     * Returns the one fragment that is not hidden, or null if every fragment is hidden. The
     * assertNull fails as soon as a second visible fragment turns up, so each call also checks
     * that a tab switch hid the previous tab.
     */
    private static Fragment shown(MainActivity main) {
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertNull("one tab at a time", visible);
                visible = f;
            }
        }
        return visible;
    }

    /**
     * Idling the main looper after the click runs the fragment transaction, which commit posts
     * rather than running at once, before the caller inspects the fragments.
     */
    private static void tab(MainActivity main, int layout) {
        main.findViewById(layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper's virtual clock by ms and runs every message due by then. The tests
     * use it for the 700 ms delay before the travel notice.
     */
    private static void after(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Tab fragments survive switching: the list opened on tab 1 is still visible after visiting
     * tabs 2 to 4, the same instance returns, and exactly four fragments exist, one per tab.
     */
    @Test
    public void launcherReachesTheFourTabsWhichKeepTheirState() throws Exception {
        MainActivity main = launch();
        Fragment first = shown(main);
        assertTrue(first instanceof ElectronMainFragmentNew);
        // Opens the middle tab inside the first fragment, giving it state that a rebuilt fragment
        // would not have.
        first.getView().findViewById(R.id.electron_tab_middleLayout).performClick();
        assertEquals(View.VISIBLE, first.getView().findViewById(R.id.electron_main_nearestListView).getVisibility());

        tab(main, R.id.main_bottom_btnLayout2);
        assertTrue(shown(main) instanceof SearchMainFragment);
        assertEquals(app.getResources().getColor(R.color.text_station_dis),
                ((TextView) main.findViewById(R.id.main_bottom_textview2)).getCurrentTextColor());
        tab(main, R.id.main_bottom_btnLayout3);
        assertTrue(shown(main) instanceof DiscoveryMainFragment);
        // Visiting the discovery tab clears its red dot both on screen and in storage.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.main_bottom_btn3_redlightCicle).getVisibility());
        assertFalse(StorageUtil.getDiscoveryRedPointShowStatus(app));
        tab(main, R.id.main_bottom_btnLayout4);
        assertTrue(shown(main) instanceof PersonalMainFragment);

        tab(main, R.id.main_bottom_btnLayout1);
        assertSame(first, shown(main));
        assertEquals(View.VISIBLE, first.getView().findViewById(R.id.electron_main_nearestListView).getVisibility());
        assertEquals(4, main.getSupportFragmentManager().getFragments().size());
    }

    /**
     * After recreate, the two fragments created so far (tabs 1 and 2) are restored, tab 1 is shown
     * again, and shown fails if the restored tab 2 is also visible.
     */
    @Test
    public void aRecreatedMainShowsItsRestoredTabsOneAtATime() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup();
        tab(main.get(), R.id.main_bottom_btnLayout2);
        main.recreate();
        assertTrue(shown(main.get()) instanceof ElectronMainFragmentNew);
        assertEquals(2, main.get().getSupportFragmentManager().getFragments().size());
    }

    /**
     * The first Back press is consumed and shows the exit toast without finishing. A second press
     * straight after finishes the activity and stops the location service, which is identified by
     * its action string.
     */
    @Test
    public void backTwiceWithinTwoSecondsExits() throws Exception {
        MainActivity main = launch();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出巴适公交", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(main.isFinishing());
        // The location service's stop must be the first stop recorded.
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals("com.gallerel.chengdu.bashi.service.LocationService", stopped.getAction());
    }

    @Test
    public void anOlderInstallIsOfferedTheUpdateAndOnMobileDataAskedBeforeTheDownload() throws Exception {
        // With versionCode 0, the server's version is newer than the installed one, so
        // MainActivity starts UpdateActivity for result.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        MainActivity main = launch();
        // peek leaves the intent queued, so the next line still takes it from the same activity's
        // started queue.
        assertEquals(800, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        Intent offer = shadowOf(main).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals(800, offer.getIntExtra("requestCode", 0));
        UpdateCheckBean bean = (UpdateCheckBean) offer.getSerializableExtra("updateCheckBean");
        assertTrue(bean.getApk_url().endsWith(".apk"));
        // Running the full travel-notice delay shows that no second screen is started while the
        // update is offered.
        after(700);
        assertNull("the update comes instead of the travel notice", shadowOf(app).getNextStartedActivity());

        // Answering with resultCode_noWiFi_main is the mobile-data case, in which MainActivity
        // asks in a dialog before it downloads.
        shadowOf(main).receiveResult(offer, UpdateActivity.resultCode_noWiFi_main, null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.down_load_app__nowifi_warn_dialog_okLayout).performClick();
        assertTrue(UpdateActivity.isDownLoadApp);
        Intent download;
        // Intents without a component, such as the location service started by its action, are
        // skipped until the explicit download-service intent turns up.
        do {
            download = shadowOf(app).getNextStartedService(); // tab 1 starts the location service first
        } while (download.getComponent() == null);
        assertEquals(UpdateApkDownService.class.getName(), download.getComponent().getClassName());
        // Equal MD5s show the service received the bean the server sent.
        assertEquals(bean.getMd5(), ((UpdateCheckBean) download.getSerializableExtra("updateCheckBean")).getMd5());
    }

    @Test
    public void travelNoticesShowOneAStartAfter700msAndOpenTheirLinks() throws Exception {
        // Only create runs first, so the 700 ms delay can be measured on its own: nothing has
        // started at 699 ms, and the notice mask is due at 700 ms.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, mainIntent()).create();
        after(699);
        assertNull(shadowOf(app).peekNextStartedActivity());
        after(1);
        main.start().resume().visible();
        Intent notice = shadowOf(app).getNextStartedActivity();
        assertEquals(TravelNoticeMaskActivity.class.getName(), notice.getComponent().getClassName());
        TravelNoticeMaskActivity mask = Robolectric.buildActivity(TravelNoticeMaskActivity.class, notice).setup().get();
        ImageView picture = (ImageView) mask.findViewById(R.id.travel_notice_mask_main_showPicImg);
        // The mask loads its picture in the background, so the click waits until a drawable is
        // set.
        Idle.until("the notice picture", () -> picture.getDrawable() != null);
        picture.performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticeMaskWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://h5.transit.example/travel/metro2", page.getStringExtra("linkUrl"));
        assertTrue(Mailbox.page(page.getStringExtra("linkUrl"))
                .contains("<h1>地铁2号线延长运营</h1>"));

        // the next start shows the next notice, the one after that none
        launch();
        after(700);
        TravelNoticeResponse.TravelNoticeBean second = (TravelNoticeResponse.TravelNoticeBean)
                shadowOf(app).getNextStartedActivity().getSerializableExtra("TravelNoticeBean");
        assertEquals(2, second.linkType);
        launch();
        after(700);
        // Nothing is started on the third launch: the list holds two notices, and launch has
        // already drained the launcher's and the advert screen's intents.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The discovery tab's left title button opens NoticeMaskActivity with the notice stored at
     * start, whose templetType 1 is the in-app page case tested in NoticeMaskActivityTest.
     */
    @Test
    public void theDiscoveryTabOpensTheHomeNoticeStoredAtStart() throws Exception {
        MainActivity main = launch();
        tab(main, R.id.main_bottom_btnLayout3);
        shown(main).getView().findViewById(R.id.main_title_include_leftLayout).performClick();
        Intent mask = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticeMaskActivity.class.getName(), mask.getComponent().getClassName());
        NoticeResponse.NoticeBean notice = (NoticeResponse.NoticeBean) mask.getSerializableExtra("NoticeBean");
        assertEquals("春节公交运营调整", notice.name);
        assertEquals(1, notice.templetType);
    }
}
