/*
 * Tests the points screen against the server. It covers level and task rewards claimed once each,
 * a rating task finished by opening the store, feedback sent through a web page, and a second
 * claim refused. Rows come fresh from the adapters through row, so each lookup reflects the
 * adapter's current state. Points add up within a test: 5 for LV1 plus 10 for rating gives 15. The
 * level-rule and feedback pages are fetched through Mailbox, and the feedback address is also
 * posted to as its script does.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.gallerel.chengdu.bashi.Accounts;
import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.Mailbox;
import com.gallerel.chengdu.bashi.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Points tasks and levels: claim a level's reward, do a task, claim it; tasks that open screens. */
@RunWith(RobolectricTestRunner.class)
public class PointTaskActivityTest {

    @Test
    public void levelAndTaskRewardsAreClaimedOnce() throws Exception {
        Accounts.logInNewUser();
        // Started with buttonFlag set to 1; the other tests start the screen with no extras.
        ActivityController<PointTaskActivity> controller = Robolectric.buildActivity(PointTaskActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PointTaskActivity.class).putExtra("buttonFlag", 1)).setup();
        PointTaskActivity points = controller.get();
        ListView tasks = (ListView) points.findViewById(R.id.task_listview);
        ListView levels = (ListView) points.findViewById(R.id.level_listview);
        // Both lists fill from the server, so the test waits for five tasks and ten levels.
        Idle.until("the tasks", () -> tasks.getAdapter().getCount() == 5 && levels.getAdapter().getCount() == 10);
        assertEquals("（升级仅需再签到5次）", text(points.findViewById(R.id.rise_level_nedds_textview)));

        // LV1 is reached at once: its reward is claimed and the button is spent.
        View lv1 = row(levels, 0);
        TextView claimLevel = (TextView) lv1.findViewById(R.id.ls_get_textview);
        assertEquals("LV1", text(lv1.findViewById(R.id.ls_level_textview)));
        assertEquals("领取", text(claimLevel));
        // LV2 is not reached yet, so its claim button is disabled.
        assertFalse(((TextView) row(levels, 1).findViewById(R.id.ls_get_textview)).isEnabled());
        claimLevel.performClick();
        Idle.until("the level reward", () -> "已领取".equals(text(claimLevel)));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The LV1 reward adds 5 points to a new user's 0.
        assertEquals("5", text(points.findViewById(R.id.user_current_points_textview)));

        // Rating the app (rule 3) is recorded on the server before the store opens; back on the screen it can be claimed.
        assertEquals("给我们评分", text(row(tasks, 2).findViewById(R.id.title_textview)));
        // performItemClick takes the row view, its position and its id, both 2 here.
        tasks.performItemClick(row(tasks, 2), 2, 2);
        Intent market = shadowOf(points).getNextStartedActivity();
        assertEquals("market://details?id=com.gallerel.chengdu.bashi", market.getDataString());
        // A one-element array lets the lambda count polls. Every tenth poll pauses and resumes the
        // screen, as coming back from the store would, so the screen can read the task's state
        // again.
        int[] polls = {0};
        Idle.until("the task done", () -> {
            if (++polls[0] % 10 == 0) {
                controller.pause().resume();
            }
            return row(tasks, 2).findViewById(R.id.get_and_arrow_texview).getVisibility() == View.VISIBLE;
        });
        TextView claimTask = (TextView) row(tasks, 2).findViewById(R.id.get_and_arrow_texview);
        claimTask.performClick();
        // 15 is the 5 from LV1 plus 10 for the rating task.
        Idle.until("the task reward", () -> "15".equals(text(points.findViewById(R.id.user_current_points_textview))));
        assertEquals("已领取", text(claimTask));
        assertFalse(claimTask.isEnabled());

        // Unfinished profile and email tasks open the screens where they are done.
        tasks.performItemClick(row(tasks, 0), 0, 0);
        assertEquals(PersonInfoActivity.class.getName(), shadowOf(points).getNextStartedActivity().getComponent().getClassName());
        tasks.performItemClick(row(tasks, 4), 4, 4);
        assertEquals(AccountSafeActivity.class.getName(), shadowOf(points).getNextStartedActivity().getComponent().getClassName());
    }

    /** Feedback (rule 2): its page posts the text, leads back, and the task can then be claimed. */
    @Test
    public void feedbackSentOnItsPageIsClaimed() throws Exception {
        String uid = Accounts.logInNewUser();
        ActivityController<PointTaskActivity> controller = Robolectric.buildActivity(PointTaskActivity.class).setup();
        PointTaskActivity points = controller.get();
        ListView tasks = (ListView) points.findViewById(R.id.task_listview);
        Idle.until("the tasks", () -> tasks.getAdapter().getCount() == 5);
        assertEquals("意见反馈", text(row(tasks, 1).findViewById(R.id.title_textview)));
        tasks.performItemClick(row(tasks, 1), 1, 1);
        // Paused as the feedback page comes to the front; the resume below stands for coming back.
        controller.pause();
        SuggestionFeedbackActvity feedback = Robolectric.buildActivity(SuggestionFeedbackActvity.class,
                shadowOf(points).getNextStartedActivity()).setup().get();
        WebView web = (WebView) feedback.findViewById(R.id.suggestion_feed_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The page address must carry the user's id as its first parameter, followed by more.
        assertTrue(url, url.startsWith("https://h5.bus-app.example/feedback?uid=" + uid + "&"));
        String page = Mailbox.page(url);
        assertTrue(page.contains("<textarea id=\"content\""));

        // What the page's script posts to its own address: an empty text is refused, a text is kept.
        assertEquals(103, post(url, "content="));
        assertEquals(101, post(url, "content=" + URLEncoder.encode("希望增加夜班车", "UTF-8")));
        Matcher back = Pattern.compile("href=\"(bashigo://[^\"]+)\"").matcher(page);
        assertTrue(back.find());
        // Passing the link to the page's WebViewClient, as a tap would, is what finishes the
        // feedback screen.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back.group(1));
        assertTrue(feedback.isFinishing());

        controller.resume();
        Idle.until("the task done", () -> row(tasks, 1).findViewById(R.id.get_and_arrow_texview).getVisibility() == View.VISIBLE);
        TextView claim = (TextView) row(tasks, 1).findViewById(R.id.get_and_arrow_texview);
        claim.performClick();
        // Only the feedback reward is claimed here, so a new user's 0 becomes 10.
        Idle.until("the task reward", () -> "10".equals(text(points.findViewById(R.id.user_current_points_textview))));
        assertEquals("已领取", text(claim));
    }

    /** The server refuses a reward claimed twice, from a second screen still showing it unclaimed. */
    @Test
    public void secondClaimOfALevelIsRefused() throws Exception {
        Accounts.logInNewUser();
        PointTaskActivity first = Robolectric.buildActivity(PointTaskActivity.class).setup().get();
        // Both screens load the unclaimed state before either one claims.
        PointTaskActivity second = Robolectric.buildActivity(PointTaskActivity.class).setup().get();
        ListView levels1 = (ListView) first.findViewById(R.id.level_listview);
        ListView levels2 = (ListView) second.findViewById(R.id.level_listview);
        Idle.until("the levels", () -> levels1.getAdapter().getCount() == 10 && levels2.getAdapter().getCount() == 10);
        TextView claim1 = (TextView) row(levels1, 0).findViewById(R.id.ls_get_textview);
        claim1.performClick();
        Idle.until("the level reward", () -> "已领取".equals(text(claim1)));
        TextView claim2 = (TextView) row(levels2, 0).findViewById(R.id.ls_get_textview);
        claim2.performClick();
        // The stale screen's claim reaches the server, which refuses it with a toast, and the
        // button stays enabled.
        Idle.until("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("已经领取过了", ShadowToast.getTextOfLatestToast());
        assertTrue(claim2.isEnabled());
    }

    /** The list scrolls while a claim is sent, so the claimed level's row shows another level when the reply comes. */
    @Test
    public void aClaimAnsweredAfterItsRowShowsAnotherLevelLeavesThatLevelAlone() throws Exception {
        Accounts.logInNewUser();
        PointTaskActivity points = Robolectric.buildActivity(PointTaskActivity.class).setup().get();
        ListView levels = (ListView) points.findViewById(R.id.level_listview);
        Idle.until("the levels", () -> levels.getAdapter().getCount() == 10);
        View row = row(levels, 0);
        row.findViewById(R.id.ls_get_textview).performClick();
        // Rebinds the same view to position 1 before the reply comes, as scrolling recycles rows.
        levels.getAdapter().getView(1, row, levels);
        Idle.until("the level reward", () -> "5".equals(text(points.findViewById(R.id.user_current_points_textview))));
        // Once the points show 5, the recycled row still shows LV2 with an empty claim label, so
        // the reply did not write 已领取 onto it.
        assertEquals("LV2", text(row.findViewById(R.id.ls_level_textview)));
        assertEquals("", text(row.findViewById(R.id.ls_get_textview)));
    }

    @Test
    public void levelRulesPageIsTheServersRules() throws Exception {
        // The sex extra is passed through as the query parameter of the rule page's address.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LevelRuleActivity.class).putExtra("sex", "1");
        LevelRuleActivity rules = Robolectric.buildActivity(LevelRuleActivity.class, intent).setup().get();
        String url = shadowOf((WebView) rules.findViewById(R.id.level_rule_webview)).getLastLoadedUrl();
        assertEquals("http://hv5.transit.example/levelrule?sex=1", url);
        String page = Mailbox.page(url);
        // The page must contain the LV10 row of its table and mention medals (勋章).
        assertTrue(page.contains("<td>LV10</td><td>365</td><td>300</td>"));
        assertTrue(page.contains("勋章"));
    }

    /** POSTs a form body, as the feedback page's script does; the answer's status. */
    private static int post(String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Writes the body as UTF-8 form data, reads the whole reply and returns the status field
        // of its JSON; getIntValue gives 0 if status is absent.
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        return JSON.parseObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getIntValue("status");
    }

    private static View row(ListView list, int position) {
        // A null convertView inflates a new row from the adapter's current data on each call, so
        // repeated calls return distinct views.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view) {
        // The view must be a TextView, or the cast fails.
        return ((TextView) view).getText().toString();
    }
}
