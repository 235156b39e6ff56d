/*
 * Default response handler for the IdoHttpUtil callbacks; it acts on failures and on server errors
 * with non-empty info. A failure with status 3000 sends the user to LoginActivity, clears the
 * saved login flag and closes the current screen; any other failure shows the server's info text
 * as a toast. A server error with non-empty info shows a generic network message. Success and
 * local errors do nothing here.
 */
package com.zalrenex.publicFile.impl;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ab.util.ToastUtil;
import com.ido.IdoHttpUtil.OnHttpResListener;
import com.zalrenex.login.LoginActivity;
import com.zalrenex.publicFile.app.BaseActivity;
import com.zalrenex.publicFile.utils.SharedPreferenceUtil;

public class httpListener implements OnHttpResListener {
    private Context context;
    private  boolean isshowdialog;
    /**
     * For the 3000 branch, context must be a BaseActivity, because doFailure casts it to call
     * startActivityForResult and finish.
     */
    public httpListener(Context context,boolean isshowdialog){
        this.context=context;
        this.isshowdialog=isshowdialog;
    }
    @Override
    public void doSuccess(String data, String name, String info, String status) {
    }

    @Override
    public void doFailure(String data, String name, String info, String status) {
        // 3000：登录失效，跳转重新登录
        if (status.equals("3000")) {
            // The login screen starts with request code 250. The stored login state is then set to
            // false, and only after that is the current activity finished.
            Intent intent = new Intent(context, LoginActivity.class);
            ((BaseActivity)context).startActivityForResult(intent, 250);
            SharedPreferenceUtil.saveLoginStates(context,false);
            ((BaseActivity)context).finish();
        }else {
            ToastUtil.showToast(context,info);
        }
    }

    @Override
    public void serveError(String info, String name) {
        // An empty info string shows nothing. Any other value shows the same network-check toast,
        // whatever its text.
        if ("".equals(info)) {
        } else {
            Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void localError(String info, String name) {
    }
}
