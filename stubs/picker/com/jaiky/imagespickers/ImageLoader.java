// Stand-in for the image-picker library com.jaiky.imagespickers, which no registry serves: only the members the app calls.
package com.jaiky.imagespickers;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
