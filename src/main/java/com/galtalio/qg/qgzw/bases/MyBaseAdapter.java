/*
 * List adapter base that keeps the caller's list reference, reports its size and items, and hands
 * each getView to the subclass's getItemView with that list and a shared inflater.
 */
package com.galtalio.qg.qgzw.bases;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class MyBaseAdapter<T> extends BaseAdapter {

    private List<T> list;
    private LayoutInflater inflater;

    public MyBaseAdapter(Context context, List<T> list) {
        // Stored as given, so changes through reloadListView show up in the caller's list, and the
        // reverse.
        this.list = list;
        this.inflater = LayoutInflater.from(context);
    }

    /*clear为true时先清空再装入data（data为同一list时即清空）*/
    public void reloadListView(List<T> data, boolean clear) {
        if (clear) {
            list.clear();
        }
        list.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change when rows shift.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, convertView, parent, list, inflater);
    }

    public abstract View getItemView(int position, View convertView, ViewGroup parent, List<T> list, LayoutInflater inflater);
}
