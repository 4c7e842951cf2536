/*
 * Drives the vote list and the plan map under Robolectric, with a stored token as the login and
 * Idle.until waiting for each background load to reach the views. The first test goes from a list
 * row into MapPlanActivity, votes through the confirmation dialog, hands the screen's result back
 * to the list, then reopens the vote. The second test covers an ended vote, a second vote from
 * another screen on the same vote, and a click with no active network. open() returns a plan
 * screen only once its tab view has two children, and route() pulls the drawn Polyline out of the
 * map's overlays by reflection.
 */
package com.gallerel.chengdu.bashi.activity.newdistrict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polyline;
import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.bean.OpinionCollection;
import com.gallerel.chengdu.bashi.utils.StorageUtil;
import com.gallerel.chengdu.bashi.view.ViewPagerTabView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The votes (UserVoteList), a vote's plans on the map and voting (GetLineItemInfoList, VoteIt). */
@RunWith(RobolectricTestRunner.class)
public class MapPlanActivityTest {

    /**
     * The Robolectric application, used to store the token, reach the connectivity service and
     * read string resources.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aVoteIsCountedAndShownOnTheVotesList() throws Exception {
        // The token names the voter for the vote requests, and this id is used by no other test in
        // the file.
        StorageUtil.saveToken(app, "u-tf-voter");
        OpinionCollectionActivity votes = Robolectric.buildActivity(OpinionCollectionActivity.class).setup().get();
        ListView list = (ListView) votes.findViewById(R.id.ppinion_collection_xlistview);
        // The adapter fills asynchronously, so position 1 is read only after four rows are there.
        Idle.until("the votes", () -> list.getAdapter().getCount() == 4);
        OpinionCollection.Opinion open = (OpinionCollection.Opinion) list.getAdapter().getItem(1);
        assertEquals("华阳至天府广场线路方案", open.getTitle());
        // Line state 1 is the open case, the same state opinion() is given for a votable vote;
        // state 2 is the ended case below.
        assertEquals(1, open.getLineState());
        // The click goes through the list's item listener with position 1 and id 1, which must
        // start MapPlanActivity.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent intent = shadowOf(votes).getNextStartedActivity();
        assertEquals(MapPlanActivity.class.getName(), intent.getComponent().getClassName());

        // The very intent the list started is reused, so the plan screen gets the same opinion the
        // row held.
        MapPlanActivity plans = open(intent);
        TextView agree = (TextView) plans.findViewById(R.id.ready_run_agree_button);
        assertEquals("我赞成", agree.getText().toString());
        ViewPagerTabView tabs = (ViewPagerTabView) plans.findViewById(R.id.viewpager_tab_layout);
        // The first plan's agree count as shown before voting; after the vote it must read one
        // more, so 12 would become 13.
        String before = tabs.getmAgreeTextViews().get(0).getText().toString();
        // The first plan's route through its four stations is on the map.
        assertEquals(4, ((List<?>) field(route(plans), "points")).size());

        agree.performClick();
        // The confirmation dialog, titled with the plan the vote goes to.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定赞成方案一", ((TextView) dialog.findViewById(R.id.tf_dialog_title_textview)).getText().toString());
        dialog.findViewById(R.id.tf_dialog_ok).performClick();
        // The success toast is the only sign that the asynchronous vote request has answered, and
        // the button checks below depend on that answer.
        Idle.until("the vote", () -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已赞成方案一", agree.getText().toString());
        assertFalse(agree.isEnabled());
        assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(tabs.getmAgreeTextViews().get(0).getText().toString()));

        // Back to the list: the plan voted for is marked there.
        plans.findViewById(R.id.word_header_backLayout).performClick();
        // The back click must leave RESULT_OK; receiveResult then delivers that code and the
        // result intent to the list as its activity result.
        assertEquals(Activity.RESULT_OK, shadowOf(plans).getResultCode());
        shadowOf(votes).receiveResult(intent, Activity.RESULT_OK, shadowOf(plans).getResultIntent());
        // The Opinion object taken from the adapter is checked in place, so the list must update
        // its own data from the result.
        assertEquals(1, open.getItemList().get(0).getIsVote());

        // Opened again, the vote already cast is shown and cannot be cast twice.
        MapPlanActivity again = open(intent);
        TextView agreeAgain = (TextView) again.findViewById(R.id.ready_run_agree_button);
        assertEquals("已赞成方案一", agreeAgain.getText().toString());
        assertFalse(agreeAgain.isEnabled());
    }

    @Test
    public void endedVotesSecondVotesAndNoNetworkCountNothing() throws Exception {
        StorageUtil.saveToken(app, "u-tf-twice");
        // The vote that has ended cannot be voted on.
        MapPlanActivity ended = open(opinion(2, 2));
        TextView endedAgree = (TextView) ended.findViewById(R.id.ready_run_agree_button);
        assertEquals("已结束", endedAgree.getText().toString());
        assertFalse(endedAgree.isEnabled());

        // Two screens on the same vote: the second vote is refused by the server.
        MapPlanActivity first = open(opinion(1, 1));
        // Both screens are open before either votes, so the second still offers its button and
        // only the server can refuse the vote.
        MapPlanActivity second = open(opinion(1, 1));
        vote(first);
        Idle.until("the first vote", () -> "投票成功".equals(ShadowToast.getTextOfLatestToast()));
        // Cleared so the wait below cannot be met by the first vote's success toast.
        ShadowToast.reset();
        vote(second);
        // Any new toast ends the wait; the assertion then requires it to be the refusal.
        Idle.until("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("您已投过一次票！", ShadowToast.getTextOfLatestToast());
        // A refused vote still leaves the second screen showing the plan as agreed.
        assertEquals("已赞成方案一", ((TextView) second.findViewById(R.id.ready_run_agree_button)).getText().toString());

        // Without a network nothing is asked.
        MapPlanActivity offline = open(opinion(1, 1));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is removed only after the screen has loaded its plans, so loading is
        // unaffected.
        shadowOf(cm).setActiveNetworkInfo(null);
        // Cleared so any dialog found below could only come from the click.
        ShadowDialog.reset();
        offline.findViewById(R.id.ready_run_agree_button).performClick();
        assertEquals(app.getString(R.string.check_network), ShadowToast.getTextOfLatestToast());
        // The network check comes before the confirmation dialog, so the dialog never opens.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The route drawn on the plan map. */
    @SuppressWarnings("unchecked")
    private static Polyline route(MapPlanActivity plans) throws Exception {
        MapView map = (MapView) plans.findViewById(R.id.ready_runLine_baiduMapView);
        for (Object o : (List<Object>) field(map.getMap(), "overlays")) {
            if (o instanceof Polyline) {
                return (Polyline) o;
            }
        }
        return null;
    }

    /**
     * getDeclaredField looks only at the runtime class itself, so a field declared in a superclass
     * throws NoSuchFieldException.
     */
    private static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static void vote(MapPlanActivity plans) {
        plans.findViewById(R.id.ready_run_agree_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tf_dialog_ok).performClick();
    }

    /**
     * An Opinion carrying only id, title and line state, passed under the extra key "op";
     * opinion(1, 1) gives an open vote titled "vote 1".
     */
    private static Intent opinion(int id, int state) {
        OpinionCollection.Opinion op = new OpinionCollection.Opinion();
        op.setID(id);
        op.setTitle("vote " + id);
        op.setLineState(state);
        return new Intent(RuntimeEnvironment.getApplication(), MapPlanActivity.class).putExtra("op", op);
    }

    private static MapPlanActivity open(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume before the wait starts.
        MapPlanActivity plans = Robolectric.buildActivity(MapPlanActivity.class, intent).setup().get();
        ViewPagerTabView tabs = (ViewPagerTabView) plans.findViewById(R.id.viewpager_tab_layout);
        // Two tab children are taken as both plans being loaded; the callers read the buttons and
        // counts only after this.
        Idle.until("the plans", () -> tabs.getChildCount() == 2);
        return plans;
    }
}
