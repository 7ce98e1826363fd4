/*
 * Shows the logged-in user's appointment dates and, after a tap, that day's patients, swapping two
 * fragments in the same container. On start, a user with no stored user_name is sent to the login
 * screen and this activity closes. Otherwise initData asks the server for the dates. selectDates
 * runs again when the child fragment calls back, and again when a broadcast arrives after an
 * appointment notification is opened. The dates live in the list field, which both the group
 * fragment's arguments and its click handler read, so each reload changes what a later tap
 * resolves against.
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

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.base.BaseTitleActivity;
import com.zalveno.sdfyy.section.eye.fragment.AppontmentManageChild;
import com.zalveno.sdfyy.section.eye.fragment.AppontmentManageGroup;
import com.zalveno.sdfyy.section.eye.javabean.AppointmentManageBean;
import com.zalveno.sdfyy.section.eye.utils.Http;
import com.zalveno.sdfyy.section.eye.utils.HttpBean;
import com.zalveno.sdfyy.section.eye.utils.SPUtils;
import com.zalveno.sdfyy.section.eye.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约管理：预约日期列表（已处理、未处理数），点击日期显示当天的预约患者
 */
public class AppointmentManage extends BaseTitleActivity implements AppontmentManageChild.ReflashAppointManage {

    /**
     * Replaced as a whole on each successful reload; the group's click handler indexes into
     * whichever list is current at tap time.
     */
    private ArrayList<AppointmentManageBean> list = new ArrayList<AppointmentManageBean>();

    /**
     * Null until the first successful reload; later it is only kept while a day's patients are on
     * screen, so new dates can be handed to it.
     */
    private AppontmentManageGroup groupFragment;

    private MsgReceiver updateListViewReceiver;// 定义广播

    @Override
    protected void onStart() {
        super.onStart();
        String USER_NAME = SPUtils.get(this, "user_name", "");
        // An empty or absent user name counts as logged out; "ap_manage" goes to the login screen
        // as its style extra.
        if (TextUtils.isEmpty(USER_NAME)) {
            // 等于空 跳转到登陆页面
            Intent intent = new Intent(this, LoginActivity.class);
            Bundle loginbundle = new Bundle();
            loginbundle.putString("style", "ap_manage");
            intent.putExtras(loginbundle);
            startActivity(intent);
            finish();  // 结束当前页面
        }
    }

    @Override
    protected void setTitlename() {
        titleName.setText("预约管理");
    }

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so the receiver reloads dates for the
        // whole life of the activity, including while it is in the background.
        updateListViewReceiver = new MsgReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.zalveno.sdfyy.section.eye.AppointmentManage");
        registerReceiver(updateListViewReceiver, intentFilter);
        // Push 跳转而来：置为0，在 initData 中请求数据
        String push_click = SPUtils.get(this, "push_click", "");
        if (!TextUtils.isEmpty(push_click) && push_click.equals("1")) {
            SPUtils.put(this, "push_click", "0");
        }
    }

    @Override
    protected void initData() {
        selectDates();
    }

    @Override
    protected int getViewByXml() {
        return R.layout.activity_appointment_manage;
    }

    /**
     * 查询预约日期
     */
    private void selectDates() {
        HttpBean httpBean = new HttpBean("http://api.hospital-app.example:18088/v2/service/dates");
        httpBean.addRequstParams("token", Utils.getToken(this));
        // Only an errcode of "0" updates the list; any other errcode, a JSON parse failure or a
        // network error leaves the current list and screen as they were.
        Http.httpRequst(httpBean, this, new Http.HttpCallBack() {
            @Override
            public void success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // get(...).toString() accepts errcode sent either as a number or as a string,
                    // so 0 and "0" both match.
                    if (jsonObject.get("errcode").toString().equals("0")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("dates");
                        list = new Gson().fromJson(jsonArray.toString(),
                                new TypeToken<ArrayList<AppointmentManageBean>>() {
                                }.getType());
                        // A back stack entry exists only while a day's patients are shown, because
                        // showChild adds one. In that case the child stays on screen and the new
                        // list is written into the existing group fragment's argument bundle
                        // instead.
                        if (groupFragment == null || getSupportFragmentManager().getBackStackEntryCount() == 0) {
                            showGroup();
                        } else {
                            // 正在显示某天的患者：返回日期列表时显示新数据
                            groupFragment.getArguments().putSerializable("list", list);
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

    private void showGroup() {
        groupFragment = new AppontmentManageGroup();
        Bundle bundle = new Bundle();
        bundle.putSerializable("list", list);
        groupFragment.setArguments(bundle);
        groupFragment.setOnclick(new AppontmentManageGroup.onClick() {
            @Override
            public void click(AdapterView<?> parent, View view, int position, long id) {
                // Reads the list field at tap time, so positions refer to the most recent reload.
                showChild(list.get(position).getDate());
            }
        });
        // commitAllowingStateLoss lets the swap run even if the network reply arrives after the
        // activity has saved its state, at the cost of that state not recording this transaction.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.am_content, groupFragment).commitAllowingStateLoss();
    }

    private void showChild(String date) {
        AppontmentManageChild child = new AppontmentManageChild();
        Bundle bundle = new Bundle();
        bundle.putString("date", date);
        child.setArguments(bundle);
        child.setReflashAppointManage(this);
        // The back stack entry makes Back return to the date list, and selectDates checks it to
        // know that a day is being shown.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.am_content, child).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void reflashAppointManage() {
        // Called by the child fragment through ReflashAppointManage; while the child is still
        // shown, the refreshed dates go into the group fragment's arguments.
        selectDates();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the visible activity to the push manager; paired with the call in onPause.
        XGPushManager.onActivityStarted(AppointmentManage.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        XGPushManager.onActivityStoped(this);
    }

    // 注册的广播接收器：预约通知被点击，重新请求数据
    public class MsgReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads first, then clears the push flag, which matches what initView does when the
            // activity is opened from a notification.
            selectDates();
            String push_click = SPUtils.get(context, "push_click", "");
            if (!TextUtils.isEmpty(push_click) && push_click.equals("1")) {
                SPUtils.put(context, "push_click", "0");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws if the receiver is not registered, so that failure is
            // caught and only logged.
            unregisterReceiver(updateListViewReceiver);//取消注册的receiver
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
