/*
 * Renders a patient's timeline entries as color-coded rows and lets the user view, edit or delete
 * an entry. The constructor resolves six colors once, and getView picks one by position so the
 * rows cycle through them. Tapping an entry's body opens a dialog with its progress and estimate,
 * and the dialog's edit button starts PatinetTimeLineAdd for a result with request code 2. Tapping
 * the circle asks for confirmation, then sends a destroy request; on errcode "0" the entry is
 * removed from the shared list and the widget is refreshed.
 */
package com.zalveno.sdfyy.section.eye.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.activity.PatinetTimeLineAdd;
import com.zalveno.sdfyy.section.eye.javabean.TimeLine;
import com.zalveno.sdfyy.section.eye.utils.Http;
import com.zalveno.sdfyy.section.eye.utils.HttpBean;
import com.zalveno.sdfyy.section.eye.utils.MyToast;
import com.zalveno.sdfyy.section.eye.utils.Utils;
import com.zalveno.sdfyy.section.eye.viewutils.CircleView;
import com.zalveno.sdfyy.section.eye.viewutils.RadiusTextView;
import com.zalveno.sdfyy.section.eye.viewutils.RectangleLinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PatientTimeLineAdapter extends BaseAdapter {
    private List<TimeLine> list;
    private Context context;
    /**
     * The palette, resolved once in the constructor and indexed by position modulo its length.
     */
    private int color[];
    /**
     * Passed to the edit screen so it knows which patient the entry belongs to.
     */
    private final String patient_id;

    public PatientTimeLineAdapter(Context context, List<TimeLine> list,String patient_id) {
        super();
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if(null==list){
            list=new ArrayList<>();
        }
        this.patient_id = patient_id;
        this.list = list;
        this.context = context;
        Resources resources=context.getResources();
        color=new int[]{resources.getColor(R.color.patient_four),resources.getColor(R.color.outpatientd_one),
                resources.getColor(R.color.outpatientd_two),resources.getColor(R.color.orange_yellow),
                        resources.getColor(R.color.line_four),resources.getColor(R.color.gray_normaltwo)
                        };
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
            view = LayoutInflater.from(context).inflate(R.layout.paitienttimeline_item, null);
            patientViewHolder = new PatientViewHolder();
            patientViewHolder.timeline_time= (RadiusTextView) view.findViewById(R.id.timeline_time);
            patientViewHolder.ptimeline_circle= (CircleView) view.findViewById(R.id.ptimeline_circle);
            patientViewHolder.timeline_content= (TextView) view.findViewById(R.id.timeline_content);
            patientViewHolder.timeline_contentlearn= (RectangleLinearLayout) view.findViewById(R.id.timeline_contentlearn);

            view.setTag(patientViewHolder);
        } else {
            patientViewHolder = (PatientViewHolder) view.getTag();
        }
        // Position modulo 6 picks the color: row 0 gets patient_four, row 1 outpatientd_one, and
        // row 6 wraps back to patient_four. The time, the circle and the background all share it,
        // so each row shows a single hue.
        patientViewHolder.timeline_time.setDefalutColor(color[i%color.length]);
        patientViewHolder.ptimeline_circle.setDefalutColor(color[i%color.length]);
        patientViewHolder.timeline_contentlearn.setBackColor(color[i%color.length]);

        patientViewHolder.timeline_time.setText(list.get(i).getDate());
        patientViewHolder.timeline_content.setText(list.get(i).getType());

        // Listeners are set again on every bind, replacing the old ones, so clicks on a recycled
        // row act on the position i captured by this call.
        patientViewHolder.timeline_contentlearn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog title is the entry type, and the message puts the treatment progress
                // and the estimate on two lines.
                AlertDialog.Builder timeline_dialog=new AlertDialog.Builder(context)
                        .setTitle(list.get(i).getType())
                        .setMessage("治疗过程:"+list.get(i).getTreat_progress()+
                                        "\n过程评估:"+list.get(i).getTreat_estimate());
                timeline_dialog.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                timeline_dialog.setNegativeButton(R.string.edite, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // context is cast to Activity, so the adapter must be built with an
                        // Activity context; the result comes back to that Activity with request
                        // code 2.
                        Intent intent=new Intent(context, PatinetTimeLineAdd.class);
                        Bundle bundle=new Bundle();
                        // The keys "style", "tiemline" and "patient_id" must match the ones the
                        // edit screen reads; "pt_details" selects its mode.
                        bundle.putString("style","pt_details");
                        bundle.putSerializable("tiemline",list.get(i));
                        bundle.putSerializable("patient_id",patient_id);
                        intent.putExtras(bundle);
                        ((Activity) context).startActivityForResult(intent,2);
                    }
                });
                timeline_dialog.show();
            }
        });
        patientViewHolder.ptimeline_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting needs an explicit confirmation: the positive button sends the request,
                // and the negative one only closes the dialog.
                final AlertDialog.Builder dialog=new AlertDialog.Builder(context).setTitle("提示").setMessage("确定删除？");
                dialog.setPositiveButton(R.string.confirmone, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        HttpBean timeline_removebean=new HttpBean("http://api.service-host.example:18088/v2/timeline/destroy");
                        // The server gets the entry's id and the stored token from Utils.getToken.
                        timeline_removebean.addRequstParams("id",list.get(i).getId());
                        timeline_removebean.addRequstParams("token", Utils.getToken(context));
                        Http.httpRequst(timeline_removebean, context, new Http.HttpCallBack() {
                            @Override
                            public void success(String result) {
                             try {
                                 JSONObject object=new JSONObject(result);
                                 // errcode is compared as a string, so a numeric 0 and a string
                                 // "0" both count as success; a missing errcode makes get throw a
                                 // JSONException, which is only logged.
                                 if(object.get("errcode").toString().equals("0")){
                                     MyToast.makeText(context,R.string.delete_success).show();
                                     // Removal uses the position captured at bind time;
                                     // notifyDataSetChanged then rebinds the rows, and every later
                                     // entry moves up one position.
                                     list.remove(i);
                                     notifyDataSetChanged();
                                 }else {
                                     MyToast.makeText(context,R.string.delete_err).show();
                                 }
                             }catch (JSONException e){
                                 e.printStackTrace();
                             }
                            }
                            // Network errors get no handling: no toast is shown and the list stays
                            // as it was.
                            @Override
                            public void error(Throwable ex, boolean isOnCallback) {
                            }
                        });
                    }
                });
                dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });
        return view;
    }

    public class PatientViewHolder {
        RadiusTextView timeline_time;
        CircleView ptimeline_circle;
        TextView timeline_content;
        RectangleLinearLayout timeline_contentlearn;
    }

}
