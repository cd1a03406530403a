// Stand-in for the image-picker library com.jaiky.imagespickers, which no registry serves: only the members the app calls.
package com.jaiky.imagespickers;

import android.app.Activity;
import android.content.Intent;

public class ImageSelector {
    static ImageConfig config;

    /*打开选择器，结果以字符串数组extra "select_result" 返回给activity*/
    public static void open(Activity activity, ImageConfig config) {
        ImageSelector.config = config;
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), config.requestCode);
    }
}
