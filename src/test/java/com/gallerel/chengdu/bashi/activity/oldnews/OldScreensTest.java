/*
 * Drives two screens through Robolectric with the extras their callers put in the start intent,
 * and checks what they show and hand back. The first test starts the keyword place search twice.
 * With flag 1 and a known keyword, it waits for the list to fill, checks every row, clicks the
 * first and reads the result intent. With flag 0 and an unknown keyword, it waits for the
 * nothing-found toast. The second test starts the line details screen with a bean holding only a
 * line name, then checks the title and that the back layout finishes the screen.
 */
package com.gallerel.chengdu.bashi.activity.oldnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.ChangeNoFindResultNewActivity;
import com.gallerel.chengdu.bashi.activity.LineDetailsActivity;
import com.gallerel.chengdu.tool.enity.LineBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The program-package screens nothing opens any more, started as the host starts them. */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    @Test
    public void placesFoundForTheKeywordArePickedAsTheEnd() throws Exception {
        // The flag picks which end is being chosen: 1 gives the title checked just below and comes
        // back unchanged as the "flag" extra of the result. The keyword is what the screen
        // searches for.
        Intent start = new Intent().putExtra("positionFlag", 1).putExtra("positionStr", "春熙路-锦江区");
        ChangeNoFindResultNewActivity activity = Robolectric.buildActivity(ChangeNoFindResultNewActivity.class, start).setup().get();
        assertEquals("选择终点", ((TextView) activity.findViewById(R.id.change_nofind_result_new_main_textview)).getText().toString());
        ListView list = (ListView) activity.findViewById(R.id.change_nofind_result_new_main_listview);
        // The list is filled only after the search answers, so asserting right after setup would
        // see an empty list; polling the adapter count waits for it.
        Idle.until("the places", () -> list.getAdapter().getCount() > 0);
        // Stations whose address lists several lines (with ";") are left out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row for each position, so no row
            // is recycled between checks.
            View r = list.getAdapter().getView(i, null, list);
            String address = ((TextView) r.findViewById(R.id.change_nofind_result_new_main_item_textview)).getText().toString();
            // The address is also the assertion message, so a failing row names itself.
            assertTrue(address, !address.contains(";"));
        }
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("春熙路", ((TextView) row.findViewById(R.id.change_nofind_result_new_main_item_textview2)).getText().toString());
        // The click sets RESULT_CODE_NEW and a result intent with the place's name, full address
        // and the start flag, and finishes the screen, as the next assertions check.
        list.performItemClick(row, 0, 0);
        assertEquals(ChangeNoFindResultNewActivity.RESULT_CODE_NEW, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("春熙路", result.getStringExtra("name"));
        assertEquals("四川省成都市锦江区春熙路1号", result.getStringExtra("address"));
        assertEquals(1, result.getIntExtra("flag", 0));
        assertTrue(activity.isFinishing());

        // Flag 0 switches the title to the start-point one. No place matches this keyword, so the
        // toast is the only outcome.
        Intent nothing = new Intent().putExtra("positionFlag", 0).putExtra("positionStr", "无此地名");
        ChangeNoFindResultNewActivity empty = Robolectric.buildActivity(ChangeNoFindResultNewActivity.class, nothing).setup().get();
        assertEquals("选择起点", ((TextView) empty.findViewById(R.id.change_nofind_result_new_main_textview)).getText().toString());
        // The toast is compared with the string resource and polled, because the search answers
        // asynchronously.
        Idle.until("nothing found", () -> empty.getString(R.string.toast_nothingFind).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void lineDetailsNamesTheLine() {
        LineBean line = new LineBean();
        // Only the name is set; the title adds a suffix to it, so "28" shows as "28路".
        line.setLineName("28");
        LineDetailsActivity activity = Robolectric.buildActivity(LineDetailsActivity.class,
                new Intent().putExtra("lineBean", line)).setup().get();
        assertEquals("28路", ((TextView) activity.findViewById(R.id.title_bar_textview)).getText().toString());
        // The title bar's back layout finishes the screen.
        activity.findViewById(R.id.title_bar_backLayout).performClick();
        assertTrue(activity.isFinishing());
    }
}
