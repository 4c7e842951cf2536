/*
 * Fills in the travel-demand survey end to end. Each row starts a picker for result: the test
 * builds that picker from the started intent, acts in it and feeds its result code and intent back
 * to the survey by hand. Submits that are empty or partly filled are each refused with a toast
 * naming what is missing, and the full survey gets the server's thanks. The helpers pick,
 * returnResult and chooseTime hold the start-for-result and time-dialog steps that the rows share.
 */
package com.gallerel.chengdu.bashi.bzbus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.gallerel.chengdu.bashi.Idle;
import com.raldavia.bashi.bzbus.R;
import com.raldavia.bashi.bzbus.activity.InputPhoneActivity;
import com.raldavia.bashi.bzbus.activity.SelectHomeAddressActivity;
import com.raldavia.bashi.bzbus.activity.SuggestionRouteActivity;
import com.raldavia.bashi.bzbus.activity.TravelDemandActivity;
import com.raldavia.bashi.bzbus.activity.TripModeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Custom bus, the travel-demand survey: home and work on the map, times, ways of travelling, a line and a contact. */
@RunWith(RobolectricTestRunner.class)
public class TravelDemandActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void fillInAndSendTheSurvey() throws Exception {
        TravelDemandActivity survey = Robolectric.buildActivity(TravelDemandActivity.class).setup().get();
        survey.findViewById(R.id.travel_demand_main_submitBtn).performClick();
        // An empty survey is refused first for the home address.
        assertEquals("请选择居住地", ShadowToast.getTextOfLatestToast());

        // Home: where the phone is, confirmed in the map's address box.
        SelectHomeAddressActivity home = pick(survey, R.id.map_imageview, SelectHomeAddressActivity.class);
        // Advances the main looper's clock by five seconds, so delayed work posted to it runs
        // before the pop-up is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(home.pop.isShowing());
        // Confirming in the pop-up closes the picker, and the address it found fills the survey's
        // home row.
        returnResult(survey, home, () -> home.pop.getContentView().findViewById(R.id.sure_imageview).performClick());
        assertEquals("四川省成都市青羊区人民南路一段86号", Bz.text(survey, R.id.user_address_textview));

        // Work: a long press on the map where the office is.
        SelectHomeAddressActivity work = pick(survey, R.id.home_in_imageview, SelectHomeAddressActivity.class);
        // Calls the map's long-click handler directly. The address arrives later, so the test
        // waits for a non-empty name in the pop-up.
        work.onMapLongClick(new LatLng(30.6577, 104.0807));
        Idle.until("the address", () -> work.pop.isShowing() && !Bz.text(work.pop.getContentView(), R.id.address_map_pop_recharge_store_main_showStoreName).isEmpty());
        // The found address is captured rather than compared literally, and the survey's work row
        // must then show the same text.
        String office = Bz.text(work.pop.getContentView(), R.id.address_map_pop_recharge_store_main_showStoreName);
        returnResult(survey, work, () -> work.pop.getContentView().findViewById(R.id.sure_imageview).performClick());
        assertEquals(office, Bz.text(survey, R.id.home_in_textview));

        // Index 3 of each time list gives 08:00 for the start and 18:00 for the end.
        chooseTime(survey, R.id.work_time_imageview, 3);
        assertEquals("08:00", Bz.text(survey, R.id.work_time_textview));
        chooseTime(survey, R.id.over_time_imageview, 3);
        assertEquals("18:00", Bz.text(survey, R.id.over_time_textview));
        survey.findViewById(R.id.travel_demand_main_submitBtn).performClick();
        assertEquals("请选择出行方式", ShadowToast.getTextOfLatestToast());

        // Ways of travelling, from the server's list: none chosen is refused, then bus and metro.
        TripModeActivity modes = pick(survey, R.id.current_action_method_layout, TripModeActivity.class);
        ListView list = (ListView) modes.findViewById(R.id.trip_mode_listview);
        // The server lists five ways of travelling.
        Idle.until("the ways", () -> list.getAdapter().getCount() == 5);
        // Committing with nothing ticked shows an alert and keeps the picker open.
        modes.findViewById(R.id.trip_commit_button).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(modes.isFinishing());
        // Rows 0 and 1 are ticked; the survey then shows both, joined by a slash.
        list.getAdapter().getView(0, null, list).findViewById(R.id.trip_checkbox).performClick();
        list.getAdapter().getView(1, null, list).findViewById(R.id.trip_checkbox).performClick();
        returnResult(survey, modes, () -> modes.findViewById(R.id.trip_commit_button).performClick());
        assertEquals("公交/地铁", Bz.text(survey, R.id.travel_demand_main_showTripMode));

        SuggestionRouteActivity line = pick(survey, R.id.suggestion_route_layout, SuggestionRouteActivity.class);
        line.findViewById(R.id.commit_suggestion_button).performClick();
        assertEquals("请输入建议路线", ShadowToast.getTextOfLatestToast());
        ((EditText) line.findViewById(R.id.suggestion_content_edittext)).setText(" 华阳—天府广场 ");
        // The entry has a space at each end, and the survey shows it trimmed.
        returnResult(survey, line, () -> line.findViewById(R.id.commit_suggestion_button).performClick());
        assertEquals("华阳—天府广场", Bz.text(survey, R.id.travel_demand_main_showBusLine));

        InputPhoneActivity contact = pick(survey, R.id.touch_method_layout, InputPhoneActivity.class);
        ((EditText) contact.findViewById(R.id.phone_content_edittext)).setText("13800001234");
        // The typed number is sent back and shown as the survey's contact.
        returnResult(survey, contact, () -> contact.findViewById(R.id.phone_commit_suggestion_button).performClick());
        assertEquals("13800001234", Bz.text(survey, R.id.travel_demand_main_showContact));

        // The reset lets the wait below see only the submit's answer.
        ShadowToast.reset();
        survey.findViewById(R.id.travel_demand_main_submitBtn).performClick();
        Idle.until("the answer", () -> ShadowToast.getLatestToast() != null);
        assertEquals("提交成功，感谢您的参与", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the row, and starts the picker it opens. */
    private <T extends Activity> T pick(TravelDemandActivity survey, int row, Class<T> picker) {
        // Tapping the row starts the picker for result. peekNext leaves the intent queued, so
        // returnResult can take it later with getNext.
        survey.findViewById(row).performClick();
        Intent open = shadowOf(survey).peekNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(picker, open).setup().get();
    }

    /** Does what closes the picker and hands its result back to the survey. */
    private void returnResult(TravelDemandActivity survey, Activity picker, Runnable close) {
        // close must finish the picker; the assertion below checks that it did before the result
        // is read.
        close.run();
        assertTrue(picker.isFinishing());
        // Takes the intent peeked by pick off the queue and pairs it with the picker's result for
        // receiveResult.
        Intent open = shadowOf(survey).getNextStartedActivityForResult().intent;
        // The picker's result code and intent reach the survey's onActivityResult, which fills in
        // the row.
        shadowOf(survey).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Picks the nth time of the dialog's list. */
    private void chooseTime(TravelDemandActivity survey, int row, int n) {
        // The tapped row opens the time list as the latest dialog.
        survey.findViewById(row).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView times = (ListView) dialog.findViewById(R.id.dialog_listView);
        times.performItemClick(times.getAdapter().getView(n, null, times), n, n);
        // Picking an item must also dismiss the dialog.
        assertFalse(dialog.isShowing());
    }
}
