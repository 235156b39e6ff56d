// Stand-in for the ido base library's BaseApplication: the Application class apps extend; it adds nothing.
package com.ido.base;

import android.app.Application;

public class BaseApplication extends Application {
}
