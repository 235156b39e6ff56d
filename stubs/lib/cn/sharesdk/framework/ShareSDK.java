// Stand-in for a sharing SDK's entry point: sharing goes through Android's own share intent
// (see OnekeyShare), so there is nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
    public static void initSDK(Context context) {
    }
}
