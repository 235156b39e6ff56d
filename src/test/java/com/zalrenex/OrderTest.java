/*
 * Drives the order screens end to end under Robolectric against the inherited `server`. Each test
 * logs in and seeds addresses or orders through `post` or `server`. It then opens an activity with
 * `start`, acts on it through `click`, `choose`, `pick`, `pull` and `type`, and checks both the
 * views and what the server stored. A click that starts an activity only records the intent here,
 * so each hop reads it with `nextStarted` and starts the next screen from it. Results are handed
 * back with `receiveResult`. Work posted to the main looper runs only when `idle` or `waitFor`
 * lets it, so assertions follow a wait.
 */
package com.zalrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrenex.login.EndOrderActivity;
import com.zalrenex.order.view.ConsigneeAddrActivity;
import com.zalrenex.order.view.MyHomeActivity;
import com.zalrenex.order.view.MyOrderActivity;
import com.zalrenex.order.view.NewOrderActivity;
import com.zalrenex.order.view.OrderSuccessActivity;
import com.zalrenex.publicFile.utils.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class OrderTest extends AppTestBase {
    /** An order's fields as key, value pairs; the form shows the first twelve and the last three. */
    private static final String[] ORDER = {"senderName", "甲", "senderPhone", "13800000001",
            "senderProvince", "广东省", "senderCity", "广州市", "senderCounty", "天河区", "senderAddress", "天河路1号",
            "receiverName", "李四", "receiverPhone", "13900000002", "receiverProvince", "北京市", "receiverCity", "北京市",
            "receiverCounty", "朝阳区", "receiverAddress", "建国路2号", "weightType", "2", "transportType", "便利达",
            "cargoName", "文件", "payType", "现付", "remark", "轻放"};
    /**
     * Entry i names the form view that must show pair i of ORDER, whose key sits at 2i and value
     * at 2i+1, so the edit test can walk both arrays in step. The two zeros at 12 and 13 skip
     * weightType and transportType, whose form labels read differently from the stored values and
     * are checked on their own.
     */
    private static final int[] FORM = {R.id.send_name, R.id.send_phone, R.id.send_province, R.id.send_city,
            R.id.send_county, R.id.send_detailaddr, R.id.receive_name, R.id.receive_phone, R.id.receive_province,
            R.id.receive_city, R.id.receive_county, R.id.receive_detailaddr, 0, 0, R.id.tv_good_name,
            R.id.tv_pay_type, R.id.ed_remark};


    /**
     * Runs every task queued on the main looper, so a list moved with setSelection has laid out
     * its rows before they are read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }


    /**
     * Builds a map from alternating keys and values, so ("a","1","b","2") gives {a=1, b=2}. A
     * repeated key keeps its last value, and an odd count throws at pairs[i + 1] for the key left
     * without a value.
     */
    private static Map<String, String> map(String... pairs) {
        Map<String, String> m = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) m.put(pairs[i], pairs[i + 1]);
        return m;
    }

    /**
     * Body for address/addAddress. As the tests show, flag "1" becomes the form's opening sender
     * and "2" its receiver, while "0" is a plain book entry. Phone and county are fixed and the
     * street comes from the name, so 张三 gives 张三路1号. The account ties the address to the logged-in
     * user.
     */
    private static Map<String, String> address(String flag, String name, String province, String city) {
        return map("flag", flag, "name", name, "phone", "13900000000", "province", province, "city", city,
                "county", "中心区", "location", name + "路1号", "account", PHONE);
    }

    /**
     * Only the sender name differs from ORDER, so orders seen in a list are told apart by that
     * name alone.
     */
    private static void addOrder(String sender) {
        Map<String, String> o = map(ORDER);
        o.put("senderName", sender);
        post("order/addOrder", o);
    }

    private static NewOrderActivity newOrder() {
        // Type "0" opens the form for a new order; the edit test shows the detail screen opens it
        // with "1" to change an existing one.
        return start(NewOrderActivity.class, new Intent(app(), NewOrderActivity.class).putExtra("type", "0"));
    }

    /** Opens a selector dialog of the form and taps the cell at that position. */
    private static void choose(Activity a, int row, int position) {
        click(a, row);
        // The grid is looked up in the latest dialog, so this must run right after the click that
        // opened it, before any other dialog appears.
        AdapterView<?> grid = ShadowDialog.getLatestDialog().findViewById(R.id.choice_one_grid);
        // No row view is passed, and the position doubles as the item id.
        grid.performItemClick(null, position, position);
    }

    /** Picks the only address of the book for the sender or the receiver of the form. */
    private static void pick(NewOrderActivity f, int row) {
        click(f, row);
        // The row click asks for the address book with a request intent, kept so the result can be
        // matched to it later.
        Intent ask = nextStarted();
        ConsigneeAddrActivity book = start(ConsigneeAddrActivity.class, ask);
        ListView list = book.findViewById(R.id.consignee_list);
        // The book fills from the server, so this waits until it holds the single address each
        // caller seeds.
        waitFor(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        assertTrue(book.isFinishing());
        // Hands the book's result code and intent to the form as the answer to that same request,
        // which is how the form fills its sender or receiver fields.
        shadowOf(f).receiveResult(ask, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
    }

    private static MyHomeActivity ordersTab() {
        MyHomeActivity h = start(MyHomeActivity.class);
        click(h, R.id.tv_order);
        // The open-order list exists only after the tab is chosen, so callers get a screen where
        // it can be looked up.
        waitFor(() -> h.findViewById(R.id.order_homelist1) != null);
        return h;
    }

    /** Drags across the pull view: dy > 0 pulls the header down, dy < 0 pulls the footer up. */
    private static void pull(Activity a, int id, int dy) {
        View v = a.findViewById(id);
        long t = SystemClock.uptimeMillis();
        // Touches at the view's centre, which assumes the view has been laid out; at zero size x
        // and y are both 0.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        // All three events share down time t, so they form one gesture, while the move and the up
        // carry the offset dy.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    /** Scrolls the list so that the row at position is shown, as a user's fling would. */
    private static void scrollTo(ListView list, int position) {
        // Brings that row on screen so a following pull acts on the list's end or top as a user's
        // would.
        list.setSelection(position);
        idle();
    }

    private static String row(ListView list, int i, int id) {
        // i indexes the children on screen, not adapter positions, so the row must already be laid
        // out.
        return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
    }

    /** Taps the first row of an order list and opens the detail screen it asks for. */
    private static MyOrderActivity openFirstRow(ListView list) {
        // Rows are bound only after the list loads, so the first child exists only after this
        // wait.
        waitFor(() -> list.getChildCount() > 0);
        list.getChildAt(0).performClick();
        Intent detail = nextStarted();
        assertEquals(MyOrderActivity.class.getName(), detail.getComponent().getClassName());
        return start(MyOrderActivity.class, detail);
    }

    @Test
    public void newOrderStartsFromStandInAddressesIsPricedAndPlaced() {
        login();
        // One flag "1" and one flag "2" address give the form its opening sender and receiver, as
        // the asserts below show.
        post("address/addAddress", address("1", "张三", "广东省", "广州市"));
        post("address/addAddress", address("2", "李四", "北京市", "北京市"));
        NewOrderActivity f = newOrder();
        // The freight is fetched after the form opens, so the price fields are read only once it
        // has arrived.
        waitFor(() -> !text(f, R.id.tv_freight).isEmpty());
        assertEquals("张三", text(f, R.id.send_name));
        assertEquals("北京市", text(f, R.id.receive_city));
        assertEquals("￥38", text(f, R.id.tv_freight));
        // With the ws flag unset no original price is shown; compare the cached-address test,
        // where it is.
        assertFalse(f.findViewById(R.id.tv_yuanjia).isShown());

        choose(f, R.id.rl_good_name, 1);
        // Weight position 4 shows 30kg以上, switches the transport label to 远成快运, and the freight is
        // priced again to ￥138.
        choose(f, R.id.rl_good_weight, 4);
        assertEquals("30kg以上", text(f, R.id.tv_good_weight));
        assertEquals("远成快运", text(f, R.id.tv_good_type));
        waitFor(() -> text(f, R.id.tv_freight).equals("￥138"));
        // Back at position 0 the label returns to 便利达, and the order stores weightType "1". The
        // stored type is thus the position plus one, and the edit test reads weightType "5" back
        // as position 4.
        choose(f, R.id.rl_good_weight, 0);
        assertEquals("便利达", text(f, R.id.tv_good_type));
        // Pay position 1 is stored as 收货人付款.
        choose(f, R.id.rl_pay_type, 1);
        click(f, R.id.neworder_btn);

        Intent done = nextStarted();
        assertEquals(OrderSuccessActivity.class.getName(), done.getComponent().getClassName());
        // The only stored order is the one just placed; its server-given orderId is what the
        // success screen must show.
        Map<String, String> stored = server.orders().get(0);
        assertEquals("文件", stored.get("cargoName"));
        assertEquals("收货人付款", stored.get("payType"));
        assertEquals("1", stored.get("weightType"));
        assertTrue(ShadowLog.getLogsForTag("digest").stream() // no account, name or phone in the log
                .noneMatch(l -> l.msg.contains(PHONE) || l.msg.contains("张三") || l.msg.contains("13900000000")));
        OrderSuccessActivity s = start(OrderSuccessActivity.class, done);
        assertEquals(stored.get("orderId"), text(s, R.id.tv_orderid));
        assertEquals("张三", text(s, R.id.tv_sender_name));
        assertEquals("广州市", text(s, R.id.tv_sender_city));
        assertEquals("李四", text(s, R.id.tv_receive_name));
        assertEquals("北京市", text(s, R.id.tv_receive_city));

        // The add button opens a fresh form titled 新增订单 that reloads the default sender but leaves
        // the goods choice empty.
        click(s, R.id.app_add_click);
        NewOrderActivity f2 = start(NewOrderActivity.class, nextStarted());
        assertEquals("新增订单", text(f2, R.id.app_title));
        assertEquals("张三", text(f2, R.id.send_name));
        assertEquals("", text(f2, R.id.tv_good_name));
    }

    /** Submits the form and answers the toast it shows. */
    private static String submit(NewOrderActivity f) {
        click(f, R.id.neworder_btn);
        return toast();
    }

    @Test
    public void newOrderPicksFromTheAddressBookAndNamesEachMissingField() {
        login();
        post("address/addAddress", address("0", "王五", "广东省", "深圳市"));
        NewOrderActivity f = newOrder();
        waitFor(() -> !text(f, R.id.tv_freight).isEmpty());
        // The form checks its fields in a fixed order and names only the first one missing, so
        // each fill below moves the toast on to the next field.
        assertEquals("寄件人不能为空", submit(f));
        pick(f, R.id.send_info);
        assertEquals("王五", text(f, R.id.send_name));
        assertEquals("收件人不能为空", submit(f));
        pick(f, R.id.receive_info);
        assertEquals("王五", text(f, R.id.receive_name));
        assertEquals("物品名称不能为空", submit(f));
        choose(f, R.id.rl_good_name, 0);
        assertEquals("物品重量不能为空", submit(f));
        choose(f, R.id.rl_good_weight, 1);
        assertEquals("付款方式不能为空", submit(f));
        choose(f, R.id.rl_pay_type, 0);
        // Both picks took the one address in the book, so sender and receiver match and the form
        // refuses the order.
        assertEquals("寄件人和收件人不能一样", submit(f));
        // None of the refused submits reached the server.
        assertTrue(server.orders().isEmpty());
    }

    @Test
    public void newOrderStartsFromCachedAddressesWithVipPrice() {
        login();
        // With the ws flag "1" the form shows an original price in tv_yuanjia beside the freight
        // charged: ￥18 against ￥16 here.
        SharedPreferenceUtil.saveWsFlag(app(), "1");
        Map<String, String> sender = address("1", "赵六", "广东省", "广州市"), receiver = address("2", "钱七", "广东省", "广州市");
        sender.put("addressId", "7");
        receiver.put("addressId", "8");
        // The last sender and receiver, cached as JSON, fill the form without waiting for the
        // server, which is why the names are checked before the freight wait.
        SharedPreferenceUtil.saveLastSender(app(), new Gson().toJson(sender));
        SharedPreferenceUtil.saveLastReceiver(app(), new Gson().toJson(receiver));
        NewOrderActivity f = newOrder();
        assertEquals("赵六", text(f, R.id.send_name));
        assertEquals("钱七", text(f, R.id.receive_name));
        waitFor(() -> !text(f, R.id.tv_freight).isEmpty());
        assertTrue(f.findViewById(R.id.tv_yuanjia).isShown());
        assertEquals("￥18", text(f, R.id.tv_yuanjia));
        assertEquals("￥16", text(f, R.id.tv_freight));
    }

    @Test
    public void openOrdersComeTenAPageAndPullsReload() {
        login();
        // Twelve orders are stored with senders 寄0 to 寄11, and the list shows the newest first.
        for (int i = 0; i < 12; i++) addOrder("寄" + i);
        MyHomeActivity h = ordersTab();
        ListView list = h.findViewById(R.id.order_homelist1);
        waitFor(() -> list.getAdapter().getCount() == 10 && list.getChildCount() > 0);
        assertEquals("寄11", row(list, 0, R.id.list_order_sname));
        // Row 0 is order index 11, the last one added, matched by its order number.
        assertEquals(server.orders().get(11).get("orderNo"), row(list, 0, R.id.list_order_dno));

        scrollTo(list, 9);
        // Pulling the footer up with row 9 shown fetches the second page, which holds the
        // remaining two orders.
        pull(h, R.id.ap_pulllist, -200);
        waitFor(() -> list.getAdapter().getCount() == 12);
        scrollTo(list, 11);
        pull(h, R.id.ap_pulllist, -200); // past the last page: its "[]" keeps the rows
        // Waits until the loading dialog is gone and no HttpSender thread runs, so the empty page
        // has been handled before the count is read.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()
                && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("HttpSender")));
        idle();
        assertEquals(12, list.getAdapter().getCount());
        assertTrue(list.isShown());
        assertFalse(h.findViewById(R.id.no_order).isShown());

        addOrder("新");
        scrollTo(list, 0);
        // A pull down from the top reloads from the first page, so the count falls back to ten
        // with the new order leading.
        pull(h, R.id.ap_pulllist, 200);
        waitFor(() -> list.getAdapter().getCount() == 10 && row(list, 0, R.id.list_order_sname).equals("新"));
    }

    @Test
    public void noOpenOrdersShowTheEmptyStateAndBroadcastsReload() {
        login();
        MyHomeActivity h = ordersTab();
        // The order button appears with the empty state once the empty list has loaded.
        waitFor(() -> h.findViewById(R.id.bt_xiadna).isShown());
        assertTrue(h.findViewById(R.id.no_order).isShown());
        click(h, R.id.bt_xiadna);
        Intent form = nextStarted();
        assertEquals(NewOrderActivity.class.getName(), form.getComponent().getClassName());
        assertEquals("0", form.getStringExtra("type"));

        ListView list = h.findViewById(R.id.order_homelist1);
        addOrder("甲");
        // Both the updata and delete broadcasts make the list load again, each time picking up the
        // order just added.
        h.sendBroadcast(new Intent("updata"));
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertFalse(h.findViewById(R.id.no_order).isShown());
        addOrder("乙");
        h.sendBroadcast(new Intent("delete"));
        waitFor(() -> list.getAdapter().getCount() == 2);
    }

    @Test
    public void finishedOrdersAreTheCancelledAndSignedOnesTenAPage() {
        login();
        // The first order stays open, so the finished list holds only the twelve changed below.
        addOrder("未完成");
        for (int i = 0; i < 12; i++) addOrder("寄 " + i);
        // Orders 1 to 11 get status "30" and order 12 gets "70"; the cancel test shows "30" is
        // what a cancel stores.
        for (int i = 1; i < 13; i++) server.setOrderStatus(server.orders().get(i).get("orderNo"), i == 12 ? "70" : "30", "完");
        // Only order 12, the newest, gets a waybill number, which the recycling check below relies
        // on.
        post("order/updateOrder", map("orderId", server.orders().get(12).get("orderId"), "waybillNo", "YD0011"));
        MyHomeActivity h = ordersTab();
        click(h, R.id.app_add_click);
        Intent end = nextStarted();
        assertEquals(EndOrderActivity.class.getName(), end.getComponent().getClassName());
        EndOrderActivity e = start(EndOrderActivity.class, end);
        ListView list = e.findViewById(R.id.endorder_homelist1);
        waitFor(() -> list.getAdapter().getCount() == 10 && list.getChildCount() > 1);
        // Row 0 is order 12 and shows in_isok2 for status "70", while row 1 shows in_isok for
        // status "30".
        assertEquals("寄 11", row(list, 0, R.id.list_order_sname));
        assertTrue(list.getChildAt(0).findViewById(R.id.in_isok2).isShown());
        assertTrue(list.getChildAt(1).findViewById(R.id.in_isok).isShown());
        // the first row, recycled for an order without a waybill number, drops the number it showed
        View recycled = list.getAdapter().getView(0, null, list);
        assertEquals("YD0011", ((TextView) recycled.findViewById(R.id.list_order_yno)).getText().toString());
        list.getAdapter().getView(1, recycled, list);
        assertEquals("", ((TextView) recycled.findViewById(R.id.list_order_yno)).getText().toString().trim());

        scrollTo(list, 9);
        // Pages like the open list: the footer pull at row 9 brings in the last two orders.
        pull(e, R.id.end_pulllist, -200);
        waitFor(() -> list.getAdapter().getCount() == 12);
    }

    @Test
    public void noFinishedOrdersShowTheEmptyState() {
        login();
        EndOrderActivity e = start(EndOrderActivity.class);
        waitFor(() -> e.findViewById(R.id.bt_xiadna_end).isShown());
        assertTrue(e.findViewById(R.id.no_order_end).isShown());
        click(e, R.id.bt_xiadna_end);
        assertEquals("0", nextStarted().getStringExtra("type"));
    }

    @Test
    public void detailShowsHistoryAndDetailsIgnoresEditAndCancelOnceSignedAndShares() {
        login();
        addOrder("甲");
        String no = server.orders().get(0).get("orderNo");
        // Status "70" with 已由本人签收 adds a history entry above the first one, 待受理.
        server.setOrderStatus(no, "70", "已由本人签收");
        EndOrderActivity e = start(EndOrderActivity.class);
        MyOrderActivity d = openFirstRow(e.findViewById(R.id.endorder_homelist1));
        ListView history = d.findViewById(R.id.order_state_list);
        waitFor(() -> history.getChildCount() == 2);
        assertEquals("已签收", row(history, 0, R.id.title));
        assertEquals("已由本人签收", row(history, 0, R.id.state_site));
        assertEquals("待受理", row(history, 1, R.id.title));

        // the second tab of the tab row, the tab view's first child
        ((ViewGroup) ((ViewGroup) d.findViewById(R.id.tabView)).getChildAt(0)).getChildAt(1).performClick();
        // Lets the tab switch run before the details pane is checked.
        idle();
        assertTrue(d.findViewById(R.id.step_view).isShown());
        assertEquals("甲", text(d, R.id.orderdata_send_name));
        assertEquals(no, text(d, R.id.orderdata_receive_oNo));
        assertEquals("现付", text(d, R.id.orderdata_receive_zhifu));
        // A signed order hides the cancel bar, and the edit and cancel taps below do nothing: no
        // screen starts and no reason dialog appears.
        assertFalse(d.findViewById(R.id.order_ll_quxiao).isShown());
        click(d, R.id.order_updata);
        click(d, R.id.order_end);
        idle();
        assertNull(shadowOf(app()).peekNextStartedActivity());
        assertNull(withText(d, "信息填错"));

        // 分享 starts a chooser wrapping the intent that carries the share text.
        tap(d, "分享");
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("分享有钱咯 http://www.express.example/", send.getStringExtra(Intent.EXTRA_TEXT));

        // With the history cleared, the same order opens to the empty-history view instead of the
        // list.
        server.clearHistory(no);
        MyOrderActivity d2 = openFirstRow(e.findViewById(R.id.endorder_homelist1));
        waitFor(() -> d2.findViewById(R.id.tv_wuding).isShown());
        assertTrue(d2.findViewById(R.id.ib_wuding).isShown());
        assertFalse(d2.findViewById(R.id.order_state_list).isShown());
    }

    @Test
    public void editFillsTheFormWithTheOrderAndUpdatesIt() {
        login();
        Map<String, String> heaviest = map(ORDER);
        // Weight type 5 with transport 快运 must come back in the form as 30kg以上 and 远成快运.
        heaviest.put("weightType", "5");
        heaviest.put("transportType", "快运");
        post("order/addOrder", heaviest);
        MyOrderActivity d = openFirstRow(ordersTab().findViewById(R.id.order_homelist1));
        click(d, R.id.order_updata);
        // Editing closes the detail screen and opens the form with type "1".
        assertTrue(d.isFinishing());
        Intent edit = nextStarted();
        assertEquals("1", edit.getStringExtra("type"));
        NewOrderActivity f = start(NewOrderActivity.class, edit);
        assertEquals("修改订单", text(f, R.id.app_title));
        for (int i = 0; i < FORM.length; i++) {
            // The field key is the failure message, so a mismatch names the field.
            if (FORM[i] != 0) assertEquals(ORDER[2 * i], ORDER[2 * i + 1], text(f, FORM[i]));
        }
        assertEquals("30kg以上", text(f, R.id.tv_good_weight));
        assertEquals("远成快运", text(f, R.id.tv_good_type));

        choose(f, R.id.rl_pay_type, 1);
        type(f, R.id.ed_remark, "易碎");
        click(f, R.id.neworder_btn);
        // The form closes only after the update has been answered with success.
        waitFor(f::isFinishing);
        assertEquals("修改成功", toast());
        Map<String, String> stored = server.orders().get(0);
        assertEquals("收货人付款", stored.get("payType"));
        assertEquals("易碎", stored.get("remark"));
        // Transport keeps the stored 快运, not the 远成快运 label the form showed, and the status reads
        // "10".
        assertEquals("快运", stored.get("transportType"));
        assertEquals("10", stored.get("orderStatus"));
    }

    @Test
    public void cancelWithAReasonMovesTheOrderToTheFinishedList() {
        login();
        addOrder("甲");
        MyHomeActivity h = ordersTab();
        MyOrderActivity d = openFirstRow(h.findViewById(R.id.order_homelist1));
        // Cancel first asks for a reason in a dialog, and tapping a reason submits it.
        click(d, R.id.order_end);
        tap(d, "信息填错");
        waitFor(d::isFinishing);
        assertEquals("取消成功", toast());
        Map<String, String> stored = server.orders().get(0);
        // A cancel stores status "30" together with the reason chosen.
        assertEquals("30", stored.get("orderStatus"));
        assertEquals("信息填错", stored.get("orderCancelRemark"));
        // The home list reloads without a pull and, with its only order gone, shows the empty
        // state.
        waitFor(() -> h.findViewById(R.id.no_order).isShown());

        click(h, R.id.app_add_click);
        EndOrderActivity e = start(EndOrderActivity.class, nextStarted());
        ListView list = e.findViewById(R.id.endorder_homelist1);
        waitFor(() -> list.getChildCount() == 1);
        // The cancelled order appears in the finished list with the in_isok mark that status "30"
        // rows show.
        assertTrue(list.getChildAt(0).findViewById(R.id.in_isok).isShown());
    }
}
