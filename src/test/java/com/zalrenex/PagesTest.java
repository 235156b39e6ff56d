/*
 * Checks the smaller screens under Robolectric: the terms page reached from registration and from
 * the order form, and the message lists online and offline. It also covers the feedback form with
 * what it sends, and pages that only show a title and fixed text. A click only records the intent
 * to start, so each test reads it with nextStarted and starts the target itself.
 */
package com.zalrenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrenex.login.ClauseActivity;
import com.zalrenex.login.FeedbackActivity;
import com.zalrenex.login.QueryActivity;
import com.zalrenex.login.RegisterActivity;
import com.zalrenex.login.SiteActivity;
import com.zalrenex.order.view.MessageActivity;
import com.zalrenex.order.view.MessageReadActivity;
import com.zalrenex.order.view.NewOrderActivity;
import com.zalrenex.order.view.fragment.TestFrg;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PagesTest extends AppTestBase {

    @Test
    public void termsOpenFromRegistrationAndOrderFormAndBackCloses() {
        // Registration needs no login, but the order form does, so login comes between the two
        // clicks.
        click(start(RegisterActivity.class), R.id.receive_tiaokuang);
        Intent clause = nextStarted();
        assertEquals(ClauseActivity.class.getName(), clause.getComponent().getClassName());
        login();
        Intent order = new Intent(RuntimeEnvironment.getApplication(), NewOrderActivity.class).putExtra("type", "0");
        click(start(NewOrderActivity.class, order), R.id.worder_clause);
        assertEquals(ClauseActivity.class.getName(), nextStarted().getComponent().getClassName());

        // The terms page is started from the intent the registration screen produced.
        ClauseActivity c = start(ClauseActivity.class, clause);
        assertEquals("示例物流用户条款", text(c, R.id.app_title));
        // The terms text is the first child of the first view inside base_content.
        ViewGroup terms = (ViewGroup) ((ViewGroup) c.findViewById(R.id.base_content)).getChildAt(0);
        assertTrue(((TextView) terms.getChildAt(0)).getText().toString().contains("不得寄递国家禁止寄递的物品"));
        click(c, R.id.back);
        assertTrue(c.isFinishing());
    }

    @Test
    public void messagesShowPlaceholderOnlineAndReadOpens() {
        MessageActivity m = start(MessageActivity.class);
        // With a network, both message screens show their empty placeholders and hide the network
        // prompt.
        assertEquals(View.VISIBLE, m.findViewById(R.id.no_message).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.message_net).getVisibility());
        tap(m, "已读");
        MessageReadActivity r = start(MessageReadActivity.class, nextStarted());
        assertEquals("已读消息", text(r, R.id.app_title));
        assertEquals(View.VISIBLE, r.findViewById(R.id.no_message_end).getVisibility());
    }

    @Test
    public void messagesOfflineShowNetworkPrompt() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes both message screens take the offline branch.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MessageActivity m = start(MessageActivity.class);
        assertEquals(View.VISIBLE, m.findViewById(R.id.message_net).getVisibility());
        assertEquals(View.GONE, m.findViewById(R.id.no_message).getVisibility());
        MessageReadActivity r = start(MessageReadActivity.class);
        assertEquals(View.VISIBLE, r.findViewById(R.id.message_net_end).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.no_message_end).getVisibility());
    }

    @Test
    public void feedbackNeedsContentThenIsSentSignedAndCloses() {
        FeedbackActivity f = start(FeedbackActivity.class);
        // Submitting with no content only shows a toast and keeps the screen open.
        tap(f, "提交");
        assertEquals("请输入您的意见或建议", toast());
        assertFalse(f.isFinishing());

        type(f, R.id.feedback_contect, "希望增加夜间取件");
        type(f, R.id.feedback_connect, "12345678");
        // Choosing the my_iqq contact type is sent as connectid "2".
        click(f, R.id.my_iqq);
        tap(f, "提交");
        waitFor(f::isFinishing);
        assertEquals(1, server.feedbacks().size());
        Map<String, String> sent = server.feedbacks().get(0);
        assertEquals("希望增加夜间取件", sent.get("content"));
        assertEquals("12345678", sent.get("contact"));
        assertEquals("2", sent.get("connectid"));
    }

    @Test
    public void staticPagesOpenWithTitlesAndLayouts() {
        QueryActivity q = start(QueryActivity.class);
        assertEquals("价格时效查询", text(q, R.id.app_title));
        assertNotNull(withText(q, "请在首页“价格时效查询”中查询运费与时效"));
        SiteActivity s = start(SiteActivity.class);
        assertEquals("常用地址", text(s, R.id.app_title));
        assertNotNull(withText(s, "暂无常用地址"));

        // A bare activity hosts the fragment, and commitNow attaches it at once so its text can be
        // found without idling.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new TestFrg()).commitNow();
        assertNotNull(withText(host, "测试页"));
    }
}
