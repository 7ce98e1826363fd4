/*
 * Looks up a patient by the phone number in the "result" extra and lists the groups that patient
 * belongs to. searchPatient runs once from initData, and again whenever QrPatientDetails returns
 * result code 1. A tap passes the first patient, plus the tapped group's name and p_gid, to that
 * details screen.
 */
package com.zalveno.sdfyy.section.eye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.adapter.QrResultClassifyAdapter;
import com.zalveno.sdfyy.section.eye.base.BaseTitleActivity;
import com.zalveno.sdfyy.section.eye.javabean.QrGroup;
import com.zalveno.sdfyy.section.eye.javabean.QrSearch;
import com.zalveno.sdfyy.section.eye.utils.Http;
import com.zalveno.sdfyy.section.eye.utils.HttpBean;
import com.zalveno.sdfyy.section.eye.utils.MyToast;
import com.zalveno.sdfyy.section.eye.utils.Utils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按电话查到的患者及其所在分组
 */
public class CaptureResult extends BaseTitleActivity implements AdapterView.OnItemClickListener {

    private ListView resultList;

    /**
     * Starts as an empty result, so the field is never null before the first reply.
     */
    private QrSearch qrSearch = new QrSearch();

    private String phone;

    @Override
    protected void setTitlename() {
        titleName.setText("搜索结果");
    }

    @Override
    protected void initView() {
        resultList = (ListView) findViewById(R.id.qr_result_list);
        resultList.setOnItemClickListener(this);
        phone = getIntent().getStringExtra("result");
    }

    @Override
    protected void initData() {
        searchPatient();
    }

    @Override
    protected int getViewByXml() {
        return R.layout.activity_capture_result;
    }

    private void searchPatient() {
        HttpBean httpBean = new HttpBean("http://api.hospital-app.example:18088/v2/group_patient/search");
        httpBean.addRequstParams("user_name", phone);
        httpBean.addRequstParams("token", Utils.getToken(this));
        Http.httpRequst(httpBean, this, new Http.HttpCallBack() {
            @Override
            public void success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any errcode other than "0" or "30022" is ignored without a message, as are
                    // parse and network failures.
                    String errcode = jsonObject.get("errcode").toString();
                    if (errcode.equals("0")) {
                        // The whole response is parsed, so patient_list and group_list are read
                        // from the top level of the JSON.
                        qrSearch = new Gson().fromJson(result, QrSearch.class);
                        resultList.setAdapter(new QrResultClassifyAdapter(CaptureResult.this, qrSearch));
                    } else if (errcode.equals("30022")) {
                        MyToast.makeText(CaptureResult.this, "没有该患者").show();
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, QrPatientDetails.class);
        Bundle bundle = new Bundle();
        // Always the first patient, since the lookup is by a single phone number; the tapped
        // position only selects a group.
        bundle.putSerializable("qr_patient", qrSearch.getPatient_list().get(0));
        // With no groups, the details screen receives only the patient, with no group name or
        // p_gid.
        if (qrSearch.getGroup_list().size() > 0) {
            QrGroup qrGroup = qrSearch.getGroup_list().get(position);
            bundle.putString("qr_group", qrGroup.getGroup_name());
            bundle.putString("p_gid", qrGroup.getP_gid());
        }
        intent.putExtras(bundle);
        // Request code 0; only the result code is checked on return.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, including a cancel, leaves the list as it is.
        if (resultCode == 1) {
            searchPatient(); // 患者分组已改变，重新查询
        }
    }
}
