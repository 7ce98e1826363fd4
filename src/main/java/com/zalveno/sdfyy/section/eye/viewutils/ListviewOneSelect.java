/*
 * A list row that inflates a layout holding a radio button and a name label. It reports its
 * checked state through Checkable, so a ListView in single-choice mode can mark one row at a time.
 */
package com.zalveno.sdfyy.section.eye.viewutils;

import android.content.Context;
import android.widget.Checkable;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;

/**
 * ListView中Item实现单选效果
 *
 */
public class ListviewOneSelect extends RelativeLayout implements Checkable {

	private final RadioButton checkRadio;

    private final TextView glitemName;
	
	boolean mCheck; 
	
	public ListviewOneSelect(Context context) {

		super(context);
		// inflate attaches the layout's views to this RelativeLayout, so the findViewById lookups
		// below only succeed after it.
		inflate(context, R.layout.grouplistview_item, this);
		checkRadio = (RadioButton) findViewById(R.id.glitem_radiobutton);
		glitemName = (TextView) findViewById(R.id.glitem_name);
	}


	@Override
	public void setChecked(boolean checked) {
		// The checked state lives only in the radio button. setChecked, isChecked and toggle all
		// pass straight through to it.
		checkRadio.setChecked(checked);
	}

	@Override
	public boolean isChecked() {
		return checkRadio.isChecked();
	}

	@Override
	public void toggle() {
		checkRadio.toggle();

	}


    public void setName(String name){
        glitemName.setText(name);
    }

	public RadioButton getCheckRadio() {
		return this.checkRadio;
	}


    
}
