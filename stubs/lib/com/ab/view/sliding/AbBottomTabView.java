// Stand-in for the AndBase bottom tab view: a plain LinearLayout (the app only declares a field of this type).
package com.ab.view.sliding;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AbBottomTabView extends LinearLayout {

    public AbBottomTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
