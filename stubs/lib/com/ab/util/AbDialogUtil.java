// Stand-in for the AndBase dialog helper: shows a view in a plain Dialog and closes it again.
package com.ab.util;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

public class AbDialogUtil {

    private static final Map<View, Dialog> DIALOGS = new HashMap<View, Dialog>();

    /** Shows a dialog on view.getContext() whose content is view, placed at gravity (a Gravity value). */
    public static void showDialog(final View view, int gravity) {
        removeDialog(view);
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        Dialog dialog = new Dialog(view.getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(gravity);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (DIALOGS.get(view) == d) {
                    DIALOGS.remove(view);
                }
            }
        });
        DIALOGS.put(view, dialog);
        dialog.show();
    }

    /** Dismisses the dialog that shows view, if any. */
    public static void removeDialog(View view) {
        Dialog dialog = DIALOGS.remove(view);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
