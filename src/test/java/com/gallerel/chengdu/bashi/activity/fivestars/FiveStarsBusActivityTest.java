/*
 * Runs the five-star screens against the service calls the class comment names: the ranking list,
 * rating one line through LineEvaluateActivity, and FiveStarsSearchActivity. Setup saves a token
 * so the rating calls carry a user. The rating test opens the first ranked line, gives it five
 * stars, picks a tag and submits. It then reopens the same intent to check that the given rating
 * is shown and cannot be sent again. The search test covers an empty key, a known line and an
 * unknown one.
 */
package com.gallerel.chengdu.bashi.activity.fivestars;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.utils.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Five-star lines (GetStarBusList), search (SearchAppraiseBusLine) and rating (UserAppraise, GetTagList, SubmitAppraise). */
@RunWith(RobolectricTestRunner.class)
public class FiveStarsBusActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        // Saved before any screen is built, so every request in both tests carries this token.
        StorageUtil.saveToken(app, "u-tf-rater");
    }

    @Test
    public void theBestLineIsRatedOnceAMonth() throws Exception {
        FiveStarsBusActivity ranking = Robolectric.buildActivity(FiveStarsBusActivity.class).setup().get();
        ListView list = (ListView) ranking.findViewById(R.id.fivestars_bus_xlistview);
        // two headers, the three lines, the footer
        Idle.until("the ranking", () -> list.getAdapter().getCount() == 6);
        View first = list.getAdapter().getView(2, null, list);
        assertEquals("1路", text(first, R.id.fivestars_list_bus_no));
        assertEquals("4.5", text(first, R.id.fivestars_list_grade));
        // The row's join layout starts the rating screen. The intent is kept so the same line can
        // be reopened later.
        first.findViewById(R.id.fivestars_list_join_layout).performClick();
        Intent intent = shadowOf(ranking).getNextStartedActivity();
        assertEquals(LineEvaluateActivity.class.getName(), intent.getComponent().getClassName());

        LineEvaluateActivity rate = Robolectric.buildActivity(LineEvaluateActivity.class, intent).setup().get();
        TextView commit = (TextView) rate.findViewById(R.id.line_evaluate_commit_btn);
        // Waits for the commit button to become visible, that is, for the user's rating state to
        // load, before setting stars.
        Idle.until("the user's rating", () -> commit.getVisibility() == View.VISIBLE);
        ((RatingBar) rate.findViewById(R.id.line_evaluate_ratingbar_big)).setRating(5);
        // The hint text follows the rating; five stars shows "非常满意".
        assertEquals("非常满意", text(rate.findViewById(android.R.id.content), R.id.line_evaluate_hint));
        GridView tags = (GridView) rate.findViewById(R.id.line_evaluate_gv);
        Idle.until("the tags", () -> tags.getAdapter().getCount() == 3);
        // Three tags have loaded, but commit stays disabled until a tag is selected.
        assertFalse(commit.isEnabled());
        View tag = tags.getAdapter().getView(0, null, tags);
        assertEquals("准点", text(tag, R.id.line_evaluate_gv_item_text));
        // Selecting a tag is done through its wrap layout and is what enables commit.
        tag.findViewById(R.id.line_evaluate_wrap_layout).performClick();
        assertTrue(commit.isEnabled());
        // The more button grows the tag grid from three items to four.
        rate.findViewById(R.id.line_evaluate_more).performClick();
        assertEquals(4, tags.getAdapter().getCount());

        commit.performClick();
        // Commit is hidden once the rating is sent. The count and grade then show the updated
        // figures, "3次评价" and 4.7.
        Idle.until("the rating sent", () -> commit.getVisibility() == View.GONE);
        assertEquals("3次评价", text(rate.findViewById(android.R.id.content), R.id.line_evaluate_comment_times));
        assertEquals("4.7", text(rate.findViewById(android.R.id.content), R.id.line_evaluate_grade));

        // Opened again this month: the rating given is shown and cannot be given again.
        LineEvaluateActivity again = Robolectric.buildActivity(LineEvaluateActivity.class, intent).setup().get();
        View againAgain = again.findViewById(R.id.line_evaluate_evaluate_again_text);
        Idle.until("the rating given", () -> againAgain.getVisibility() == View.VISIBLE);
        assertEquals(5f, ((RatingBar) again.findViewById(R.id.line_evaluate_ratingbar_big)).getRating(), 0f);
        assertEquals(View.GONE, again.findViewById(R.id.line_evaluate_commit_btn).getVisibility());
        assertEquals(1, ((GridView) again.findViewById(R.id.line_evaluate_gv)).getAdapter().getCount());
    }

    @Test
    public void searchFindsLinesByNameAndNothingForEmptyOrUnknownNames() throws Exception {
        FiveStarsSearchActivity search = Robolectric.buildActivity(FiveStarsSearchActivity.class).setup().get();
        EditText key = (EditText) search.findViewById(R.id.fivestars_search_edittext);
        ListView list = (ListView) search.findViewById(R.id.fivestars_bus_search_xlistview);
        // With an empty key the search only shows a toast.
        search.findViewById(R.id.fivestars_searchLayout).performClick();
        assertEquals("搜索线路不能为空", ShadowToast.getTextOfLatestToast());

        key.setText("16");
        search.findViewById(R.id.fivestars_searchLayout).performClick();
        // The wait needs both a count of 3 and view type 2 at position 1, where the found line's
        // row then sits.
        Idle.until("the line", () -> list.getAdapter().getCount() == 3 && list.getAdapter().getItemViewType(1) == 2);
        assertEquals("16路", text(list.getAdapter().getView(1, null, list), R.id.fivestars_search_bus_no));

        key.setText("99");
        search.findViewById(R.id.fivestars_searchLayout).performClick();
        // For an unknown key, position 1 switches to view type 1, which shows the no-data text.
        Idle.until("nothing found", () -> list.getAdapter().getItemViewType(1) == 1);
        assertEquals("没有找到相关线路", text(list.getAdapter().getView(1, null, list), R.id.tab_down_load_main_showNoDataInfo));
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
