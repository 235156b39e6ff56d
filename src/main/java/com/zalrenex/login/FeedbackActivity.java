package com.zalrenex.login;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.RadioButton;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalrenex.R;
import com.zalrenex.publicFile.app.BaseActivity;

/**
 * Feedback form. connectid defaults to 1, and the three radio buttons choose the contact channel.
 */
@ContentView(R.layout.activity_feedback)
public class FeedbackActivity extends BaseActivity {

    @ViewInject(R.id.my_iphone)
    private RadioButton my_iphone;
    @ViewInject(R.id.my_iqq)
    private RadioButton my_iqq;
    @ViewInject(R.id.my_iweixin)
    private RadioButton my_iweixin;
    @ViewInject(R.id.feedback_contect)
    private EditText feedback_contect;
    @ViewInject(R.id.feedback_connect)
    private EditText feedback_connect;
    private int connectid=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleIcon("",R.mipmap.app_title_back,0);
        // The right title slot is labelled for submitting, but no handler is wired in this class.
        initTitleText("反馈","提交");
    }

}
