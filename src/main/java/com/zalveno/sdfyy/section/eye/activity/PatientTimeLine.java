/*
 * Shows a patient's timeline from the server under a header with the patient's name and a picture
 * chosen by sex, and opens PatinetTimeLineAdd to add entries. initView builds the header, queries
 * the timeline with getTimeLine, and seeds the local database with default timeline styles until a
 * SharedPreferences flag records that it was done. The add button starts PatinetTimeLineAdd with
 * the patient id, and a result code of 1 from it makes the screen query the timeline again.
 */
package com.zalveno.sdfyy.section.eye.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.adapter.PatientTimeLineAdapter;
import com.zalveno.sdfyy.section.eye.base.BaseApplication;
import com.zalveno.sdfyy.section.eye.base.BaseTitleActivity;
import com.zalveno.sdfyy.section.eye.javabean.TimeLine;
import com.zalveno.sdfyy.section.eye.javabean.TimeLineStyle;
import com.zalveno.sdfyy.section.eye.utils.Http;
import com.zalveno.sdfyy.section.eye.utils.HttpBean;
import com.zalveno.sdfyy.section.eye.utils.MyToast;
import com.zalveno.sdfyy.section.eye.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;

public class PatientTimeLine extends BaseTitleActivity implements View.OnClickListener {
    private ListView pTimeLineList;
    private PatientTimeLineAdapter adapter;
    private Bundle bundle;
    private DbManager db;

    /**
     * Starts empty and is replaced only when a query returns errcode 0, so a failed query shows
     * the previous entries.
     */
    private List<TimeLine> list = new ArrayList<>();

    @Override
    protected void initData() {

    }

    @Override
    protected void setTitlename() {
        titleName.setText(getString(R.string.patienttimeline_title));
    }

    @Override
    protected void initView() {
        titleRightVisible(true, false);
        db = BaseApplication.getDb();
        getByIntent();
        pTimeLineList = (ListView) findViewById(R.id.ptimeline_list);
        View headView = LayoutInflater.from(this).inflate(R.layout.ptimeline_head, null);
        TextView p_Name = (TextView) headView.findViewById(R.id.timeline_pname);
        ImageView headImages = (ImageView) headView.findViewById(R.id.ptime_linehead);
        if (bundle != null) {
            p_Name.setText(bundle.getString("p_name"));
            String sex = bundle.getString("p_sex");
            // "0" gets the femail_circle background and "1" the mail_circle one; a missing or
            // other value leaves the header image as the layout defines it.
            if (!TextUtils.isEmpty(sex) && sex.equals("0")) {
                headImages.setBackgroundResource(R.mipmap.femail_circle);
            } else if (!TextUtils.isEmpty(sex) && sex.equals("1")) {
                headImages.setBackgroundResource(R.mipmap.mail_circle);
            }
        }
        // The header is added before any adapter is set, which older ListView versions require.
        pTimeLineList.addHeaderView(headView);
        titleadd.setOnClickListener(this);
        getTimeLine();
        setDbFirst();

    }

    // On first run, seeds the database with the default timeline styles
    private void setDbFirst() {
        // The stored "linefirst" value is empty until seeding succeeds, and that is what triggers
        // it.
        SharedPreferences preferences = getSharedPreferences("linefirst", MODE_PRIVATE);
        String first = preferences.getString("linefirst", "");
        if (TextUtils.isEmpty(first)) {
            TimeLineStyle timeLineStyle1 = new TimeLineStyle();
            timeLineStyle1.setStyle("全飞秒激光近视手术");
            TimeLineStyle timeLineStyle2 = new TimeLineStyle();
            timeLineStyle2.setStyle("准分子激光近视手术(LASEK)");
            TimeLineStyle timeLineStyle3 = new TimeLineStyle();
            timeLineStyle3.setStyle("飞秒准分子激光近视手术");
            TimeLineStyle timeLineStyle4 = new TimeLineStyle();
            timeLineStyle4.setStyle("准分子激光近视手术(SBK)");
            // The flag is written only after all four saves succeed, so a failing save leaves it
            // unset and seeding runs again on the next open.
            try {
                db.save(timeLineStyle1);
                db.save(timeLineStyle2);
                db.save(timeLineStyle3);
                db.save(timeLineStyle4);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("linefirst", "1");
                editor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private void getTimeLine() {
        HttpBean httpBean = new HttpBean("http://api.clinic-service.example:18088/v2/timeline/query");
        // Reads p_id straight from the extras, so this screen expects to be opened with a bundle.
        httpBean.addRequstParams("patient_uid", bundle.getString("p_id"));
        httpBean.addRequstParams("token", Utils.getToken(this));
        Http.httpRequst(httpBean, this, new Http.HttpCallBack() {
            @Override
            public void success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    Gson gson = new Gson();

                    // The no-data code only shows a toast; execution continues so the adapter is
                    // still set with the current list.
                    if (jsonObject.get("errcode").toString().equals("30041")) {
                        MyToast.makeText(PatientTimeLine.this, R.string.http_nodata).show();
                    }
                    if (jsonObject.get("errcode").toString().equals("0")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("timeline");
                        list = gson.fromJson(jsonArray.toString(), new TypeToken<List<TimeLine>>() {
                        }.getType());
                    }
                    // A new adapter is built on every parsed response, even an error code, using
                    // either the fresh list or the previous one.
                    adapter = new PatientTimeLineAdapter(PatientTimeLine.this, list,bundle.getString("p_id"));
                    pTimeLineList.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    public void getByIntent() {
        Intent intent = getIntent();
        bundle = intent.getExtras();
    }

    @Override
    protected int getViewByXml() {
        return R.layout.activity_patient_time_line;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            // Only result code 1 reloads; other codes, including 0 from a back press, leave the
            // list as it is.
            case 1:
                getTimeLine();
                // This refreshes the current adapter at once; getTimeLine replaces it with a new
                // one when its response is handled.
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                break;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_add:
                Intent intent = new Intent(this, PatinetTimeLineAdd.class);
                Bundle addbundle = new Bundle();
                // The child gets style pt_add and the patient id under the key pd_id; without
                // extras only the style is sent.
                addbundle.putString("style", "pt_add");
                if (bundle != null) {
                    addbundle.putString("pd_id", bundle.getString("p_id"));
                }
                intent.putExtras(addbundle);
                startActivityForResult(intent, 1);
                break;

        }
    }
}
