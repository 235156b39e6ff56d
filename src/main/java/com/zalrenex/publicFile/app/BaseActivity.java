package com.zalrenex.publicFile.app;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.util.ToastUtil;
import com.ido.IdoHttpUtil.HttpSender;
import com.ido.util.MD5;
import com.lidroid.xutils.ViewUtils;
import com.zalrenex.R;

/**
 * Base of every screen: injects the xUtils annotations and wraps each layout under the shared
 * title bar (back at the left, title in the centre, app_add_click at the right). The bar stays
 * hidden until initTitleIcon is called.
 */
public class BaseActivity extends Activity {
    protected View back;
    protected LayoutInflater mInflater;
    /**
     * The token made by setToken for the last request it signed.
     */
    protected String token;
    private View titleBar;
    private TextView app_title;
    private TextView app_add_click;
    private int leftIcon, rightIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(this);
        ViewUtils.inject(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        View root = LayoutInflater.from(this).inflate(R.layout.activity_base, null);
        ViewGroup content = (ViewGroup) root.findViewById(R.id.base_content);
        LayoutInflater.from(this).inflate(layoutResID, content, true);
        super.setContentView(root);
        titleBar = root.findViewById(R.id.base_title_bar);
        app_title = (TextView) root.findViewById(R.id.app_title);
        app_add_click = (TextView) root.findViewById(R.id.app_add_click);
        back = root.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Shows the title bar with the title and the icons at either side (0 for none).
     */
    public void initTitleIcon(String title, int leftIcon, int rightIcon) {
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        titleBar.setVisibility(View.VISIBLE);
        app_title.setText(title);
        ((TextView) back).setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, 0, 0);
        app_add_click.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightIcon, 0);
        showSides();
    }

    /**
     * Sets the texts beside the back icon and of the right-hand action.
     */
    public void initTitleText(String left, String right) {
        ((TextView) back).setText(left);
        app_add_click.setText(right);
        showSides();
    }

    private void showSides() {
        back.setVisibility(leftIcon != 0 || !TextUtils.isEmpty(((TextView) back).getText()) ? View.VISIBLE : View.GONE);
        app_add_click.setVisibility(rightIcon != 0 || !TextUtils.isEmpty(app_add_click.getText()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Makes a fresh token from the account and the time and hands it to the request.
     */
    public void setToken(String account, HttpSender sender) {
        token = MD5.toMD5(account + System.currentTimeMillis());
        sender.setToken(token);
    }

    public void toast(String text) {
        ToastUtil.showToast(this, text);
    }
}
