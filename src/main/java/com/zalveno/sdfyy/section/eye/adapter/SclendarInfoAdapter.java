package com.zalveno.sdfyy.section.eye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.javabean.ScheduleVO;

import java.util.List;

/**
 * 某天的日程列表：日期与内容
 */
public class SclendarInfoAdapter extends BaseAdapter {
    private List<ScheduleVO> list;
    private Context context;

    public SclendarInfoAdapter(Context context, List<ScheduleVO> list) {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.schedule_info_item, parent, false);
            holder = new ViewHolder();
            holder.date = (TextView) convertView.findViewById(R.id.schedule_info_date);
            holder.content = (TextView) convertView.findViewById(R.id.schedule_info_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.date.setText(list.get(position).getScheduleDate());
        holder.content.setText(list.get(position).getScheduleContent());
        return convertView;
    }

    private class ViewHolder {
        TextView date;
        TextView content;
    }
}
