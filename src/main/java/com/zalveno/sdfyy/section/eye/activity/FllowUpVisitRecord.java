/*
 * Lists one patient's follow-up records and lets the user add a record or open one's details. The
 * patient comes from one of two sources chosen by style: 0 uses the "p_id" and "p_name" extras of
 * the launching intent, 1 uses the patient id and name kept in shared preferences for a push
 * notification. A set push click flag found by getByIntent, or a broadcast caught by MsgReceiver,
 * switches the screen to style 1 and reloads; otherwise initData loads for style 0. An add screen
 * returning result code 1 triggers a reload for the current style. With no stored user name,
 * onStart opens the login screen and finishes this one.
 */
package com.zalveno.sdfyy.section.eye.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.adapter.PFollowUpRecordAdapter;
import com.zalveno.sdfyy.section.eye.base.BaseApplication;
import com.zalveno.sdfyy.section.eye.base.BaseTitleActivity;
import com.zalveno.sdfyy.section.eye.javabean.FollowUpVisit;
import com.zalveno.sdfyy.section.eye.utils.Http;
import com.zalveno.sdfyy.section.eye.utils.HttpBean;
import com.zalveno.sdfyy.section.eye.utils.MyToast;
import com.zalveno.sdfyy.section.eye.utils.SPUtils;
import com.zalveno.sdfyy.section.eye.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 患者随访记录
 *
 */
public class FllowUpVisitRecord extends BaseTitleActivity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private PFollowUpRecordAdapter adapter;
    private ListView followUpList;

    /**
     * Replaced on each successful load; onItemClick reads it by row position.
     */
    private List<FollowUpVisit> followUpL = new ArrayList<FollowUpVisit>();

    private MsgReceiver updateListViewReceiver;// 定义广播

    private Intent intent;
    private Bundle bundle;
    /**
     * Cleared by getByIntent once it has already sent the push-based request, so initData does not
     * issue a second, style 0 request.
     */
    private Boolean IS_REQUEST = true;

    /**
     * Also decides where selectReturnVist and the add button take the patient id from; MsgReceiver
     * forces it to 1.
     */
    private int style = 0; // 0正常界面跳转 1 push跳转
    private String title;


    @Override
    protected void onStart() {
        super.onStart();
        String USER_NAME = SPUtils.get(this, "user_name", "");
        // An empty stored user name is treated as logged out; the login screen gets style
        // "fu_record" in its extras.
        if (TextUtils.isEmpty(USER_NAME)) {
            // 等于空 跳转到登陆页面
            Intent intent = new Intent(this, LoginActivity.class);
            Bundle loginbundle = new Bundle();
            loginbundle.putString("style", "fu_record");

            intent.putExtras(loginbundle);
            startActivity(intent);
            finish();  // 结束当前页面
        }
    }

    @Override
    protected void initData() {
        if (IS_REQUEST) {
            selectReturnVist(0);// 其他页面跳转过来请求数据
        }
    }

    @Override
    protected void setTitlename() {
    }

    @Override
    protected void initView() {
        titleRightVisible(true, false);
        updateListViewReceiver = new MsgReceiver(); // 实例化广播
        IntentFilter intentFilter = new IntentFilter();   // 创建IntentFilter对象
        // The receiver only reacts to broadcasts that use exactly this action string.
        intentFilter.addAction("com.zalveno.sdfyy.section.eye.FllowUpVisitRecord");
        // 注册一个 BroadcastReceiver
        registerReceiver(updateListViewReceiver, intentFilter);
        followUpList = (ListView) findViewById(R.id.pfollowup_list);
        titleadd.setOnClickListener(this);
        followUpList.setOnItemClickListener(this);
        // Push 跳转
        getByIntent();
        title = getString(R.string.pd_followuprecords);
        if (style == 0) {
            // In style 0 with no extras the title is never set, since setTitlename is empty.
            if (bundle != null) {
                titleName.setText(bundle.getString("p_name") + "—" + title);
            }
        } else if (style == 1) {
            titleName.setText(SPUtils.get(this, "push_namevalue", "") + "—" + title);
        }
    }

    public void getByIntent() {
        intent = getIntent();
        if (intent != null) {
            bundle = intent.getExtras();
        }
        String push_click = SPUtils.get(this, "push_click", "");
        if (!TextUtils.isEmpty(push_click)) {
            // "1" marks a launch from a push click; the flag goes back to "0" at once so a later
            // normal launch does not load the pushed patient.
            if (push_click.equals("1")) {
                SPUtils.put(this, "push_click", "0");
                // Runs before style is assigned, but passes 1 explicitly, so the patient id is
                // read from preferences.
                selectReturnVist(1);
                style = 1;
                IS_REQUEST = false; // 不在 initData 中发送请求
            }
        }
    }

    @Override
    protected int getViewByXml() {
        return R.layout.activity_patient_follow_up_record;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_add:
                // 新增记录
                Intent addFUIntent = new Intent(this, FllowUpVisitRecordAdd.class);
                Bundle addBundle = new Bundle();
                if (style == 1) {
                    addBundle.putString("p_id", SPUtils.get(this, "push_idvalue", ""));
                } else if (style == 0) {
                    // In style 0 without extras the add screen receives a bundle with no "p_id".
                    if (bundle != null) {
                        addBundle.putString("p_id", bundle.getString("p_id"));
                    }
                }
                addFUIntent.putExtras(addBundle);
                // Only the result code is checked on return, not this request code.
                startActivityForResult(addFUIntent, 1);// 启动跳转页面后，请求回调
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // ListView 每条记录的点击事件
        Intent intent = new Intent(this, FllowUpVisitRecordDetails.class);
        Bundle bundle = new Bundle();
        // Each row passes its own record id and check time to the details screen.
        bundle.putString("f_id", followUpL.get(position).getId());
        bundle.putString("f_checktime", followUpL.get(position).getCheck_time());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private void selectReturnVist(final int style) {
        HttpBean httpBean = new HttpBean("http://api.example:18088/v2/visit/query");

        // In style 0 with no extras the request goes out without a patient_uid.
        if (style == 0) {
            if (bundle != null) {
                httpBean.addRequstParams("patient_uid", bundle.getString("p_id"));
            }
        } else if (style == 1) {
            httpBean.addRequstParams("patient_uid", SPUtils.get(this, "push_idvalue", ""));
        }

        httpBean.addRequstParams("token", Utils.getToken(this));
        Http.httpRequst(httpBean, this, new Http.HttpCallBack() {

            @Override
            public void success(String result) {
                try {
                    Gson gson = new Gson();
                    JSONObject jsonObject = new JSONObject(result);
                    // errcode "0" replaces the list and adapter; "30041" only shows the no-records
                    // toast and keeps the old rows; other codes change nothing.
                    if (jsonObject.get("errcode").toString().equals("0")) {// 请求成功
                        JSONArray jsonArray = jsonObject.getJSONArray("returning_list");
                        followUpL = gson.fromJson(jsonArray.toString(), new TypeToken<List<FollowUpVisit>>() {
                        }.getType());
                        adapter = new PFollowUpRecordAdapter(FllowUpVisitRecord.this, followUpL);
                        followUpList.setAdapter(adapter);
                    }
                    if (jsonObject.get("errcode").toString().equals("30041")) {
                        MyToast.makeText(FllowUpVisitRecord.this, "该患者没有记录").show();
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
    protected void onResume() {
        super.onResume();
        XGPushManager.onActivityStarted(FllowUpVisitRecord.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reusing style means a screen opened from a push reloads the pushed patient, not the
        // intent extras.
        if (resultCode == 1) {
            selectReturnVist(style);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        XGPushManager.onActivityStoped(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only stores the new intent; getByIntent is not rerun here, so extras and the push flag
        // are read just once, in initView.
        setIntent(intent);

    }

    // 注册的广播接收器
    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 更新 ListView，重新请求数据，选择刷新
            style = 1;
            selectReturnVist(1);
            titleName.setText(SPUtils.get(context, "push_namevalue", "") + "—" + title);
            //判断此时是不是push 跳转而来,如果是 置为0 不是 不变
            String push_click = SPUtils.get(context, "push_click", "");
            if (!TextUtils.isEmpty(push_click)) {
                // Clears a pending push click flag so a later launch does not treat it as a push.
                if (push_click.equals("1")) {
                    SPUtils.put(context, "push_click", "0");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; catching it lets the rest of the cleanup run.
            unregisterReceiver(updateListViewReceiver);//取消注册的receiver
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cast requires the app's Application class to be BaseApplication, otherwise a
        // ClassCastException is thrown here.
        BaseApplication application = (BaseApplication) getApplication();
        application.removeActivity(getRunningActivityName());
    }

}
