/*
 * Checks the district home: the summary counts that load in the background, the banner pager, and
 * the path from a banner page through BannerMaskActivity to BannerDetailActivity, whose WebView
 * must load the banner's link. The second test clicks each tile and checks which activity it
 * starts. A token saved before each test stands for the login, and every screen is built with
 * Robolectric.buildActivity(...).setup().
 */
package com.gallerel.chengdu.bashi.activity.newdistrict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.fivestars.FiveStarsBusActivity;
import com.gallerel.chengdu.bashi.utils.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The district home (Vote), its banners and its tiles. */
@RunWith(RobolectricTestRunner.class)
public class TianFuNewDistrictActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Logged in the way LoginActivity stores a login (the token is the user id). */
    @Before
    public void logIn() {
        StorageUtil.saveToken(app, "u-tf-home");
    }

    @Test
    public void homeShowsTheSummaryAndTheBannerOpensItsPage() throws Exception {
        // setup() runs create, start and resume, so the summary request is already under way when
        // the wait begins.
        TianFuNewDistrictActivity home = Robolectric.buildActivity(TianFuNewDistrictActivity.class).setup().get();
        TextView votes = (TextView) home.findViewById(R.id.tianfu_new_district_main_suggestionCollectInfo);
        // The summary is filled asynchronously; the other counts are read straight after it and
        // must be set by then too.
        Idle.until("the summary", () -> votes.getText().length() > 0);
        assertEquals("1项线路方案正在投票", votes.getText().toString());
        assertEquals("0", text(home, R.id.tianfu_new_district_main_mySuggestionNumper));
        assertEquals("1", text(home, R.id.tianfu_new_district_main_suggestionPublicityNumber));
        // Only the opening words are fixed, since the rest holds a count.
        assertTrue(text(home, R.id.tianfu_new_district_main_travelDemandInfo).startsWith("已收到"));
        // two banners: the title of the first, and the dots
        assertEquals("天府新区公交线路征集意见", text(home, R.id.tianfu_new_district_main_titleTextview));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tianfu_new_district_main_autoViewpagerIndicator).getVisibility());
        // the read count, last digit in slot 0
        assertNotEquals("0", text(home, R.id.tianfu_new_district_main_showBrowseNumber4));

        ViewPager pager = (ViewPager) home.findViewById(R.id.tianfu_new_district_main_bannerAutoviewpager);
        // Page 0 is built straight from the adapter, not taken from the pager's children, and its
        // click must start the mask screen with the banner's ID and link as extras.
        View page = (View) pager.getAdapter().instantiateItem(pager, 0);
        page.performClick();
        Intent mask = shadowOf(home).getNextStartedActivity();
        assertEquals(BannerMaskActivity.class.getName(), mask.getComponent().getClassName());
        assertEquals("1", mask.getStringExtra("ID"));
        assertEquals("http://hv5.transit.example/tf/banner?id=1", mask.getStringExtra("linkURL"));

        BannerMaskActivity overlay = Robolectric.buildActivity(BannerMaskActivity.class, mask).setup().get();
        // A click on the picture must both start the detail page and finish the overlay.
        overlay.findViewById(R.id.tianfu_new_district_banner_mask_main_showPicImg).performClick();
        Intent detail = shadowOf(overlay).getNextStartedActivity();
        assertEquals(BannerDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(overlay.isFinishing());
        BannerDetailActivity page2 = Robolectric.buildActivity(BannerDetailActivity.class, detail).setup().get();
        // The detail page's WebView must load the same link the banner carried, passed along
        // through both screens.
        assertEquals("http://hv5.transit.example/tf/banner?id=1",
                shadowOf((android.webkit.WebView) page2.findViewById(R.id.active_details_webview)).getLastLoadedUrl());
    }

    @Test
    public void tilesOpenTheirScreens() {
        TianFuNewDistrictActivity home = Robolectric.buildActivity(TianFuNewDistrictActivity.class).setup().get();
        assertOpens(home, R.id.tianfu_new_district_main_suggestionCollectLayout, OpinionCollectionActivity.class);
        assertOpens(home, R.id.tianfu_new_district_main_travelDemandLayout, TianFuNewDistrictTravelDemandActivity.class);
        assertOpens(home, R.id.tianfu_new_district_main_mySuggestionLayout, TianFuNewDistrictMySuggestionActivity.class);
        assertOpens(home, R.id.tianfu_new_district_main_suggestionPublicityLayout, TravelPublicityActivity.class);
        assertOpens(home, R.id.tianfu_new_district_main_fivestarsLayout, FiveStarsBusActivity.class);
        assertOpens(home, R.id.tianfu_new_district_voteLayout, VotePeopleActivity.class);
        assertOpens(home, R.id.tianfu_new_district_suggestLayout, CommandPeopleActivity.class);
        assertOpens(home, R.id.tianfu_new_district_evaluteLayout, EvaluatePeopleActivity.class);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each tile check sees only what its
     * own click started.
     */
    private static void assertOpens(TianFuNewDistrictActivity home, int tile, Class<?> screen) {
        home.findViewById(tile).performClick();
        assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads a TextView of the home screen as a String.
     */
    private static String text(TianFuNewDistrictActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }
}
