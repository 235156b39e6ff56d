/*
 * Shows the activity_site layout with a back-icon title set through BaseActivity and has no
 * further logic.
 */
package com.zalrenex.login;

import android.os.Bundle;

import com.lidroid.xutils.view.annotation.ContentView;
import com.zalrenex.R;
import com.zalrenex.publicFile.app.BaseActivity;

@ContentView(R.layout.activity_site)
public class SiteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        initTitleIcon("常用地址", R.mipmap.app_title_back, 0);
        initTitleText("","");
    }
}
