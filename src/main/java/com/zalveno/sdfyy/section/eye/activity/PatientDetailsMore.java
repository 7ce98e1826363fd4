/*
 * Shows a patient's current group and offers three actions: change the group, show a QR code, or
 * remove the patient from the group. Group changes go through PatientDetailsCheckGroup, and its
 * returned PatientGroup updates pd_name and the label. deletePatient calls the destroy endpoint
 * with the membership id. finishSetRelut keeps one result Intent: initView first sets it with the
 * N flag, and a successful group change or deletion rewrites it with Y, so the caller gets the
 * latest outcome when this screen closes.
 */
package com.zalveno.sdfyy.section.eye.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.base.BaseTitleActivity;
import com.zalveno.sdfyy.section.eye.javabean.PatientGroup;
import com.zalveno.sdfyy.section.eye.utils.Http;
import com.zalveno.sdfyy.section.eye.utils.HttpBean;
import com.zalveno.sdfyy.section.eye.utils.MyToast;
import com.zalveno.sdfyy.section.eye.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PatientDetailsMore extends BaseTitleActivity implements View.OnClickListener {
    private RelativeLayout mGroup, mQrcode;
    private TextView pdm_groupname, pdm_deletep;
    private List<PatientGroup> groupList = new ArrayList<>();
    private Bundle bundle;
    private Intent resultIntent;
    private Bundle resultbundle;
    private String pd_name;
    /**
     * Null until PatientDetailsCheckGroup returns a group; finishSetRelut sends whatever it holds.
     */
    PatientGroup patientGroup = null;

    @Override
    protected void initData() {
    }

    @Override
    protected void setTitlename() {
        titleName.setText(getString(R.string.more));
    }

    @Override
    protected void initView() {
        mGroup = (RelativeLayout) findViewById(R.id.pdm_group);
        mQrcode = (RelativeLayout) findViewById(R.id.pdm_qrcode);
        pdm_groupname = (TextView) findViewById(R.id.pdm_groupname);
        pdm_deletep = (TextView) findViewById(R.id.pdm_deletep);
        mGroup.setOnClickListener(this);
        mQrcode.setOnClickListener(this);
        pdm_deletep.setOnClickListener(this);
        getByIntent();
        // Setting a default result here means leaving without any change still returns flash N
        // with a null patientgroup.
        finishSetRelut(N);
    }

    @Override
    protected int getViewByXml() {
        return R.layout.activity_patient_details_more;
    }

    /**
     * Lazily creates one Intent and Bundle and reuses them, so each call replaces "flash" and
     * "patientgroup" and sets result code 0 again.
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
        Intent intent = getIntent();
        bundle = intent.getExtras();
        if (bundle != null) {
            pd_name = bundle.getString("pd_name");
            pdm_groupname.setText(pd_name);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pdm_group:
                if (bundle != null) {
                    Intent changeGroup = new Intent(this, PatientDetailsCheckGroup.class);
                    Bundle changeGroupBundle = new Bundle();
                    // Passes the current pd_name, which onActivityResult may already have updated;
                    // a null value makes the child take its create path instead of modify.
                    changeGroupBundle.putString("pd_name", pd_name);
                    changeGroupBundle.putString("p_id", bundle.getString("p_id"));
                    changeGroupBundle.putString("p_gid", bundle.getString("p_gid"));
                    changeGroupBundle.putString("phone", bundle.getString("phone"));
                    changeGroup.putExtras(changeGroupBundle);
                    // The request code 1 is not checked on return; onActivityResult switches only
                    // on the result code.
                    startActivityForResult(changeGroup, 1);
                }
                break;
            case R.id.pdm_qrcode:
                Intent qrIntent = new Intent(this, QrCode.class);
                qrIntent.putExtra("id", bundle.getString("phone"));
                startActivity(qrIntent);
                break;
            case R.id.pdm_deletep:
                // A patient with no group has no membership record to destroy, so deletion is
                // refused before the dialog is shown.
                if (TextUtils.isEmpty(pd_name)) {
                    MyToast.makeText(this, "患者还没有分组不能删除").show();
                } else {
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("确认删除该患者?").setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.cancel();
                        }
                    }).setPositiveButton(R.string.confirmone, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            deletePatient();
                        }
                    }).show();
                }
                break;
        }
    }

    public void deletePatient() {
        if (bundle != null) {
            HttpBean httpBean = new HttpBean("http://api.clinic-service.example:18088/v2/group_patient/destroy");
            // p_gid identifies the patient's membership in a group, so only that link is removed.
            httpBean.addRequstParams("id", bundle.getString("p_gid"));
            httpBean.addRequstParams("token", Utils.getToken(this));
            Http.httpRequst(httpBean, this, new Http.HttpCallBack() {
                @Override
                public void success(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (!jsonObject.get("errcode").toString().equals("0")) {
                            MyToast.makeText(PatientDetailsMore.this, "删除失败").show();
                        } else {
                            // The result is rewritten with Y before finish so the caller sees the
                            // deletion.
                            finishSetRelut(Y);
                            MyToast.makeText(PatientDetailsMore.this, "删除成功").show();
                            finish();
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
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 is both what the child sets and what a plain back press gives; the null checks
        // and the Y flag decide whether a group really changed.
        switch (resultCode) {
            case 0:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String flag = bundle.getString("flash");
                        if (!TextUtils.isEmpty(flag) && flag.equals(Y)) {
                            patientGroup = (PatientGroup) data.getSerializableExtra("patientgroup");
                            if (patientGroup != null) {
                                // A changed group is passed on to this screen's own caller by
                                // rewriting its result with Y and the new group.
                                finishSetRelut(Y);
                                pd_name = patientGroup.getGroup_name();
                                pdm_groupname.setText(pd_name);
                            }
                        }
                    }
                }

                break;
        }
    }

}
