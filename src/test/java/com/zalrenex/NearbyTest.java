/*
 * Tests the nearby map screen PoiAroundSearchActivity and the follows screen AttentionActivity.
 * With extra type "1" the points are 网点 and 代收点; with "2" they are couriers. Points show as map
 * markers ordered nearest first, and the selected one fills the bottom panel with its phone and
 * distance in km. Helpers read AMap markers, compare icon bitmaps with mipmap resources, and
 * inflate list rows through the adapter to press buttons inside them. Follow changes are checked
 * against the server by uid(), and tests that follow log in first; the rest run logged out.
 */
package com.zalrenex;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.zalrenex.map.view.PoiAroundSearchActivity;
import com.zalrenex.map.view.RouteActivity;
import com.zalrenex.order.view.AttentionActivity;
import com.zalrenex.order.view.MyHomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class NearbyTest extends AppTestBase {

    static PoiAroundSearchActivity open(String type) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), PoiAroundSearchActivity.class).putExtra("type", type);
        PoiAroundSearchActivity a = start(PoiAroundSearchActivity.class, i);
        // The bottom panel turns visible only once the location and the points have loaded, so
        // open returns a filled screen.
        waitFor(() -> a.findViewById(R.id.poi_detail).getVisibility() == View.VISIBLE);
        return a;
    }

    static AMap map(Activity a, int id) {
        return ((MapView) a.findViewById(id)).getMap();
    }

    /** Titles of the markers that stand for points (the own-position marker has none). */
    static List<String> titles(Activity a) {
        List<String> r = new ArrayList<>();
        // Point markers carry an object; the own-position marker has none and is skipped.
        for (Marker m : map(a, R.id.mapView).getMapScreenMarkers()) if (m.getObject() != null) r.add(m.getTitle());
        return r;
    }

    static Marker marker(Activity a, String title) {
        // Returns the first marker with an equal title, or fails the test.
        for (Marker m : map(a, R.id.mapView).getMapScreenMarkers()) if (title.equals(m.getTitle())) return m;
        throw new AssertionError("no marker " + title);
    }

    static boolean looks(int res, android.graphics.Bitmap b) {
        // sameAs compares size, config and pixels, so an icon has to match the decoded resource
        // exactly.
        return BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), res).sameAs(b);
    }

    static boolean looks(int res, ImageView v) {
        // Expects the view to hold a BitmapDrawable; anything else fails the cast.
        return looks(res, ((BitmapDrawable) v.getDrawable()).getBitmap());
    }

    static View row(Activity a, int list, int position) {
        ListView l = a.findViewById(list);
        return l.getAdapter().getView(position, null, l);
    }

    static List<String> rows(Activity a, int list) {
        ListView l = a.findViewById(list);
        List<String> r = new ArrayList<>();
        // Inflates every row afresh and reads its poi_name.
        for (int i = 0; i < l.getAdapter().getCount(); i++) r.add(((TextView) row(a, list, i).findViewById(R.id.poi_name)).getText().toString());
        return r;
    }

    static void search(PoiAroundSearchActivity a, String keyword) {
        EditText e = a.findViewById(R.id.input_edittext);
        e.setText(keyword);
        // The search action is sent straight to the activity's editor handler, with the field
        // focused as it would be after typing.
        shadowOf(a).setCurrentFocus(e);
        a.onEditorAction(e, EditorInfo.IME_ACTION_SEARCH, null);
    }

    @Test
    public void nearbySitesNearestFirstWithPanelListAndRowPick() {
        PoiAroundSearchActivity a = open("1");
        // Five points, nearest first; the nearest is selected in the panel at 0.39千米.
        assertEquals(List.of("天河路网点", "体育西代收点", "林和西网点", "珠江新城代收点", "员村网点"), titles(a));
        assertEquals("天河路网点", text(a, R.id.poi_name));
        assertEquals("广州市天河区天河路208号", text(a, R.id.poi_address));
        assertEquals("020-38000101", text(a, R.id.temp_phone));
        assertEquals("0.39千米", text(a, R.id.tv_distance));
        // The selected marker uses the _current icon. After another point is picked, that point
        // takes _current and the old one goes back to _default.
        assertTrue(looks(R.mipmap.locate_viridity_yc_current, marker(a, "天河路网点").getIcon().getBitmap()));

        click(a, R.id.iv_list);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_hide).getVisibility());
        assertEquals(titles(a), rows(a, R.id.item_list));
        // Row 3 is 珠江新城代收点. Tapping it closes the list, selects the point and moves the camera to
        // its latitude 23.1190.
        row(a, R.id.item_list, 3).findViewById(R.id.my_ll_touch).performClick();
        waitFor(() -> a.findViewById(R.id.ll_hide).getVisibility() == View.GONE);
        assertEquals("珠江新城代收点", text(a, R.id.poi_name));
        // A point with no phone shows 号码暂无.
        assertEquals("号码暂无", text(a, R.id.temp_phone));
        assertEquals("1.88千米", text(a, R.id.tv_distance));
        assertTrue(looks(R.mipmap.locate_red_qt_current, marker(a, "珠江新城代收点").getIcon().getBitmap()));
        assertTrue(looks(R.mipmap.locate_viridity_yc_default, marker(a, "天河路网点").getIcon().getBitmap()));
        assertEquals(23.1190, map(a, R.id.mapView).getCameraPosition().target.latitude, 1e-9);

        click(a, R.id.poi_detail);
        assertEquals(View.VISIBLE, a.findViewById(R.id.poi_info).getVisibility());
        assertEquals("珠江新城代收点", text(a, R.id.poi_info_name));
        assertEquals("号码暂无", text(a, R.id.info_phone));
        assertEquals("广州市天河区花城大道85号", text(a, R.id.info_addr));

        // A marker tap selects that point and closes the detail panel.
        a.onMarkerClick(marker(a, "林和西网点"));
        assertEquals("林和西网点", text(a, R.id.poi_name));
        assertEquals(View.GONE, a.findViewById(R.id.poi_info).getVisibility());
        assertEquals("1.23千米", text(a, R.id.tv_distance));
        // Tapping the own-position marker hides the bottom panel.
        for (Marker m : map(a, R.id.mapView).getMapScreenMarkers()) if (m.getObject() == null) a.onMarkerClick(m);
        assertEquals(View.GONE, a.findViewById(R.id.poi_detail).getVisibility());
    }

    @Test
    public void keywordSearchAndLongPressReload() {
        // a long press or a search before the fix and the points arrive is ignored; the points then load
        Intent i = new Intent(app(), PoiAroundSearchActivity.class).putExtra("type", "1");
        // Built with create, start and resume and no wait. The long press and the search below
        // therefore come before the location and points arrive; both are ignored, and the nearest
        // point still loads.
        PoiAroundSearchActivity early = Robolectric.buildActivity(PoiAroundSearchActivity.class, i).create().start().resume().get();
        early.onMapLongClick(new LatLng(23.2000, 113.2700));
        search(early, "体育西");
        assertEquals(View.GONE, early.findViewById(R.id.ll_hide).getVisibility());
        waitFor(() -> "天河路网点".equals(text(early, R.id.poi_name)));

        PoiAroundSearchActivity a = open("1");
        search(a, "体育西");
        // A search with hits opens the list showing only the matches.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_hide).getVisibility());
        assertEquals(List.of("体育西代收点"), rows(a, R.id.item_list));
        row(a, R.id.item_list, 0).findViewById(R.id.my_ll_touch).performClick();
        waitFor(() -> "体育西代收点".equals(text(a, R.id.poi_name)));
        click(a, R.id.iv_list);
        // btn_search, pressed from the list, brings the nearest point back into the panel and
        // hides the list.
        click(a, R.id.btn_search);
        waitFor(() -> "天河路网点".equals(text(a, R.id.poi_name)));
        assertEquals(View.GONE, a.findViewById(R.id.ll_hide).getVisibility());
        search(a, "北京");
        // A keyword with no match shows a toast instead of a list.
        assertEquals("没有查询到结果", toast());

        // A long press reloads points around the pressed position. 白云网点 is the only one there, and
        // its distance reads 0.0千米.
        a.onMapLongClick(new LatLng(23.2000, 113.2700));
        waitFor(() -> "白云网点".equals(text(a, R.id.poi_name)));
        assertEquals(List.of("白云网点"), titles(a));
        assertEquals("0.0千米", text(a, R.id.tv_distance));
    }

    @Test
    public void nearbyCouriersSearchedByNameAndLoggedOutFollowAsksLogin() {
        PoiAroundSearchActivity a = open("2");
        assertEquals("附近店小二", text(a, R.id.app_title));
        assertEquals(List.of("张师傅", "李师傅", "王师傅"), titles(a));
        assertEquals("13800000201", text(a, R.id.temp_phone));
        // Couriers get no route button.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.go_there).getVisibility());
        search(a, "李");
        assertEquals(List.of("李师傅"), rows(a, R.id.item_list));
        // Courier search matches names, so a street gives no result.
        search(a, "天河路");
        assertEquals("没有查询到结果", toast());

        click(a, R.id.iv_list);
        // Logged out, each of the three follow entries (panel follow, followed list, row follow)
        // shows 请登录. The toast is reset so each press is checked on its own.
        for (Runnable press : new Runnable[] {() -> click(a, R.id.ll_attention), () -> click(a, R.id.iv_search),
                () -> row(a, R.id.item_list, 0).findViewById(R.id.ll_attention).performClick()}) {
            ShadowToast.reset();
            press.run();
            assertEquals("请登录", toast());
        }
    }

    static String uid() {
        // The server's record for PHONE gives the id that follows are stored under.
        return (String) server.user(PHONE).get("userId");
    }

    static String rowText(Activity a, int list, int position, int id) {
        return ((TextView) row(a, list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void followAndUnfollowFromPanelsAndRowsFollowedFirst() {
        login();
        PoiAroundSearchActivity a = open("1");
        click(a, R.id.ll_attention);
        waitFor(() -> "不再关注".equals(text(a, R.id.mytv_attention)));
        // Following the first point records id "101" under type "1".
        assertEquals(List.of("101"), server.follows(uid(), "1"));
        assertEquals("已经关注", toast());
        assertTrue(looks(R.mipmap.concern_already, (ImageView) a.findViewById(R.id.my_attention)));
        click(a, R.id.poi_detail);
        // The detail panel's follow state mirrors the bottom panel's, and unfollowing in the
        // detail panel updates both.
        assertEquals("不再关注", text(a, R.id.mytv_Info_attention));
        click(a, R.id.ll_info_attention);
        waitFor(() -> "加关注".equals(text(a, R.id.mytv_Info_attention)));
        assertEquals(List.of(), server.follows(uid(), "1"));
        assertEquals("加关注", text(a, R.id.mytv_attention));
        assertTrue(looks(R.mipmap.concern_add, (ImageView) a.findViewById(R.id.my_info_attention)));

        click(a, R.id.iv_list);
        assertEquals("加关注", rowText(a, R.id.item_list, 1, R.id.tv_attention));
        // Row 1 is 体育西代收点, stored as id "102".
        row(a, R.id.item_list, 1).findViewById(R.id.ll_attention).performClick();
        waitFor(() -> "不再关注".equals(rowText(a, R.id.item_list, 1, R.id.tv_attention)));
        assertEquals(List.of("102"), server.follows(uid(), "1"));
        assertTrue(looks(R.mipmap.concern_already, (ImageView) row(a, R.id.item_list, 1).findViewById(R.id.iv_attention)));
        // iv_search opens the followed list, ll_hide1, holding only followed points.
        click(a, R.id.iv_search);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_hide1).getVisibility());
        assertEquals(List.of("体育西代收点"), rows(a, R.id.item_list1));

        // A new screen puts followed points first and selects the followed one.
        PoiAroundSearchActivity b = open("1");
        assertEquals("体育西代收点", text(b, R.id.poi_name));
        assertEquals("不再关注", text(b, R.id.mytv_attention));
        assertEquals(List.of("体育西代收点", "天河路网点", "林和西网点", "珠江新城代收点", "员村网点"), titles(b));
        click(b, R.id.iv_search);
        assertEquals(List.of("体育西代收点"), rows(b, R.id.item_list1));
        assertEquals(View.GONE, b.findViewById(R.id.tv_null).getVisibility());
        // moved away, the followed list holds only follows among the new points
        b.onMapLongClick(new LatLng(23.2000, 113.2700));
        waitFor(() -> "白云网点".equals(text(b, R.id.poi_name)));
        click(b, R.id.iv_search);
        click(b, R.id.iv_search);
        // After the move no followed point is among the new points, so the followed list is empty
        // and tv_null shows.
        assertEquals(List.of(), rows(b, R.id.item_list1));
        assertEquals(View.VISIBLE, b.findViewById(R.id.tv_null).getVisibility());

        // Unfollowing from the followed list on the first screen empties it and shows tv_null
        // there.
        row(a, R.id.item_list1, 0).findViewById(R.id.ll_attention).performClick();
        waitFor(() -> a.findViewById(R.id.tv_null).getVisibility() == View.VISIBLE);
        assertEquals(List.of(), server.follows(uid(), "1"));
        assertEquals("加关注", rowText(a, R.id.item_list1, 0, R.id.tv_attention));
        // followed from a search result's panel, unfollowed from its marker: gone from the followed list
        search(a, "林和西");
        row(a, R.id.item_list, 0).findViewById(R.id.my_ll_touch).performClick();
        waitFor(() -> "林和西网点".equals(text(a, R.id.poi_name)));
        click(a, R.id.ll_attention);
        waitFor(() -> "不再关注".equals(text(a, R.id.mytv_attention)));
        // Tapping the marker selects the same point, so unfollowing from the panel also drops it
        // from the followed list.
        a.onMarkerClick(marker(a, "林和西网点"));
        click(a, R.id.ll_attention);
        waitFor(() -> "加关注".equals(text(a, R.id.mytv_attention)));
        click(a, R.id.iv_search);
        assertEquals(List.of(), rows(a, R.id.item_list1));
    }

    /** Presses the button with this text on the sheet shown last over the content. */
    static void sheet(Activity a, String text) {
        // The last child of the content view is taken as the most recent sheet, and the first view
        // in it containing the text is pressed.
        ViewGroup content = a.findViewById(android.R.id.content);
        ArrayList<View> found = new ArrayList<>();
        content.getChildAt(content.getChildCount() - 1).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /** CALL_PHONE is not granted yet: the pick asked for it and called no one. */
    static void askedForCallPermission(Activity a) {
        assertArrayEquals(new String[] {Manifest.permission.CALL_PHONE}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        // Drains every started intent and checks that none was a call.
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) assertNotEquals(Intent.ACTION_CALL, i.getAction());
    }

    @Test
    public void phoneButtonsOfferTheNumberAndCall() {
        PoiAroundSearchActivity a = open("1");
        // The phone button opens a sheet listing the number; choosing it without the permission
        // asks for CALL_PHONE.
        click(a, R.id.poi_phone);
        sheet(a, "020-38000101");
        askedForCallPermission(a);
        click(a, R.id.iv_list);
        row(a, R.id.item_list, 1).findViewById(R.id.poi_phone).performClick();
        sheet(a, "020-38000102");
        askedForCallPermission(a);

        // Once the permission is granted, the same choice starts ACTION_CALL with a tel: URI.
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(a, R.id.poi_phone);
        sheet(a, "020-38000101");
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:020-38000101", call.getDataString());
        row(a, R.id.item_list, 1).findViewById(R.id.poi_phone).performClick();
        sheet(a, "020-38000102");
        assertEquals("tel:020-38000102", nextStarted().getDataString());
        row(a, R.id.item_list, 3).findViewById(R.id.poi_phone).performClick();
        // Row 3 has no phone, so a toast shows instead of a sheet.
        assertEquals("没有电话号码", toast());
    }

    static void assertRoute(Intent i, double toLat, double toLng, String distance) {
        RouteActivity r = start(RouteActivity.class, i);
        assertEquals(distance, text(r, R.id.route_distance));
        List<Marker> m = map(r, R.id.route_map).getMapScreenMarkers();
        // The start marker comes first and sits at the same position on every route; the end
        // marker is the chosen point.
        assertEquals("起点", m.get(0).getTitle());
        assertEquals(23.1350, m.get(0).getPosition().latitude, 1e-9);
        assertEquals(113.3300, m.get(0).getPosition().longitude, 1e-9);
        assertEquals("终点", m.get(1).getTitle());
        assertEquals(toLat, m.get(1).getPosition().latitude, 1e-9);
        assertEquals(toLng, m.get(1).getPosition().longitude, 1e-9);
    }

    @Test
    public void goThereOpensTheRouteFromPanelAndRow() {
        PoiAroundSearchActivity a = open("1");
        click(a, R.id.go_there);
        // The panel's button routes to the selected point and a row's button to that row's point,
        // each showing the same distance as the list.
        assertRoute(nextStarted(), 23.1380, 113.3320, "0.39千米");
        click(a, R.id.iv_list);
        row(a, R.id.item_list, 2).findViewById(R.id.go_there_item).performClick();
        assertRoute(nextStarted(), 23.1450, 113.3250, "1.23千米");
    }

    static View tab(AttentionActivity a, int id) {
        // Each tab is a fragment in frame_attention, so views are looked up inside the current
        // fragment's view.
        return a.getFragmentManager().findFragmentById(R.id.frame_attention).getView().findViewById(id);
    }

    @Test
    public void myFollowsListSitesAndCouriersOrShowsNone() {
        login();
        MyHomeActivity home = start(MyHomeActivity.class);
        click(home, R.id.tv_my);
        waitFor(() -> home.findViewById(R.id.follow_ll) != null);
        click(home, R.id.follow_ll);
        Intent follows = nextStarted();
        assertEquals(AttentionActivity.class.getName(), follows.getComponent().getClassName());
        AttentionActivity none = start(AttentionActivity.class, follows);
        // Logged in with no follows yet, the tab shows tv_null.
        waitFor(() -> tab(none, R.id.tv_null).getVisibility() == View.VISIBLE);

        // Follows the nearest site and the nearest courier through two map screens.
        click(open("1"), R.id.ll_attention);
        waitFor(() -> server.follows(uid(), "1").size() == 1);
        click(open("2"), R.id.ll_attention);
        waitFor(() -> server.follows(uid(), "2").size() == 1);

        AttentionActivity a = start(AttentionActivity.class);
        waitFor(() -> ((ListView) tab(a, R.id.netstore_list)).getAdapter() != null);
        assertEquals(List.of("天河路网点"), rows(a, R.id.netstore_list));
        assertEquals("0.39千米", rowText(a, R.id.netstore_list, 0, R.id.tv_distance));
        assertEquals("不再关注", rowText(a, R.id.netstore_list, 0, R.id.tv_attention));
        // Switches to a fresh 网点 tab and then to the tv_waiter tab before the location arrives;
        // the list must end up holding 张师傅 alone at 0.15千米.
        click(a, R.id.tv_netstore); // a new 网点 tab, left before its location fix comes
        // Applies the fragment swap now, so the next click reaches the new tab.
        a.getFragmentManager().executePendingTransactions();
        click(a, R.id.tv_waiter);
        a.getFragmentManager().executePendingTransactions();
        waitFor(() -> ((ListView) tab(a, R.id.netstore_list)).getAdapter() != null
                && List.of("张师傅").equals(rows(a, R.id.netstore_list)));
        assertEquals("0.15千米", rowText(a, R.id.netstore_list, 0, R.id.tv_distance));
    }
}
