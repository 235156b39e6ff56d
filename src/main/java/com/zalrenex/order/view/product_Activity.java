/*
 * Shows a bundled HTML page from the app assets in a WebView with JavaScript enabled. Both the
 * hardware back key and the title back button step back through the WebView's history before
 * leaving the screen.
 */
package com.zalrenex.order.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ido.customView.CustomProgressDialog;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zalrenex.R;
import com.zalrenex.publicFile.app.BaseActivity;

@ContentView(R.layout.activity_product_)
public class product_Activity extends BaseActivity {
    @ViewInject(R.id.wv_yc)
    private WebView wv_yc;
    private CustomProgressDialog mydialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleIcon("产品介绍",R.mipmap.app_title_back,0);
        initTitleText("","");
        wv_yc.getSettings().setJavaScriptEnabled(true);
        wv_yc.loadUrl("file:///android_asset/html/list.html");
        wv_yc.setWebViewClient(new myWebViewClient());
        wv_yc.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view,String url){

            }
        });
        wv_yc.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled. When the back key is pressed and there is
                // history, the WebView goes back and the event is consumed. Otherwise returning
                // false lets the activity handle the key normally.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && wv_yc.canGoBack()) {
                        //表示按返回键时的操作
                        wv_yc.goBack();   //后退
                        return true;    //已处理
                    }
                }
                return false;

            }
        });
        // The title back button mirrors the back key: it steps back through history first and
        // finishes the activity only when there is no page to return to.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wv_yc.canGoBack()) {
                    wv_yc.goBack();
                }else{
                    finish();
                }
            }
        });
    }

    class myWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            wv_yc.loadUrl(url);
            return true;
        }
    }
}
