/*
 * Checks TianFuNewDistrictMySuggestionActivity, which reads its row count from the
 * "mySuggestionTotal" extra and loads the rows in the background. One user's list mixes
 * travel-demand rows with their replies and vote rows; a user with nothing shows an empty view in
 * place of the list. TravelPublicityActivity is checked apart: its no-data layout or its WebView
 * page is chosen by the "suggestionPublicityTotal" extra alone.
 */
package com.gallerel.chengdu.bashi.activity.newdistrict;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.utils.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** My suggestions (Suggestion) and the publicity page. */
@RunWith(RobolectricTestRunner.class)
public class TianFuNewDistrictMySuggestionActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mySuggestionsShowMyDemandsWithRepliesAndMyVotes() throws Exception {
        // A numeric token, read as the user id whose demands and votes make up the rows.
        StorageUtil.saveToken(app, "20002");
        ListView list = open(2);
        Idle.until("my suggestions", () -> list.getAdapter().getCount() == 4);
        // Position 1 is a travel-demand row and position 2 a vote row; each is built fresh from
        // the adapter.
        View demand = list.getAdapter().getView(1, null, list);
        assertEquals("出行诉求", text(demand, R.id.travel_remand_title_textview));
        assertEquals("华阳客运站", text(demand, R.id.tianfu_new_district_my_suggestion_main_travel_demand_item_livePlaceTv));
        assertEquals("已纳入华阳至天府广场线路方案", text(demand, R.id.tianfu_new_district_my_suggestion_main_travel_demand_replaycontent));
        View vote = list.getAdapter().getView(2, null, list);
        assertEquals("华阳客运站-天府广场", text(vote, R.id.tianfu_new_district_my_suggestion_main_line_suggestion_item_lineInfo));
        assertEquals("赞成方案二", text(vote, R.id.tianfu_new_district_my_suggestion_main_line_suggestion_item_supportResult));
    }

    @Test
    public void withoutSuggestionsTheEmptyViewShows() throws Exception {
        StorageUtil.saveToken(app, "u-tf-nothing");
        // A total of zero, for a user with no suggestions.
        ListView list = open(0);
        // The empty view is looked for among the list's siblings in the same parent.
        ViewGroup box = (ViewGroup) list.getParent();
        String noSuggestion = app.getString(R.string.tianfu_newDistrict_noSuggestion);
        // Both conditions must hold at once: the list hidden and the no-suggestion text shown.
        Idle.until("the empty view", () -> list.getVisibility() == View.GONE && noSuggestion.equals(shownText(box)));
    }

    /** The first line of the view shown in place of the list. */
    private static String shownText(ViewGroup box) {
        for (int i = 0; i < box.getChildCount(); i++) {
            View child = box.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child instanceof ViewGroup
                    && ((ViewGroup) child).getChildAt(0) instanceof TextView) {
                return ((TextView) ((ViewGroup) child).getChildAt(0)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void publicityLoadsItsPageOnlyWhenThereAreNotices() {
        TravelPublicityActivity none = Robolectric.buildActivity(TravelPublicityActivity.class,
                new Intent().putExtra("suggestionPublicityTotal", 0)).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.travel_publicity_nodata_mainLayout).getVisibility());
        assertEquals(null, shadowOf((WebView) none.findViewById(R.id.active_details_webview)).getLastLoadedUrl());

        TravelPublicityActivity some = Robolectric.buildActivity(TravelPublicityActivity.class,
                new Intent().putExtra("suggestionPublicityTotal", 1)).setup().get();
        assertEquals(View.GONE, some.findViewById(R.id.travel_publicity_nodata_mainLayout).getVisibility());
        assertEquals("http://hv5.transit.example/tf", shadowOf((WebView) some.findViewById(R.id.active_details_webview)).getLastLoadedUrl());
    }

    /**
     * Opens the suggestion screen with the given total and returns its list, whose rows load
     * asynchronously.
     */
    private ListView open(int total) {
        TianFuNewDistrictMySuggestionActivity mine = Robolectric.buildActivity(TianFuNewDistrictMySuggestionActivity.class,
                new Intent().putExtra("mySuggestionTotal", total)).setup().get();
        return (ListView) mine.findViewById(R.id.tianfu_new_district_my_suggestion_listview);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
