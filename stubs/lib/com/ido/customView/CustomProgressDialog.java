// Stand-in for the ido customView library's CustomProgressDialog: a dialog with an animated image
// and a message (layout com.ab.R.layout.progress_dialog).
package com.ido.customView;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomProgressDialog extends Dialog {
    public CustomProgressDialog(Context context, String msg, int animRes) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.ab.R.layout.progress_dialog);
        ImageView image = (ImageView) findViewById(com.ab.R.id.loadingIv);
        image.setImageResource(animRes);
        Drawable d = image.getDrawable();
        if (d instanceof AnimationDrawable) ((AnimationDrawable) d).start();
        ((TextView) findViewById(com.ab.R.id.loadingTv)).setText(msg);
    }
}
