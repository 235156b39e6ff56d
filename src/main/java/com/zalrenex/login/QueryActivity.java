/*
 * Shows the price and delivery-time query screen from activity_yun_query. onCreate only sets a
 * back-icon title and empty title texts.
 */
package com.zalrenex.login;

import android.os.Bundle;

import com.lidroid.xutils.view.annotation.ContentView;
import com.zalrenex.R;
import com.zalrenex.publicFile.app.BaseActivity;

@ContentView(R.layout.activity_yun_query)
public class QueryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitleIcon("价格时效查询", R.mipmap.app_title_back, 0);
        initTitleText("", "");



    }
}
