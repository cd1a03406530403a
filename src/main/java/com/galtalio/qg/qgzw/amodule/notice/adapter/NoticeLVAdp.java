/*
 * Fills rows of `notice_adp_lay` from a list of notice maps, with a read marker, title and
 * creation date for each. It uses the view-holder pattern: each new row view is inflated once and
 * tagged with a holder, so recycled rows skip `findViewById`.
 */
package com.galtalio.qg.qgzw.amodule.notice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtalio.qg.qgzw.R;
import com.galtalio.qg.qgzw.bases.MyBaseAdapter;

import java.util.List;
import java.util.Map;

public class NoticeLVAdp extends MyBaseAdapter<Map<String, Object>> {

    private Context mContext = null;

    public NoticeLVAdp(Context context, List<Map<String, Object>> list) {
        super(context, list);
        this.mContext = context;
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent, List<Map<String, Object>> list, LayoutInflater inflater) {
        ViewHolder mHolder = null;
        // A null `convertView` means a new row must be inflated; otherwise the holder stored in
        // its tag is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.notice_adp_lay, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> stringObjectMap = list.get(position);
        // `isRead` is compared as text. Only `"0"` shows the red marker; every other value sets a
        // transparent colour, which clears a marker left on a recycled row.
        if ("0".equals(stringObjectMap.get("isRead").toString())) {
            mHolder.readFlag.setImageResource(R.drawable.pic_red);
        } else {
            mHolder.readFlag.setImageResource(R.color.transparent);
        }
        // Each map must contain `title` and `createDate`, because `toString` is called on both.
        mHolder.messageTitle.setText(stringObjectMap.get("title").toString());
        mHolder.messageDate.setText(stringObjectMap.get("createDate").toString());
        return convertView;
    }

    /**
     * Caches the three child views of one row so they are looked up only when the row is inflated.
     */
    class ViewHolder {
        ImageView readFlag;
        TextView messageTitle;
        TextView messageDate;

        public ViewHolder(View convertView) {
            readFlag = (ImageView) convertView.findViewById(R.id.read_flag);
            messageTitle = (TextView) convertView.findViewById(R.id.message_title);
            messageDate = (TextView) convertView.findViewById(R.id.message_date);
        }
    }
}
