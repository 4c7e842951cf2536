/*
 * Drives the ranking screen under Robolectric: it checks the title and the circle's width, clicks
 * through to the honour wall, checks one badge per level on the wall's grid, then backs out of
 * both screens. The wall is built from the exact intent the ranking click recorded, so anything
 * the click put in that intent reaches the wall.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.utils.SystemUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ranking screen and the honour wall it opens. */
@RunWith(RobolectricTestRunner.class)
public class MyRankingActivityTest {

    @Test
    public void rankingOpensTheHonourWallWithLevelsReachedInColour() {
        MyRankingActivity ranking = Robolectric.buildActivity(MyRankingActivity.class).setup().get();
        assertEquals("我的排名", ((TextView) ranking.findViewById(R.id.word_header_titleTv)).getText().toString());
        // The circle is sized to 40% of the screen width, and the int cast truncates the result,
        // so a 1080-pixel width gives 432.
        assertEquals((int) (SystemUtil.computerScreenWidth(ranking) * 0.4),
                ranking.findViewById(R.id.circle_layout).getLayoutParams().width);

        ranking.findViewById(R.id.my_ranking_more_layout).performClick();
        Intent next = shadowOf(ranking).getNextStartedActivity();
        assertEquals(HonorWallActivity.class.getName(), next.getComponent().getClassName());

        HonorWallActivity wall = Robolectric.buildActivity(HonorWallActivity.class, next).setup().get();
        assertEquals("荣誉墙", ((TextView) wall.findViewById(R.id.word_header_titleTv)).getText().toString());
        GridView grid = (GridView) wall.findViewById(R.id.honor_wall_gv);
        ListAdapter adapter = grid.getAdapter();
        // Expected badges by grid position: the lv1 to lv8 logos for positions 0 to 7, then the
        // black lv9 and lv10 variants for positions 8 and 9.
        int[] shown = {R.drawable.lv1_logo, R.drawable.lv2_logo, R.drawable.lv3_logo, R.drawable.lv4_logo, R.drawable.lv5_logo,
                R.drawable.lv6_logo, R.drawable.lv7_logo, R.drawable.lv8_logo, R.drawable.lv9_black_logo, R.drawable.lv10_black_logo};
        assertEquals(shown.length, adapter.getCount());
        for (int i = 0; i < shown.length; i++) {
            // A null convertView makes the adapter inflate a fresh cell for each position, and
            // each drawable is compared by the resource id it was created from.
            ImageView badge = (ImageView) adapter.getView(i, null, grid).findViewById(R.id.honor_wall_item_imageview);
            assertEquals(shown[i], shadowOf(badge.getDrawable()).getCreatedFromResId());
        }

        wall.findViewById(R.id.word_header_backLayout).performClick();
        assertTrue(wall.isFinishing());
        ranking.findViewById(R.id.word_header_backLayout).performClick();
        assertTrue(ranking.isFinishing());
    }
}
