/*
 * Binds Patient records to list rows that show a gender icon, the name, the age and a payment
 * type. The constructor turns a null list into an empty one and builds ImageOptions that use the
 * loading drawable both while loading and on failure. getView uses the same inflate-once pattern
 * as the other adapters here: it caches the views in a PatientViewHolder kept in the tag, then
 * rebinds them from the record at the given position.
 */
package com.zalveno.sdfyy.section.eye.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.javabean.Patient;

import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;

public class PatientClassifyAdapter extends BaseAdapter {
    private List<Patient> list;
    private Context context;
    /**
     * A medical_type of exactly this length is shown as the fixed label "医保" instead of its own
     * text.
     */
    private int INDEX=4;
    private  ImageOptions imageOptions;
    public PatientClassifyAdapter(Context context, List<Patient> list) {
        super();
        // Turning null into an empty list makes getCount return 0 instead of throwing.
        if(null==list){
            list=new ArrayList<>();
        }
        this.list = list;
        this.context = context;
        //配置加载网络图片
        imageOptions = new ImageOptions.Builder().setFailureDrawableId(R.mipmap.loading)
                .setLoadingDrawableId(R.mipmap.loading).build();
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        PatientViewHolder patientViewHolder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.patinetclassify_item, null);
            patientViewHolder = new PatientViewHolder();

            patientViewHolder.patientc_head= (ImageView) view.findViewById(R.id.patientc_head);
            patientViewHolder.patinentc_uname = (TextView) view.findViewById(R.id.patientc_uname);
            patientViewHolder.patientc_age = (TextView) view.findViewById(R.id.patientc_age);
            patientViewHolder.patientc_paystyle=(TextView) view.findViewById(R.id.patientc_paystyle);

            view.setTag(patientViewHolder);
        } else {
            patientViewHolder = (PatientViewHolder) view.getTag();
        }


        patientViewHolder.patinentc_uname.setText(list.get(i).getPatient_name());
        // The age gets the "岁" suffix, so an age of 30 shows as "30岁".
        patientViewHolder.patientc_age.setText(list.get(i).getAge()+"岁");

        String paystyle=list.get(i).getMedical_type();
        // For example, a 4-character medical_type shows "医保", while a 3-character one is shown as
        // it is; the null check keeps length from being called on null.
        if(paystyle!=null&&paystyle.length()==INDEX){
            patientViewHolder.patientc_paystyle.setText("医保");
        }else {
            patientViewHolder.patientc_paystyle.setText(paystyle);
        }
        String sex=list.get(i).getGender();
        // Only gender "0" gets the femail drawable; an empty value, null or any other code falls
        // to the mail drawable.
        if(!TextUtils.isEmpty(sex)&&list.get(i).getGender().equals("0")){
            patientViewHolder.patientc_head.setBackgroundResource(R.mipmap.femail);
        }else {
            patientViewHolder.patientc_head.setBackgroundResource(R.mipmap.mail);
        }
        return view;
    }

    public class PatientViewHolder {
        TextView patinentc_uname;
        TextView patientc_age;
        TextView patientc_paystyle;
        ImageView patientc_head;

    }
}
