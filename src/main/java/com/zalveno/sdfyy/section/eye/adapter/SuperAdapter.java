/*
 * Base adapter that builds row holders generically: subclasses supply the layout id and fill rows
 * in displayView. getView inflates the layout only for a new row and walks its view tree through
 * initHolder. initHolder stores each widget in the ViewHolder under a key made of a type prefix
 * and a running count, so subclasses fetch views by keys like "mTextView_1". The counters are
 * adapter fields reset at the start of each top-level walk, so the numbering follows the layout's
 * depth-first child order.
 */
package com.zalveno.sdfyy.section.eye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.javabean.ViewHolder;

import java.util.List;

public abstract class SuperAdapter<T> extends ArrayAdapter<T> {

	protected LayoutInflater mInflater;
	protected List<T> list;

	public SuperAdapter(Context context, List<T> list) {
		// Resource id 0 is given to ArrayAdapter because the overridden getView does its own
		// inflation.
		super(context, 0, list);
		this.list = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// Passing parent with false applies the parent's layout params without attaching the
			// row.
			convertView = mInflater.inflate(getLayoutId(), parent, false);
			initHolder(holder, convertView, true);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		displayView(holder, position);

		return convertView;
	}
	private void initHolder(ViewHolder holder, View convertView, boolean first) {
		// Only the root call resets the counters; nested calls pass false, so numbering carries on
		// across nested groups.
		if (first) {
			count_textView = 0;
			count_imageView = 0;
			count_radioGroup = 0;
			count_button = 0;
			count_checkBox = 0;
		}
		// The layout root must be a ViewGroup, and any child that matches none of the types below
		// is also walked as one.
		ViewGroup vg = (ViewGroup) convertView;
		for(int i=0;i<vg.getChildCount();i++){
			View v = vg.getChildAt(i);
			// Order matters: CheckBox is a Button and Button is a TextView, so the narrower types
			// are tested first. For example, a root holding a TextView and a layout with two
			// TextViews yields mTextView_1, mTextView_2 and mTextView_3.
			if (v instanceof ImageView) {
				holder.setValue("mImageView_" + (++count_imageView), v);
			} else if (v instanceof RadioGroup) {
				holder.setValue("mRadioGroup_" + (++count_radioGroup), v);
				for (int j = 0; j < ((RadioGroup) v).getChildCount(); j++) {
					// Radio buttons are numbered from 1 inside each group, so the buttons of a
					// second RadioGroup get the same mRadioButton_ keys as the first.
					holder.setValue("mRadioButton_" + (j + 1), ((RadioGroup) v).getChildAt(j));
				}
			} else if (v instanceof CheckBox) {
				holder.setValue("mCheckBox_" + (++count_checkBox), v);
			} else if (v instanceof Button) {
				holder.setValue("mButton_" + (++count_button), v);
			} else if (v instanceof TextView) {
				holder.setValue("mTextView_" + (++count_textView), v);
			} else {
				initHolder(holder, v, false);
			}
		}
	}

	/**
	 * The subclass's row layout, inflated once for each new row.
	 */
	protected abstract int getLayoutId();

	/**
	 * Called on every bind to fill the row at position from views looked up in holder by key.
	 */
	protected abstract void displayView(ViewHolder holder, int position);

	/**
	 * Walk counters kept on the adapter, not the holder, and shared by all recursive calls in one
	 * walk.
	 */
	private int count_textView = 0;
	private int count_imageView = 0;
	private int count_radioGroup = 0;
	private int count_button = 0;
	private int count_checkBox = 0;


}
