/*
 * Exercises the order-tracking screen, the price-and-time quote screen, the barcode path that
 * scans into tracking, and the product web page, using the helpers inherited from AppTestBase.
 * placeOrder creates an order on the shared test server, and setOrderStatus then gives it a status
 * before OrderQueryActivity looks it up. assertTracked is the common check of what a successful
 * lookup shows, both after typing a number and after a scan. The quote tests choose regions by
 * list position through pick, then submit through price and read the result fields. Constant.path
 * is changed in only one test and is restored in a finally block.
 */
package com.zalrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.zalrenex.ZLxing.CaptureActivity;
import com.zalrenex.login.OrderQueryActivity;
import com.zalrenex.order.view.MyHomeActivity;
import com.zalrenex.order.view.TimeQueryActivity;
import com.zalrenex.order.view.fragment.HomeFragment;
import com.zalrenex.order.view.product_Activity;
import com.zalrenex.publicFile.utils.Constant;
import com.zalrenex.publicFile.utils.SharedPreferenceUtil;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class QueryTest extends AppTestBase {

    /** Places an order for a logged-in user; answers its number. */
    private static String placeOrder() {
        login();
        Map<String, String> order = new HashMap<>();
        order.put("cargoName", "文件");
        order.put("senderCity", "广州市");
        order.put("receiverCity", "北京市");
        post("order/addOrder", order);
        // Reads back the first order the server holds, so the number matches only while this is
        // the single order placed in the test.
        return server.orders().get(0).get("orderNo");
    }

    /**
     * Asks the adapter to build the row afresh (convertView is null) and reads the TextView with
     * the given id, so it checks the adapter's data whether or not that row is laid out on screen.
     */
    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static void assertTracked(OrderQueryActivity q, String orderNo) {
        ListView list = q.findViewById(R.id.lv_order);
        // The lookup answers asynchronously, so the header and rows are checked only once the list
        // has become visible.
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(orderNo, text(q, R.id.order_100));
        assertEquals("示例快运", text(q, R.id.order_100_g));
        // Exactly two entries, newest first: row 0 is the status set with setOrderStatus and row 1
        // is the entry for the submitted order. Only row 0's time is matched against the
        // yyyy-MM-dd HH:mm:ss pattern.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("快递员已取件", row(list, 0, R.id.item_kuaidi_context));
        assertEquals("订单已提交", row(list, 1, R.id.item_kuaidi_context));
        assertTrue(row(list, 0, R.id.item_kuaidi_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void trackingListsThePlacedOrdersEntries() {
        String orderNo = placeOrder();
        server.setOrderStatus(orderNo, "20", "快递员已取件");
        OrderQueryActivity q = start(OrderQueryActivity.class);
        // The query button and the scan icon (order_code) swap places: the button is GONE while
        // the field is empty, and the icon is GONE once text has been typed.
        assertEquals(View.GONE, q.findViewById(R.id.bt_order_query).getVisibility());
        type(q, R.id.et_qureyorder, orderNo);
        assertEquals(View.VISIBLE, q.findViewById(R.id.bt_order_query).getVisibility());
        assertEquals(View.GONE, q.findViewById(R.id.order_code).getVisibility());
        click(q, R.id.bt_order_query);
        assertTracked(q, orderNo);
    }

    @Test
    public void trackingToastsEmptyUnknownAndUnreachable() throws Exception {
        OrderQueryActivity q = start(OrderQueryActivity.class);
        // Typing a character and then clearing the field takes the text watcher back through its
        // empty branch, which hides the button and shows the scan icon again.
        type(q, R.id.et_qureyorder, "Y");
        type(q, R.id.et_qureyorder, "");
        assertEquals(View.GONE, q.findViewById(R.id.bt_order_query).getVisibility());
        assertEquals(View.VISIBLE, q.findViewById(R.id.order_code).getVisibility());
        // The empty-input toast shows that the click handler itself rejects an empty number, not
        // only the hidden button.
        click(q, R.id.bt_order_query);
        assertEquals("请输入运单号或者订单号", toast());

        type(q, R.id.et_qureyorder, "YC000");
        click(q, R.id.bt_order_query);
        // An unknown number gives the not-found toast and leaves the result list hidden.
        waitFor(() -> "未查询到该订单".equals(toast()));
        assertEquals(View.GONE, q.findViewById(R.id.lv_order).getVisibility());

        String path = Constant.path;
        int closed;
        // Binding to port 0 lets the system pick a free port, and closing the socket at the end of
        // the try leaves nothing listening there, so the next request is refused and gives the
        // cannot-connect toast.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        try {
            Constant.path = "http://127.0.0.1:" + closed + "/";
            click(q, R.id.bt_order_query);
            waitFor(() -> "无法连接服务器".equals(toast()));
        } finally {
            // Constant.path is a static base URL shared by every request, so it is put back even
            // when the wait fails; otherwise later tests would also point at the dead port.
            Constant.path = path;
        }
    }

    @Test
    public void scanOpensTrackingWithTheDecodedNumber() throws Exception {
        SharedPreferenceUtil.saveFirstRun(RuntimeEnvironment.getApplication(), false);
        MyHomeActivity h = start(MyHomeActivity.class);
        // The scan tiles live inside HomeFragment, so the clicks wait until it fills frame_ll.
        waitFor(() -> h.getFragmentManager().findFragmentById(R.id.frame_ll) instanceof HomeFragment);
        // Drops the intents queued while the home screen started, so each nextStarted() below sees
        // only what a click started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        for (int tile : new int[] {R.id.bt_home_code, R.id.rl_codechaxun}) {
            click(h, tile);
            assertEquals(CaptureActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
        click(h, R.id.et_searchhk);
        assertEquals(OrderQueryActivity.class.getName(), nextStarted().getComponent().getClassName());
        String orderNo = placeOrder();
        server.setOrderStatus(orderNo, "20", "快递员已取件");
        OrderQueryActivity fromTracking = start(OrderQueryActivity.class);
        // On an empty tracking screen order_code is the visible scan icon, and it opens the same
        // CaptureActivity as the home tiles.
        click(fromTracking, R.id.order_code);
        Intent scan = nextStarted();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        CaptureActivity c = start(CaptureActivity.class, scan);
        // CaptureActivity asks the camera for a picture straight away through
        // startActivityForResult with ACTION_IMAGE_CAPTURE.
        Intent camera = shadowOf(c).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Draws the order number as a 400×120 CODE_128 barcode: a set module becomes an opaque
        // black pixel and an unset one an opaque white pixel. The pixels are stored row by row, so
        // for example x=5, y=2 lands at index 2*400+5 = 805.
        BitMatrix code = new MultiFormatWriter().encode(orderNo, BarcodeFormat.CODE_128, 400, 120);
        int[] pixels = new int[400 * 120];
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 400; x++) pixels[y * 400 + x] = code.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        }
        Bitmap picture = Bitmap.createBitmap(pixels, 400, 120, Bitmap.Config.ARGB_8888);
        // An ACTION_IMAGE_CAPTURE result without an output file carries its bitmap in the "data"
        // extra, so the picture is handed back the way a camera would.
        shadowOf(c).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        Intent query = nextStarted();
        assertTrue(c.isFinishing());
        assertEquals(OrderQueryActivity.class.getName(), query.getComponent().getClassName());
        // After decoding, the capture screen finishes and opens tracking with type "1" and the
        // decoded text as "result".
        assertEquals("1", query.getStringExtra("type"));
        assertEquals(orderNo, query.getStringExtra("result"));
        // No typing or clicking follows, so the intent alone has to make the tracking screen run
        // the lookup.
        assertTracked(start(OrderQueryActivity.class, query), orderNo);
    }

    /** Picks province, city and county (by list position) through the region screens for that row. */
    private static void pick(TimeQueryActivity t, int row, int province, int city, int county) {
        click(t, row);
        // nextStarted() is the region screen that the row click started; pickRegion walks it
        // through province, city and county.
        pickRegion(t, nextStarted(), province, city, county);
    }

    private static void price(TimeQueryActivity t, String weight, String volume) {
        // An empty string leaves that field blank, so one call can price by weight alone or by
        // volume alone.
        type(t, R.id.et_time_weight, weight);
        type(t, R.id.et_time_volume, volume);
        click(t, R.id.time_submit);
        waitFor(() -> !text(t, R.id.tv_money).isEmpty());
    }

    @Test
    public void priceAndTimeByRouteWeightAndVolume() {
        TimeQueryActivity t = start(TimeQueryActivity.class);
        // Positions 2, 0, 0 resolve to 广东省 广州市 天河区, and 2, 0, 1 to a second district of the same
        // city, as the asserts below show.
        pick(t, R.id.jgsx_send_info, 2, 0, 0);
        assertEquals("广东省 广州市 天河区", text(t, R.id.time_add_site));
        pick(t, R.id.jgsx_receive_info, 2, 0, 1);
        assertEquals("广东省 广州市 越秀区", text(t, R.id.time_find_site));
        // Within one city, 2 kg is quoted at ￥12 and 1–2 days with 便利达.
        price(t, "2", "");
        assertEquals(View.VISIBLE, t.findViewById(R.id.time_result).getVisibility());
        assertEquals("￥12", text(t, R.id.tv_money));
        assertEquals("1-2天", text(t, R.id.tv_ordertime));
        assertEquals("便利达", text(t, R.id.type_good_tv));

        pick(t, R.id.jgsx_receive_info, 2, 1, 0);
        // Sending to another city of the same province (city position 1) and giving only 0.2 of
        // volume quotes ￥129, 2–4 days and switches the carrier to 远成快运.
        price(t, "", "0.2");
        assertEquals("￥129", text(t, R.id.tv_money));
        assertEquals("2-4天", text(t, R.id.tv_ordertime));
        assertEquals("远成快运", text(t, R.id.type_good_tv));

        pick(t, R.id.jgsx_receive_info, 0, 0, 0);
        // For a route to province 0, 30 kg still goes with 便利达 while 30.5 kg switches to 远成快运, so
        // 30 is the last weight the first carrier takes on this route.
        price(t, "30", "");
        assertEquals("3-5天", text(t, R.id.tv_ordertime));
        assertEquals("便利达", text(t, R.id.type_good_tv));
        price(t, "30.5", "");
        assertEquals("远成快运", text(t, R.id.type_good_tv));

        price(t, "0", "");
        // A weight of zero gives no price, only the advice to ask customer service.
        assertEquals("请咨询客服", text(t, R.id.tv_money));
        price(t, ".", ""); // a lone dot counts as no weight
        assertEquals("请咨询客服", text(t, R.id.tv_money));
    }

    @Test
    public void priceNeedsRegionsAndAnAmountAndOneDot() {
        TimeQueryActivity t = start(TimeQueryActivity.class);
        // Typing "1.2." keeps "1.2" and toasts that a dot is already present, so each field
        // accepts at most one decimal point.
        type(t, R.id.et_time_weight, "1.2.");
        assertEquals("1.2", text(t, R.id.et_time_weight));
        assertEquals("已经输入\".\"不能重复输入", toast());
        type(t, R.id.et_time_volume, "0..");
        // The volume field applies the same rule: in "0.." the second dot is dropped.
        assertEquals("0.", text(t, R.id.et_time_volume));

        // With no regions chosen, submitting only asks for the missing information.
        click(t, R.id.time_submit);
        assertEquals("请补全信息", toast());
        pick(t, R.id.jgsx_send_info, 0, 0, 0);
        pick(t, R.id.jgsx_receive_info, 1, 0, 0);
        type(t, R.id.et_time_weight, "");
        type(t, R.id.et_time_volume, "");
        // Clears earlier toasts, so the next check has to see a fresh toast caused by submitting
        // with regions but no weight or volume.
        ShadowToast.reset();
        click(t, R.id.time_submit);
        assertEquals("请补全信息", toast());
        assertEquals(View.GONE, t.findViewById(R.id.time_result).getVisibility());
    }

    @Test
    public void productPageLoadsAndBackStepsThroughHistory() {
        product_Activity a = start(product_Activity.class);
        ShadowWebView web = shadowOf((WebView) a.findViewById(R.id.wv_yc));
        // The page loads the bundled list.html from the app's assets.
        assertEquals("file:///android_asset/html/list.html", web.getLastLoadedUrl());
        web.pushEntryToHistory("file:///android_asset/html/list.html");
        // Two entries in history make goBack possible, so the first back press steps back in the
        // WebView and leaves the activity open.
        web.pushEntryToHistory("file:///android_asset/html/detail.html");
        click(a, R.id.back);
        assertEquals(1, web.getGoBackInvocations());
        assertEquals("file:///android_asset/html/list.html", ((WebView) a.findViewById(R.id.wv_yc)).getOriginalUrl());
        assertFalse(a.isFinishing());
        // Once the WebView is back on its first page, pressing back finishes the activity.
        click(a, R.id.back);
        assertTrue(a.isFinishing());
    }
}
