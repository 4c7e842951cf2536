/*
 * Opens MetroAllLinesActivity under Robolectric with a station name extra and checks that the
 * title shows that name. It then clicks the zoom buttons and compares the picture's layout width
 * before and after each click. The button helper finds each button by its visible label, so the
 * test does not depend on button ids.
 */
package com.gallerel.chengdu.bashi.activity.dzzp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The metro network picture, zoomed in and out with its buttons. */
@RunWith(RobolectricTestRunner.class)
public class MetroAllLinesActivityTest {

    @Test
    public void zoomButtonsSwitchToALargerAndBackToASmallerPicture() {
        Intent intent = new Intent().putExtra("metroStationName", "天府广场");
        MetroAllLinesActivity activity = Robolectric.buildActivity(MetroAllLinesActivity.class, intent).setup().get();
        assertEquals("天府广场", ((TextView) activity.findViewById(R.id.common_titlebar_tv_left)).getText().toString());
        ImageView picture = (ImageView) activity.findViewById(R.id.metro_imageview);
        // This width is the baseline, and zooming out must return to exactly this value, not
        // merely to a smaller one.
        int small = picture.getLayoutParams().width;
        button(activity, R.string.metro_zoom_in).performClick();
        int large = picture.getLayoutParams().width;
        assertTrue(large > small);
        button(activity, R.string.metro_zoom_out).performClick();
        assertEquals(small, picture.getLayoutParams().width);
    }

    private static View button(Activity activity, int text) {
        ArrayList<View> found = new ArrayList<View>();
        // findViewsWithText searches the whole decor view for the label read from the string
        // resource, and get(0) takes the first match, so a missing label throws
        // IndexOutOfBoundsException instead of returning null.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }
}
