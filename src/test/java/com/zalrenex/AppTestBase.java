/*
 * Shared Robolectric base for the app tests. One StubServer serves the whole JVM; its settings are
 * copied into system properties when the class loads, and it is reset before each test. Helpers
 * act as the user: they start activities, type, click, read text and step through flows that span
 * several screens. Server answers come back on background threads and are posted to the main
 * looper, so waitFor idles that looper in a loop. login, post, nextStarted and deliver are built
 * on waitFor.
 */
package com.zalrenex;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ido.IdoHttpUtil.HttpSender;
import com.zalrenex.login.LoginActivity;
import com.zalrenex.order.view.CityActivity;
import com.zalrenex.order.view.CountyActivity;
import com.zalrenex.order.view.ProvinceActivity;
import com.zalrenex.publicFile.impl.httpListener;
import com.zalrenex.publicFile.utils.Constant;
import com.zalrenex.publicFile.utils.SharedPreferenceUtil;
import com.zalrenex.stub.StubServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the server stand-in once, points the app at it, and gives the tests a user's hands. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final StubServer server = StubServer.start(0, 0);
    protected static final String PHONE = "13812345678";
    protected static final String PASSWORD = "secret1";

    static {
        // Runs once at class load, after the server has started, so the properties exist before
        // any activity is created.
        for (Map.Entry<String, String> e : server.appSettings().entrySet()) {
            System.setProperty(e.getKey(), e.getValue());
        }
    }

    @Before
    public void resetServer() {
        server.reset();
    }

    /** Runs the main looper until the condition holds: answers arrive from background threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives a 15 s deadline; each pass idles the looper, checks the condition, then sleeps 20
        // ms.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling before the first check lets a condition that is already true return without
            // any sleep.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Makes the user on the stand-in and logs in through the app's own login screen. */
    protected static void login() {
        server.addUser(PHONE, PASSWORD);
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.et_login_phone, PHONE);
        type(a, R.id.et_login_password, PASSWORD);
        click(a, R.id.bt_login_submit);
        // The login screen finishes after a successful answer. The activities it started are then
        // cleared, so nextStarted in a test sees only what the test itself triggers.
        waitFor(a::isFinishing);
        shadowOf(app()).clearNextStartedActivities();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Stores data on the stand-in through its API, with the logged-in user's token. */
    protected static void post(String op, Map<String, String> params) {
        Map<String, Object> form = new HashMap<>();
        // The API takes all parameters as one JSON string under "params".
        form.put("params", new Gson().toJson(params));
        // A one-element array lets the anonymous listener set a flag the lambda can read. Only
        // doSuccess sets it, so a failed call ends in waitFor's timeout.
        boolean[] done = {false};
        HttpSender s = new HttpSender(Constant.testhost + op, op, form, new httpListener(null, false) {
            @Override
            public void doSuccess(String data, String name, String info, String status) {
                done[0] = true;
            }
        });
        // The token saved by login, so post needs login() first.
        s.setToken(SharedPreferenceUtil.getToken(app()));
        s.send(HttpSender.HttpMode.Post);
        waitFor(() -> done[0]);
    }

    /** Hands the finished callee's result back to the caller that started it. */
    protected static void deliver(Activity caller, Intent started, Activity callee) {
        // The result code and intent are read only once the callee has finished.
        waitFor(callee::isFinishing);
        shadowOf(caller).receiveResult(started, shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** Walks province, city and county (positions in res/raw/address.xml) and hands the choice back. */
    protected static void pickRegion(Activity caller, Intent started, int p, int c, int d) {
        ProvinceActivity province = start(ProvinceActivity.class, started);
        ListView pl = province.findViewById(R.id.province_list);
        // With a null view, the position also serves as the item id; each pick starts the next
        // level.
        pl.performItemClick(null, p, p);
        Intent toCity = nextStarted();
        CityActivity city = start(CityActivity.class, toCity);
        ListView cl = city.findViewById(R.id.province_list);
        cl.performItemClick(null, c, c);
        Intent toCounty = nextStarted();
        CountyActivity county = start(CountyActivity.class, toCounty);
        ListView dl = county.findViewById(R.id.province_list);
        dl.performItemClick(null, d, d);
        // Results go back innermost first: county to city, city to province, then province to the
        // caller, because deliver waits for each level to finish after it receives the level
        // below.
        deliver(city, toCounty, county);
        deliver(province, toCity, city);
        deliver(caller, started, province);
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        // Builds an explicit intent for the class itself.
        return start(type, new Intent(app(), type));
    }

    /** The next activity the app asked to start, waiting for it when it is started from a thread. */
    protected static Intent nextStarted() {
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        // peek waits without consuming; get then removes the intent, so each started intent is
        // returned once.
        return shadowOf(app()).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A shown view with exactly this text, e.g. a button of an AlertView. */
    protected static View withText(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText can also match views that merely contain the text, so the loop keeps
        // only a shown view whose text is equal; null when there is none.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v.isShown() && text.equals(((TextView) v).getText().toString())) return v;
        }
        return null;
    }

    protected static void tap(Activity a, String text) {
        View v = withText(a, text);
        // Fails with the wanted text in the message instead of a NullPointerException on the
        // click.
        assertNotNull("no view shows " + text, v);
        v.performClick();
    }
}
