/*
 * Prints the server's app settings, then builds the welcome screen, the guide when welcome starts
 * it, and the home screen in turn. Each screen passes through show, which prints the activity's
 * class name, its title and the text of every shown TextView in the view tree. Each screen after
 * the first is built from the intent its predecessor started, so the extras pass along the way the
 * app would hand them over.
 */
package com.zalrenex;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrenex.order.view.GuideActivity;
import com.zalrenex.order.view.MyHomeActivity;
import com.zalrenex.order.view.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: runs the launcher activity against the server stand-in and prints
 * each screen it reaches (not part of the test suite: its name matches no test pattern).
 */
public class StartApp extends AppTestBase {

    @Test
    public void run() {
        System.out.println("Server stand-in: " + server.appSettings());
        show(Robolectric.buildActivity(WelcomeActivity.class).setup().get());
        Intent next = nextStarted();
        // Welcome starts the guide only on a first run; its start button then leads on, so next
        // becomes the intent for home in both branches.
        if (next.getComponent().getClassName().equals(GuideActivity.class.getName())) {
            GuideActivity guide = (GuideActivity) show(Robolectric.buildActivity(GuideActivity.class, next).setup().get());
            click(guide, R.id.guide_start);
            next = nextStarted();
        }
        show(Robolectric.buildActivity(MyHomeActivity.class, next).setup().get());
    }

    private static Activity show(Activity a) {
        waitFor(() -> true);
        StringBuilder texts = new StringBuilder();
        collect(a.getWindow().getDecorView(), texts);
        System.out.println("== " + a.getClass().getSimpleName() + " [" + a.getTitle() + "]" + texts);
        return a;
    }

    private static void collect(View v, StringBuilder out) {
        // A view that is not shown, or has a hidden ancestor, is skipped together with its whole
        // subtree.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("\n   ").append(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
