/*
 * Shows one date's patient list, fetched from the server when the view is created. onCreateView
 * reads the date argument, then intitView wires the list and calls initData, which posts the date
 * and token and, on a zero errcode, parses the patients array into list and builds a new adapter.
 * The adapter's refresh callback reloads this list and tells the ReflashAppointManage listener,
 * and tapping a row opens CaptureResult with that patient's phone.
 */
package com.zalveno.sdfyy.section.eye.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.activity.CaptureResult;
import com.zalveno.sdfyy.section.eye.adapter.AppointmentManageChildAdapter;
import com.zalveno.sdfyy.section.eye.javabean.AppointmentManagePatient;
import com.zalveno.sdfyy.section.eye.utils.Http;
import com.zalveno.sdfyy.section.eye.utils.HttpBean;
import com.zalveno.sdfyy.section.eye.utils.MyToast;
import com.zalveno.sdfyy.section.eye.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppontmentManageChild extends
        Fragment implements AdapterView.OnItemClickListener {

    private View view;
    private ListView amc_listview;
    private String date;
    private AppointmentManageChildAdapter adapter;
    private List<AppointmentManagePatient> list;

    /**
     * Must be set before the adapter fires its refresh callback, since reflashData calls it
     * directly.
     */
    private ReflashAppointManage reflashAppointManage;

    public void setReflashAppointManage(
            ReflashAppointManage reflashAppointManage) {
        this.reflashAppointManage = reflashAppointManage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_apchild, null);
        Bundle bundle = getArguments();
        if (bundle != null) {
            date = bundle.getString("date");
        }
        intitView();
        return view;
    }

    private void intitView() {
        amc_listview = (ListView) view.findViewById(R.id.amc_listview);
        amc_listview.setOnItemClickListener(this);
        initData();
    }

    private void initData() {
        HttpBean httpBean = new HttpBean("http://api.clinic.example:18088/v2/service/patients");
        httpBean.addRequstParams("date", date);
        httpBean.addRequstParams("token", Utils.getToken(getActivity()));
        Http.httpRequst(httpBean, getActivity(), new Http.HttpCallBack() {
            @Override
            public void success(String result) {
                try {
                    Gson gson = new Gson();
                    JSONObject jsonObject = new JSONObject(result);
                    // Comparing toString() accepts errcode as either the number 0 or the string
                    // "0"; a missing key throws JSONException, which is caught below, and any
                    // other code leaves list and adapter as they were.
                    if (jsonObject.get("errcode").toString().equals("0")) {
                        JSONArray jsonArray = jsonObject
                                .getJSONArray("patients");
                        list = gson.fromJson(jsonArray.toString(),
                                new TypeToken<List<AppointmentManagePatient>>() {
                                }.getType());
                        // An empty array still builds an adapter, so the list view is cleared and
                        // a no-data toast appears.
                        if (list.size() == 0) {
                            MyToast.makeText(getActivity(),
                                    R.string.http_nodata).show();
                        }
                        // Each load replaces the adapter, so a refresh redraws from the newly
                        // fetched list.
                        adapter = new AppointmentManageChildAdapter(
                                getActivity(), list, date,
                                new AppointmentManageChildAdapter.ReflashData() {
                                    @Override
                                    public void reflashData() {
                                        // Reloads this date first, then notifies the listener.
                                        initData();
                                        reflashAppointManage
                                                .reflashAppointManage();
                                    }
                                });
                        amc_listview.setAdapter(adapter);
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
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent resultIntent = new Intent(getActivity(), CaptureResult.class);
        Bundle cpbundle = new Bundle();
        // list is the same list the adapter shows, so position maps to the tapped patient; rows
        // exist only after a successful load, so list is set by then.
        cpbundle.putString("result", list.get(position).getPhone());
        resultIntent.putExtras(cpbundle);
        startActivity(resultIntent);
    }

    /**
     * Callback the host supplies through setReflashAppointManage, run right after each
     * adapter-triggered reload is started.
     */
    public interface ReflashAppointManage {
        void reflashAppointManage();
    }
}
