/*
 * Tests ElecSearchActivity with Robolectric. Typing a keyword and clicking the search layout fills
 * the result list, and each SearchData row's stationtype selects the screen started and its
 * extras. A tapped result goes into a history that DbManager keeps across activity instances, so
 * the next launch shows it; confirming the clear dialog empties it. Every test starts from an
 * empty history because the @Before method deletes it. search() waits until every row's busline
 * contains the keyword. tap() finds a row by stationtype and name rather than by position, and
 * shownTexts() gathers the visible texts to compare with each row's bean.
 */
package com.gallerel.chengdu.bashi.activity.dzzp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.SearchData;
import com.gallerel.chengdu.bashi.db.DbManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Searching a line or station, the search history, and the screen each result opens. */
@RunWith(RobolectricTestRunner.class)
public class ElecSearchActivityTest {

    @Before
    public void emptyHistory() {
        // History is stored through the DbManager singleton and outlives an activity; without
        // this, taps made in one test would make history_parent visible at the start of another.
        DbManager.getInstance(RuntimeEnvironment.getApplication()).deleteElecHistoryAll();
    }

    /** J6: each of the four result kinds shows its own texts and opens its screen with the extras that screen reads. */
    @Test
    public void eachResultKindOpensItsScreen() throws Exception {
        ElecSearchActivity activity = Robolectric.buildActivity(ElecSearchActivity.class).setup().get();
        // search() returns the activity's single result ListView, so results stays valid for the
        // second search below.
        ListView results = search(activity, "天府广场");
        assertRowsShowTheirData(results);

        // The stationtype values tapped are 0 for a station, 1 for a metro station, 2 for a line
        // and 3 for a metro line.
        Intent station = tap(activity, results, 0, "天府广场");
        assertEquals(StationLineListActivity.class.getName(), station.getComponent().getClassName());
        assertEquals("天府广场", station.getStringExtra("stationName"));
        Intent metroStation = tap(activity, results, 1, "天府广场");
        assertEquals(MetroAllLinesActivity.class.getName(), metroStation.getComponent().getClassName());
        assertEquals("天府广场", metroStation.getStringExtra("metroStationName"));

        // The return value is ignored because it is the same ListView already held in results.
        search(activity, "1");
        assertRowsShowTheirData(results);
        Intent line = tap(activity, results, 2, "1路");
        assertEquals(ElectronLineDetailsActivity.class.getName(), line.getComponent().getClassName());
        assertEquals("1路", line.getStringExtra("lineName"));
        assertEquals(1, line.getIntExtra("lineType", 0));
        // A line opened from search carries an empty locationStation extra, which is not null.
        assertEquals("", line.getStringExtra("locationStation"));
        assertEquals(40, line.getIntExtra("flag", 0));
        Intent metroLine = tap(activity, results, 3, "地铁1号线");
        assertEquals(MetroLineDetailsMapActivity.class.getName(), metroLine.getComponent().getClassName());
        assertEquals("地铁1号线", metroLine.getStringExtra("metroName"));
    }

    /** J6: a tapped result is kept, shown (and opened) on the next visit, and cleared after confirming. */
    @Test
    public void historyIsKeptShownNextTimeAndClearedAfterConfirming() throws Exception {
        ElecSearchActivity first = Robolectric.buildActivity(ElecSearchActivity.class).setup().get();
        // Hidden because @Before emptied the history.
        assertEquals(View.GONE, first.findViewById(R.id.history_parent).getVisibility());
        tap(first, search(first, "人民公园"), 0, "人民公园");

        // A new instance reads the history the first activity stored when its result was tapped.
        ElecSearchActivity next = Robolectric.buildActivity(ElecSearchActivity.class).setup().get();
        assertEquals(View.VISIBLE, next.findViewById(R.id.history_parent).getVisibility());
        ListView history = (ListView) next.findViewById(R.id.elec_history_recoder_mylistview);
        // The one tapped result, and nothing from the search itself.
        assertEquals(1, history.getAdapter().getCount());
        Intent again = tap(next, history, 0, "人民公园");
        assertEquals(StationLineListActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("人民公园", again.getStringExtra("stationName"));

        next.findViewById(R.id.elec_clear_histoy_textview).performClick();
        // The clear click shows a confirmation dialog; nothing is deleted until OK is pressed.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(next.getString(R.string.clear_history_msg),
                ((TextView) confirm.findViewById(R.id.dialog_content_textview)).getText().toString());
        confirm.findViewById(R.id.dialog_ok).performClick();
        assertEquals(View.GONE, next.findViewById(R.id.history_parent).getVisibility());
        // The stored history is checked as well as the view, so hiding the view alone would fail.
        assertTrue(DbManager.getInstance(next).queryHistory().isEmpty());
    }

    /** J6 errors: an empty keyword asks for one; a keyword the server knows nothing about shows its message. */
    @Test
    public void emptyOrUnknownKeywordShowsAMessageAndNoResults() throws Exception {
        ElecSearchActivity activity = Robolectric.buildActivity(ElecSearchActivity.class).setup().get();
        View results = activity.findViewById(R.id.elec_search_result_listview);
        // With the edit text still empty, the click only shows a toast asking for a keyword.
        activity.findViewById(R.id.elec_search_layout_searchLayout).performClick();
        assertEquals(activity.getString(R.string.input_search_content), ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.elec_search_edittext)).setText("不存在的站");
        activity.findViewById(R.id.elec_search_layout_searchLayout).performClick();
        // The server's reply arrives later as a toast naming the keyword, so the test waits for it
        // before checking the prefix.
        Idle.until("the server's answer", () -> ShadowToast.getTextOfLatestToast().contains("不存在的站"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("没有找到"));
        // The result list stays hidden when nothing is found.
        assertEquals(View.GONE, results.getVisibility());
    }

    /** Types the keyword, taps search and waits until the result list shows rows for it. */
    private static ListView search(ElecSearchActivity activity, final String key) throws Exception {
        final ListView results = (ListView) activity.findViewById(R.id.elec_search_result_listview);
        ((EditText) activity.findViewById(R.id.elec_search_edittext)).setText(key);
        activity.findViewById(R.id.elec_search_layout_searchLayout).performClick();
        // Visibility alone is not enough: on a second search the list is already visible with the
        // old rows. Requiring every row to match the new key waits for the new results.
        Idle.until("results for " + key, () -> results.getVisibility() == View.VISIBLE && allMatch(results, key));
        return results;
    }

    private static boolean allMatch(ListView results, String key) {
        // Example: for key "1", rows "1路" and "地铁1号线" both match.
        int count = results.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            if (!((SearchData) results.getAdapter().getItem(i)).getBusline().contains(key)) {
                return false;
            }
        }
        // An empty adapter returns false, so search() keeps waiting instead of passing on no rows.
        return count > 0;
    }

    /** Each row shows just its data: name and lines for a station, name, start and end for a line. */
    private static void assertRowsShowTheirData(ListView results) {
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            SearchData d = (SearchData) results.getAdapter().getItem(i);
            // Stationtype 0 or 1 (stations) show busline and beginstation; any higher type also
            // shows endstation.
            List<String> expected = d.getStationtype() <= 1 ? Arrays.asList(d.getBusline(), d.getBeginstation())
                    : Arrays.asList(d.getBusline(), d.getBeginstation(), d.getEndstation());
            // The order matters: shownTexts lists texts depth-first in child order.
            assertEquals(expected, shownTexts(results.getAdapter().getView(i, null, results)));
        }
    }

    private static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A view that is GONE or INVISIBLE contributes nothing, and neither do its children, so
        // hidden fields don't enter the comparison.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        // Recurses into each child of a ViewGroup in order; a plain view has no children, so the
        // loop ends at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** Taps the first row of that stationtype and name, and returns the screen it started. */
    private static Intent tap(ElecSearchActivity activity, ListView list, int stationtype, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SearchData d = (SearchData) list.getAdapter().getItem(i);
            if (d.getStationtype() == stationtype && d.getBusline().equals(name)) {
                // Position and id are both the adapter index i.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // getNextStartedActivity removes the intent it returns, so the peek after it
                // confirms that exactly one screen was started.
                Intent started = shadowOf(activity).getNextStartedActivity();
                assertNull(shadowOf(activity).peekNextStartedActivity());
                return started;
            }
        }
        // Reached only when no row has both that stationtype and that exact name.
        throw new AssertionError("no row of stationtype " + stationtype + " named " + name);
    }
}
