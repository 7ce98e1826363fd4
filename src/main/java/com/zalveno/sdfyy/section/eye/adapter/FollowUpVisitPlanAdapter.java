/*
 * Lists follow-up plan patients with name, group and the user-name value in the phone column, plus
 * a status cell whose colour and label follow the isconfirmed value. When a patient's value is
 * "1", tapping the status cell compares the text of the shared time TextView through
 * Utils.compareTimeone. If that check is false, it shows a notice dialog. Otherwise it asks for
 * confirmation and then calls planDealWitch, which sends visit, doctor, patient and token to the
 * server. When errcode is 0, planDealWitch calls ReflashData. The phone icon asks for confirmation
 * and starts a call only if CALL_PHONE is already granted.
 */
package com.zalveno.sdfyy.section.eye.adapter;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.javabean.FollowUpPlanPatient;
import com.zalveno.sdfyy.section.eye.utils.Http;
import com.zalveno.sdfyy.section.eye.utils.HttpBean;
import com.zalveno.sdfyy.section.eye.utils.MyToast;
import com.zalveno.sdfyy.section.eye.utils.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowUpVisitPlanAdapter extends BaseAdapter {

    private List<FollowUpPlanPatient> list;
    private Context context;
    /**
     * Notified only after a server reply with errcode 0.
     */
    private final ReflashData reflashData;
    /**
     * A view held from outside whose current text is read on each status tap, so the comparison
     * uses whatever it shows at tap time, not at bind time.
     */
    private final TextView time;

    public FollowUpVisitPlanAdapter(Context context, List<FollowUpPlanPatient> list, ReflashData reflashData, TextView time) {
        this.list = list;
        this.context = context;
        this.reflashData=reflashData;
        this.time=time;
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
            convertView = LayoutInflater.from(context).inflate(R.layout.followupplan_item, null);
            patientViewHolder = new PatientViewHolder();
            patientViewHolder.fup_name = (TextView) convertView.findViewById(R.id.fup_name);
            patientViewHolder.fup_group = (TextView) convertView.findViewById(R.id.fup_group);
            patientViewHolder.fup_phone = (TextView) convertView.findViewById(R.id.fup_phone);
            patientViewHolder.fup_style = (RelativeLayout) convertView.findViewById(R.id.fup_style);
            patientViewHolder.fup_styletext = (TextView) convertView.findViewById(R.id.fup_styletext);
            patientViewHolder.fup_callphone = (ImageView) convertView.findViewById(R.id.fup_callphone);
            convertView.setTag(patientViewHolder);
        } else {
            patientViewHolder = (PatientViewHolder) convertView.getTag();
        }
        patientViewHolder.fup_name.setText(list.get(position).getName());
        patientViewHolder.fup_group.setText(list.get(position).getGroup_name());
        // The phone column shows getUser_name, and the call dialog below dials the same value.
        patientViewHolder.fup_phone.setText(list.get(position).getUser_name());
        // Captured as final so the listeners created below see this row's value. Listeners are
        // recreated on every bind, so a recycled row never keeps an old position or value.
        final String isconfirm = list.get(position).getIsconfirmed();

        // TextUtils.isEmpty guards null and empty before equals. Only "1" and "3" set the cell;
        // any other value changes neither colour nor text here.
        if(!TextUtils.isEmpty(isconfirm) && isconfirm.equals("1")) {
            patientViewHolder.fup_styletext.setBackgroundColor(ContextCompat.getColor(context,R.color.orange_yellow));
            patientViewHolder.fup_styletext.setText(R.string.confirm_deal);
        }else if(!TextUtils.isEmpty(isconfirm) && isconfirm.equals("3")){
            patientViewHolder.fup_styletext.setBackgroundColor(ContextCompat.getColor(context,R.color.patient_six));
            patientViewHolder.fup_styletext.setText(R.string.confirm_come);
        }

        patientViewHolder.fup_style.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(isconfirm) && isconfirm.equals("1")) {
                    // The first argument is the time view's text and the second comes from
                    // Utils.getSystemTimeWithParameter; a false result takes the notice branch and
                    // the patient is not processed.
                    if (!Utils.compareTimeone(time.getText().toString(), Utils.getSystemTimeWithParameter(2, 7))) {
                        new AlertDialog.Builder(context).setTitle(R.string.title_note).
                                setMessage("已过期不能处理").
                                setPositiveButton(R.string.confirmone, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                }).show();

                    } else {
                        // Only the positive button reaches planDealWitch; the negative button just
                        // closes the dialog.
                        new AlertDialog.Builder(context).setMessage("该患者今天有随访安排，请您确认是否已来")
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.cancel();
                                            }
                                        }
                                ).setPositiveButton(R.string.confirmone,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        //处理患者
                                        planDealWitch(position,reflashData);
                                    }
                                }).show();
                    }
                }else if(!TextUtils.isEmpty(isconfirm) && isconfirm.equals("3")){
                }
            }
        });
        // The call is confirmed by dialog first, and the number is read from the list at click
        // time.
        patientViewHolder.fup_callphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context).setTitle("提示").setMessage("拨打电话：" + list.get(position).getUser_name()).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();

                            }
                        }
                ).setPositiveButton(R.string.confirmone,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent phone_intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + list.get(position).getUser_name()));
                                // When the permission is not granted, the call is skipped without
                                // any message and no permission request is made.
                                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                                    context.startActivity(phone_intent);
                                }
                            }
                        }).show();
            }
        });

        return convertView;
    }

    /**
     * Reads the row at position when the user confirms, so the list must still hold that row then.
     * The click path passes the reflashData field as the second argument.
     */
    public void planDealWitch(int position, final ReflashData reflashData) {
        HttpBean httpBean = new HttpBean("http://api.hospital-app.example:18088/v2/visit/timeline");
        httpBean.addRequstParams("visit_id", list.get(position).getVisit_id());
        httpBean.addRequstParams("doctor_uid", Utils.getDoctorId(context));
        httpBean.addRequstParams("patient_uid", list.get(position).getPatient_uid());
        httpBean.addRequstParams("token", Utils.getToken(context));
        Http.httpRequst(httpBean, context, new Http.HttpCallBack() {
            @Override
            public void success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // errcode is compared through toString, so numeric 0 and the string "0" both
                    // match. A missing errcode or an unparsable reply throws JSONException, which
                    // is only printed, with no toast and no refresh.
                    if (jsonObject.get("errcode").toString().equals("0")) {
                        MyToast.makeText(context, "操作成功，已把数据加入时间轴！").show();
                        // Refresh runs only on success, after the toast.
                        reflashData.reflashData();
                    } else {
                        MyToast.makeText(context, "处理失败").show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    /**
     * Implemented by the owner of the list so it can reload after a patient is processed.
     */
    public interface ReflashData{
        void reflashData();
    }

    /**
     * Recycled per row through the view tag; fup_style is the click target, while fup_styletext
     * carries the colour and label.
     */
    public class PatientViewHolder {
        TextView fup_name, fup_group, fup_phone, fup_styletext;
        RelativeLayout fup_style;
        ImageView fup_callphone;
    }
}
