// Stand-in for xUtils' HttpUtils: the app only declares a field of this type and never uses it.
package com.lidroid.xutils;

public class HttpUtils {
}
