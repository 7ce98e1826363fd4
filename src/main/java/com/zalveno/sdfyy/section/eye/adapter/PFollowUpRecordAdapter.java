/*
 * Binds a list of FollowUpVisit records to list rows, one row per element in list order. getView
 * inflates the row layout only when it gets no recycled view, and caches the row's three text
 * views in a PatientViewHolder stored as the view's tag. It then fills them from the record at
 * that position: the check time, the send time after a "发送时间:" prefix, and a confirmation status
 * whose text and color depend on a code string.
 */
package com.zalveno.sdfyy.section.eye.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.javabean.FollowUpVisit;

import java.util.List;

public class PFollowUpRecordAdapter extends BaseAdapter {
    /**
     * Held by reference, so edits made to this list elsewhere show up the next time the widget
     * calls getCount and getView.
     */
    private final List<FollowUpVisit> list;
    private final Context context;

    public PFollowUpRecordAdapter(Context context, List<FollowUpVisit> list) {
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
        // The position doubles as the id, so an item's id changes when the list is reordered or
        // shrunk.
        return i;
    }
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        PatientViewHolder patientViewHolder;
        // Only a new row needs inflating and lookups; a recycled row already carries its holder in
        // the tag, which skips repeated findViewById calls.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.pfollowuplist_item, null);
            patientViewHolder = new PatientViewHolder();
            patientViewHolder.pfollowupitem_checktime = (TextView) view.findViewById(R.id.pfollowupitem_checktime);
            patientViewHolder.pfollowupitem_sendtime = (TextView) view.findViewById(R.id.pfollowupitem_sendtime);
            patientViewHolder.pfollowupitem_confirm = (TextView) view.findViewById(R.id.pfollowupitem_confirm);
            view.setTag(patientViewHolder);
        } else {
            patientViewHolder = (PatientViewHolder) view.getTag();
        }

        patientViewHolder.pfollowupitem_checktime.setText(list.get(i).getCheck_time());
        patientViewHolder.pfollowupitem_sendtime.setText("发送时间:"+list.get(i).getSend_time());
        // equals is called on this value, so getIsconfirmed must not return null here.
        String confirm=list.get(i).getIsconfirmed();
        // Codes "0" to "3" each set their own label and color; any other code sets neither, so a
        // recycled row then shows the label and color it had before.
        if(confirm.equals("0")){
            patientViewHolder.pfollowupitem_confirm.setText(R.string.confirm_no);
            patientViewHolder.pfollowupitem_confirm.setTextColor((ContextCompat.getColor(context, R.color.orange_yellow)));
        }
        if(confirm.equals("1")){
            patientViewHolder.pfollowupitem_confirm.setText(R.string.confirm);
            patientViewHolder.pfollowupitem_confirm.setTextColor((ContextCompat.getColor(context, R.color.patient_six)));
        }
        if(confirm.equals("2")){
            patientViewHolder.pfollowupitem_confirm.setText(R.string.confirm_allno);
            patientViewHolder.pfollowupitem_confirm.setTextColor((ContextCompat.getColor(context, R.color.red)));
        }
        if(confirm.equals("3")){
            patientViewHolder.pfollowupitem_confirm.setText(R.string.confirm_comeone);
            patientViewHolder.pfollowupitem_confirm.setTextColor((ContextCompat.getColor(context, R.color.blue)));
        }
        return view;
    }

    /**
     * Keeps the row's text views so a rebind can set text without searching the view tree.
     */
    public class PatientViewHolder {
        TextView pfollowupitem_checktime;
        TextView pfollowupitem_sendtime;
        TextView pfollowupitem_confirm;
    }
}
