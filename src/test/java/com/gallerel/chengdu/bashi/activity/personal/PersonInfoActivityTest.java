/*
 * Exercises the profile screen against the server. It checks a seeded account's fields and labels,
 * then has a fresh account edit its nickname, sex and birthday, try a taken user name, pick labels
 * and upload a cropped gallery avatar. Screens started for a result are captured from the shadow
 * activity and built from that same intent, and their result is handed back with receiveResult.
 * Replies arrive asynchronously, so checks on them wait through Idle.until with a named condition.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gallerel.chengdu.bashi.Accounts;
import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.Mailbox;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.db.DbManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Profile: view, edit (name, sex, birthday), special labels and the avatar upload. */
@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {

    @Test
    public void profileShowsTheUserAndEditsComeBackFromTheServer() throws Exception {
        // The seeded account supplies a known profile, and edits are made by the fresh account
        // below so these values stay untouched.
        Accounts.logIn("rongcheng", "bus123456");
        PersonInfoActivity seed = open();
        Idle.until("the profile", () -> "蓉城乘客".equals(text(seed, R.id.person_info_nickname_textview)));
        assertEquals("男", text(seed, R.id.person_info_sex_textview));
        assertEquals("1990-5-1", text(seed, R.id.person_info_birth_textview));
        assertEquals(List.of("上班族", "地铁控"), tags(seed, R.id.special_lable_flowlayouttag));

        String tel = Accounts.newUser();
        Accounts.logIn(tel, "pass1234");
        PersonInfoActivity info = open();
        Idle.until("the profile", () -> tel.equals(text(info, R.id.person_info_username_textview)));

        UpdatePageActivity nick = edit(info, R.id.person_nickname_layout);
        type(nick, R.id.update_page_edittext, "早班车");
        nick.findViewById(R.id.update_page_commit_btn).performClick();
        Idle.until("the nickname saved", nick::isFinishing);
        // Hands back the edit page's result code with no data intent, so the nickname shown
        // afterwards does not come from the page's result. asked must still hold the request from
        // the edit call just above.
        shadowOf(info).receiveResult(asked.intent, shadowOf(nick).getResultCode(), null);
        Idle.until("the new nickname", () -> "早班车".equals(text(info, R.id.person_info_nickname_textview)));

        info.findViewById(R.id.person_sex_layout).performClick();
        // Item 1, the second choice in the sex dialog, is expected to show as 女.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Idle.until("the new sex", () -> "女".equals(text(info, R.id.person_info_sex_textview)));

        info.findViewById(R.id.person_birth_layout).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 2 is March; the label prints it as 3 with no
        // zero padding, giving 1995-3-8.
        date.updateDate(1995, 2, 8);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until("the new birthday", () -> "1995-3-8".equals(text(info, R.id.person_info_birth_textview)));
        assertEquals("早班车", DbManager.getInstance(info).queryUser().getNicKName());

        UpdatePageActivity name = edit(info, R.id.person_username_layout);
        // The seeded account already holds this user name, so the refusal is toasted and the edit
        // page stays open.
        type(name, R.id.update_page_edittext, "rongcheng");
        name.findViewById(R.id.update_page_commit_btn).performClick();
        Idle.until("the refusal", () -> ShadowToast.getLatestToast() != null);
        assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
        assertFalse(name.isFinishing());
    }

    @Test
    public void labelsPickedAreSavedAndShown() throws Exception {
        Accounts.logInNewUser();
        PersonInfoActivity info = open();
        info.findViewById(R.id.person_job_layout).performClick();
        // Stored in the shared field so that the result below is delivered for this very request.
        asked = shadowOf(info).getNextStartedActivityForResult();
        SpecialLableActivity labels = Robolectric.buildActivity(SpecialLableActivity.class, asked.intent).setup().get();
        ViewGroup tagView = (ViewGroup) labels.findViewById(R.id.lay_special_lable_flowlayouttag);
        Idle.until("the labels", () -> tagView.getChildCount() == 6);
        // Positions 1 and 4 are expected to be 学生 and 骑行达人, which come back joined by a comma in
        // the usermark extra.
        tagView.getChildAt(1).performClick();
        tagView.getChildAt(4).performClick();
        labels.findViewById(R.id.personl_center_titleBar_rightLayout).performClick();
        Idle.until("the labels saved", labels::isFinishing);
        assertEquals("学生,骑行达人", shadowOf(labels).getResultIntent().getStringExtra("usermark"));
        shadowOf(info).receiveResult(asked.intent, shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
        assertEquals(List.of("学生", "骑行达人"), tags(info, R.id.special_lable_flowlayouttag));

        // A second picker, built with no intent, must start with the saved picks selected, so the
        // choice outlived the first screen.
        SpecialLableActivity again = Robolectric.buildActivity(SpecialLableActivity.class).setup().get();
        ViewGroup tagsAgain = (ViewGroup) again.findViewById(R.id.lay_special_lable_flowlayouttag);
        Idle.until("the labels", () -> tagsAgain.getChildCount() == 6);
        assertTrue(tagsAgain.getChildAt(1).isSelected() && tagsAgain.getChildAt(4).isSelected());
        assertFalse(tagsAgain.getChildAt(0).isSelected());
    }

    @Test
    public void avatarFromTheGalleryIsUploadedAndServed() throws Exception {
        String userId = Accounts.logInNewUser();
        PersonInfoActivity info = open();
        info.findViewById(R.id.person_header_imageview).performClick();
        // Item 1 of the avatar dialog is the gallery choice, as the ACTION_PICK request that
        // follows shows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Replies to the pick with a media-store image address, and the screen then asks for a
        // crop of it.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // A solid 150 by 150 bitmap comes back as the crop's data extra.
        Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        // The avatar path saved on the user row must hold the user's id after /avatar/ and before
        // a dash, so the upload is keyed to its owner.
        Idle.until("the avatar saved", () -> {
            String path = DbManager.getInstance(info).queryUser().getAvatarImg();
            return path != null && path.contains("/avatar/" + userId + "-");
        });
        // Mailbox.status is expected to report 200 for the saved avatar address.
        assertEquals(200, Mailbox.status(DbManager.getInstance(info).queryUser().getAvatarImg()));
    }

    /**
     * Holds the last request started for a result. edit and the label test set it, and the result
     * deliveries read it, so each read must follow its matching set.
     */
    private static ShadowActivity.IntentForResult asked;

    private static PersonInfoActivity open() {
        // setup runs the activity through create, start and resume, so its views and first
        // requests are live when it returns.
        return Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
    }

    /** Clicks a profile row and starts the edit page it asks for. */
    private static UpdatePageActivity edit(PersonInfoActivity info, int row) {
        info.findViewById(row).performClick();
        asked = shadowOf(info).getNextStartedActivityForResult();
        return Robolectric.buildActivity(UpdatePageActivity.class, asked.intent).setup().get();
    }

    private static List<String> tags(Activity activity, int id) {
        ViewGroup group = (ViewGroup) activity.findViewById(id);
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < group.getChildCount(); i++) {
            list.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return list;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
