/*
 * Shows one patient's details, taken from the launching intent, and fetches the patient's phone
 * number from the server. getByIntent runs from initView and fills bundle, patient and pd_group,
 * which initData then reads. The screen always leaves a result with code 0 that carries a "flash"
 * flag and the current PatientGroup. The flag is N by default and becomes Y after the more-options
 * screen reports a change. Clicks open the more-options screen, the follow-up records or the case
 * timeline, or place a phone call to the fetched number.
 */
package com.zalveno.sdfyy.section.eye.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.base.BaseTitleActivity;
import com.zalveno.sdfyy.section.eye.javabean.Patient;
import com.zalveno.sdfyy.section.eye.javabean.PatientDetailsBean;
import com.zalveno.sdfyy.section.eye.javabean.PatientGroup;
import com.zalveno.sdfyy.section.eye.utils.Http;
import com.zalveno.sdfyy.section.eye.utils.HttpBean;
import com.zalveno.sdfyy.section.eye.utils.Utils;
import com.google.gson.Gson;

import org.json.JSONObject;

public class PatientDetails extends BaseTitleActivity implements View.OnClickListener {

    /**
     * 启动时传入的参数
     */
    private Bundle bundle;
    private Intent intent;

    private TextView patientd_age;
    private TextView patientd_sex;
    private TextView patientd_uname;
    private TextView patientd_data;
    private ImageView patientd_head;

    /**
     * 当前患者信息
     */
    private Patient patient;
    /**
     * Server-side details; null until seleteData succeeds, and until then the more-options launch
     * carries no phone.
     */
    private PatientDetailsBean patientdetails;
    /**
     * 点击跳转复诊记录
     */
    private RelativeLayout pd_followupr;

    /**
     * 点击跳转病例时间线
     */
    private RelativeLayout pd_casetimeline;

    /**
     * 添加tel号值和点击事件拨打电话
     */
    private RelativeLayout call_phone;
    private TextView tel_phonenum;

    /**
     * Group chosen in the more-options screen. It is sent back in this screen's result and stays
     * null until one arrives.
     */
    PatientGroup patientGroup = null;
    private Intent resultIntent;
    private Bundle resultbundle;

    /**
     * 所在组名
     */
    private String pd_group;

    private String pd_id;

    private int normalStyle;

    @Override
    protected void initData() {
        seleteData();
        // Shows the group name from the launching bundle, so bundle must be non-null here.
        patientd_data.setText(bundle.getString("pd_name"));

        // patient must be non-null here, and it is only set when the bundle's style is pclass.
        // Gender 0 shows female and 1 male; any other value leaves the sex text and avatar as laid
        // out.
        if (patient.getGender().equals("0")) {
            patientd_sex.setText("女");
            patientd_head.setBackgroundResource(R.mipmap.femail_circle);
        } else if (patient.getGender().equals("1")) {
            patientd_sex.setText("男");
            patientd_head.setBackgroundResource(R.mipmap.mail_circle);
        }
        patientd_age.setText(patient.getAge());

        patientd_uname.setText(patient.getPatient_name());
    }


    @Override
    protected void setTitlename() {
        titleName.setText("患者信息");
        titleMydept.setText(getString(R.string.more));
    }

    @Override
    protected void initView() {
        pd_followupr = (RelativeLayout) findViewById(R.id.patientd_followupr);
        pd_casetimeline = (RelativeLayout) findViewById(R.id.patientd_casetimelin);

        patientd_uname = (TextView) findViewById(R.id.patientd_uname);
        patientd_data = (TextView) findViewById(R.id.patientd_data);
        patientd_sex = (TextView) findViewById(R.id.patientd_sex);
        patientd_age = (TextView) findViewById(R.id.patientd_age);
        patientd_head = (ImageView) findViewById(R.id.patinetd_head);

        tel_phonenum = (TextView) findViewById(R.id.tel_phonenum);
        call_phone = (RelativeLayout) findViewById(R.id.call_phone);


        titleMydept.setOnClickListener(this);
        pd_followupr.setOnClickListener(this);
        pd_casetimeline.setOnClickListener(this);
        call_phone.setOnClickListener(this);

        // Must run before initData, which reads the bundle and patient set here.
        getByIntent();

        // Sets a default result of N up front, so the caller still gets a result if the user
        // leaves without changes.
        finishSetRelut(N);


    }

    /**
     * Builds the result intent and bundle once and reuses them, overwriting flash and patientgroup
     * on each call. The result code is always 0.
     */
    private void finishSetRelut(String flag) {
        if (resultIntent == null || resultbundle == null) {
            resultIntent = new Intent();
            resultbundle = new Bundle();
        }

        resultbundle.putString("flash", flag);
        resultbundle.putSerializable("patientgroup", patientGroup);
        resultIntent.putExtras(resultbundle);
        setResult(0, resultIntent);
    }

    public void getByIntent() {
        //获取报道患者信息
        intent = getIntent();
        bundle = intent.getExtras();

        // Only a style of pclass supplies the patient and group name; otherwise patient and
        // pd_group stay null.
        if (bundle!=null){
            String style = bundle.getString("style");
            if (!TextUtils.isEmpty(style)){
                if (style.equals("pclass")){
                    patient = (Patient) bundle.getSerializable("patient");
                    pd_group=bundle.getString("pd_name");
                }
            }
        }


    }

    @Override
    protected int getViewByXml() {
        return R.layout.activity_patient_details;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the more-options launch in onClick.
        switch (requestCode) {
            case 0: {
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String flag = bundle.getString("flash");
                        if (!TextUtils.isEmpty(flag)) {
                            if (flag.equals(Y)) {
                                patientGroup = (PatientGroup) data.getSerializableExtra("patientgroup");
                                // Y without a group closes this screen and passes Y up. Y with a
                                // group updates the shown group name and the pending result.
                                if (patientGroup == null) {
                                    finishSetRelut(Y);
                                    finish();
                                    break;
                                }
                                pd_group = patientGroup.getGroup_name();
                                finishSetRelut(Y);
                                patientd_data.setText(pd_group);
                            }
                        }
                    }
                }
                break;
            }
            default:
                break;

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_mydept: { //设置更多列表
                Intent intent = new Intent(this, PatientDetailsMore.class);
                Bundle bundle = new Bundle();

                if (patientdetails != null) {
                    // The phone number travels as the details' user_name field.
                    bundle.putString("phone", patientdetails.getUser_name());
                }
                if (patient != null) {
                    bundle.putString("p_id", patient.getPatient_uid());
                    bundle.putString("p_gid", patient.getG_patient_id());
                }
                bundle.putString("pd_name", pd_group);

                intent.putExtras(bundle);
                startActivityForResult(intent, 0);

                break;
            }

            case R.id.patientd_followupr: { //复诊记录

                Intent followuprIntent = new Intent(this, FllowUpVisitRecord.class);
                Bundle followupBundle = new Bundle();
                followupBundle.putString("p_id", patient.getPatient_uid());
                followupBundle.putString("p_name", patient.getPatient_name());
                followuprIntent.putExtras(followupBundle);
                startActivity(followuprIntent);

            }
            break;

            case R.id.patientd_casetimelin: { //病例时间轴

                Intent timeLineIntent = new Intent(this, PatientTimeLine.class);
                Bundle lineBundle = new Bundle();
                if (patient != null) {
                    lineBundle.putString("p_id", patient.getPatient_uid());
                    lineBundle.putString("p_name", patient.getPatient_name());
                    lineBundle.putString("p_sex", patient.getGender());
                }
                timeLineIntent.putExtras(lineBundle);
                startActivity(timeLineIntent);

            }
            break;

            case R.id.call_phone: { //拨打电话
                // The number shown is the one seleteData filled in. Before that query succeeds the
                // field is empty, so only a notice appears.
                if (TextUtils.isEmpty(tel_phonenum.getText().toString())) {
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("电话号码不能为空")
                            .setPositiveButton(R.string.confirmone, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            }).show();

                } else {
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("拨打电话：" + tel_phonenum.getText().toString())
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            })
                            .setPositiveButton(R.string.confirmone, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent phone_intent = new Intent(
                                            Intent.ACTION_CALL, Uri.parse("tel:"
                                            + tel_phonenum.getText().toString()));
                                    // Without the CALL_PHONE permission the confirm button does
                                    // nothing, and no permission request is made here.
                                    if (ActivityCompat.checkSelfPermission(PatientDetails.this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {

                                        return;
                                    }
                                    startActivity(phone_intent);
                                }
                            })
                            .show();
                }

            }
            break;

        }
    }


    /**
     * 查询患者详情（电话号码）
     */
    public void seleteData() {
        // Skipped entirely when no patient came in the intent, which leaves the phone field empty.
        if (patient != null) {
            HttpBean httpBean = new HttpBean("http://api.clinic-service.example:18088/v2/group_patient/patient");
            httpBean.addRequstParams("patient_uid", patient.getPatient_uid());
            httpBean.addRequstParams("token", Utils.getToken(PatientDetails.this));
            Http.httpRequst(httpBean, PatientDetails.this, new Http.HttpCallBack() {
                @Override
                public void success(String result) {
                    try {
                        Gson gson = new Gson();
                        JSONObject jsonObject = new JSONObject(result);
                        // Success requires errcode to read "0" as text. The patient object is then
                        // mapped to PatientDetailsBean by Gson, and any parsing error is printed
                        // and otherwise ignored.
                        if (jsonObject.get("errcode").toString().equals("0")) {
                            JSONObject jDetails = jsonObject.getJSONObject("patient");
                            patientdetails = gson.fromJson(jDetails.toString(), PatientDetailsBean.class);
                            if (patient != null) {
                                tel_phonenum.setText(patientdetails.getUser_name());
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void error(Throwable ex, boolean isOnCallback) {

                }
            });

        }

    }

}
