/*
 * Drives the comments screen of a track through its whole lifecycle under Robolectric, starting
 * each test logged out. The open helper builds the screen the same way in both tests. The first
 * test checks a tap on send while logged out, then a second tap after a token is saved, then
 * reopens the same audio to find the posted comment listed. The second test logs in before
 * opening, so a 141-character comment can only be turned away by the length check.
 */
package com.gallerel.chengdu.bashi.activity.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.activity.LoginActivity;
import com.gallerel.chengdu.bashi.bean.Track;
import com.gallerel.chengdu.bashi.utils.StorageUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An audio's comments (AudioReplyActivity, opened from the player's comment button). */
@RunWith(RobolectricTestRunner.class)
public class AudioReplyActivityTest {

    /**
     * Robolectric's application, shared by every StorageUtil call here so the token the screen
     * reads is the one the test wrote.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void loggedOut() {
        // An empty token is the logged-out state, which the first tap on send needs in order to
        // start the login screen.
        StorageUtil.saveToken(app, "");
    }

    /** The comments are listed; sending asks for a login first, then the comment is posted and listed. */
    @Test
    public void commentsListedAndPostedAfterLogin() throws Exception {
        AudioReplyActivity activity = open("102");
        ListView list = (ListView) activity.findViewById(R.id.audio_comment_webView);
        // The empty-state text being visible means the first load of comments has finished with no
        // comments.
        Idle.until("no comments yet", () -> activity.findViewById(R.id.replay_empty_textview).getVisibility() == View.VISIBLE);
        TextView send = (TextView) activity.findViewById(R.id.audio_comment_reply_ok);
        // With the box empty, send starts disabled; typing text enables it.
        assertFalse(send.isEnabled());

        EditText text = (EditText) activity.findViewById(R.id.audio_comment_reply_text);
        text.setText("早上的路况很有用");
        assertTrue(send.isEnabled());
        send.performClick();
        // getNextStartedActivity takes the intent off the queue; only its class is checked and the
        // login screen is never run.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // With a non-empty token, the same tap goes past the login check and posts.
        StorageUtil.saveToken(app, "u-comment");
        send.performClick();
        // The box being emptied is how the test knows the post has finished.
        Idle.until("posted", () -> text.getText().length() == 0);
        assertEquals(activity.getString(R.string.comment_scu_checking), ShadowToast.getTextOfLatestToast());
        // Send is disabled again because the box is now empty.
        assertFalse(send.isEnabled());

        // A fresh screen for the same id loads its comments again, so the row shows what the
        // server kept rather than local state.
        AudioReplyActivity again = open("102");
        ListView shown = (ListView) again.findViewById(R.id.audio_comment_webView);
        // The adapter's count includes header and footer rows, so a count above their sum means at
        // least one comment: one header and no footer with a count of 2 gives one comment.
        Idle.until("the comment", () -> shown.getAdapter().getCount() > shown.getHeaderViewsCount() + shown.getFooterViewsCount());
        // The first comment sits right after the headers, at position getHeaderViewsCount().
        View row = shown.getAdapter().getView(shown.getHeaderViewsCount(), null, shown);
        assertEquals("早上的路况很有用", ((TextView) row.findViewById(R.id.audio_reply_content)).getText().toString());
        assertEquals("手机用户", ((TextView) row.findViewById(R.id.audio_user_name)).getText().toString());
    }

    /** A comment over 140 characters is refused by the screen and nothing is sent. */
    @Test
    public void overLongCommentIsRefused() throws Exception {
        StorageUtil.saveToken(app, "u-comment");
        AudioReplyActivity activity = open("201");
        Idle.until("loaded", () -> activity.findViewById(R.id.replay_empty_textview).getVisibility() == View.VISIBLE);
        EditText text = (EditText) activity.findViewById(R.id.audio_comment_reply_text);
        StringBuilder longText = new StringBuilder();
        // 141 characters, one over the 140-character limit.
        for (int i = 0; i < 141; i++) {
            longText.append('字');
        }
        text.setText(longText);
        activity.findViewById(R.id.audio_comment_reply_ok).performClick();
        assertEquals(activity.getString(R.string.num_limit), ShadowToast.getTextOfLatestToast());
        // The text is kept whole, not cut to 140 characters or cleared.
        assertEquals(141, text.getText().length());
    }

    private static AudioReplyActivity open(String audioId) {
        Track track = new Track();
        track.setID(audioId);
        track.setAID("1");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioReplyActivity.class).putExtra("track", track);
        // setup() takes the screen through create, start and resume, so its views and first load
        // are in place when it returns.
        return Robolectric.buildActivity(AudioReplyActivity.class, intent).setup().get();
    }
}
