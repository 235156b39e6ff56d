// Stand-in for the AndBase carousel view: a plain View (the app only declares a field of this type).
package com.ab.view.carousel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CarouselView extends View {

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
