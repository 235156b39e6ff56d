/*
 * Shows the pages of the guide_pages flipper. A tap on the flipper moves to the next page, and
 * guide_start opens MyHomeActivity and finishes, so Back does not return to the guide. Both
 * handlers are bound by the xUtils @OnClick annotation, which BaseActivity's injection connects.
 */
package com.zalrenex.order.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ViewFlipper;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zalrenex.R;
import com.zalrenex.publicFile.app.BaseActivity;

/**
 * First-run guide: a few pages of text, a tap shows the next one. "立即体验" opens the home screen.
 */
@ContentView(R.layout.activity_guide)
public class GuideActivity extends BaseActivity {
    @ViewInject(R.id.guide_pages)
    private ViewFlipper guide_pages;

    @OnClick({R.id.guide_pages, R.id.guide_start})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.guide_pages:
                // ViewFlipper wraps back to the first page after the last one.
                guide_pages.showNext();
                break;
            case R.id.guide_start:
                startActivity(new Intent(this, MyHomeActivity.class));
                finish();
                break;
        }
    }
}
