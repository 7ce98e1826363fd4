/*
 * Binds a list of AppointDoctors to rows through SuperAdapter (surgery appointment grouping). It
 * supplies the row layout id and writes four text views per position from the inherited list.
 */
package com.zalveno.sdfyy.section.eye.adapter;

import android.content.Context;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.javabean.AppointDoctors;
import com.zalveno.sdfyy.section.eye.javabean.ViewHolder;

import java.util.List;

/**
 * 手术预约归类
 * @see SuperAdapter
 */
public class AppointDocSortAdapter extends SuperAdapter<AppointDoctors>
{
	public AppointDocSortAdapter(Context context, List<AppointDoctors> objects)
	{
		super(context, objects);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.appointgroup;
	}

	@Override
	protected void displayView(ViewHolder viewHolder, int position)
	{
		// Shows a one-based row number. position + 1 is evaluated before the string concatenation,
		// so position 0 displays "1".
		viewHolder.mTextView_1.setText(position + 1 + "");
		viewHolder.mTextView_2.setText(list.get(position).getName());
		// The done and not-done counts are wrapped in labels, so counts 3 and 2 show as 已做(3) and
		// 未做(2).
		viewHolder.mTextView_3.setText("已做(" + list.get(position).getOver_number() + ")");
		viewHolder.mTextView_4.setText("未做(" + list.get(position).getUndo_number() + ")");
	}
}
