/*
 * Checks start-up routing from WelcomeActivity. On a first run it starts GuideActivity, whose
 * start button leads to MyHomeActivity. Once the first-run flag is saved as false, it goes
 * straight to MyHomeActivity, which shows the home tab.
 */
package com.zalrenex;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.zalrenex.order.view.GuideActivity;
import com.zalrenex.order.view.MyHomeActivity;
import com.zalrenex.order.view.WelcomeActivity;
import com.zalrenex.order.view.fragment.HomeFragment;
import com.zalrenex.publicFile.utils.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstRunReachesGuideThenHome() {
        WelcomeActivity welcome = start(WelcomeActivity.class);
        Intent guide = nextStarted();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("当前版本  1.0", text(welcome, R.id.tv_vison));

        GuideActivity g = start(GuideActivity.class, guide);
        click(g, R.id.guide_start);
        assertEquals(MyHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void laterRunReachesHomeWithHomeTab() {
        // Saving the flag as false before the welcome screen starts sends it past the guide.
        SharedPreferenceUtil.saveFirstRun(RuntimeEnvironment.getApplication(), false);
        start(WelcomeActivity.class);
        Intent home = nextStarted();
        assertEquals(MyHomeActivity.class.getName(), home.getComponent().getClassName());
        MyHomeActivity h = start(MyHomeActivity.class, home);
        // The home fragment is attached through the looper, so it is polled for.
        waitFor(() -> h.getFragmentManager().findFragmentById(R.id.frame_ll) instanceof HomeFragment);
        assertEquals("远成快运", text(h, R.id.app_title));
    }
}
