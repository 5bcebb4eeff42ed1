/*
 * Exercises the city picker. One test follows the result path from the profile editor through the
 * picker and back to the server; the others open the picker directly and check the result intent
 * it finishes with. LocationClient takes a canned location through setFix, and the @After hook
 * clears it after each test. Cities are picked by position in the picker's list: row 0 is the
 * located-city header and row 1 holds the hot-city grid.
 */
package com.garritia.xb.ui.acty;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import android.support.v7.widget.RecyclerView;

import com.garritia.xb.Backend;
import com.garritia.xb.ChampionScreens;
import com.garritia.xb.R;
import com.garritia.xb.ui.acty.userbasicinfo.UserBasicInfoActy;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking a city, from the located city, the hot cities, the letter list or a search. */
@RunWith(RobolectricTestRunner.class)
public class CheckLocationChooseActyTest {

    @BeforeClass
    public static void server() {
        Backend.server();
    }

    @After
    public void noFix() {
        // Clearing the canned location after each test means a later test gets none unless it sets
        // its own.
        LocationClient.setFix(null);
    }

    @Test
    public void setsMyLocationFromTheProfileEditor() {
        // a lawyer of the server's data
        JsonObject row = Backend.server().store.user("12");
        Backend.signIn("13900000012", "123456");
        UserBasicInfoActy basic = Robolectric.buildActivity(UserBasicInfoActy.class).setup().get();
        RecyclerView rows = (RecyclerView) basic.findViewById(R.id.user_basic_info_recyclerview);
        // row() finds the list row whose name text is the region label and clicks it, which starts
        // the picker for a result.
        Backend.click(ChampionScreens.row(rows, R.id.user_basic_item_name, "所在地区"));
        ShadowActivity.IntentForResult pick = shadowOf(basic).getNextStartedActivityForResult();
        // 8085 is the request code the profile editor starts the picker with.
        assertEquals(8085, pick.requestCode);

        CheckLocationChooseActy picker = Robolectric.buildActivity(CheckLocationChooseActy.class, pick.intent).setup().get();
        ListView cities = (ListView) picker.findViewById(R.id.listview_all_city);
        // getView(1, ...) builds the hot-city row without a window; its grid then takes the click
        // directly.
        GridView hot = (GridView) cities.getAdapter().getView(1, null, cities).findViewById(R.id.gridview_hot_city);
        // The hot city at position 8 is the one whose province and city the last assertion reads
        // back from the server.
        hot.performItemClick(null, 8, 8);
        // receiveResult passes the picker's result code and intent to the editor's
        // onActivityResult, as the system would after the picker finishes.
        shadowOf(basic).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The editor uploads the location; realNameAuth appearing on the row means the server
        // stored it.
        Backend.waitFor(() -> row.has("realNameAuth"));
        // locationProvince holds the province and city joined together.
        assertEquals("浙江省杭州市", row.getAsJsonObject("realNameAuth").get("locationProvince").getAsString());
    }

    @Test
    public void picksTheLocatedCity() {
        BDLocation fix = new BDLocation();
        // TypeNetWorkLocation marks the location as a successful network result, with city and
        // province set below.
        fix.setLocType(BDLocation.TypeNetWorkLocation);
        fix.setCity("杭州市");
        fix.setProvince("浙江省");
        LocationClient.setFix(fix);
        CheckLocationChooseActy picker = open();
        // Idling the main looper for a second lets delayed main-thread work, such as delivering
        // the location, run before the header is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        ListView cities = (ListView) picker.findViewById(R.id.listview_all_city);
        // Row 0 is the located-city header; layout_locate inside it picks the located city.
        android.view.View locate = cities.getAdapter().getView(0, null, cities);
        assertEquals("杭州市", ((TextView) locate.findViewById(R.id.tv_located_city)).getText().toString());
        locate.findViewById(R.id.layout_locate).performClick();
        assertPicked(picker, "杭州市", "浙江省");
    }

    @Test
    public void findsACityByPinyinOrByLetter() {
        CheckLocationChooseActy picker = open();
        ListView cities = (ListView) picker.findViewById(R.id.listview_all_city);
        // getPositionForLetter gives the position of the X section, and the city there is expected
        // to be Xiamen.
        int x = ((com.garritia.xb.ui.adapter.CityListAdapter) cities.getAdapter()).getPositionForLetter("X");
        assertEquals("厦门市", ((com.garritia.xb.bean.City) cities.getAdapter().getItem(x)).getName());

        ((EditText) picker.findViewById(R.id.et_search)).setText("chengd");
        ListView found = (ListView) picker.findViewById(R.id.listview_search_result);
        assertEquals(1, found.getAdapter().getCount());
        // Clicking the only result finishes the picker with that city and its province.
        found.performItemClick(null, 0, 0);
        assertPicked(picker, "成都市", "四川省");
    }

    @Test
    public void saysSoWhenNoCityMatches() {
        CheckLocationChooseActy picker = open();
        ((EditText) picker.findViewById(R.id.et_search)).setText("东京");
        // A query matching no city shows empty_view.
        assertEquals(android.view.View.VISIBLE, picker.findViewById(R.id.empty_view).getVisibility());
    }

    /** Opened as the profile editor's location row opens it (request 8085). */
    private static CheckLocationChooseActy open() {
        // This intent carries no request code; the tests read the result through the activity's
        // shadow instead.
        return Robolectric.buildActivity(CheckLocationChooseActy.class,
                new Intent(RuntimeEnvironment.getApplication(), CheckLocationChooseActy.class)).setup().get();
    }

    private static void assertPicked(CheckLocationChooseActy picker, String city, String province) {
        // A pick finishes the picker with RESULT_OK and puts the city and its province in the
        // "city" and "provinceAddress" extras.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(city, shadowOf(picker).getResultIntent().getStringExtra("city"));
        assertEquals(province, shadowOf(picker).getResultIntent().getStringExtra("provinceAddress"));
    }
}
