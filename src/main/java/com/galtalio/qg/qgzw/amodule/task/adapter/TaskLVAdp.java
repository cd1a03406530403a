/*
 * Binds each task map of a list to a row of the notice_adp_lay layout, reusing recycled rows
 * through a ViewHolder kept in the row's tag and colouring a dot by the task's type.
 */
package com.galtalio.qg.qgzw.amodule.task.adapter;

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

/**
 * @Description 任务列表
 */
public class TaskLVAdp extends MyBaseAdapter<Map<String, Object>> {
    private Context mContext = null;

    public TaskLVAdp(Context activity, List<Map<String, Object>> list) {
        super(activity, list);
        this.mContext = activity;
    }

    @Override
    public View getItemView(final int position, View convertView, ViewGroup parent,
                            final List<Map<String, Object>> list, final LayoutInflater inflater) {
        ViewHolder mHolder;
        // A new row is inflated and its three child views looked up once, then the holder is
        // stored as the tag; a recycled row reuses that holder, so findViewById runs only on
        // inflation.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.notice_adp_lay, parent, false);
            mHolder = new ViewHolder(convertView);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }

        Map<String, Object> task = list.get(position);
        // Each map must hold type, title and publishTime entries, since toString is called on them
        // directly; type "1" gives the blue dot, "2" yellow, and any other value, such as "3",
        // green.
        String type = task.get("type").toString();
        if ("1".equals(type)) {
            mHolder.readFlag.setImageResource(
                    R.drawable.point_blue);
        } else if ("2".equals(type)) {
            mHolder.readFlag.setImageResource(
                    R.drawable.point_yellow);

        } else {
            mHolder.readFlag.setImageResource(
                    R.drawable.point_green);
        }
        mHolder.messageTitle.setText(task.get("title").toString());
        mHolder.messageDate.setText(task.get("publishTime").toString());
        return convertView;
    }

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
