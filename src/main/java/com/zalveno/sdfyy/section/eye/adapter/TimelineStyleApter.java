/*
 * Lists TimeLineStyle entries, one style string per timeline_style_item row.
 */
package com.zalveno.sdfyy.section.eye.adapter;

import android.content.Context;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.javabean.TimeLineStyle;
import com.zalveno.sdfyy.section.eye.javabean.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 诊断类型列表
 */
public class TimelineStyleApter extends SuperAdapter<TimeLineStyle> {

    public TimelineStyleApter(Context context, List<TimeLineStyle> list) {
        // A null list becomes an empty one, so the adapter shows no rows instead of failing when
        // nothing has been loaded.
        super(context, list == null ? new ArrayList<TimeLineStyle>() : list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timeline_style_item;
    }

    @Override
    protected void displayView(ViewHolder holder, int position) {
        holder.mTextView_1.setText(list.get(position).getStyle());
    }
}
