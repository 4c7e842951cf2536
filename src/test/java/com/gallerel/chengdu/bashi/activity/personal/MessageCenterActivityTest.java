/*
 * Exercises the message centre, the chat screen and the system message list against the test
 * server. Users are logged in by writing the local user table and token directly. Each screen
 * reached by an intent is built by hand from the intent the previous screen started. Lists are
 * read through adapter(), which unwraps a header wrapper, so counts and positions skip header
 * views. rows() returns -1 while no adapter is set, so waits on a count cannot pass before the
 * list exists. Network failures come from swapping the default ProxySelector for deadNetwork() and
 * restoring it in finally.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.Mailbox;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.adapter.personal.ChatAdapter;
import com.gallerel.chengdu.bashi.bean.ChatMessageBody;
import com.gallerel.chengdu.bashi.bean.UserBean;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.utils.StorageUtil;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The message centre and a chat with another user. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void chatsListedThenReadWrittenShieldedReportedAndDeleted() throws Exception {
        // logIn replaces any stored user, so the centre acts for user 10001 only.
        logIn("10001", "蓉城乘客");
        MessageCenterActivity center = open();
        ListView list = (ListView) center.findViewById(R.id.message_center_main_messageCenterListView);
        // The wait is on the red point rather than on the row count, because the point shows only
        // once the centre's answer has arrived (see answered).
        Idle.until("the chats", () -> answered(center));
        assertEquals(1, rows(list));
        View row = row(list, 0);
        assertEquals("13800000002", text(row, R.id.message_center_chat_item_userName));
        assertEquals("谢谢！", text(row, R.id.message_center_chat_item_describe));
        assertEquals("1", text(row, R.id.message_center_chat_item_replyNumber));
        assertEquals(View.VISIBLE, center.findViewById(R.id.message_center_main_systemMessageCiclePoint).getVisibility());

        row.findViewById(R.id.message_center_chat_item_itemDataView).performClick();
        // The row click passes the other user's id to the chat screen as "friendUserId".
        Intent intent = shadowOf(center).getNextStartedActivity();
        assertEquals("10002", intent.getStringExtra("friendUserId"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ListView messages = (ListView) chat.findViewById(R.id.chat_content_listview);
        // Two time rows: the third message came 18 minutes after the second.
        Idle.until("the messages", () -> rows(messages) == 5);
        assertEquals("13800000002", ((TextView) chat.findViewById(R.id.friend_nickname_textview)).getText().toString());
        // last(messages, 2) is the third item from the end: with 5 rows, it is position 2.
        assertEquals("坐1路直达。", last(messages, 2).getMsginfo());
        assertEquals(ChatAdapter.ITEM_RECIEVE, last(messages, 0).getItemType());

        ((EditText) chat.findViewById(R.id.chat_content_edittext)).setText("不客气");
        chat.findViewById(R.id.chat_send_button).performClick();
        Idle.until("the message sent", () -> rows(messages) == 6);
        assertEquals("不客气", last(messages, 0).getMsginfo());
        // A repeat-send value of 0 marks a message the server accepted; a refused message gets 1,
        // as in the logged-out test.
        assertEquals(0, last(messages, 0).getRepeatSend());
        // A successful send clears the input box.
        assertEquals("", ((EditText) chat.findViewById(R.id.chat_content_edittext)).getText().toString());

        chat.findViewById(R.id.chat_settings_imagebutton).performClick();
        // The settings button opens a popup window. popup() reads the latest one shown in the app,
        // so it is read again after each click.
        TextView shield = (TextView) popup().findViewById(R.id.chat_shielding_button);
        shield.performClick();
        Idle.until("the shield", () -> "已屏蔽对方".equals(ShadowToast.getTextOfLatestToast()));
        // Shielding turns the same button into the cancel action, and a second click lifts the
        // shield.
        assertEquals(chat.getString(R.string.shielding_cancel), shield.getText().toString());
        shield.performClick();
        Idle.until("the shield lifted", () -> "已取消屏蔽".equals(ShadowToast.getTextOfLatestToast()));

        popup().findViewById(R.id.chat_report_button).performClick();
        // Reporting first asks for a reason in an alert dialog, and item 1 is picked. The wait
        // then holds until the latest dialog is some other kind of dialog, which appears once the
        // report is handled.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Idle.until("the report", () -> ShadowDialog.getLatestDialog() != null && !(ShadowDialog.getLatestDialog() instanceof AlertDialog));

        // Back in the centre: the chat shows the new message, read; deleting removes it.
        MessageCenterActivity back = open();
        ListView again = (ListView) back.findViewById(R.id.message_center_main_messageCenterListView);
        // Both the count and the row text are polled, so the wait holds until the reloaded list
        // carries the message just sent.
        Idle.until("the chats", () -> rows(again) == 1 && "不客气".equals(text(row(again, 0), R.id.message_center_chat_item_describe)));
        // A read chat hides its unread count as INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, row(again, 0).findViewById(R.id.message_center_chat_item_replyNumber).getVisibility());
        // The deletion is checked in this screen and again in a freshly opened centre, so it must
        // last beyond this adapter.
        row(again, 0).findViewById(R.id.message_center_chat_item_deleteLayout).performClick();
        Idle.until("the chat deleted", () -> rows(again) == 0);
        MessageCenterActivity reopened = open();
        ListView none = (ListView) reopened.findViewById(R.id.message_center_main_messageCenterListView);
        // Waiting for the red point, not for zero rows, makes sure the answer has been loaded
        // before the list is counted as empty.
        Idle.until("the list", () -> answered(reopened));
        assertEquals(0, rows(none));
    }

    @Test
    public void loggedOutThereAreNoChatsAndWritingIsRefused() throws Exception {
        // No user is logged in here, so the centre loads without a token.
        MessageCenterActivity center = open();
        Idle.until("the answer", () -> answered(center));
        assertEquals(0, rows((ListView) center.findViewById(R.id.message_center_main_messageCenterListView)));
        // Opening system messages stores the newest message's add time and hides the red point, as
        // the next assertions check.
        center.findViewById(R.id.message_center_main_systemMessageLayout).performClick();
        assertEquals(SystemMessageActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        assertEquals("2016-05-01 10:30:00", StorageUtil.getSystemMessageAddTime(app));
        assertEquals(View.GONE, center.findViewById(R.id.message_center_main_systemMessageCiclePoint).getVisibility());

        // A people list opens the chat with a user.
        Intent intent = new Intent(app, ChatActivity.class).putExtra("friendUserId", "10001").putExtra("friendName", "蓉城乘客");
        // Built as a people list would start it: the other user's id and name, with no logged-in
        // user.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ListView messages = (ListView) chat.findViewById(R.id.chat_content_listview);
        ((EditText) chat.findViewById(R.id.chat_content_edittext)).setText("你好");
        chat.findViewById(R.id.chat_send_button).performClick();
        Idle.until("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The refused message stays in the list, marked 1 for sending again.
        assertEquals(1, last(messages, 0).getRepeatSend());
        // Logged out, the chat settings button is disabled.
        assertFalse(chat.findViewById(R.id.chat_settings_imagebutton).isEnabled());

        // Cleared so the wait below sees only the toast from the failing load, not the earlier
        // refusal.
        ShadowToast.reset();
        ProxySelector saved = ProxySelector.getDefault();
        ProxySelector.setDefault(deadNetwork());
        try {
            // A new centre opened while every connection fails shows the no-network toast.
            open();
            Idle.until("the failure", () -> ShadowToast.getLatestToast() != null);
        } finally {
            ProxySelector.setDefault(saved);
        }
        assertEquals(center.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void systemMessagesByDayOpenTheirPageAndAreDeleted() throws Exception {
        // User 10002 with an empty nickname; only the user id is used as the token.
        logIn("10002", "");
        SystemMessageActivity system = Robolectric.buildActivity(SystemMessageActivity.class, new Intent(app, SystemMessageActivity.class)).setup().get();
        ListView list = (ListView) system.findViewById(R.id.system_message_main_systemMessageListView);
        // 2016-05-01 with two messages, 2016-03-01 with one; the one dated 2099 is not sent yet.
        Idle.until("the messages", () -> rows(list) == 5);
        // Row 0 is a day header; the day's messages follow it.
        assertEquals("2016-05-01", text(row(list, 0), R.id.system_message_main_item_showTime));
        View may = row(list, 1);
        assertEquals("五一假期出行提示", text(may, R.id.system_message_main_item_titleView));
        // Clicking a message starts a page screen with its link as "linkUrl".
        may.findViewById(R.id.system_message_main_item_itemDataView).performClick();
        Intent page = shadowOf(system).getNextStartedActivity();
        assertEquals("http://h5.transit.example/notice/may", page.getStringExtra("linkUrl"));
        // Mailbox.page fetches the linked page, so this checks that the link serves the notice
        // text.
        assertTrue(Mailbox.page(page.getStringExtra("linkUrl"))
                .contains("假期部分线路加密班次，请合理安排出行。"));

        may.findViewById(R.id.system_message_main_item_deleteLayout).performClick();
        // Moves the main looper's clock forward 400 ms, so that work posted with a delay by the
        // delete can run before the count is polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Idle.until("the list without it", () -> rows(list) == 4);
        // The other message of the same day moves up into position 1.
        assertEquals("地铁2号线延长运营", text(row(list, 1), R.id.system_message_main_item_titleView));

        ProxySelector saved = ProxySelector.getDefault();
        ProxySelector.setDefault(deadNetwork());
        SystemMessageActivity offline;
        View reload;
        try {
            offline = Robolectric.buildActivity(SystemMessageActivity.class, new Intent(app, SystemMessageActivity.class)).setup().get();
            ListView none = (ListView) offline.findViewById(R.id.system_message_main_systemMessageListView);
            // With the network down, the list shows a single row with a reload button; row 0 is
            // polled until that button exists.
            Idle.until("the failure", () -> row(none, 0).findViewById(R.id.exception_button) != null);
            reload = row(none, 0).findViewById(R.id.exception_button);
        } finally {
            ProxySelector.setDefault(saved);
        }
        // The reload runs after the proxy is restored, so it loads the 4 rows left after the
        // earlier deletion.
        reload.performClick();
        ListView back = (ListView) offline.findViewById(R.id.system_message_main_systemMessageListView);
        Idle.until("the messages", () -> rows(back) == 4);
    }

    /** The red point shows once the centre's answer came (no system message was seen yet). */
    private static boolean answered(MessageCenterActivity center) {
        return center.findViewById(R.id.message_center_main_systemMessageCiclePoint).getVisibility() == View.VISIBLE;
    }

    private View popup() {
        // Robolectric records the latest popup window shown in the application.
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    /** Every connection goes to a closed port. */
    static ProxySelector deadNetwork() {
        // Package-private so ElecTicketTest can reuse it. connectFailed does nothing, so each
        // failure simply reaches the code that made the request.
        return new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Every URI is sent to an HTTP proxy on loopback port 1, so no request reaches the
                // server.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        };
    }

    private void logIn(String userId, String nick) {
        UserBean user = new UserBean();
        user.setUserID(userId);
        user.setNicKName(nick);
        DbManager db = DbManager.getInstance(app);
        // All stored users are deleted first, so exactly one user is logged in afterwards.
        db.deleteUserAll();
        db.insertUser(user);
        // The token saved is the user id itself.
        StorageUtil.saveToken(app, userId);
    }

    /** As the personal centre opens it. */
    private MessageCenterActivity open() {
        // Each call builds a new activity, so the centre loads again; activities built earlier are
        // left as they are.
        return Robolectric.buildActivity(MessageCenterActivity.class, new Intent(app, MessageCenterActivity.class)).setup().get();
    }

    private static ListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        // A list with header views wraps its adapter. Unwrapping it makes position 0 the first
        // real item.
        return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static int rows(ListView list) {
        // -1 means no adapter yet, which keeps a wait for 0 rows from passing before the list is
        // set.
        return adapter(list) == null ? -1 : adapter(list).getCount();
    }

    private static View row(ListView list, int position) {
        return adapter(list).getView(position, null, list);
    }

    private static ChatMessageBody.ChatContent last(ListView list, int fromEnd) {
        // fromEnd counts back from the last item: with 6 rows, fromEnd 0 is position 5 and fromEnd
        // 2 is position 3.
        return (ChatMessageBody.ChatContent) adapter(list).getItem(rows(list) - 1 - fromEnd);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
