/*
 * Shows the static terms screen: the layout comes from the ContentView annotation, and onCreate
 * only sets a title bar with a back icon and empty title texts.
 */
package com.zalrenex.login;

import android.os.Bundle;

import com.lidroid.xutils.view.annotation.ContentView;
import com.zalrenex.R;
import com.zalrenex.publicFile.app.BaseActivity;

@ContentView(R.layout.clause)
public class ClauseActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleIcon("示例物流用户条款",R.mipmap.app_title_back,0);
        initTitleText("","");

    }

}
