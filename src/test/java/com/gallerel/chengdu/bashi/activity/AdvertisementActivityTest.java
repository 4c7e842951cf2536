/*
 * Drives AdvertisementActivity against the app's local advert table. With no advert stored, it
 * goes straight to MainActivity. With an advert whose picture cannot load, it still counts down to
 * MainActivity. After StartActivity has fetched two adverts, successive screens show them in turn
 * (ids 1, 2, 1). Each of those screens ends in MainActivity, by its countdown, by the skip button,
 * or through the details page. Before each test the advert table is emptied, so which advert shows
 * depends only on what that test adds.
 */
package com.gallerel.chengdu.bashi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ImageView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.Mailbox;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.AdvertisementNewBean;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.db.DbManager;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The advertisement screen after the launcher: the adverts the start fetched, shown in turn, counted down, skipped, or opened in its details page. */
@RunWith(RobolectricTestRunner.class)
public class AdvertisementActivityTest {

    private static final String MAIN = "com.gallerel.chengdu.bashi.activity.MainActivity";
    private static final String LINK = "http://h5.transit.example/ad/line";

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * One handle on the advert table, used both to seed adverts and to read which advert was last
     * shown.
     */
    private final DbManager db = DbManager.getInstance(app);

    @Before
    public void noAdverts() {
        // Clears all stored adverts before each test, so a screen built with no setup finds none.
        db.deletedAdvertiseImage();
    }

    /** A fresh install's start: StartActivity fetches the adverts and downloads their pictures for the next start. */
    private void start() throws Exception {
        ShadowActivity start = shadowOf(Robolectric.buildActivity(StartActivity.class).setup().get());
        // Both conditions are needed: the start may open its next screen before both advert rows
        // are written, and the screens below count on exactly two rows.
        Idle.until("the start and the advert pictures",
                () -> start.peekNextStartedActivity() != null && db.queryAllAdvertisementId().size() == 2);
        assertEquals(AdvertisementActivity.class.getName(), start.getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds a fresh advert screen and returns only once its picture view holds a drawable; Idle
     * fails the test if that takes more than twenty seconds.
     */
    private AdvertisementActivity shown() throws Exception {
        AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        ImageView picture = (ImageView) ad.findViewById(R.id.advertisement_main_topImg);
        Idle.until("the advert picture", () -> picture.getDrawable() != null);
        return ad;
    }

    @Test
    public void withoutAdvertGoesStraightToMain() {
        AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        // With the table empty, the screen does not wait: right after setup MainActivity is
        // started and the screen is finishing, with no idling at all.
        assertEquals(MAIN, shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ad.isFinishing());
    }

    @Test
    public void anAdvertWhosePictureCannotBeLoadedStillCountsDownToMain() throws Exception {
        // An empty file named like the picture sits in the advert picture folder, while the
        // advert's URL points at a picture the server lacks, so the picture cannot be loaded.
        File kept = new File(ConstantData.advertisementPicDownLoadAddress + "gone.png");
        kept.getParentFile().mkdirs();
        kept.createNewFile();
        AdvertisementNewBean advert = new AdvertisementNewBean();
        advert.setImgUrl("http://h5.transit.example/files/gone.png"); // the server has no such picture
        advert.setImgId(9);
        // A one-second play time keeps the countdown short.
        advert.setPlaySecs(1);
        db.addAdvertiseImage(advert);
        AdvertisementActivity ad = Robolectric.buildActivity(AdvertisementActivity.class).setup().get();
        Idle.until("the picture's failure", () -> {
            // Each check moves the main looper's clock on by a second, so the one-second countdown
            // can run out even though no picture ever arrives.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(ad).peekNextStartedActivity() != null;
        });
        assertEquals(MAIN, shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void advertsOfTheStartShowInTurnCountDownAndAreSkippedOrOpened() throws Exception {
        start();

        AdvertisementActivity first = shown();
        // The first screen shows id 1 and records it as last shown; the next screen, reading that
        // record, shows id 2.
        assertEquals(1, db.queryLastShowImgeId());
        // Moves the main looper's clock three seconds on, past the first advert's countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // the countdown's own thread starts MainActivity, then finishes the screen: wait for both
        Idle.until("the countdown", () -> shadowOf(first).peekNextStartedActivity() != null && first.isFinishing());
        assertEquals(MAIN, shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        AdvertisementActivity second = shown();
        assertEquals(2, db.queryLastShowImgeId());
        // Back is consumed (onKeyDown returns true) and the screen does not finish, so an advert
        // cannot be left by Back.
        assertTrue(second.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(second.isFinishing());
        // Tapping the picture opens the details page with the advert's title and finishes this
        // screen, instead of starting MainActivity.
        second.findViewById(R.id.advertisement_main_topImg).performClick();
        Intent details = shadowOf(second).getNextStartedActivity();
        assertEquals(AdvertisementDetatilsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("新线开通", details.getStringExtra("linkTitle"));
        assertTrue(second.isFinishing());

        AdvertisementDetatilsActivity page = Robolectric.buildActivity(AdvertisementDetatilsActivity.class, details).setup().get();
        // The details page loads the advert's link into its web view; the same link is then
        // fetched directly to check that the server serves the matching heading.
        assertEquals(LINK, shadowOf((WebView) page.findViewById(R.id.advertisement_detials_webview)).getLastLoadedUrl());
        assertTrue(Mailbox.page(LINK).contains("<h1>新线开通</h1>"));
        // The header's back control also goes on to MainActivity, so every way out of an advert
        // ends there.
        page.findViewById(R.id.rcl_header_backLayout).performClick();
        assertEquals(MAIN, shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());

        AdvertisementActivity third = shown();
        // After id 2, the third screen wraps back to id 1, since only two adverts are stored.
        assertEquals(1, db.queryLastShowImgeId());
        // The skip button starts MainActivity at once, without waiting for the countdown.
        third.findViewById(R.id.advertisement_main_passImg).performClick();
        assertEquals(MAIN, shadowOf(third).getNextStartedActivity().getComponent().getClassName());
        assertTrue(third.isFinishing());
    }
}
