/*
 * Each start-up test sets the version the server reports, starts WelcomeActivity as a later run,
 * and then checks the update dialog and the intent that follows. The @After method puts the
 * version back to the value the tests treat as up to date, so a dialog does not carry over into
 * the next test. The tab checks index TABS, PRESSED and NORMAL in parallel, and the hotline and
 * push tests depend on the CALL_PHONE permission and the network state set on the shadows.
 */
package com.zalrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.zalrenex.login.LoginActivity;
import com.zalrenex.order.view.MyHomeActivity;
import com.zalrenex.order.view.WelcomeActivity;
import com.zalrenex.order.view.fragment.HomeFragment;
import com.zalrenex.order.view.fragment.HomeOrderFragment;
import com.zalrenex.order.view.fragment.UserFrag;
import com.zalrenex.publicFile.app.MyApplication;
import com.zalrenex.publicFile.enity.SecurityUtil;
import com.zalrenex.publicFile.utils.Constant;
import com.zalrenex.publicFile.utils.PushWebSocket;
import com.zalrenex.publicFile.utils.SharedPreferenceUtil;

import de.tavendo.autobahn.WebSocketConnection;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Start-up update check, silent login, home tabs, hotline and the push connection. */
public class StartTest extends AppTestBase {
    /**
     * Index 0 is home, 1 orders and 2 me; PRESSED[i] and NORMAL[i] are the icons of TABS[i].
     */
    private static final int[] TABS = {R.id.tv_yc, R.id.tv_order, R.id.tv_my};
    private static final int[] PRESSED = {R.mipmap.home_pressed, R.mipmap.order_pressed, R.mipmap.user_pressed};
    private static final int[] NORMAL = {R.mipmap.home_nor, R.mipmap.order_nor, R.mipmap.user_nor};

    @After
    public void latestVersionBack() {
        // With "1.0" and "0", the Me screen answers that the app is already the latest version, as
        // meChecksForUpdates shows.
        server.setLatestVersion("1.0", "0", "");
    }


    private static WelcomeActivity laterStart() {
        // Without the first-run flag, welcome goes straight on to home instead of the guide.
        SharedPreferenceUtil.saveFirstRun(app(), false);
        return start(WelcomeActivity.class);
    }

    /** The update dialog once the version answer has arrived. */
    private static AlertDialog updateDialog() {
        // The dialog appears only once the asynchronous version answer has arrived, so this waits
        // for it to be showing.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("版本更新", shadowOf(d).getTitle().toString());
        return d;
    }

    private static void opens(String action, String data) {
        Intent i = nextStarted();
        assertEquals(action, i.getAction());
        assertEquals(data, i.getDataString());
    }

    private static void opensHome() {
        assertEquals(MyHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void optionalUpdateGoesOnLaterOrOpensDownloadPage() {
        // The release notes use "|" as a line separator, so "更快|更稳" is shown as two lines.
        server.setLatestVersion("1.1", "0", "更快|更稳");
        laterStart();
        AlertDialog d = updateDialog();
        assertEquals("更快\n更稳", shadowOf(d).getMessage().toString());
        // Flag "0" marks an optional update: the dialog offers "以后再说", and choosing it goes on to
        // home.
        assertEquals("以后再说", d.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        opensHome();

        WelcomeActivity w = laterStart();
        d = updateDialog();
        assertEquals("立即更新", d.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Updating opens the download page through ACTION_VIEW and finishes the welcome screen.
        opens(Intent.ACTION_VIEW, "https://www.pgyer.com/exampleApp");
        assertTrue(w.isFinishing());
    }

    @Test
    public void forcedUpdateOnlyOpensDownloadPage() throws InterruptedException {
        // Flag "1" forces the update, so the negative button is GONE.
        server.setLatestVersion("2.0", "1", "必须更新");
        WelcomeActivity w = laterStart();
        AlertDialog d = updateDialog();
        assertEquals(View.GONE, d.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        opens(Intent.ACTION_VIEW, "https://www.pgyer.com/exampleApp");
        Thread.sleep(1500); // the splash would move on after its one-second wait
        shadowOf(Looper.getMainLooper()).idle();
        // After waiting past the splash delay and running the main looper, nothing else has
        // started and welcome is still open, so a forced update keeps the user on this screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(w.isFinishing());
    }

    @Test
    public void failedVersionRequestStillGoesHome() {
        // Failing the version request still leads home, with a network-failure toast instead of a
        // dialog.
        server.failPath("/customer/html/versionInfo/selectByVersionType");
        laterStart();
        opensHome();
        assertEquals("网络连接失败", toast());
    }

    @Test
    public void meChecksForUpdates() {
        login();
        MyHomeActivity h = start(MyHomeActivity.class);
        click(h, R.id.tv_my);
        waitFor(() -> h.findViewById(R.id.update_ll) != null);
        click(h, R.id.update_ll);
        // At the default version the Me row reports that the app is up to date.
        waitFor(() -> "已是最新版本".equals(toast()));

        server.setLatestVersion("1.1", "0", "");
        click(h, R.id.update_ll);
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The Me screen's update opens a different download page (ycApp) from the start-up dialog
        // (exampleApp).
        opens(Intent.ACTION_VIEW, "https://www.pgyer.com/ycApp");
    }

    @Test
    public void laterStartLogsInSilentlyAndStoresWsFlag() {
        login();
        // The flag set for this user on the server has to end up in the shared preferences after
        // the silent login.
        server.setWsFlag(PHONE, "2");
        // a device whose IMEI is not readable (READ_PHONE_STATE not granted) and whose serial is unset
        shadowOf(app().getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        shadowOf(app().getSystemService(WifiManager.class).getConnectionInfo()).setMacAddress("a1:b2:c3:d4:e5:f6");
        laterStart();
        waitFor(() -> "2".equals(SharedPreferenceUtil.getWsFlag(app())));
        // With no readable IMEI, the stored device id is the digest of the MAC without colons:
        // "a1:b2:c3:d4:e5:f6" becomes "a1b2c3d4e5f6".
        assertEquals(SecurityUtil.getDigest("a1b2c3d4e5f6"), SharedPreferenceUtil.getIMEI(app()));
    }

    /** Taps a tab and checks the fragment, the title and that only this tab's icon is pressed. */
    private static void showsTab(MyHomeActivity h, int tab, Class<?> fragment, String title) {
        click(h, TABS[tab]);
        waitFor(() -> fragment.isInstance(h.getFragmentManager().findFragmentById(R.id.frame_ll)));
        assertEquals(title, text(h, R.id.app_title));
        for (int i = 0; i < TABS.length; i++) {
            TextView t = h.findViewById(TABS[i]);
            // Index 1 of getCompoundDrawables() is the drawable above the text (the order is left,
            // top, right, bottom), and its resource id tells the pressed icon from the normal one.
            int icon = shadowOf(t.getCompoundDrawables()[1]).getCreatedFromResId();
            assertEquals(i == tab ? PRESSED[i] : NORMAL[i], icon);
            assertEquals(h.getColor(i == tab ? R.color.mainback : R.color.collect_gray), t.getCurrentTextColor());
        }
    }

    @Test
    public void loggedInTabsSwitchFragmentsAndIcons() {
        login();
        MyHomeActivity h = start(MyHomeActivity.class);
        showsTab(h, 1, HomeOrderFragment.class, "订单");
        // Only the orders tab puts "已完成" in the title bar's action text.
        assertEquals("已完成", text(h, R.id.app_add_click));
        showsTab(h, 2, UserFrag.class, "我的");
        showsTab(h, 0, HomeFragment.class, "远成快运");
    }

    @Test
    public void loggedOutTabsOpenLoginAndFirstBackWarns() {
        MyHomeActivity h = start(MyHomeActivity.class);
        // While logged out, the orders and me tabs open login instead of switching, and home stays
        // in frame_ll.
        click(h, R.id.tv_order);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(h, R.id.tv_my);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        waitFor(() -> h.getFragmentManager().findFragmentById(R.id.frame_ll) instanceof HomeFragment);

        h.onBackPressed();
        // The first back press only warns with a toast and does not finish the activity.
        assertEquals("再按一次退出", toast());
        assertFalse(h.isFinishing());
    }

    private static void callsHotline(Activity a) {
        tap(a, "400-000-0000");
        // The call goes out through ACTION_CALL to the tel: URI of Constant.phonecall.
        opens(Intent.ACTION_CALL, "tel:" + Constant.phonecall);
    }

    @Test
    public void hotlineTileAndMeRowCallTheNumber() {
        login();
        MyHomeActivity h = start(MyHomeActivity.class);
        waitFor(() -> h.findViewById(R.id.rl_kfrx) != null);
        click(h, R.id.rl_kfrx);
        // Before CALL_PHONE is granted, tapping the number asks for the permission instead of
        // calling; after the grant, the same tile places the call.
        tap(h, "400-000-0000");
        NearbyTest.askedForCallPermission(h);
        shadowOf(app()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(h, R.id.rl_kfrx);
        callsHotline(h);
        click(h, R.id.tv_my);
        waitFor(() -> h.findViewById(R.id.tel_ll) != null);
        // The Me screen's hotline row leads to the same number dialog and call.
        click(h, R.id.tel_ll);
        callsHotline(h);
    }

    @Test
    public void pushConnectsAndSendsHeartbeats() {
        // Saving the logged-in state starts PushWebSocket, which is why the next started service
        // is read right after.
        SharedPreferenceUtil.saveLoginStates(app(), true);
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(PushWebSocket.class.getName(), started.getComponent().getClassName());
        // The service is built from the very intent the app started, then given one start command
        // (flags 0, startId 1).
        ServiceController<PushWebSocket> c = Robolectric.buildService(PushWebSocket.class, started)
                .create().startCommand(0, 1);
        WebSocketConnection ws = c.get().wsc;
        try {
            waitFor(() -> !server.heartbeats().isEmpty()); // the app's timer beats every 10 s
            // The connection the application hands out is the service's own wsc object.
            assertSame(ws, MyApplication.getInstance().getWebSocketConnection());
            String beat = server.heartbeats().get(0);
            // Each heartbeat is a JSON object whose "type" is "heart".
            assertEquals("heart", JsonParser.parseString(beat).getAsJsonObject().get("type").getAsString());

            // the network drops and the shared connection is cleared; it comes back with the socket down
            ConnectivityManager cm = app().getSystemService(ConnectivityManager.class);
            NetworkInfo network = cm.getActiveNetworkInfo();
            shadowOf(cm).setActiveNetworkInfo(null);
            waitFor(() -> MyApplication.getInstance().getWebSocketConnection() == null);
            shadowOf(cm).setActiveNetworkInfo(network);
            ws.disconnect();
            // Reconnecting reuses the same connection object and publishes it again through
            // MyApplication.
            waitFor(() -> ws.isConnected() && MyApplication.getInstance().getWebSocketConnection() == ws);
        } finally {
            // Destroying in finally stops the service and its timer even when an assertion above
            // fails.
            c.destroy();
        }
        // destroyed while logged in, it still lets go of the socket and the receiver
        assertFalse(ws.isConnected());
        assertFalse(shadowOf(app()).hasReceiverForIntent(new Intent(Intent.ACTION_TIME_TICK)));
    }
}
