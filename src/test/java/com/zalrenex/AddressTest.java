/*
 * Drives the address-book flow end to end under Robolectric: the address form in MainActivity, the
 * list in ConsigneeAddrActivity, the region, location and contact pickers, and the order form's
 * pick mode. Tests log in through AppTestBase and save addresses through the form against the stub
 * server. They then check three copies the app keeps in step: the server's addresses for PHONE,
 * the local ConsigneeAddrModel table read by local(), and the last sender and receiver strings in
 * SharedPreferenceUtil. Screens started by the app are opened from nextStarted intents, and their
 * results are handed back with deliver.
 */
package com.zalrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ido.util.dbUtil;
import com.zalrenex.order.view.ConsigneeAddrActivity;
import com.zalrenex.order.view.MainActivity;
import com.zalrenex.order.view.MyHomeActivity;
import com.zalrenex.order.view.NewOrderActivity;
import com.zalrenex.order.view.TimeQueryActivity;
import com.zalrenex.order.view.fragment.UserFrag;
import com.zalrenex.publicFile.enity.ConsigneeAddrModel;
import com.zalrenex.publicFile.utils.SharedPreferenceUtil;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AddressTest extends AppTestBase {
    /**
     * The two valid numbers saved for 王五 and 李四; WANG is also the number FakeContacts gives once
     * its spaces and dash are dropped.
     */
    private static final String WANG = "13900001111", LI = "13700002222";

    /** Local contacts: contact 7 is 张三 with one number written with spaces and a dash. */
    public static class FakeContacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] p, String where, String[] args, String order) {
            // Phone queries are told apart by URI prefix, and the first selection argument is
            // taken as the contact id. Only id 7 gets a number row; any other id gets an empty
            // cursor.
            if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
                MatrixCursor c = new MatrixCursor(new String[] {Phone.NUMBER});
                if ("7".equals(args[0])) c.addRow(new Object[] {"139 0000-1111"});
                return c;
            }
            // Any other URI is answered as a single-contact lookup, echoing the id parsed from the
            // URI's last segment with the name 张三.
            MatrixCursor c = new MatrixCursor(new String[] {Contacts._ID, Contacts.DISPLAY_NAME});
            c.addRow(new Object[] {ContentUris.parseId(uri), "张三"});
            return c;
        }

        /**
         * onCreate returns true so the provider counts as loaded; the write methods do nothing
         * because the tests only read contacts.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String w, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String w, String[] a) { return 0; }
    }


    /**
     * Every row of the local address table, which tests compare with what the server holds.
     */
    private static List<ConsigneeAddrModel> local() {
        return dbUtil.selectAll(app(), ConsigneeAddrModel.class);
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.consignee_list);
    }

    /** The row the list would draw at that position. */
    private static View row(Activity a, int position) {
        ListView l = list(a);
        // With no recycled view, each call inflates a fresh row bound to the adapter's current
        // data, so clicks inside it run the adapter's listeners without the row being on screen.
        return l.getAdapter().getView(position, null, l);
    }


    /** Fills the form with the located region and saves; waits for the stand-in's answer. */
    private static void fillAndSave(MainActivity m, String name, String phone, int defaultSwitch) {
        type(m, R.id.main_name, name);
        type(m, R.id.phonecheck, phone);
        // The location button fills region and street asynchronously. Waiting for the street text
        // makes the form complete before saving, since the form refuses an empty region.
        click(m, R.id.ll_loction);
        waitFor(() -> text(m, R.id.adressinfo).equals("天河路385号"));
        // 0 leaves both default toggles as they are; any other value is the id of the toggle to
        // switch on.
        if (defaultSwitch != 0) click(m, defaultSwitch);
        click(m, R.id.app_add_click);
        // The form finishes only after the save is answered, so waiting for isFinishing also waits
        // for the upload.
        waitFor(m::isFinishing);
    }

    /** Stores a sender 王五 and a receiver 李四 on the stand-in and opens the address book. */
    private static ConsigneeAddrActivity bookWithTwo() {
        login();
        // Each save uses a fresh form: 王五 is marked default sender and 李四 default receiver.
        fillAndSave(start(MainActivity.class), "王五", WANG, R.id.default_send);
        fillAndSave(start(MainActivity.class), "李四", LI, R.id.default_receive);
        ConsigneeAddrActivity book = start(ConsigneeAddrActivity.class);
        // The book fills its list from a background answer, so the count is polled rather than
        // read once.
        waitFor(() -> list(book).getCount() == 2);
        return book;
    }

    @Test
    public void bookLoadsServerAddressesOnceAndCachesDefaults() {
        bookWithTwo();
        // After one load, both addresses are in the local table, and their default toggles have
        // set the sender and receiver strings.
        assertEquals(2, local().size());
        assertTrue(SharedPreferenceUtil.getLastSender(app()).contains("王五"));
        assertTrue(SharedPreferenceUtil.getLastReceiver(app()).contains("李四"));

        server.reset(); // the session is gone: only the local table can fill the list now
        ConsigneeAddrActivity again = start(ConsigneeAddrActivity.class);
        waitFor(() -> list(again).getCount() == 2);
        // No activity was started: with a filled list the book does not open a new-address form,
        // unlike the empty-book case below.
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void emptyBookOpensNewAddressAndSavedOneJoinsList() {
        login();
        MyHomeActivity home = start(MyHomeActivity.class);
        click(home, R.id.tv_my);
        // The tab switch lands through the looper, so the test waits until UserFrag sits in
        // frame_ll before clicking its address entry.
        waitFor(() -> home.getFragmentManager().findFragmentById(R.id.frame_ll) instanceof UserFrag);
        click(home, R.id.adress_ll);
        // The first intent is the book started by the address entry; the book, finding no
        // addresses, then starts the form itself, which the next nextStarted returns.
        ConsigneeAddrActivity book = start(ConsigneeAddrActivity.class, nextStarted());
        Intent form = nextStarted();
        assertEquals(MainActivity.class.getName(), form.getComponent().getClassName());

        MainActivity m = start(MainActivity.class, form);
        CompoundButton send = m.findViewById(R.id.default_send), receive = m.findViewById(R.id.default_receive);
        click(m, R.id.default_send);
        // Switching receive on after send switches send off.
        click(m, R.id.default_receive); // the two defaults are never both on
        assertFalse(send.isChecked());
        assertTrue(receive.isChecked());
        // With 0 the toggles stay as set above, so this address is saved as the default receiver.
        fillAndSave(m, "王五", WANG, 0);
        // The form's result goes back to the book, which adds the new row.
        deliver(book, form, m);

        Map<String, String> stored = server.addresses(PHONE).get(0);
        assertEquals("王五", stored.get("name"));
        // Here flag "2" goes with a default-receiver save; the edit test below sees "0" once no
        // default is chosen.
        assertEquals("2", stored.get("flag"));
        assertEquals(1, list(book).getCount());
        // The local row carries the id the server gave the first address.
        assertEquals("1", local().get(0).getAddressId());
        assertTrue(SharedPreferenceUtil.getLastReceiver(app()).contains("王五"));
    }

    @Test
    public void formRefusesIncompleteBadOrKnownAddresses() {
        login();
        MainActivity m = start(MainActivity.class);
        // The checks run in a fixed order: name, phone, region, phone format, name script,
        // duplicate. Each step fills just enough to pass the earlier checks and hit the next one.
        click(m, R.id.app_add_click);
        assertEquals("姓名不能为空", toast());
        type(m, R.id.main_name, "王五");
        click(m, R.id.app_add_click);
        assertEquals("电话号码不能为空", toast());
        // Eleven digits pass the empty check but not the format check, which runs only after the
        // region check, so the region message comes first.
        type(m, R.id.phonecheck, "12345678901");
        click(m, R.id.app_add_click);
        assertEquals("省市区不能为空", toast());
        click(m, R.id.ll_loction);
        waitFor(() -> text(m, R.id.adressinfo).equals("天河路385号"));
        click(m, R.id.app_add_click);
        assertEquals("手机号码格式不正确", toast());
        type(m, R.id.phonecheck, WANG);
        // A name that mixes Chinese and Latin letters is refused.
        type(m, R.id.main_name, "王Wu");
        click(m, R.id.app_add_click);
        assertEquals("名字只能是纯英文或纯中文", toast());

        ConsigneeAddrModel known = new ConsigneeAddrModel();
        known.setName("王五");
        known.setPhone(WANG);
        known.setProvince("广东省");
        known.setCity("广州市");
        known.setCounty("天河区");
        known.setLocation("天河路385号");
        // A local row with the same name, phone, region and street makes the form report the
        // address as existing. Adding it straight to the table keeps the server out of it.
        dbUtil.addData(app(), known);
        type(m, R.id.main_name, "王五");
        click(m, R.id.app_add_click);
        assertEquals("该用户信息已存在", toast());
        assertFalse(m.isFinishing());
        // None of the refused saves reached the server, and the form stayed open.
        assertTrue(server.addresses(PHONE).isEmpty());
    }


    @Test
    public void regionPickerReturnsProvinceCityCounty() {
        MainActivity m = start(MainActivity.class);
        // Street text typed before a region is chosen is cleared when the region comes back.
        type(m, R.id.adressinfo, "旧街1号");
        click(m, R.id.main_address);
        // Positions 2, 1, 2 in the province, city and county lists give 广东省, 深圳市, 南山区.
        // MainActivity joins them with no separator; TimeQueryActivity joins them with spaces.
        pickRegion(m, nextStarted(), 2, 1, 2);
        assertEquals("广东省深圳市南山区", text(m, R.id.main_address));
        assertEquals("", text(m, R.id.adressinfo));

        TimeQueryActivity t = start(TimeQueryActivity.class);
        click(t, R.id.jgsx_receive_info);
        pickRegion(t, nextStarted(), 3, 0, 0);
        assertEquals("江苏省 南京市 玄武区", text(t, R.id.time_find_site));
    }

    @Test
    public void locateFillsRegionAndStreet() {
        MainActivity m = start(MainActivity.class);
        click(m, R.id.ll_loction);
        // The location answer arrives later, so the region text is polled.
        waitFor(() -> text(m, R.id.main_address).equals("广东省广州市天河区"));
        assertEquals("天河路385号", text(m, R.id.adressinfo));
    }

    @Test
    public void contactFillsNameAndPlainNumber() {
        // Registers FakeContacts under the contacts authority, so the app's Contacts and Phone
        // queries reach it.
        Robolectric.setupContentProvider(FakeContacts.class, Contacts.CONTENT_URI.getAuthority());
        MainActivity m = start(MainActivity.class);
        click(m, R.id.ll_choosing);
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Hands back contact 7 as the pick. The app reads the name through the contact URI and the
        // number through a Phone query, and "139 0000-1111" ends up in the field as WANG.
        shadowOf(m).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(Contacts.CONTENT_URI, 7)));
        assertEquals("张三", text(m, R.id.main_name));
        assertEquals(WANG, text(m, R.id.phonecheck));
    }

    @Test
    public void editUpdatesServerAndListAndMovesDefaultRole() {
        ConsigneeAddrActivity book = bookWithTwo();
        // Row 0 is 王五, the default sender; its edit button starts the form already filled in.
        row(book, 0).findViewById(R.id.src_edit_ll).performClick();
        Intent edit = nextStarted();
        MainActivity m = start(MainActivity.class, edit);
        assertEquals("王五", text(m, R.id.main_name));
        assertEquals("广东省广州市天河区", text(m, R.id.main_address));
        assertTrue(((CompoundButton) m.findViewById(R.id.default_send)).isChecked());

        type(m, R.id.main_name, "王六");
        // Switching off the default sender makes the server store flag "0" and empties the saved
        // sender string.
        click(m, R.id.default_send); // no longer the default sender
        click(m, R.id.app_add_click);
        deliver(book, edit, m);

        assertEquals("王六", server.addresses(PHONE).get(0).get("name"));
        assertEquals("0", server.addresses(PHONE).get(0).get("flag"));
        assertEquals("", SharedPreferenceUtil.getLastSender(app()));
        assertEquals("王六", local().get(0).getName());
        assertEquals(2, list(book).getCount());
        assertEquals("王六", ((TextView) row(book, 0).findViewById(R.id.consignee_name)).getText().toString());
    }

    @Test
    public void deleteModeRemovesRowEverywhere() {
        ConsigneeAddrActivity book = bookWithTwo();
        // In the book, app_add_click toggles delete mode: it reads 取消 while on and 删除 while off,
        // and rows show their delete button only while on.
        click(book, R.id.app_add_click);
        assertEquals("取消", text(book, R.id.app_add_click));
        assertEquals(View.VISIBLE, row(book, 0).findViewById(R.id.consignee_del).getVisibility());
        click(book, R.id.app_add_click);
        assertEquals("删除", text(book, R.id.app_add_click));
        assertEquals(View.GONE, row(book, 0).findViewById(R.id.consignee_del).getVisibility());

        click(book, R.id.app_add_click);
        // Deleting 王五 removes it from the server and the local table, and, since it was the
        // default sender, clears the sender string.
        row(book, 0).findViewById(R.id.consignee_del).performClick();
        waitFor(() -> list(book).getCount() == 1);
        assertEquals(1, server.addresses(PHONE).size());
        assertEquals(1, local().size());
        assertEquals("李四", local().get(0).getName());
        assertEquals("", SharedPreferenceUtil.getLastSender(app()));
    }

    @Test
    public void pickModeReturnsTappedAddressToOrderForm() {
        bookWithTwo();
        // The order form is opened with extra type "0". Its receive_info click then starts the
        // book in pick mode, titled 选择地址.
        Intent order = new Intent(app(), NewOrderActivity.class).putExtra("type", "0");
        NewOrderActivity o = start(NewOrderActivity.class, order);
        click(o, R.id.receive_info);
        Intent pick = nextStarted();
        ConsigneeAddrActivity book = start(ConsigneeAddrActivity.class, pick);
        assertEquals("选择地址", text(book, R.id.app_title));
        // In pick mode, tapping a row finishes the book with that address as its result, which is
        // handed back to the order form.
        list(book).performItemClick(row(book, 0), 0, 0);
        deliver(o, pick, book);
        assertEquals("王五", text(o, R.id.receive_name));
    }
}
