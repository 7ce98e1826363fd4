/*
 * Shows the doctor's patient groups in a list and lets the user create, rename and delete them
 * through a remote group service. selectData queries the groups and refills pgselectList in place,
 * and the list adapter is built on that list. Create and rename re-run the query when they
 * succeed, while delete removes the entry locally. showAddDialog builds one of three dialogs and
 * stores it in a field, and closeDialog cancels whichever of those fields are set. Tapping a row
 * opens the group's screen, and a returned "flash" extra equal to Y reloads the list.
 */
package com.zalveno.sdfyy.section.eye.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.adapter.PatientDataAdapter;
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

public class PatientData extends BaseTitleActivity implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {

    private ListView listView;

    private String first;

    private ImageView pdAdd;

    /**
     * Dialog kinds passed to showAddDialog: 1 is the bottom chooser, 2 the new-group form and 3
     * the rename form.
     */
    private final int PD_ADDALL = 1;

    private final int PD_ADDGROUP = 2;

    private final int PD_UPDATEGROUP = 3;

    private PatientDataAdapter adapter;

    /**
     * Groups currently shown, in the order the server returned them. The adapter is given this
     * list and list callbacks index straight into it by position, so it is only changed in place
     * (clear, addAll, remove) and then notified.
     */
    private List<PatientGroup> pgselectList = new ArrayList<>();

    /**
     * Latest instance of each dialog kind; showAddDialog replaces the field on every call and
     * closeDialog cancels each non-null one.
     */
    private Dialog d_addall;

    private Dialog d_addgroup;

    private Dialog d_updategroup;

    @Override
    protected void setTitlename() {
        titleName.setText(getString(R.string.patientdata_title));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void initView() {
        // Enables the title's right-side control, then titleadd is routed to onClick, where it
        // opens the add chooser.
        titleRightVisible(true,false);
        listView = (ListView) findViewById(R.id.patientdata_list);
        titleadd.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);

    }

    @Override
    protected void initData() {
        // Style 1 always binds a new adapter. onActivityResult also calls initData, so a reload
        // rebinds the list rather than only notifying it.
        selectData(1);
    }

    @Override
    protected int getViewByXml() {
        return R.layout.activity_patient_data;
    }

    //ListView的item监听
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Passes the tapped group's name and its id as a string to PatinetClassify; request code 0
        // pairs this launch with onActivityResult.
        Intent intent = new Intent(this, PatinetClassify.class);
        Bundle bundle = new Bundle();
        bundle.putString("pd_name", pgselectList.get(position).getGroup_name());
        bundle.putString("pd_id", String.valueOf(pgselectList.get(position).getId()));
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keyed on the result code, not the request code. A result with code 0 whose "flash" extra
        // equals Y reloads the groups; any other flag, or a missing bundle or intent, leaves the
        // list as it is.
        switch (resultCode) {
            case 0:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String flag = bundle.getString("flash");
                        if (!TextUtils.isEmpty(flag)) {
                            if (flag.equals(Y)) {
                                initData();
                            }
                        }
                    }

                }
                break;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.cancel: {  //全部添加的取消事件
                // Cancel on the bottom chooser; closeDialog cancels every stored dialog, not just
                // this one.
                closeDialog();

                break;
            }

            case R.id.title_add: { //添加事件
                showAddDialog(PD_ADDALL, -1);
                break;
            }

            case R.id.pd_addgroup: { //添加组
                // Dismisses the bottom chooser before the name form takes its place.
                closeDialog();
                showAddDialog(PD_ADDGROUP, -1);

                break;
            }

            case R.id.pd_addgroupcancel: { //添加组取消按钮
                closeDialog();
                break;
            }

            case R.id.pd_addgroupadd: { //添加组添加
                // Reads the name from the stored add-group dialog, which is the one whose button
                // was pressed.
                TextView text = (TextView) d_addgroup.getWindow().findViewById(R.id.pd_addgroupname);
                String groupName = text.getText().toString();
                if (TextUtils.isEmpty(groupName)) {
                    MyToast.makeText(this, "组名不能为空！").show();
                    break;
                }
                // Exact, case-sensitive match against the loaded names: with groups A and B,
                // entering A shows a toast and sends nothing. This returns from onClick directly,
                // while the empty check above breaks out of the switch.
                for (int i = 0; i < pgselectList.size(); i++) {
                    if (groupName.equals(pgselectList.get(i).getGroup_name())) {
                        MyToast.makeText(this, "已有该组！").show();
                        return;
                    }
                }
                // Creates the group for the logged-in doctor, with the doctor id and token read
                // from Utils.
                HttpBean httpBean = new HttpBean("http://api.clinic-service.example:18088/v2/group/create");
                httpBean.addRequstParams("doctor_uid", Utils.getDoctorId(this));
                httpBean.addRequstParams("group_name", groupName);
                httpBean.addRequstParams("token", Utils.getToken(this));

                Http.httpRequst(httpBean, this, new Http.HttpCallBack() {
                    @Override
                    public void success(String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // errcode is compared as text, so a numeric 0 and a string "0" both
                            // count as success. Any other code leaves the dialog open and shows no
                            // message.
                            if (jsonObject.get("errcode").toString().equals("0")) {
                                closeDialog();
                                // The refresh is asynchronous, so the new group appears only after
                                // the query's own callback has refilled pgselectList and notified
                                // the adapter.
                                selectData(0);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void error(Throwable ex, boolean isOnCallback) {

                    }
                });
                break;
            }
        }

    }

    /**
     * 查询分组信息
     *
     * @param style 0：刷新，1：第一次加载
     */
    private void selectData(final int style) {
        HttpBean httpBean = new HttpBean("http://api.clinic-service.example:18088/v2/group/query");
        httpBean.addRequstParams("doctor_uid", Utils.getDoctorId(this));
        httpBean.addRequstParams("token", Utils.getToken(this));
        Http.httpRequst(httpBean, this, new Http.HttpCallBack() {
            @Override
            public void success(String result) {
                try {
                    Gson gson = new Gson();
                    List<PatientGroup> selectList;
                    // The list is emptied before errcode is checked, so a non-zero code leaves an
                    // empty list that is still pushed to the adapter below.
                    if (pgselectList.size() > 0) {
                        pgselectList.clear();
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.get("errcode").toString().equals("0")) {
                        JSONArray array = jsonObject.getJSONArray("doctor_group");
                        // A missing doctor_group key makes getJSONArray throw a JSONException.
                        // That is caught below, and the view is not refreshed.
                        if (array == null) return;
                        // Gson maps each array element to a PatientGroup by field name.
                        selectList = gson.fromJson(array.toString(), new TypeToken<List<PatientGroup>>() {
                        }.getType());
                        // An empty array shows a no-data toast and leaves the list empty.
                        if (selectList.size() == 0) {
                            MyToast.makeText(PatientData.this, R.string.http_nodata).show();
                        }
                        pgselectList.addAll(selectList);

                    }
                    //首次加载
                    if (style == 1 || adapter == null) {
                        adapter = new PatientDataAdapter(PatientData.this, pgselectList);
                        listView.setAdapter(adapter);
                    }
                    //刷新列表
                    else if (style == 0) {
                        adapter.notifyDataSetChanged();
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
     * 修改组名
     *
     * @param newGroupName 新组名
     * @param positon      组在列表中的位置
     */
    public void updateGroupName(String newGroupName, int positon) {
        // The group is identified by the id at positon in the current list, so positon must still
        // index that list. On success the whole list is re-queried rather than patched.
        HttpBean httpBean = new HttpBean("http://api.clinic-service.example:18088/v2/group/modify");
        httpBean.addRequstParams("id", pgselectList.get(positon).getId());
        httpBean.addRequstParams("group_name", newGroupName);
        httpBean.addRequstParams("token", Utils.getToken(this));
        Http.httpRequst(httpBean, this, new Http.HttpCallBack() {
            @Override
            public void success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.get("errcode").toString().equals("0")){
                        MyToast.makeText(PatientData.this,"修改成功").show();
                        closeDialog();
                        selectData(0);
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
     * 删除组
     *
     * @param position 组在列表中的位置
     */
    public void delectGroup(final int position) {
        HttpBean httpBean = new HttpBean("http://api.clinic-service.example:18088/v2/group/destroy");
        httpBean.addRequstParams("token", Utils.getToken(PatientData.this));
        httpBean.addRequstParams("id", pgselectList.get(position).getId());

        Http.httpRequst(httpBean, PatientData.this, new Http.HttpCallBack() {
            @Override
            public void success(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.get("errcode").toString().equals("0")) {
                        MyToast.makeText(PatientData.this, "删除成功").show();
                        // Deletes the row locally instead of re-querying, so it disappears without
                        // a second request.
                        pgselectList.remove(position);
                        adapter.notifyDataSetChanged();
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
     * 弹出框
     *
     * @param style    创建类型
     * @param position 组在列表中的位置
     */
    public void showAddDialog(int style, final int position) {

        // Each case builds a fresh Dialog. The two forms are stretched to full width with
        // wrap-content height, while the chooser sits at the bottom of the screen.
        switch (style) {
            case PD_ADDALL: { //通用
                d_addall = new Dialog(this, R.style.dialogBackground);
                d_addall.setContentView(R.layout.pd_addallgroup_dialog);
                d_addall.getWindow().setGravity(Gravity.BOTTOM);
                // Chooser buttons go to onClick: pd_addgroup opens the name form and cancel closes
                // the chooser.
                d_addall.getWindow().findViewById(R.id.pd_addgroup).setOnClickListener(this);
                d_addall.getWindow().findViewById(R.id.cancel).setOnClickListener(this);
                d_addall.show();
                break;
            }
            case PD_ADDGROUP: { //添加组
                d_addgroup = new Dialog(this, R.style.ImageDialogBackground);
                d_addgroup.setContentView(R.layout.pd_addgroup_dialog);
                WindowManager.LayoutParams layoutParams = d_addgroup.getWindow().getAttributes();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                d_addgroup.getWindow().setAttributes(layoutParams);
                d_addgroup.getWindow().findViewById(R.id.pd_addgroupcancel).setOnClickListener(this);
                d_addgroup.getWindow().findViewById(R.id.pd_addgroupadd).setOnClickListener(this);
                d_addgroup.show();
                break;
            }
            case PD_UPDATEGROUP: { //修改组
                d_updategroup = new Dialog(this, R.style.ImageDialogBackground);
                d_updategroup.setContentView(R.layout.pd_updategroup_dialog);
                WindowManager.LayoutParams layoutParamsone = d_updategroup.getWindow().getAttributes();
                layoutParamsone.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParamsone.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                d_updategroup.getWindow().setAttributes(layoutParamsone);
                // The rename dialog reuses the add form's cancel id, so onClick's
                // pd_addgroupcancel case also closes this dialog.
                d_updategroup.getWindow().findViewById(R.id.pd_addgroupcancel).setOnClickListener(this);
                // Confirm is handled inline so that it can capture position for updateGroupName.
                d_updategroup.getWindow().findViewById(R.id.pd_updategroup).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String new_groupName = ((TextView) d_updategroup.getWindow().findViewById(R.id.pd_updategroupname)).getText().toString();
                        if (!TextUtils.isEmpty(new_groupName)) {
                            // Compares against every loaded name, including the group being
                            // renamed. With groups A and B, renaming B (position 1) to A, or to B
                            // itself, shows a toast and sends nothing.
                            for (int i = 0; i < pgselectList.size(); i++) {

                                if (pgselectList.get(i).getGroup_name().equals(new_groupName)) {
                                    MyToast.makeText(PatientData.this, "已有该组名！").show();
                                    return;
                                }
                            }
                            updateGroupName(new_groupName, position);

                        } else {
                            MyToast.makeText(PatientData.this, "新组名不能为空！").show();
                        }

                    }
                });
                d_updategroup.show();
                break;

            }
        }
    }


    /**
     * 关闭弹窗
     */
    public void closeDialog() {
        // Cancels each dialog that has been created. The fields keep their references, so later
        // calls cancel those dialogs again.
        if (d_addall != null) {
            d_addall.cancel();
        }
        if (d_addgroup != null) {
            d_addgroup.cancel();
        }
        if (d_updategroup != null) {
            d_updategroup.cancel();
        }

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

        // num comes from the group's count value; Integer.valueOf throws if it is not a whole
        // number.
        int  num=Integer.valueOf(pgselectList.get(position).getNum());


        // A group that still has patients (num > 0) can only be renamed. One with num of 0 or less
        // also gets a confirm button that deletes it.
        if (num>0){

            AlertDialog.Builder dialog_note = new AlertDialog.Builder(this);
            dialog_note.setTitle("删除数据").setMessage("该组下还有患者不能删除!")
                    .setNeutralButton("修改组名", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            showAddDialog(PD_UPDATEGROUP,position);
                            dialog.cancel();

                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            dialog_note.show();

        }else{
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("删除数据").setMessage("您确定要删除该组？")

                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            dialog.setNeutralButton("修改组名", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    showAddDialog(PD_UPDATEGROUP, position);
                    dialog.cancel();
                }
            });
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    //删除事件
                    delectGroup(position);

                }
            });
            dialog.show();
        }
        // Returning true consumes the long press, so onItemClick does not also open the group.
        return true;
    }
}
