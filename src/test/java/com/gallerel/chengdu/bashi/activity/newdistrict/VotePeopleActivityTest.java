/*
 * Covers three people lists under one login: voters, demand senders and raters, all loaded in the
 * background. Rows are found by their shown text through row(), which builds each row fresh from
 * the adapter. Another person's row must open a chat through assertChat, while the user's own row
 * hides its chat button. A photo click opens a card dialog that loads a level. The last test
 * points the default ProxySelector at a closed port so the first load fails, then restores it and
 * reloads from the error row.
 */
package com.gallerel.chengdu.bashi.activity.newdistrict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.personal.ChatActivity;
import com.gallerel.chengdu.bashi.utils.StorageUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The three people lists (Voters, UserRequirementList, GetAppraiseUser), chat and the card (VoteUser). */
@RunWith(RobolectricTestRunner.class)
public class VotePeopleActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Logged in as 天府市民, who has voted twice. */
    @Before
    public void logIn() {
        StorageUtil.saveToken(app, "20001");
    }

    @Test
    public void votersOpenAChatAndACardButNotWithOneself() throws Exception {
        // setup() starts the screen, and its list then loads asynchronously.
        VotePeopleActivity voters = Robolectric.buildActivity(VotePeopleActivity.class).setup().get();
        ListView list = (ListView) voters.findViewById(R.id.vote_people_xlistview);
        // The wait is on the other voter's row; the user's own row is looked up after it.
        Idle.until("the voters", () -> row(list, "华阳小王", R.id.vote_people_user_name) != null);
        View mine = row(list, "天府市民", R.id.vote_people_user_name);
        // The own row keeps the chat button's space but hides it, while another row's distance
        // below is removed.
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.vote_people_chat_layout).getVisibility());
        String distance = ((TextView) mine.findViewById(R.id.vote_people_distance)).getText().toString();
        // The distance text is the failure message, so a wrong format shows its actual value.
        assertTrue(distance, distance.startsWith("距你") && distance.endsWith("公里"));

        View other = row(list, "华阳小王", R.id.vote_people_user_name);
        assertEquals(View.GONE, other.findViewById(R.id.vote_people_distance).getVisibility());
        assertChat(voters, other.findViewById(R.id.vote_people_chat_layout), "20002", "华阳小王");

        other.findViewById(R.id.vote_people_photoview).performClick();
        // The card is the latest dialog, and its level arrives asynchronously.
        Dialog card = ShadowDialog.getLatestDialog();
        TextView level = (TextView) card.findViewById(R.id.dialog_click_avatar_level);
        Idle.until("the card", () -> level.getText().length() > 0);
        assertEquals("LV5", level.getText().toString());
        assertEquals("华阳小王", ((TextView) card.findViewById(R.id.dialog_click_avatar_user_name)).getText().toString());
    }

    @Test
    public void demandsAndRatingsListTheirPeople() throws Exception {
        CommandPeopleActivity demands = Robolectric.buildActivity(CommandPeopleActivity.class).setup().get();
        ListView list = (ListView) demands.findViewById(R.id.command_people_xlistview);
        Idle.until("the demands", () -> row(list, "华阳小王", R.id.command_people_user_name) != null);
        View demand = row(list, "华阳小王", R.id.command_people_user_name);
        assertEquals("华阳客运站", ((TextView) demand.findViewById(R.id.command_people_start_place)).getText().toString());
        assertChat(demands, demand.findViewById(R.id.command_people_chat_layout), "20002", "华阳小王");
        // rongcheng (data/users.json, not one of the district's people) is shown by his nickname, not his id.
        assertEquals("火车北站", ((TextView) row(list, "蓉城乘客", R.id.command_people_user_name).findViewById(R.id.command_people_start_place)).getText().toString());

        EvaluatePeopleActivity raters = Robolectric.buildActivity(EvaluatePeopleActivity.class).setup().get();
        ListView ratings = (ListView) raters.findViewById(R.id.evaluate_people_xlistview);
        // The rating row is found by its rating text, not by the rater's name.
        Idle.until("the ratings", () -> row(ratings, "评价了16路 2星", R.id.vote_people_vote_line) != null);
        View rating = row(ratings, "评价了16路 2星", R.id.vote_people_vote_line);
        assertEquals("华阳小王", ((TextView) rating.findViewById(R.id.vote_people_user_name)).getText().toString());
        // The user's own rating row also hides its chat button.
        View mine = row(ratings, "天府市民", R.id.vote_people_user_name);
        assertEquals("评价了1路 5星", ((TextView) mine.findViewById(R.id.vote_people_vote_line)).getText().toString());
        assertEquals(View.INVISIBLE, mine.findViewById(R.id.vote_people_chat_layout).getVisibility());
    }

    @Test
    public void withoutANetworkTheListOffersToReload() throws Exception {
        // Every connection that consults the default ProxySelector goes to a closed port while the
        // screen loads; the finally block restores the saved selector even if the wait fails.
        ProxySelector saved = ProxySelector.getDefault();
        ProxySelector.setDefault(deadNetwork());
        VotePeopleActivity voters;
        ListView list;
        try {
            voters = Robolectric.buildActivity(VotePeopleActivity.class).setup().get();
            list = (ListView) voters.findViewById(R.id.vote_people_xlistview);
            // An effectively final copy, since list is assigned inside try and a lambda cannot
            // capture it.
            ListView l = list;
            // After the failure, position 1 is an error row with a reload button.
            Idle.until("the failure", () -> l.getAdapter().getView(1, null, l).findViewById(R.id.exception_button) != null);
        } finally {
            ProxySelector.setDefault(saved);
        }
        // The network is back, so the click reloads and the real rows appear.
        list.getAdapter().getView(1, null, list).findViewById(R.id.exception_button).performClick();
        ListView l = list;
        Idle.until("the voters", () -> row(l, "华阳小王", R.id.vote_people_user_name) != null);
    }

    /** Every connection goes to a closed port. */
    private static ProxySelector deadNetwork() {
        return new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        };
    }

    /** The chat button opens the chat with that person, named at its top. */
    private static void assertChat(Activity list, View chat, String userId, String name) {
        assertEquals(View.VISIBLE, chat.getVisibility());
        chat.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(userId, intent.getStringExtra("friendUserId"));
        assertEquals(name, intent.getStringExtra("friendName"));
        ChatActivity chatScreen = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals(name, ((TextView) chatScreen.findViewById(R.id.friend_nickname_textview)).getText().toString());
    }

    /** The first row of the list whose view with that id shows that text, else null. */
    private static View row(ListView list, String text, int id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView tv = (TextView) row.findViewById(id);
            if (tv != null && text.equals(tv.getText().toString())) {
                return row;
            }
        }
        return null;
    }
}
