/*
 * Shows each PatientGroup as a row holding its group name and a member count followed by "人". Rows
 * are reused through a PatientViewHolder kept in the view tag. The list is used by reference with
 * no null check, so the caller must pass a non-null list.
 */
package com.zalveno.sdfyy.section.eye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.javabean.PatientGroup;

import java.util.List;

public class PatientDataAdapter extends BaseAdapter {
    private List<PatientGroup> list;
    private Context context;

    public PatientDataAdapter(Context context, List<PatientGroup> list) {
        super();
        this.list = list;
        this.context = context;
    }
    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public Object getItem(int i) {
        return list.get(i);
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        PatientViewHolder patientViewHolder;
        // Only a new row is inflated and has its two text views looked up; a recycled row brings
        // its holder along in the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.patinetdata_item, null);
            patientViewHolder = new PatientViewHolder();

            patientViewHolder.patinentdataName = (TextView) view.findViewById(R.id.patientdata_name);
            patientViewHolder.patientdataNum = (TextView) view.findViewById(R.id.patientdata_num);

            view.setTag(patientViewHolder);
        } else {
            patientViewHolder = (PatientViewHolder) view.getTag();
        }

        patientViewHolder.patinentdataName.setText(list.get(i).getGroup_name());
        // The count is joined with "人", so a getNum of 12 shows as "12人".
        patientViewHolder.patientdataNum.setText(list.get(i).getNum()+"人");

        return view;
    }

    public class PatientViewHolder {
        TextView patinentdataName;
        TextView patientdataNum;

    }
}
