package com.normelor.app.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.normelor.app.R;

public class GlideUtil {

    /**
     * Loads url into view with the loading placeholder; skipped once the hosting activity is finishing.
     */
    public static void loadImage(Context context, ImageView view, String url) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        Glide.with(context).load(url).placeholder(R.drawable.ic_pic_loading).crossFade().into(view);
    }
}
