/*
 * Robolectric tests that drive the account screens through their views against the shared test
 * server: registration, login, password reset and change, nickname, phone and avatar changes, the
 * VIP application, logout and failure handling. Each test types into fields and clicks views, then
 * checks toasts, started activities, stored SharedPreferenceUtil values and the server's user
 * records. The private helpers wrap repeated steps: logging in through the screen, opening the 我的
 * tab, finding broadcasts, reading the next started activity and reading dialog text. Robolectric
 * only records startActivity calls, so tests check the intent and then start the next screen
 * themselves.
 */
package com.zalrenex;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ido.util.dbUtil;
import com.zalrenex.login.FindPasswordActivity;
import com.zalrenex.login.LoginActivity;
import com.zalrenex.login.RegisterActivity;
import com.zalrenex.login.RevisedPassActivity;
import com.zalrenex.login.UpdaNameActivity;
import com.zalrenex.login.UpdatePhoneActivity;
import com.zalrenex.login.UserActivity;
import com.zalrenex.order.view.MyHomeActivity;
import com.zalrenex.order.view.VipActivity;
import com.zalrenex.publicFile.enity.ConsigneeAddrModel;
import com.zalrenex.publicFile.utils.Constant;
import com.zalrenex.publicFile.utils.SharedPreferenceUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {
    /**
     * A second phone and password, different from PHONE and PASSWORD, used where an account moves
     * to new credentials.
     */
    private static final String NEW_PHONE = "13987654321", NEW_PASSWORD = "secret2";


    /** Logs in through the login screen and answers whether it succeeded. */
    private static boolean logIn(String phone, String password) {
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.et_login_phone, phone);
        type(a, R.id.et_login_password, password);
        // The toast count is taken before the click so that a toast left from an earlier step
        // cannot end the wait at once; a new toast means failure, a finishing activity means
        // success.
        int toasts = ShadowToast.shownToastCount();
        click(a, R.id.bt_login_submit);
        waitFor(() -> a.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return a.isFinishing();
    }

    /** Home with the "我的" tab showing. */
    private static MyHomeActivity me() {
        MyHomeActivity h = start(MyHomeActivity.class);
        click(h, R.id.tv_my);
        waitFor(() -> h.findViewById(R.id.bt_vip) != null);
        return h;
    }

    /**
     * Searches every broadcast Robolectric has recorded for the application so far, so one sent
     * earlier in the same test also counts.
     */
    private static boolean broadcast(String action) {
        return shadowOf(app()).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    private static String started() {
        return nextStarted().getComponent().getClassName();
    }

    /**
     * Reads the message view of the latest dialog, which must use the custom_dialog_message
     * layout.
     */
    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message))
                .getText().toString();
    }

    @Test
    public void registerSendsCodeCountsDownAndLogsIn() {
        RegisterActivity r = start(RegisterActivity.class);
        View send = r.findViewById(R.id.note_password_clearbuttonz);
        type(r, R.id.et_register_phone, "");
        // The send button is clickable only while the phone field holds text; a seven-digit number
        // enables it but is refused on click with the format toast.
        assertFalse(send.isClickable());
        type(r, R.id.et_register_phone, "1381234");
        assertTrue(send.isClickable());
        click(r, R.id.note_password_clearbuttonz);
        assertEquals("手机号码规则不对", toast());

        type(r, R.id.et_register_phone, PHONE);
        click(r, R.id.note_password_clearbuttonz);
        waitFor(() -> server.codeFor(PHONE) != null && "发送成功".equals(toast()));
        // Advancing Robolectric's main-looper clock runs what falls due in that time without real
        // waiting; after one second the button shows 59 seconds left.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重试", text(r, R.id.note_password_clearbuttonz));
        assertFalse(send.isClickable());
        // After 59 more seconds, 60 in all, the countdown ends and the button shows 获取 again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals("获取", text(r, R.id.note_password_clearbuttonz));

        type(r, R.id.et_register_password, PASSWORD);
        type(r, R.id.register_pass_edittextz, server.codeFor(PHONE));
        click(r, R.id.note_register);
        assertEquals(VipActivity.class.getName(), started());
        assertTrue(SharedPreferenceUtil.getLoginStates(app()));
        assertEquals(server.user(PHONE).get("userId"), SharedPreferenceUtil.getLoginUserId(app()));
        assertEquals("0", SharedPreferenceUtil.getWsFlag(app()));
        // The stored password must not contain the plain text, though its stored form is not
        // checked.
        assertFalse(SharedPreferenceUtil.getPassword2(app()).contains(PASSWORD));
        assertTrue(broadcast("login"));
        // Logging in with the same credentials proves that the server kept the new account.
        assertTrue(logIn(PHONE, PASSWORD));
    }

    @Test
    public void registerRefusesBadInput() {
        RegisterActivity r = start(RegisterActivity.class);
        // Each row is phone, password, code and expected toast. Every row fills all three fields,
        // so nothing is left over from the row before; the 11-digit 146 number is refused on its
        // prefix, not its length.
        String[][] cases = {{"", PASSWORD, "1234", "手机号码不能为空"}, {"14612345678", PASSWORD, "1234", "手机号码规则不对"},
            {PHONE, "", "1234", "密码不能为空"}, {PHONE, PASSWORD, "", "验证码不能为空"}, {PHONE, PASSWORD, "123", "验证码位数错误"}};
        for (String[] c : cases) {
            type(r, R.id.et_register_phone, c[0]);
            type(r, R.id.et_register_password, c[1]);
            type(r, R.id.register_pass_edittextz, c[2]);
            click(r, R.id.note_register);
            assertEquals(c[3], toast());
        }
        click(r, R.id.note_password_clearbuttonz);
        waitFor(() -> server.codeFor(PHONE) != null);
        // Builds a code that is always wrong but still four digits: the real code plus one,
        // wrapped at 10000 and zero-padded, so 0417 becomes 0418 and 9999 becomes 0000.
        type(r, R.id.register_pass_edittextz, String.format("%04d", (Integer.parseInt(server.codeFor(PHONE)) + 1) % 10000));
        click(r, R.id.note_register);
        waitFor(() -> "验证码错误".equals(toast()));
        // A refused code must create no server user and no local login.
        assertNull(server.user(PHONE));
        assertFalse(SharedPreferenceUtil.getLoginStates(app()));
    }

    @Test
    public void loginStoresTheSessionAndOpensHome() {
        server.addUser(PHONE, PASSWORD);
        // The server's wsFlag of 1 must be copied into local storage on login, as checked below.
        server.setWsFlag(PHONE, "1");
        assertFalse(logIn(PHONE, "wrong"));
        assertEquals("密码错误", toast());
        assertFalse(SharedPreferenceUtil.getLoginStates(app()));

        assertTrue(logIn(PHONE, PASSWORD));
        assertEquals(MyHomeActivity.class.getName(), started());
        assertTrue(SharedPreferenceUtil.getLoginStates(app()));
        assertEquals(server.user(PHONE).get("userId"), SharedPreferenceUtil.getLoginUserId(app()));
        assertFalse(SharedPreferenceUtil.getSessionId(app()).isEmpty());
        assertFalse(SharedPreferenceUtil.getToken(app()).isEmpty());
        assertEquals("1", SharedPreferenceUtil.getWsFlag(app()));
        // Password1 holds the phone number, so it is compared with PHONE.
        assertEquals(PHONE, SharedPreferenceUtil.getPassword1(app()));
        assertFalse(SharedPreferenceUtil.getPassword2(app()).contains(PASSWORD));
        assertTrue(broadcast("login"));

        LoginActivity a = start(LoginActivity.class);
        // A 10-digit phone is refused on format, as the 146 number was at registration.
        String[][] cases = {{"", PASSWORD, "手机号码不能为空"}, {"1381234567", PASSWORD, "手机号码规则不对"}, {PHONE, "", "密码不能为空"}};
        for (String[] c : cases) {
            type(a, R.id.et_login_phone, c[0]);
            type(a, R.id.et_login_password, c[1]);
            click(a, R.id.bt_login_submit);
            assertEquals(c[2], toast());
        }
    }

    @Test
    public void findPasswordSetsANewOne() {
        server.addUser(PHONE, PASSWORD);
        FindPasswordActivity f = start(FindPasswordActivity.class);
        type(f, R.id.et_find_phone, PHONE);
        click(f, R.id.bt_sendcode);
        waitFor(() -> server.codeFor(PHONE) != null);
        // The code is read once and reused in every row, so all code failures come from the field
        // checks rather than from a new code.
        String code = server.codeFor(PHONE);
        String[][] cases = {{"", NEW_PASSWORD, code, "新密码不能为空"}, {NEW_PASSWORD, "", code, "确认密码不能为空"},
            {NEW_PASSWORD, NEW_PASSWORD, "", "验证码不能为空"}, {NEW_PASSWORD, NEW_PASSWORD, "123", "验证码不足4位"},
            {NEW_PASSWORD, "other1", code, "两次密码不相同"}};
        for (String[] c : cases) {
            type(f, R.id.et_find_password1, c[0]);
            type(f, R.id.et_find_password2, c[1]);
            type(f, R.id.et_find_code, c[2]);
            click(f, R.id.bt_find_submit);
            assertEquals(c[3], toast());
        }
        // The fields still hold the last row, with a matching new password and a valid code, so
        // only the confirm field is typed again before the real submit.
        type(f, R.id.et_find_password2, NEW_PASSWORD);
        click(f, R.id.bt_find_submit);
        waitFor(f::isFinishing);
        // The old password must stop working and the new one must start working.
        assertFalse(logIn(PHONE, PASSWORD));
        assertTrue(logIn(PHONE, NEW_PASSWORD));
    }

    @Test
    public void changePasswordChecksTheOldOne() {
        login();
        RevisedPassActivity r = start(RevisedPassActivity.class);
        // Each row is old, new and confirm password. After the loop the last row leaves the
        // correct old password in place, so only the new and confirm fields are typed again.
        String[][] cases = {{PASSWORD, "", "", "请输密码"}, {PASSWORD, NEW_PASSWORD, "other1", "两次密码不相同"},
            {"wrong1", NEW_PASSWORD, NEW_PASSWORD, "旧密码错误"}, {PASSWORD, PASSWORD, PASSWORD, "新密码和旧密码相同"}};
        for (String[] c : cases) {
            type(r, R.id.et_revised_password1, c[0]);
            type(r, R.id.et_revised_password2, c[1]);
            type(r, R.id.et_revised_password3, c[2]);
            click(r, R.id.bt_revised_submit);
            assertEquals(c[3], toast());
        }
        type(r, R.id.et_revised_password2, NEW_PASSWORD);
        type(r, R.id.et_revised_password3, NEW_PASSWORD);
        click(r, R.id.bt_revised_submit);
        waitFor(() -> withText(r, "修改密码成功") != null);
        // Confirming the success dialog is what finishes the screen.
        tap(r, "确定");
        assertTrue(r.isFinishing());
        assertTrue(logIn(PHONE, NEW_PASSWORD));
    }

    @Test
    public void changeNicknameShowsInTheHeader() {
        login();
        // The home screen is opened before the change, so the header check below proves that an
        // already open screen updates.
        MyHomeActivity h = me();
        UpdaNameActivity u = start(UpdaNameActivity.class);
        click(u, R.id.bt_updatename_submit);
        assertEquals("请输入你要修改的昵称", toast());
        type(u, R.id.et_update_name, "小明");
        click(u, R.id.bt_updatename_submit);
        waitFor(() -> withText(u, "修改成功") != null);
        assertEquals("小明", SharedPreferenceUtil.getLastUserName(app()));
        assertEquals("小明", server.user(PHONE).get("name"));
        assertEquals("小明", text(h, R.id.home_username1));

        // Clearing the local UserName store before logging in again shows that the nickname comes
        // back from the server, not only from the local copy.
        app().getSharedPreferences("UserName", Context.MODE_PRIVATE).edit().clear().commit();
        assertTrue(logIn(PHONE, PASSWORD));
        assertEquals("小明", text(me(), R.id.home_username1));
    }

    @Test
    public void changePhoneMovesTheAccount() {
        login();
        click(me(), R.id.ib_usericon);
        assertEquals(UserActivity.class.getName(), started());
        UserActivity u = start(UserActivity.class);
        click(u, R.id.rl_user_phone);
        assertEquals(UpdatePhoneActivity.class.getName(), started());
        UpdatePhoneActivity p = start(UpdatePhoneActivity.class);
        // The code is sent for the current PHONE, since the new number is typed only after
        // sending, and the account must then exist under NEW_PHONE only.
        click(p, R.id.bt_update_sendcode);
        waitFor(() -> server.codeFor(PHONE) != null);
        type(p, R.id.et_update_phone, NEW_PHONE);
        type(p, R.id.et_update_code, server.codeFor(PHONE));
        click(p, R.id.bt_update_submit);
        waitFor(() -> server.user(NEW_PHONE) != null);
        assertNull(server.user(PHONE));
    }

    @Test
    public void avatarUploadsAndLoads() throws Exception {
        login();
        MyHomeActivity h = me();
        UserActivity u = start(UserActivity.class);
        click(u, R.id.rl_user_icon);
        // Choosing the album option must start an ACTION_PICK request for a result.
        tap(u, "从相册选择");
        Intent pick = shadowOf(u).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // An 8×6 JPEG is written to upload/upload.jpeg; the returned Intent below is empty, so the
        // uploaded image has to come from this file.
        File file = new File(Environment.getExternalStorageDirectory(), "upload/upload.jpeg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(u).receiveResult(pick, Activity.RESULT_OK, new Intent());
        waitFor(() -> broadcast("pic"));
        String url = SharedPreferenceUtil.getPicUrl(app());
        assertEquals(server.user(PHONE).get("pic"), url);
        // The stored URL must point at the test server's own HTTP port under /files/.
        assertTrue(url.startsWith("http://127.0.0.1:" + server.httpPort() + "/files/"));
        // A width of 8 identifies the uploaded image, and both the user screen and the already
        // open home screen must show it.
        waitFor(() -> avatarWidth(u, R.id.ib_user_icon_x) == 8 && avatarWidth(h, R.id.ib_usericon) == 8);

        // Clearing the local url store before logging in again shows that the avatar URL comes
        // back from the server.
        app().getSharedPreferences("url", Context.MODE_PRIVATE).edit().clear().commit();
        assertTrue(logIn(PHONE, PASSWORD));
        UserActivity again = start(UserActivity.class);
        waitFor(() -> avatarWidth(again, R.id.ib_user_icon_x) == 8);
    }

    /**
     * Returns -1 when the view holds no bitmap drawable, which never matches 8, so the waits above
     * continue.
     */
    private static int avatarWidth(Activity a, int id) {
        Drawable d = ((ImageView) a.findViewById(id)).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
    }

    @Test
    public void meHeaderShowsAVipBadge() {
        server.addUser(PHONE, PASSWORD);
        server.setWsFlag(PHONE, "1");
        assertTrue(logIn(PHONE, PASSWORD));
        MyHomeActivity h = me();
        // The header keeps the first three and last four digits of the phone and masks the rest.
        assertEquals("138****5678", text(h, R.id.home_username));
        assertEquals("注销", text(h, R.id.tv_cancellation));
        // The 微 badge is checked by its text, and it is absent again after logout in the test
        // below.
        assertNotNull(withText(h, "微"));
        assertEquals("微商VIP", text(h, R.id.bt_vip));
        click(h, R.id.bt_vip);
        assertTrue(dialogText().contains("恭喜您成为我们尊敬的微商VIP用户"));
    }

    @Test
    public void vipApplicationPutsTheUserUnderReview() {
        login();
        MyHomeActivity h = me();
        // A user with no VIP flag set sees 成为微商 as the button text.
        assertEquals("成为微商", text(h, R.id.bt_vip));
        click(h, R.id.bt_vip);
        Intent open = nextStarted();
        assertEquals(VipActivity.class.getName(), open.getComponent().getClassName());
        // Starting from the recorded intent passes on whatever extras the home screen put in it.
        VipActivity v = start(VipActivity.class, open);
        click(v, R.id.bt_kaivip);
        waitFor(() -> withText(v, "尊敬的用户") != null);
        // Applying must set wsFlag to 2 on the server and locally, and the home screen opened
        // earlier must show 审核中.
        assertEquals("2", server.user(PHONE).get("wsFlag"));
        assertEquals("2", SharedPreferenceUtil.getWsFlag(app()));
        assertEquals("审核中", text(h, R.id.bt_vip));
        click(h, R.id.bt_vip);
        assertTrue(dialogText().contains("您的申请已提交"));
    }

    @Test
    public void logoutClearsTheLoginState() {
        server.addUser(PHONE, PASSWORD);
        server.setWsFlag(PHONE, "1");
        assertTrue(logIn(PHONE, PASSWORD));
        // A stored sender and receiver and one address row are seeded so the checks below can
        // prove that logout clears them.
        SharedPreferenceUtil.saveLastSender(app(), "sender");
        SharedPreferenceUtil.saveLastReceiver(app(), "receiver");
        dbUtil.addData(app(), new ConsigneeAddrModel());
        MyHomeActivity h = me();
        click(h, R.id.user_cancellation);
        waitFor(() -> "注销成功".equals(toast()));
        assertFalse(SharedPreferenceUtil.getLoginStates(app()));
        assertEquals("", SharedPreferenceUtil.getSessionId(app()));
        assertEquals("", SharedPreferenceUtil.getLastSender(app()));
        assertEquals("", SharedPreferenceUtil.getLastReceiver(app()));
        assertEquals("0", SharedPreferenceUtil.getWsFlag(app()));
        assertTrue(dbUtil.selectAll(app(), ConsigneeAddrModel.class).isEmpty());
        assertEquals("点击登录", text(h, R.id.tv_cancellation));
        assertEquals("", text(h, R.id.home_username));
        assertEquals(View.GONE, h.findViewById(R.id.bt_vip).getVisibility());
        assertNull(withText(h, "微"));

        // Clears earlier start records so that started() returns the screen opened by the click
        // below.
        shadowOf(app()).clearNextStartedActivities();
        VipActivity v = start(VipActivity.class);
        click(v, R.id.bt_kaivip);
        assertEquals(LoginActivity.class.getName(), started());
        // A logged-out user is sent to login, and the server's flag stays at 1.
        assertEquals("1", server.user(PHONE).get("wsFlag"));
    }

    @Test
    public void expiredSessionOpensLoginAndNoServerToastsNetwork() throws Exception {
        login();
        // After the server reset, the stored session gets a reply that must send the app to login,
        // finish VipActivity and clear the login state.
        server.reset();
        VipActivity v = start(VipActivity.class);
        click(v, R.id.bt_kaivip);
        assertEquals(LoginActivity.class.getName(), started());
        assertTrue(v.isFinishing());
        assertFalse(SharedPreferenceUtil.getLoginStates(app()));

        int closed;
        // Takes a free port and closes it at once, so that nothing is listening there and the
        // connection fails.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        String host = Constant.testhost;
        Constant.testhost = "http://127.0.0.1:" + closed + "/customer/html/";
        try {
            VipActivity w = start(VipActivity.class);
            click(w, R.id.bt_kaivip);
            waitFor(() -> "请检查网络".equals(toast()));
        } finally {
            Constant.testhost = host;
        }
    }
}
