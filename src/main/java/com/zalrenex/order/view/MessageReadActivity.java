/*
 * Shows the read-messages screen with a back icon and an empty right title. When there is no
 * network, it shows message_net_end in place of no_message_end.
 */
package com.zalrenex.order.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalrenex.R;
import com.zalrenex.publicFile.app.BaseActivity;
import com.zalrenex.publicFile.utils.NetUtil;

/**
 * 描述：已读消息
 **/
@ContentView(R.layout.readmessage)
public class MessageReadActivity extends BaseActivity {

    @ViewInject(R.id.lv_message_end)
    private ListView lv_message_end;
    @ViewInject(R.id.message_net_end)
    private Button message_net_end;
    @ViewInject(R.id.no_message_end)
    private Button no_message_end;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleIcon("已读消息", R.mipmap.app_title_back, 0);
        initTitleText("", "");
        // The visibility is decided once, at creation, from the network state at that moment.
        if (!NetUtil.isNetworkAvailable(this)) {
            message_net_end.setVisibility(View.VISIBLE);
            no_message_end.setVisibility(View.GONE);
        }
    }
}
