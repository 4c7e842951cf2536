/*
 * Runs StartActivity under Robolectric and checks what its start requests leave in StorageUtil and
 * in the advert database, and that it then starts AdvertisementActivity and finishes. The launch
 * helper waits for the activity's next started intent, which comes only after the requests answer,
 * so storage can be read as soon as it returns. A second start on the same device shows which
 * stored values a repeated reply overwrites and which it leaves alone. Given the hidebutton and
 * isBack extras, the same activity acts as a guide: no splash, pages in a ViewPager, and an enter
 * button only on the last page.
 */
package com.gallerel.chengdu.bashi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.personal.CommonSettingsActivity;
import com.gallerel.chengdu.bashi.bean.NoticeResponse;
import com.gallerel.chengdu.bashi.bean.TravelNoticeResponse;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.utils.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The launcher: the start requests, what they store for MainActivity and the tabs, and the guide opened from About. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Waits for the activity's first started intent and takes it off the queue, so a later call
     * sees a fresh queue.
     */
    private Intent launch(ShadowActivity shadow) throws Exception {
        Idle.until("the start requests", () -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    @Test
    public void launcherStoresTheStartRepliesAndGoesOnToTheAdvertisementScreen() throws Exception {
        newDevice();
        // An update stored before the start, so that the start clearing it can be seen below.
        StorageUtil.saveUpdateJson(app, "{\"status\":101,\"update\":\"Yes\"}");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.VISIBLE, start.findViewById(R.id.start_main_splashLayout).getVisibility());

        Intent next = launch(shadowOf(start));
        assertEquals(AdvertisementActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        // The replies are stored as JSON strings and parsed back here with fastjson.
        NoticeResponse notice = JSON.parseObject(StorageUtil.getNoticeResponse(app), NoticeResponse.class);
        assertEquals("春节公交运营调整", notice.getListNotice().get(0).name);
        TravelNoticeResponse travel = JSON.parseObject(StorageUtil.getTravelNoticeJsonData(app), TravelNoticeResponse.class);
        assertEquals(2, travel.getListNotice().size());
        assertTrue(travel.getListNotice().get(0).imageUrlAndroid.endsWith(".png"));
        // a list the device has not seen: tab 1's red dot, and MainActivity starts again at the first notice
        assertEquals(1, StorageUtil.getTravelNoticeRedFlag(app));
        assertEquals(-1, StorageUtil.getTravelNoticeShowIndex(app));
        // the installed version is the server's: an update stored earlier is no longer offered
        assertEquals("", StorageUtil.getUpdateJson(app));

        // the next start gets the same list: what MainActivity and tab 1 made of it stays
        StorageUtil.saveTravelNoticeShowIndex(app, 0);
        StorageUtil.saveTravelNoticeRedFlag(app, 0);
        launch(shadowOf(Robolectric.buildActivity(StartActivity.class).setup().get()));
        assertEquals(0, StorageUtil.getTravelNoticeShowIndex(app));
        assertEquals(0, StorageUtil.getTravelNoticeRedFlag(app));
    }

    /**
     * The first start stores two adverts. An advert marked as shown keeps its mark across a second
     * start, so the adverts were not fetched again. Clearing the cache in settings empties the
     * table, and the next start stores both again, after which queryLastShowImgeId returns 2
     * instead of 1.
     */
    @Test
    public void advertsAreFetchedAgainOnlyForANewAddTimeOrAfterTheCacheIsCleared() throws Exception {
        DbManager db = DbManager.getInstance(app);
        launch(shadowOf(Robolectric.buildActivity(StartActivity.class).setup().get()));
        // The advert pictures are stored after the next screen is started, so the test waits
        // separately for both rows.
        Idle.until("the advert pictures", () -> db.queryAllAdvertisementId().size() == 2);
        // the first advert shown: the adverts stored anew would carry no mark
        db.updateShowAdvertiseImage(1, 1);
        launch(shadowOf(Robolectric.buildActivity(StartActivity.class).setup().get()));
        assertEquals(1, db.queryLastShowImgeId());

        CommonSettingsActivity settings = Robolectric.buildActivity(CommonSettingsActivity.class).setup().get();
        // The clear-cache button asks for confirmation first; the dialog's OK button performs the
        // clearing.
        settings.findViewById(R.id.clear_chace_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
        assertTrue(db.queryAllAdvertisementId().isEmpty());
        launch(shadowOf(Robolectric.buildActivity(StartActivity.class).setup().get()));
        Idle.until("the advert pictures again", () -> db.queryAllAdvertisementId().size() == 2);
        assertEquals(2, db.queryLastShowImgeId());
    }

    /** The server remembers which notice list it gave to which device id. */
    private void newDevice() {
        // nanoTime makes the id differ from earlier tests and runs.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId("start-" + System.nanoTime());
    }

    /**
     * In guide mode no start requests run: no travel notice data is stored, and finishing starts
     * no screen, so the calling screen is shown again.
     */
    @Test
    public void guideFromAboutShowsItsPagesAndReturnsToItsCaller() {
        Intent fromAbout = new Intent().putExtra("hidebutton", false).putExtra("isBack", true);
        StartActivity guide = Robolectric.buildActivity(StartActivity.class, fromAbout).setup().get();
        assertEquals(View.GONE, guide.findViewById(R.id.start_main_splashLayout).getVisibility());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.start_main_viewPager);
        View enter = guide.findViewById(R.id.start_main_enterBtn);
        int pages = pager.getAdapter().getCount();
        assertTrue(pages > 1);
        assertEquals(View.GONE, enter.getVisibility());

        // Jumping to the last page is what makes the enter button visible.
        pager.setCurrentItem(pages - 1);
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertTrue(guide.isFinishing());
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertEquals("", StorageUtil.getTravelNoticeJsonData(app));
    }
}
