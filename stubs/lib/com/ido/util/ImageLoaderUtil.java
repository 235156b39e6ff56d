// Stand-in for the ido util library's ImageLoaderUtil: sets up Universal Image Loader with its defaults.
package com.ido.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class ImageLoaderUtil {
    private static final ImageLoaderUtil INSTANCE = new ImageLoaderUtil();

    public static ImageLoaderUtil getInstance() {
        return INSTANCE;
    }

    public void initImageLoader(Context context) {
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        }
    }
}
