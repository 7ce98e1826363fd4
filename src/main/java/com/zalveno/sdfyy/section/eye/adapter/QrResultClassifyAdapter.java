/*
 * Lists a QR search result as rows that pair the first found patient's name with each group in the
 * result. The number of rows depends on both lists, and the group text is filled only when the
 * result had groups at construction. It reuses the patient-data row layout, with its name and
 * number text views holding the name and the group.
 */
package com.zalveno.sdfyy.section.eye.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.javabean.QrSearch;

public class QrResultClassifyAdapter extends BaseAdapter {
    private QrSearch qrSearch;
    private Context context;
    /**
     * The group count is taken once in the constructor; later changes to the group list don't
     * update it.
     */
    private int groupSize;
    public QrResultClassifyAdapter(Context context, QrSearch qrSearch) {
        // A null result is replaced with a new QrSearch before its group list size is read.
        if(null==qrSearch){
            qrSearch=new QrSearch();
        }
        this.qrSearch = qrSearch;
        this.context = context;
        groupSize = qrSearch.getGroup_list().size();
    }
    @Override
    public int getCount() {
        // 0 patients gives 0 rows whatever the groups; 1 patient with 0 groups gives 1 row; 1
        // patient with 3 groups gives 3 rows.
        return qrSearch.getPatient_list().size()==0?0:qrSearch.getGroup_list().size()==0?1:qrSearch.getGroup_list().size();
    }
    @Override
    public Object getItem(int i) {
        return qrSearch.getGroup_list().get(i);
    }
    @Override
    public long getItemId(int i) {
        return i;
    }
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        PatientViewHolder patientViewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.patinetdata_item, null);
            patientViewHolder = new PatientViewHolder();
            patientViewHolder.patient_name = (TextView) view.findViewById(R.id.patientdata_name);
            patientViewHolder.patient_group = (TextView) view.findViewById(R.id.patientdata_num);
            view.setTag(patientViewHolder);
        } else {
            patientViewHolder = (PatientViewHolder) view.getTag();
        }

        // Every row shows the same name, from the first patient; getCount only returns a nonzero
        // count when the patient list has an entry.
        patientViewHolder.patient_name.setText(qrSearch.getPatient_list().get(0).getName());
        // With no groups, the single row keeps whatever text the layout or a recycled view already
        // held in the group field.
        if(groupSize>0) {
            patientViewHolder.patient_group.setText(qrSearch.getGroup_list().get(i).getGroup_name());
        }
        return view;
    }

    public class PatientViewHolder {
        TextView patient_name;
        TextView patient_group;
    }
}
