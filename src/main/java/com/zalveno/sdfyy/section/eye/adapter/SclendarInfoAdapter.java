/*
 * Shows each ScheduleVO as a schedule_info_item row, with its date in the first text view and its
 * content in the second.
 */
package com.zalveno.sdfyy.section.eye.adapter;

import android.content.Context;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.javabean.ScheduleVO;
import com.zalveno.sdfyy.section.eye.javabean.ViewHolder;

import java.util.List;

/**
 * 某天的日程列表：日期与内容
 */
public class SclendarInfoAdapter extends SuperAdapter<ScheduleVO> {

    public SclendarInfoAdapter(Context context, List<ScheduleVO> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.schedule_info_item;
    }

    @Override
    protected void displayView(ViewHolder holder, int position) {
        // Both values are shown as stored, without formatting.
        holder.mTextView_1.setText(list.get(position).getScheduleDate());
        holder.mTextView_2.setText(list.get(position).getScheduleContent());
    }
}
