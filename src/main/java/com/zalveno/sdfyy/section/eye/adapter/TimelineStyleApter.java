package com.zalveno.sdfyy.section.eye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.javabean.TimeLineStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 诊断类型列表
 */
public class TimelineStyleApter extends BaseAdapter {
    private List<TimeLineStyle> list;
    private Context context;

    public TimelineStyleApter(Context context, List<TimeLineStyle> list) {
        if (null == list) {
            list = new ArrayList<>();
        }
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.timeline_style_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.timeline_style_name)).setText(list.get(position).getStyle());
        return convertView;
    }
}
