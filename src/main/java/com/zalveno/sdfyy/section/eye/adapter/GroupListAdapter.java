/*
 * Adapts a list of PatientGroup to rows that are ListviewOneSelect views showing each group's
 * name; the list is held by reference and must not be null.
 */
package com.zalveno.sdfyy.section.eye.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalveno.sdfyy.section.eye.javabean.PatientGroup;
import com.zalveno.sdfyy.section.eye.viewutils.ListviewOneSelect;

import java.util.List;

/**
 * 分组单选列表：每行是一个可勾选的 ListviewOneSelect
 */
public class GroupListAdapter extends BaseAdapter {
    private List<PatientGroup> list;
    private Context context;

    public GroupListAdapter(Context context, List<PatientGroup> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are only positions, so they change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListviewOneSelect item;
        if (convertView == null) {
            item = new ListviewOneSelect(context);
        } else {
            // A recycled row is cast back to ListviewOneSelect, so every convertView must be one
            // this adapter created; only the name is reset on reuse.
            item = (ListviewOneSelect) convertView;
        }
        item.setName(list.get(position).getGroup_name());
        return item;
    }
}
