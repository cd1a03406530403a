/*
 * Read-only image grid adapter: each list string is parsed as a URI and shown in a Fresco
 * SimpleDraweeView row.
 */
package com.galtalio.qg.qgzw.amodule.task.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.galtalio.qg.qgzw.R;
import com.galtalio.qg.qgzw.bases.MyBaseAdapter;

import java.util.List;

/**
 * @Description 图片网格（只读）
 */
public class GridViewAdp extends MyBaseAdapter<String> {

    public GridViewAdp(Context context, List<String> list) {
        super(context, list);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, List<String> list, LayoutInflater inflater) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fx_item_gridview_image, parent, false);
            // img_detail is hidden only when a row is inflated; recycled rows keep it hidden
            // because nothing shows it again.
            convertView.findViewById(R.id.img_detail).setVisibility(View.GONE);
        }
        SimpleDraweeView image = (SimpleDraweeView) convertView.findViewById(R.id.sdv_image);
        // Fresco must be initialized first, which BaseApplication does.
        image.setImageURI(Uri.parse(list.get(position)));
        return convertView;
    }
}
