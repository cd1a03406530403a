/*
 * Implements the image picker's ImageLoader by loading each path with Glide, center-cropped into
 * the given ImageView.
 */
package com.galtalio.qg.qgzw.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.jaiky.imagespickers.ImageLoader;

public class GlideLoader implements ImageLoader {
    @Override
    public void displayImage(Context context, String path, ImageView imageView) {
        Glide.with(context).load(path).centerCrop().into(imageView);
    }
}
