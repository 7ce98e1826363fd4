/*
 * Binds Detailparent patients to childgroupitem rows through SuperAdapter, showing the name, age,
 * phone and row index.
 */
package com.zalveno.sdfyy.section.eye.adapter;

import android.content.Context;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.javabean.Detailparent;
import com.zalveno.sdfyy.section.eye.javabean.ViewHolder;

import java.util.List;

public class ChildListAdapter extends SuperAdapter<Detailparent>
{
	public ChildListAdapter(Context context, List<Detailparent> list)
	{
		super(context, list);
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.childgroupitem;
	}

	@Override
	protected void displayView(ViewHolder viewHolder, int position)
	{
		viewHolder.mTextView_1.setText(list.get(position).getUser_name());
		viewHolder.mTextView_2.setText("年龄:" + list.get(position).getAge());
		viewHolder.mTextView_3.setText("手机:" + list.get(position).getPhone());
		// Unlike the other lists, this shows the zero-based position, so the first row shows "0".
		viewHolder.mTextView_4.setText(position + "");
	}
}
