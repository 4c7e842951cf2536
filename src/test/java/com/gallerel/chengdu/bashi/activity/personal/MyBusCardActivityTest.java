/*
 * Drives the bus card screen through the card search screen, the two record web pages and the
 * recharge point map. search() builds the search screen from the intent the card screen started
 * and keeps that intent in searchIntent. choose() returns the search result, which the test
 * delivers with receiveResult against that intent, so search must run before each receiveResult.
 * Before each test, noCard clears the saved card number and the card history table. The map test
 * swaps the activity's marker list for one that counts additions, and reads the map's overlay list
 * by reflection.
 */
package com.gallerel.chengdu.bashi.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.gallerel.chengdu.bashi.Idle;
import com.gallerel.chengdu.bashi.R;
import com.gallerel.chengdu.bashi.db.DbManager;
import com.gallerel.chengdu.bashi.service.LocationService;
import com.gallerel.chengdu.bashi.utils.StorageUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A bus card's balance, its search history, its records and the recharge points. */
@RunWith(RobolectricTestRunner.class)
public class MyBusCardActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by search() and read by receiveResult, which needs the exact intent the card screen
     * started.
     */
    private Intent searchIntent;

    @Before
    public void noCard() {
        // An empty saved card makes the card screen start from zeros with no lookup.
        StorageUtil.saveBusCard(app, "");
        DbManager.getInstance(app).deleteAllBusCard();
    }

    @Test
    public void searchedCardShowsItsBalanceAndRecords() throws Exception {
        MyBusCardActivity card = Robolectric.buildActivity(MyBusCardActivity.class, new Intent(app, MyBusCardActivity.class)).setup().get();
        assertEquals("0.00", text(card, R.id.my_bus_card_main_electronPackageBalance));
        assertEquals("0次", text(card, R.id.my_bus_card_main_firstMonthTimes));

        BusCardSearchActivity search = search(card);
        // The history section is hidden while no card has been searched.
        assertEquals(View.GONE, search.findViewById(R.id.bus_card_history_parent).getVisibility());
        shadowOf(card).receiveResult(searchIntent, Activity.RESULT_OK, choose(search, "51000001"));
        Idle.until("the balance", () -> "36.5".equals(text(card, R.id.my_bus_card_main_electronPackageBalance)));
        // Calendar.MONTH counts from 0, hence the +1; in May it is 4 + 1 = 5.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        assertEquals(month + "月", text(card, R.id.my_bus_card_main_firstMonth));
        // Wraps round at the year's end: for December, 12 % 12 + 1 = 1.
        assertEquals((month % 12 + 1) + "月", text(card, R.id.my_bus_card_main_secondMonth));
        assertEquals("42次", text(card, R.id.my_bus_card_main_firstMonthTimes));
        assertEquals("60次", text(card, R.id.my_bus_card_main_thirdMonthTimes));
        // The chosen card is saved as the current card.
        assertEquals("51000001", StorageUtil.getBusCard(app));

        card.findViewById(R.id.my_bus_card_main_rechargeRecordLayout).performClick();
        Intent records = shadowOf(card).getNextStartedActivity();
        RechargeRecordActivity recharge = Robolectric.buildActivity(RechargeRecordActivity.class, records).setup().get();
        // The URL carries the card number, the balance 36.5 and the first month's count, 42.
        assertEquals("https://h5.buscard.example/mycard/topup?idCard=51000001&rM=36.5&rT=42",
                shadowOf((WebView) recharge.findViewById(R.id.recharge_record_main_webView)).getLastLoadedUrl());
        card.findViewById(R.id.my_bus_card_main_consumeRecordLayout).performClick();
        ConsumeRecordActivity consume = Robolectric.buildActivity(ConsumeRecordActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().get();
        assertEquals("http://web.transit.example/mycard/consumption?idCard=51000001&rM=36.5&rT=42",
                shadowOf((WebView) consume.findViewById(R.id.consume_record_main_webView)).getLastLoadedUrl());

        // The card is kept in the search history; picking it from there chooses it again.
        BusCardSearchActivity again = search(card);
        ListView history = (ListView) again.findViewById(R.id.bus_card_history_recoder_mylistview);
        assertEquals(View.VISIBLE, again.findViewById(R.id.bus_card_history_parent).getVisibility());
        // The history list has header views, so the first card row sits at position
        // getHeaderViewsCount().
        View row = history.getAdapter().getView(history.getHeaderViewsCount(), null, history);
        assertEquals("51000001", ((TextView) row.findViewById(R.id.card_name)).getText().toString());
        row.findViewById(R.id.card_data_view).performClick();
        // Picking a card from history finishes with RESULT_OK and a "cardNo" extra, the same
        // result a typed search gives.
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
        assertEquals("51000001", shadowOf(again).getResultIntent().getStringExtra("cardNo"));

        // A card the server does not know: its records get none of the first card's balance.
        BusCardSearchActivity other = search(card);
        shadowOf(card).receiveResult(searchIntent, Activity.RESULT_OK, choose(other, "59999999"));
        // Waits until the latest dialog is no longer showing, which happens once the server's
        // answer about the unknown card has arrived.
        Idle.until("the refusal", () -> !ShadowDialog.getLatestDialog().isShowing());
        card.findViewById(R.id.my_bus_card_main_rechargeRecordLayout).performClick();
        Intent unknown = shadowOf(card).getNextStartedActivity();
        // The records intent carries the new card but a balance of "0.00" and a count of 0, not
        // the first card's 36.5 and 42.
        assertEquals("59999999", unknown.getStringExtra("search_card"));
        assertEquals("0.00", unknown.getStringExtra("remainMoney"));
        assertEquals(0, unknown.getIntExtra("remainTimes", -1));
    }

    @Test
    public void unknownOrShortCardAndNoNetworkChangeNothing() throws Exception {
        // A saved card is looked up as soon as the screen opens.
        StorageUtil.saveBusCard(app, "59999999");
        MyBusCardActivity card = Robolectric.buildActivity(MyBusCardActivity.class, new Intent(app, MyBusCardActivity.class)).setup().get();
        Idle.until("the refusal", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The refusal leaves the balance empty and shows no toast.
        assertEquals("", text(card, R.id.my_bus_card_main_electronPackageBalance));
        assertEquals(null, ShadowToast.getLatestToast());

        BusCardSearchActivity search = search(card);
        ((EditText) search.findViewById(R.id.bus_card_search_edittext)).setText("5100001");
        // Seven digits are refused with a toast, and the search screen stays open.
        search.findViewById(R.id.bus_card_search_layout_searchLayout).performClick();
        assertEquals(search.getString(R.string.my_bus_card_idCard_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(search.isFinishing());

        // With no active network, the records row only shows a toast and starts nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        card.findViewById(R.id.my_bus_card_main_consumeRecordLayout).performClick();
        assertEquals(card.getString(R.string.no_net), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(card).getNextStartedActivity());
    }

    @Test
    public void rechargePointsNearTheFixShowOnTheMap() throws Exception {
        MyBusCardActivity card = Robolectric.buildActivity(MyBusCardActivity.class, new Intent(app, MyBusCardActivity.class)).setup().get();
        card.findViewById(R.id.my_bus_card_main_rechargeShopLayout).performClick();
        RechargeShopActivity shops = Robolectric.buildActivity(RechargeShopActivity.class, shadowOf(card).getNextStartedActivity()).setup().get();
        // A one-element array, so the anonymous list below can update a count held by the test
        // method.
        int[] added = {0};
        // The list is replaced before the location fix arrives, so every marker the activity adds
        // is counted.
        shops.markers = new ArrayList<Marker>() {
            @Override
            public boolean add(Marker marker) {
                added[0]++;
                return super.add(marker);
            }
        };
        // The shop screen starts LocationService. The test builds and starts that service itself,
        // so the fix is delivered.
        Intent started = shadowOf(app).getNextStartedService();
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        Idle.until("the points", () -> "001 人民南路充值点".equals(text(shops, R.id.recharge_shop_main_shopName)));
        assertEquals("人民南路一段88号", text(shops, R.id.recharge_shop_main_streetName));
        assertEquals(View.VISIBLE, shops.findViewById(R.id.recharge_shop_main_bottomShowAddressLayout).getVisibility());
        // The fix and the map's move to it each load the two points near it; the second load's
        // markers replace the first's.
        List<?> overlays = overlays((MapView) shops.findViewById(R.id.recharge_shop_main_mapView));
        // Two points times two loads gives 4 added markers.
        Idle.until("both loads", () -> added[0] == 4);
        // Only 2 overlays remain, because the second load's markers replaced the first's.
        assertEquals(2, overlays.size());
        // Clicking the second marker is handled (returns true) and shows that point's name in the
        // bottom panel.
        assertTrue(shops.onMarkerClick((Marker) overlays.get(1)));
        assertEquals("002 天府广场充值点", text(shops, R.id.recharge_shop_main_shopName));
    }

    private BusCardSearchActivity search(MyBusCardActivity card) {
        card.findViewById(R.id.my_bus_card_main_searchLayout).performClick();
        searchIntent = shadowOf(card).getNextStartedActivity();
        assertEquals(BusCardSearchActivity.class.getName(), searchIntent.getComponent().getClassName());
        return Robolectric.buildActivity(BusCardSearchActivity.class, searchIntent).setup().get();
    }

    private static Intent choose(BusCardSearchActivity search, String cardNo) {
        ((EditText) search.findViewById(R.id.bus_card_search_edittext)).setText(cardNo);
        search.findViewById(R.id.bus_card_search_layout_searchLayout).performClick();
        // A valid number finishes the search screen with RESULT_OK; the returned result intent is
        // then delivered to the card screen.
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        return shadowOf(search).getResultIntent();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<?> overlays(MapView mapView) throws Exception {
        // The overlay list is a private field of the map object's class, read by reflection;
        // getDeclaredField throws if the class has no such field.
        Field f = mapView.getMap().getClass().getDeclaredField("overlays");
        f.setAccessible(true);
        return (List<?>) f.get(mapView.getMap());
    }
}
