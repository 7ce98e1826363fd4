/*
 * Shows a list of strings, each with a checkbox, and records which positions are checked in the
 * public checkMap so code holding the adapter can read the choices.
 */
package com.zalveno.sdfyy.section.eye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PFollowUpAddAdapter extends BaseAdapter {

    private final List<String> list;
    private final Context context;
    /**
     * Keyed by list position, not by item; a missing key means unchecked, so keys stay meaningful
     * only while the list order is unchanged.
     */
    public Map<Integer, Boolean> checkMap = new HashMap<Integer, Boolean>();

    public PFollowUpAddAdapter(Context context, List<String> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PatientViewHolder patientViewHolder;
        if (convertView == null) {
            patientViewHolder = new PatientViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pfollowupaddgrid_item, null);
            patientViewHolder.fuitem_text = (TextView) convertView.findViewById(R.id.fuitem_text);
            patientViewHolder.fuitem_box = (CheckBox) convertView.findViewById(R.id.fuitem_box);
            convertView.setTag(patientViewHolder);
        } else {
            patientViewHolder = (PatientViewHolder) convertView.getTag();
        }
        patientViewHolder.fuitem_text.setText(list.get(position));
        // State is restored on every bind because a recycled row still shows another position's
        // check; Boolean.TRUE.equals turns a missing entry into false.
        patientViewHolder.fuitem_box.setChecked(Boolean.TRUE.equals(checkMap.get(position)));
        // 点击checkBox时记录该项的勾选状态
        patientViewHolder.fuitem_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click listener, unlike a checked-change listener, does not fire on the
                // setChecked call above, so binding never writes to the map; by click time the box
                // has already toggled, so isChecked is the new state.
                CheckBox cb = (CheckBox) v;
                checkMap.put(position, cb.isChecked());
            }
        });
        return convertView;
    }

    public class PatientViewHolder {
        TextView fuitem_text;
        CheckBox fuitem_box;
    }
}
