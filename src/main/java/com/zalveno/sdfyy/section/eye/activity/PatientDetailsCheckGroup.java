/*
 * Lets the user pick a group for a patient and saves that choice to the server, then hands it back
 * to the calling screen. getByIntent keeps the extras that changeGroup later reads. selectGroup
 * fetches the doctor's groups, fills the list and checks the row whose name equals pd_name.
 * Tapping a row stores its position and calls changeGroup, which adds the patient to a group when
 * no pd_name was passed and moves them otherwise. On errcode 0, finishSetRelut puts the Y flag and
 * the chosen PatientGroup into the result, and the screen closes.
 */
package com.zalveno.sdfyy.section.eye.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.adapter.GroupListAdapter;
import com.zalveno.sdfyy.section.eye.base.BaseTitleActivity;
import com.zalveno.sdfyy.section.eye.javabean.PatientGroup;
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

public class PatientDetailsCheckGroup extends BaseTitleActivity implements AdapterView.OnItemClickListener {
    private ListView groupListView;
    /**
     * Replaced as a whole by the list parsed in selectGroup; row positions index it directly
     * because this ListView has no header view.
     */
    private List<PatientGroup> contentList = new ArrayList<>();
    private String pd_name;
    private Bundle bundle;
    /**
     * Stays -1 until selectGroup finds the current group or the user taps a row; changeGroup and
     * finishSetRelut use it as an index into contentList.
     */
    private int checkedPosition = -1;
    /**
     * The row of the group the patient was in when the list loaded, so the check mark can be put
     * back if a move is refused.
     */
    private int oldCheckedPosition = -1;
    /**
     * Created lazily by finishSetRelut and then reused, so each later call overwrites the same
     * extras.
     */
    private Intent resultIntent;
    private Bundle resultbundle;

    @Override
    protected void initData() {

        selectGroup();
    }

    @Override
    protected void setTitlename() {
        titleName.setText(R.string.changegroup_title);
    }

    @Override
    protected void initView() {
        titleRightVisible(false, true);
        getByIntent();
        groupListView = (ListView) findViewById(R.id.group_list);
        groupListView.setOnItemClickListener(this);
    }

    @Override
    protected int getViewByXml() {
        return R.layout.activity_patient_details_check_group;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A tap sends the request at once; there is no separate confirm step.
        checkedPosition = position;
        changeGroup();
    }

    public void getByIntent() {
        Intent intent = getIntent();
        bundle = intent.getExtras();
        if (bundle != null) {
            pd_name = bundle.getString("pd_name");
        }
    }

    /**
     * Builds the result Intent with the given flag under "flash" and the group at checkedPosition
     * under "patientgroup", and sets result code 0. The caller must have set checkedPosition to a
     * valid row first.
     */
    private void finishSetRelut(String flag) {
        if (resultIntent == null || resultbundle == null) {
            resultIntent = new Intent();
            resultbundle = new Bundle();
        }
        resultbundle.putString("flash", flag);
        resultbundle.putSerializable("patientgroup", contentList.get(checkedPosition));
        resultIntent.putExtras(resultbundle);
        setResult(0, resultIntent);
    }

    public void changeGroup() {
        // With no extras nothing is sent, because every request below needs values from the
        // bundle.
        if (bundle != null) {
            // A null pd_name means the patient had no group, so the create endpoint is used with
            // the phone number; otherwise the modify endpoint is used with p_id and the membership
            // id p_gid.
            if (pd_name == null) {
                HttpBean httpBean = new HttpBean("http://api.clinic-service.example:18088/v2/group_patient/create");
                httpBean.addRequstParams("user_name", bundle.getString("phone"));
                httpBean.addRequstParams("group_id", contentList.get(checkedPosition).getId());
                httpBean.addRequstParams("token", Utils.getToken(this));
                Http.httpRequst(httpBean, this, new Http.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // errcode is compared as a string, so it matches whether the server
                            // sends it as a number or as text.
                            String errcode = jsonObject.get("errcode").toString();
                            if (errcode.equals("30022")) {
                                MyToast.makeText(PatientDetailsCheckGroup.this, "此电话号码没有注册过").show();
                            } else if (errcode.equals("30073")) {
                                MyToast.makeText(PatientDetailsCheckGroup.this, "此病人已在此分组").show();
                            } else if (errcode.equals("0")) {
                                MyToast.makeText(PatientDetailsCheckGroup.this, "操作成功").show();
                                // Only errcode 0 closes the screen; the two known error codes show
                                // a toast and leave it open, and any other code does nothing.
                                finishSetRelut(Y);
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
            } else {
                HttpBean httpBean = new HttpBean("http://api.clinic-service.example:18088/v2/group_patient/modify");
                httpBean.addRequstParams("patient_uid", bundle.getString("p_id"));
                httpBean.addRequstParams("group_id", contentList.get(checkedPosition).getId());
                httpBean.addRequstParams("id", bundle.getString("p_gid"));
                httpBean.addRequstParams("token", Utils.getToken(this));
                Http.httpRequst(httpBean, this, new Http.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject.get("errcode").toString().equals("30073")) {
                                MyToast.makeText(PatientDetailsCheckGroup.this, "该患者已存在于这个分组中").show();
                                // The tap has already moved the check mark, so the previous
                                // group's row is checked again to match the server state.
                                groupListView.setItemChecked(oldCheckedPosition, true);
                            } else if (jsonObject.get("errcode").toString().equals("0")) {
                                finishSetRelut(Y);
                                MyToast.makeText(PatientDetailsCheckGroup.this, "操作成功").show();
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
    }

    public void selectGroup() {
        HttpBean httpBean = new HttpBean("http://api.clinic-service.example:18088/v2/group/query");
        httpBean.addRequstParams("doctor_uid", Utils.getDoctorId(this));
        httpBean.addRequstParams("token", Utils.getToken(this));
        Http.httpRequst(httpBean, this, new Http.HttpCallBack() {
            @Override
            public void success(String result) {
                try {
                    Gson gson = new Gson();
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.get("errcode").toString().equals("0")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("doctor_group");
                        if (jsonArray != null) {
                            // Gson maps each element of doctor_group to a PatientGroup; the
                            // adapter is then rebuilt on this new list.
                            contentList = gson.fromJson(jsonArray.toString(), new TypeToken<List<PatientGroup>>() {
                            }.getType());
                            groupListView.setAdapter(new GroupListAdapter(PatientDetailsCheckGroup.this, contentList));
                            if (contentList != null) {
                                for (int i = 0; i < contentList.size(); i++) {
                                    // If several groups share the name, the last one wins. A null
                                    // pd_name matches no row, so checkedPosition stays -1 until a
                                    // tap.
                                    if (contentList.get(i).getGroup_name().equals(pd_name)) {
                                        groupListView.setItemChecked(i, true);
                                        oldCheckedPosition = i;
                                        checkedPosition = i;
                                    }
                                }
                            }
                        }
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
