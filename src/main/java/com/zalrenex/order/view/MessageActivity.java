/*
 * Shows the message center screen with a back icon and a "已读" action in the title. When no network
 * is available, it shows the message_net button in place of no_message. Tapping the title action
 * opens MessageReadActivity.
 */
package com.zalrenex.order.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalrenex.R;
import com.zalrenex.publicFile.app.BaseActivity;
import com.zalrenex.publicFile.utils.NetUtil;

/**
 * 描述：消息中心
 **/
@ContentView(R.layout.message)
public class MessageActivity extends BaseActivity {

    @ViewInject(R.id.lv_message)
    private ListView lv_message;
    @ViewInject(R.id.no_message)
    private Button no_message;
    @ViewInject(R.id.message_net)
    private Button message_net;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleIcon("消息中心", R.mipmap.app_title_back, 0);
        initTitleText("", "已读");
        // The network check runs only once, in onCreate, so the visibility is not updated if
        // connectivity changes while the screen is open.
        if (!NetUtil.isNetworkAvailable(this)) {
            message_net.setVisibility(View.VISIBLE);
            no_message.setVisibility(View.GONE);
        }
    }

    /**
     * Only app_add_click is bound; the switch ignores any other view id.
     */
    @OnClick(R.id.app_add_click)
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.app_add_click:
                Intent intent = new Intent(this, MessageReadActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
