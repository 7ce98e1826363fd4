/*
 * Holds widget references for one row view in public fields. Callers fill these either directly or
 * by field name through setValue.
 */
package com.zalveno.sdfyy.section.eye.javabean;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

public class ViewHolder {
		public TextView mTextView_1;
		public TextView mTextView_2;
		public TextView mTextView_3;
		public TextView mTextView_4;
		public TextView mTextView_5;
		public TextView mTextView_6;
		public TextView mTextView_7;
		public CheckBox mCheckBox_1;
		public GridView mGridView_1;
		public Button mButton_1;
		public RadioGroup mRadioGroup_1;
		public RadioButton mRadioButton_1;
		public RadioButton mRadioButton_2;
		public ListView mlistview_1;
		public ImageView mImageView_1;
		/**
		 * 利用反射，将ViewHolder类中名为name的公有字段设为view
		 * @param name 字段名称
		 * @param view
		 */
		public void setValue(String name,View view){
			Field field;
			try {
				// getField finds only public fields, including inherited ones. A misspelled or
				// non-public name throws NoSuchFieldException, and a view of the wrong widget type
				// makes set throw IllegalArgumentException.
				field = this.getClass().getField(name);
				field.set(this, view);
			} catch (Exception e) {
				// Any exception is printed and then dropped, so a failed lookup leaves the field
				// unchanged and the caller gets no signal.
				e.printStackTrace();
			}
		}
	}
