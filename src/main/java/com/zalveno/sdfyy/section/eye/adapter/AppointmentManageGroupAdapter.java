/*
 * Lists appointment days, one row per AppointmentManageBean, showing a one-based index, the date,
 * and the handled and unhandled counts. Rows are reused through a ViewHolder stored in each view's
 * tag, and a null list becomes empty, so no rows appear.
 */
package com.zalveno.sdfyy.section.eye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.javabean.AppointmentManageBean;

import java.util.ArrayList;
import java.util.List;

public class AppointmentManageGroupAdapter extends BaseAdapter
{
	private Context contex;
	private List<AppointmentManageBean> list;

	public AppointmentManageGroupAdapter(Context context, List<AppointmentManageBean> list)
	{
		super();
		// Replacing null with an empty list keeps getCount and getItem from failing on a missing
		// list.
		if (list == null)
		{
			list = new ArrayList<>();
		}
		this.contex = context;
		this.list = list;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder groupViewHolder;
		// Only a freshly inflated row looks up its child views; a recycled row takes its holder
		// from the tag.
		if (convertView == null)
		{
			convertView = LayoutInflater.from(contex).inflate(R.layout.appointmentmanage_gitem, null);
			groupViewHolder = new ViewHolder();
			groupViewHolder.amgi_num = (TextView) convertView.findViewById(R.id.amgi_num);
			groupViewHolder.amgi_time = (TextView) convertView.findViewById(R.id.amgi_time);
			groupViewHolder.amgi_deal = (TextView) convertView.findViewById(R.id.amgi_deal);
			groupViewHolder.amgi_nodeal = (TextView) convertView.findViewById(R.id.amgi_nodeal);
			groupViewHolder.next = (ImageView) convertView.findViewById(R.id.next);
			convertView.setTag(groupViewHolder);
		}
		else
		{
			groupViewHolder = (ViewHolder) convertView.getTag();
		}

		// position + 1 is evaluated before the string is appended, so position 0 shows "1".
		groupViewHolder.amgi_num.setText(position + 1 + "");
		groupViewHolder.amgi_time.setText(list.get(position).getDate());
		// The counts show as 已处理(n) (handled) and 未处理(n) (not handled), for example 已处理(4) and
		// 未处理(1).
		groupViewHolder.amgi_deal.setText("已处理(" + list.get(position).getDone_number() + ")");
		groupViewHolder.amgi_nodeal.setText("未处理(" + list.get(position).getUndo_number() + ")");
		return convertView;
	}

	/**
	 * Holds the five looked-up child views; getView sets text on four of them and leaves the next
	 * image unchanged.
	 */
	public class ViewHolder
	{
		TextView amgi_num;
		TextView amgi_time;
		TextView amgi_deal;
		TextView amgi_nodeal;
		ImageView next;
	}

}
