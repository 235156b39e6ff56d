/*
 * Shows a title bar and a frame holding one NetStoreFragment, switched between two modes by two
 * tab labels. The fragment's "data" argument is "1" on start and for tv_netstore, and "2" for
 * tv_waiter. Each tap builds a fresh fragment, replaces the frame's content with it and swaps the
 * two labels' colours so the chosen one uses mainback.
 */
package com.zalrenex.order.view;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ab.view.sliding.AbBottomTabView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalrenex.R;
import com.zalrenex.order.view.fragment.NetStoreFragment;
import com.zalrenex.publicFile.app.BaseActivity;

/*
 * 我的关注
 */
@ContentView(R.layout.activity_attention)
public class AttentionActivity extends BaseActivity {
    @ViewInject(R.id.frame_attention)
    private FrameLayout frame_attention;
    @ViewInject(R.id.tabView) private AbBottomTabView tabView;
    @ViewInject(R.id.tv_netstore) private TextView tv_netstore;
    @ViewInject(R.id.tv_waiter)
    private TextView tv_waiter;
    /**
     * Latest fragment shown; it is replaced, not reused, on every tab tap.
     */
    private  NetStoreFragment frg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleText("","");
        initTitleIcon("我的关注",R.mipmap.app_title_back,0);
        frg=new NetStoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("data", "1");
        frg.setArguments(bundle);
        displayFragment(frg);
    }

    /**
     * Replaces whatever fragment is in frame_attention. commitAllowingStateLoss lets the commit go
     * through even after the state has been saved, at the cost that such a change may not be
     * restored.
     */
    private void displayFragment(Fragment fragment) {
        FragmentTransaction t = getFragmentManager().beginTransaction();
        t.replace(R.id.frame_attention, fragment);
        t.commitAllowingStateLoss();
    }

    @OnClick({R.id.tv_netstore,R.id.tv_waiter})
    public void onClick(View v){
        switch (v.getId()){
            // Repeats the start-up fragment with "data" "1", so tapping the already active tab
            // reloads it.
            case R.id.tv_netstore:
                frg=new NetStoreFragment();
                Bundle bundle = new Bundle();
                bundle.putString("data", "1");
                frg.setArguments(bundle);
                displayFragment(frg);
                tv_netstore.setTextColor(getResources().getColor(R.color.mainback));
                tv_waiter.setTextColor(getResources().getColor(R.color.collect_gray));
                break;
            case R.id.tv_waiter:
                frg=new NetStoreFragment();
                Bundle bundle2 = new Bundle();
                bundle2.putString("data", "2");
                frg.setArguments(bundle2);
                displayFragment(frg);
                tv_netstore.setTextColor(getResources().getColor(R.color.collect_gray));
                tv_waiter.setTextColor(getResources().getColor(R.color.mainback));
                break;
        }
    }
}
