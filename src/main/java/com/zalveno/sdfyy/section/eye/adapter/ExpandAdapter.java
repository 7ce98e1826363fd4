/*
 * Feeds a two-level expandable list from AppointDoctors entries: each entry is a group row showing
 * its 1-based index, its service name and two labelled counts. Each entry's patients become child
 * rows showing name, age, phone and doctor. Rows are recycled through a ViewHolder kept in the
 * view tag. Every child's action view uses this adapter as its click listener and carries the
 * order state and order id in view tags. The click goes unchanged to the Callback given at
 * construction, which reads those tags.
 */
package com.zalveno.sdfyy.section.eye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.javabean.AppointDoctors;

import java.util.ArrayList;

public class ExpandAdapter extends BaseExpandableListAdapter implements View.OnClickListener{

	private Context context;
	private ArrayList<AppointDoctors>mlist;
	private LayoutInflater inflater;
	/**
	 * Receives every action-view click, so it must be non-null before any child row is clicked.
	 */
	private Callback myClick;


	public ExpandAdapter(Context context, ArrayList<AppointDoctors> list, Callback myClick) {
		this.context = context;
		this.mlist = list;
		inflater=LayoutInflater.from(context);
		this.myClick=myClick;
	}

	@Override
	public int getGroupCount() {
		// A null list yields zero groups, so an adapter built without data shows an empty list
		// instead of failing here.
		return mlist == null ? 0:mlist.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mlist.get(groupPosition).patients.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mlist.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mlist.get(groupPosition).patients.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids restart at zero in every group, so they are unique only when paired with the
		// group position.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
							 View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are inflated and looked up only for a fresh row; recycled rows bring their holder
		// back through the tag set below.
		if (convertView==null){
			viewHolder = new ViewHolder();
			convertView=inflater.inflate(R.layout.appointgroup,null);
			viewHolder.tv_a= (TextView) convertView.findViewById(R.id.a);
			viewHolder.tv_b= (TextView) convertView.findViewById(R.id.b);
			viewHolder.tv_c= (TextView) convertView.findViewById(R.id.c);
			viewHolder.tv_d= (TextView) convertView.findViewById(R.id.d);
			viewHolder.icon= (ImageView) convertView.findViewById(R.id.ep_next);
			convertView.setTag(viewHolder);
		}else {
			viewHolder= (ViewHolder) convertView.getTag();
		}
		// Both branches set the image because a recycled row may come from a group in the other
		// expanded state.
		if (isExpanded) {
			viewHolder.icon.setImageResource(R.mipmap.expand);
			viewHolder.icon.setPadding(0, 0, 0, 5);
		} else {
			viewHolder.icon.setImageResource(R.mipmap.next);
		}
		// Positions are 0-based, so group 0 shows "1" and group 1 shows "2".
		viewHolder.tv_a.setText(""+(groupPosition+1));
		viewHolder.tv_b.setText(mlist.get(groupPosition).service_name);
		viewHolder.tv_c.setText("已做("+mlist.get(groupPosition).getOver_number()+")");
		viewHolder.tv_d.setText("未做("+mlist.get(groupPosition).getUndo_number()+")");
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
							 View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView==null){
			viewHolder = new ViewHolder();
			convertView=inflater.inflate(R.layout.view_child,null);
			viewHolder.tv_a= (TextView) convertView.findViewById(R.id.textView);
			viewHolder.tv_b= (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.tv_c= (TextView) convertView.findViewById(R.id.textView5);
			viewHolder.deal= (TextView) convertView.findViewById(R.id.deal);
			viewHolder.tv_e= (TextView) convertView.findViewById(R.id.doc_name);
			convertView.setTag(viewHolder);
		}else {
			viewHolder= (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_a.setText(mlist.get(groupPosition).patients.get(childPosition).user_name);
		viewHolder.tv_b.setText(mlist.get(groupPosition).patients.get(childPosition).age);
		viewHolder.tv_c.setText(mlist.get(groupPosition).patients.get(childPosition).phone);
		viewHolder.tv_e.setText(mlist.get(groupPosition).patients.get(childPosition).doctor_name);
		// One adapter instance listens on every action view; the two tags set next are how the
		// callback tells which order was clicked.
		viewHolder.deal.setOnClickListener(this);
		viewHolder.deal.setTag(R.id.gp,mlist.get(groupPosition).patients.get(childPosition).order_state);
		viewHolder.deal.setTag(R.id.cp,mlist.get(groupPosition).patients.get(childPosition).order_id);
		// An order whose state is the string "3" hides the action view. INVISIBLE keeps its space
		// so the row does not reflow, and the else branch is needed because a recycled row may
		// arrive hidden.
		if ("3".equals(mlist.get(groupPosition).patients.get(childPosition).order_state)){
			viewHolder.deal.setVisibility(View.INVISIBLE);
		}else {
			viewHolder.deal.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onClick(View v) {
		// Passes the clicked view through; the receiver reads the R.id.gp tag for order state and
		// the R.id.cp tag for order id.
		myClick.myclick(v);
	}

	public interface  Callback{
		public void myclick(View v);
	}
	/**
	 * Shared by both row layouts: group rows fill tv_a to tv_d and icon, while child rows fill
	 * tv_a, tv_b, tv_c, tv_e and deal.
	 */
	public class ViewHolder{
		public TextView tv_a,tv_b,tv_c,tv_d,tv_e,tv_f,deal;
		public ImageView icon;
	}
}
