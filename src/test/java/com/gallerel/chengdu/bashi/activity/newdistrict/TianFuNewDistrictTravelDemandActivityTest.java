/*
 * Sends a travel demand after choosing its two places through the picker screens, whose results
 * come back by hand through Robolectric's receiveResult. Before each test the token, the static
 * current position and located address in ConstantData, and the demand search history in DbManager
 * are reset. The first test takes "my position" as the live place and a map tap as the
 * destination, sends the demand, then finds it among my suggestions. The second test checks the
 * empty and equal-place refusals, which come before any request, and how a searched place enters
 * and leaves the history.
 */
package com.gallerel.chengdu.bashi.activity.newdistrict;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.config.ConstantData;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.utils.StorageUtil;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A travel demand (AddUserRequirment) with its place pickers. */
@RunWith(RobolectricTestRunner.class)
public class TianFuNewDistrictTravelDemandActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Logged in the way LoginActivity stores a login, and located the way the home screen is. */
    @Before
    public void logInAndLocate() {
        StorageUtil.saveToken(app, "u-tf-demand");
        // The "my position" choice relies on these statics, and the sent demand later shows this
        // located address.
        ConstantData.currentLatLng = new LatLng(30.65742, 104.06584);
        ConstantData.locationAddressDetailsStr = "人民南路一段86号";
        // Emptied so the history in the second test holds only the place searched there.
        DbManager.getInstance(app).deleteAllBusSearchSuggestHistoryRecordOnNewDistrictTravelDemand();
    }

    @Test
    public void demandFromMyPositionToAPlaceOnTheMapIsSent() throws Exception {
        TianFuNewDistrictTravelDemandActivity demand = Robolectric.buildActivity(TianFuNewDistrictTravelDemandActivity.class).setup().get();

        // Live place: "my position" on the record list.
        demand.findViewById(R.id.tianfu_new_district_travel_demand_main_showChoosedLivePlace).performClick();
        // The live place button starts ChooseSeachRecordActivity, captured here so its result can
        // be delivered to this request.
        Intent pick = shadowOf(demand).getNextStartedActivity();
        ChooseSeachRecordActivity records = Robolectric.buildActivity(ChooseSeachRecordActivity.class, pick).setup().get();
        records.findViewById(R.id.tianfu_new_district_travel_demand_choose_address_main_mypositionLayout).performClick();
        // The records screen finishes with code 161, and that code and intent are passed back to
        // the demand screen unchanged.
        assertEquals(161, shadowOf(records).getResultCode());
        shadowOf(demand).receiveResult(pick, 161, shadowOf(records).getResultIntent());
        // The screen shows the "my position" label, not the address behind it.
        assertEquals("我的位置", text(demand, R.id.tianfu_new_district_travel_demand_main_showChoosedLivePlace));

        // Purpose place: a tap on the map, named by the geocoder.
        demand.findViewById(R.id.tianfu_new_district_travel_demand_main_choosePurposePlace).performClick();
        Intent map = shadowOf(demand).getNextStartedActivity();
        assertEquals(ChoosePositionActivity.class.getName(), map.getComponent().getClassName());
        ChoosePositionActivity position = Robolectric.buildActivity(ChoosePositionActivity.class, map).setup().get();
        // The tap is sent straight to the map's click listener, as the map would report it.
        tapMap(position, new LatLng(30.6635, 104.0695));
        TextView address = (TextView) position.findViewById(R.id.choose_position_main_addressTv);
        // The geocoder answers asynchronously; the wait ends once the address text has its
        // province prefix.
        Idle.until("the address", () -> address.getText().toString().startsWith("四川省"));
        position.findViewById(R.id.choose_position_main_sureBtn).performClick();
        // The map picker finishes with code 191, and the address it showed must reach the demand
        // screen.
        assertEquals(191, shadowOf(position).getResultCode());
        shadowOf(demand).receiveResult(map, 191, shadowOf(position).getResultIntent());
        assertEquals(address.getText().toString(), text(demand, R.id.tianfu_new_district_travel_demand_main_showChoosedPurposePlace));

        ((EditText) demand.findViewById(R.id.tianfu_newDistrict_suggestionLineEdt)).setText("早高峰加车");
        demand.findViewById(R.id.tianfu_newDistrict_summitButton).performClick();
        // The screen finishes only after the demand is accepted, so isFinishing marks the
        // request's answer.
        Idle.until("the demand sent", demand::isFinishing);
        assertEquals(app.getString(R.string.tianfu_newDistrict_travelDemand_summitOk), ShadowToast.getTextOfLatestToast());
        // The caller gets code 1100 and a true "isGetVoteInfoData", the pair it uses to reload.
        assertEquals(1100, shadowOf(demand).getResultCode());
        assertTrue(shadowOf(demand).getResultIntent().getBooleanExtra("isGetVoteInfoData", false));

        // It is among my suggestions, named by the located address.
        TianFuNewDistrictMySuggestionActivity mine = Robolectric.buildActivity(TianFuNewDistrictMySuggestionActivity.class,
                new Intent().putExtra("mySuggestionTotal", 1)).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.tianfu_new_district_my_suggestion_listview);
        Idle.until("my suggestions", () -> list.getAdapter().getCount() == 3);
        android.view.View row = list.getAdapter().getView(1, null, list);
        // The live place was chosen as "my position", yet the row shows the located address, so
        // the address from ConstantData is what was sent.
        assertEquals("人民南路一段86号", text(row, R.id.tianfu_new_district_my_suggestion_main_travel_demand_item_livePlaceTv));
        assertEquals("早高峰加车", text(row, R.id.tianfu_new_district_my_suggestion_main_travel_demand_suggestionContent));
    }

    @Test
    public void placesAreCheckedAndSearchedPlacesKeptInTheHistory() throws Exception {
        TianFuNewDistrictTravelDemandActivity demand = Robolectric.buildActivity(TianFuNewDistrictTravelDemandActivity.class).setup().get();
        // Nothing chosen yet: the live place is checked first, so its toast is the one shown.
        demand.findViewById(R.id.tianfu_newDistrict_summitButton).performClick();
        assertEquals(app.getString(R.string.tianfu_newDistrict_toastLivePlaveEmpty), ShadowToast.getTextOfLatestToast());

        // A place searched by name is returned and kept in the history.
        demand.findViewById(R.id.tianfu_new_district_travel_demand_main_showChoosedPurposePlace).performClick();
        Intent pick = shadowOf(demand).getNextStartedActivity();
        ChooseSeachRecordActivity records = Robolectric.buildActivity(ChooseSeachRecordActivity.class, pick).setup().get();
        ((EditText) records.findViewById(R.id.tianfu_new_district_travel_demand_choose_address_main_searchEdt)).setText("天府广场");
        ListView suggestions = (ListView) records.findViewById(R.id.tianfu_new_district_travel_demand_choose_address_main_suggestSearchListview);
        // Search suggestions arrive asynchronously, so the first one is clicked only once the
        // adapter has any.
        Idle.until("the suggestions", () -> suggestions.getAdapter().getCount() > 0);
        suggestions.performItemClick(suggestions.getAdapter().getView(0, null, suggestions), 0, 0);
        // A searched place comes back with code 171 and its name in "chooseAddressStr".
        assertEquals(171, shadowOf(records).getResultCode());
        assertEquals("天府广场", shadowOf(records).getResultIntent().getStringExtra("chooseAddressStr"));
        shadowOf(demand).receiveResult(pick, 171, shadowOf(records).getResultIntent());

        // The live place picker lists it; the same place as both ends is refused before anything is sent.
        demand.findViewById(R.id.tianfu_new_district_travel_demand_main_showChoosedLivePlace).performClick();
        Intent livePick = shadowOf(demand).getNextStartedActivity();
        ChooseSeachRecordActivity again = Robolectric.buildActivity(ChooseSeachRecordActivity.class, livePick).setup().get();
        ListView history = (ListView) again.findViewById(R.id.tianfu_new_district_travel_demand_choose_address_main_historyRecordListview);
        // One entry, the searched place, since the history was emptied before the test.
        assertEquals(1, history.getAdapter().getCount());
        // The same entry as the live place makes both ends equal.
        history.performItemClick(history.getAdapter().getView(0, null, history), 0, 0);
        assertEquals(161, shadowOf(again).getResultCode());
        shadowOf(demand).receiveResult(livePick, 161, shadowOf(again).getResultIntent());
        demand.findViewById(R.id.tianfu_newDistrict_summitButton).performClick();
        assertEquals(app.getString(R.string.tianfu_newDistrict_toastLiveEqualsPurplePlave), ShadowToast.getTextOfLatestToast());
        // The refusal comes before sending, so the screen stays open.
        assertFalse(demand.isFinishing());

        // Clearing must empty both the database table and the adapter of the list already on
        // screen.
        again.findViewById(R.id.tianfu_new_district_travel_demand_choose_address_main_clearHistoryRecordTv).performClick();
        assertTrue(DbManager.getInstance(app).queryAllBusSearchSuggestHistoryRecordOnNewDistrictTravelDemand().isEmpty());
        assertEquals(0, history.getAdapter().getCount());
    }

    /** A tap on the map, as the map view reports it to its click listener. */
    private static void tapMap(ChoosePositionActivity position, LatLng point) throws Exception {
        BaiduMap map = ((MapView) position.findViewById(R.id.choose_position_main_mapView)).getMap();
        Field f = BaiduMap.class.getDeclaredField("onMapClickListener");
        f.setAccessible(true);
        ((BaiduMap.OnMapClickListener) f.get(map)).onMapClick(point);
    }

    /**
     * Text of a TextView on an activity.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Text of a TextView inside a list row.
     */
    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
