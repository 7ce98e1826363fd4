/*
 * Displays a list of appointment beans passed in the "list" argument and forwards row taps to a
 * callback set by the host.
 */
package com.zalveno.sdfyy.section.eye.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.adapter.AppointmentManageGroupAdapter;
import com.zalveno.sdfyy.section.eye.javabean.AppointmentManageBean;

import java.util.ArrayList;
import java.util.List;

public class AppontmentManageGroup extends Fragment implements
        AdapterView.OnItemClickListener {
    private View view;
    private ListView am_listview;
    /**
     * Starts empty so the adapter gets a list when no arguments are given; with arguments it is
     * replaced by the "list" value.
     */
    private List<AppointmentManageBean> list = new ArrayList<AppointmentManageBean>();
    private AppointmentManageGroupAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_apgroup, null);
        initView();
        return view;
    }

    private void initView() {
        am_listview = (ListView) view.findViewById(R.id.am_listview);
        am_listview.setOnItemClickListener(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The cast is unchecked; the argument must hold a Serializable list of
            // AppointmentManageBean.
            list = (List<AppointmentManageBean>) bundle.getSerializable("list");
        }
        adapter = new AppointmentManageGroupAdapter(getActivity(), list);
        am_listview.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // setOnclick must be called before the first tap, since the callback is invoked directly.
        onclick.click(parent, view, position, id);
    }

    private onClick onclick;

    public void setOnclick(onClick onclick) {
        this.onclick = onclick;
    }

    /**
     * Receives the same four values as onItemClick, unchanged.
     */
    public interface onClick {
        public void click(AdapterView<?> parent, View view, int position,
                          long id);
    }
}
