/*
 * Binds Detailorder entries to an expandable list. Each entry is a group row showing its 1-based
 * index, its service name and two labelled counts; its patients become child rows with name, age,
 * phone and a confirm view. Service names are copied into the group list once in the constructor,
 * so getGroup returns a name while the row views read listsection directly. Each child's confirm
 * view forwards its click to the onMyClick callback and stores the order state and order id in
 * view tags for the callback to read.
 */
package com.zalveno.sdfyy.section.eye.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.activity.TypeSortActivity;
import com.zalveno.sdfyy.section.eye.javabean.Detailorder;
import com.zalveno.sdfyy.section.eye.javabean.Detailparent;
import com.zalveno.sdfyy.section.eye.javabean.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ExpectTypeAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

	private LayoutInflater mInflater;
	/**
	 * Cast from the constructor's Activity argument, so passing any other Activity type throws
	 * ClassCastException at construction.
	 */
	private TypeSortActivity activity;
	/**
	 * Built once in the constructor from listsection in the same order, so index i names group i
	 * as long as that list is not changed afterwards.
	 */
	private List<String> group;
	private List<Detailorder> listsection;
	/**
	 * Reassigned in each getChildView call to the patients of the group being drawn; its value
	 * only has meaning during that call.
	 */
	private List<Detailparent> list;
	private onMyClick myClick;

	public ExpectTypeAdapter(Activity activity, List<Detailorder> list,
							 onMyClick myClick) {
		mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = (TypeSortActivity) activity;
		this.listsection = list;
		this.myClick=myClick;
		group =new ArrayList<String>();
		// The list must be non-null here; an empty list simply gives no groups.
		for (int i = 0; i < list.size(); i++) {
			group.add(list.get(i).getService_name());
		}
	}

	@Override
	public int getGroupCount() {
		return listsection.size();
	}
	@Override
	public int getChildrenCount(int groupPosition) {
		return listsection.get(groupPosition).getPatients().size();
	}
	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return listsection.get(groupPosition).getPatients().get(childPosition);
	}
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating against parent with attachToRoot false applies the layout's own layout
			// params without adding the view, since the list attaches it itself.
			convertView =mInflater.inflate(R.layout.detailappointgroup, parent, false);
			holder.mImageView_1 =(ImageView) convertView.findViewById(R.id.xiaoguo);
			holder.mTextView_1 =(TextView) convertView.findViewById(R.id.detailone);
			holder.mTextView_2 =(TextView) convertView.findViewById(R.id.detailtwo);
			holder.mTextView_3 =(TextView) convertView.findViewById(R.id.detailthree);
			holder.mTextView_4 =(TextView) convertView.findViewById(R.id.detailfour);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The icon is reset in both branches because recycled group rows may come from a group in
		// the other state.
		if (isExpanded) {
			holder.mImageView_1.setImageResource(R.mipmap.expand);
			holder.mImageView_1.setPadding(0, 0, 0, 5);
		} else {
			holder.mImageView_1.setImageResource(R.mipmap.next);
		}
		// The first group, position 0, shows "1".
		holder.mTextView_1.setText(""+(groupPosition+1));
		holder.mTextView_2.setText(listsection.get(groupPosition).getService_name());
		holder.mTextView_3.setText("已做("+listsection.get(groupPosition).getOver_number()+")");
		holder.mTextView_4.setText("未做("+listsection.get(groupPosition).getUndo_number()+")");
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView =mInflater.inflate(R.layout.childgroupitem, parent, false);
			holder.mlistview_1 =(ListView) convertView.findViewById(R.id.expert_list_center);
			holder.mTextView_1 =(TextView) convertView.findViewById(R.id.detailchildone);
			holder.mTextView_2 =(TextView) convertView.findViewById(R.id.detailchildtwo);
			holder.mTextView_3 =(TextView) convertView.findViewById(R.id.detailchildthree);
			holder.mTextView_4 =(TextView) convertView.findViewById(R.id.detailchildfour);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		list=listsection.get(groupPosition).getPatients();
		// State "3" hides the confirm view. INVISIBLE keeps its space, and the else branch
		// restores recycled rows that were hidden.
		if ("3".equals(list.get(childPosition).getOrder_state())){
			holder.mTextView_4.setVisibility(View.INVISIBLE);
		}else {
			holder.mTextView_4.setVisibility(View.VISIBLE);
		}
		holder.mTextView_1.setText(list.get(childPosition).getUser_name());
		holder.mTextView_2.setText(list.get(childPosition).getAge());
		holder.mTextView_3.setText(list.get(childPosition).getPhone());
		// The text is set on every bind, and this adapter becomes the click listener for the
		// confirm view.
		holder.mTextView_4.setText("确认");
		holder.mTextView_4.setOnClickListener(this);
		// tgp carries the order state and tcp the order id; these tags are how the callback learns
		// which patient row was clicked.
		holder.mTextView_4.setTag(R.id.tgp,list.get(childPosition).getOrder_state());
		holder.mTextView_4.setTag(R.id.tcp,list.get(childPosition).getOrder_id());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void onClick(View v) {
		// Forwards the clicked view unchanged to the callback.
		myClick.myclick(v);
	}
	public interface  onMyClick{
		public void myclick(View v);
	}
}
