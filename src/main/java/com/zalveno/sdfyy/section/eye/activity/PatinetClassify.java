/*
 * Shows the patients of one group, whose id and name come from the launching intent's extras, and
 * lets the doctor open a patient, remove one by long press, add one by typed phone number or scan
 * result, and filter the list from the title search box. selectPatient fetches the group's members
 * into selectList, which the adapter renders, and rebuilds spellList with each member's full
 * pinyin at the same index. Adding and deleting use their own requests, and their success paths
 * call selectPatient again and finishSetRelut with Y so the caller's result intent reports a
 * change. Search reads from searchList, a copy of selectList taken when the search view opens, and
 * copies matching entries back into selectList for display.
 */
package com.zalveno.sdfyy.section.eye.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.OnCloseListener;
import android.support.v7.widget.SearchView.OnQueryTextListener;
import android.support.v7.widget.SearchView.SearchAutoComplete;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.adapter.PatientClassifyAdapter;
import com.zalveno.sdfyy.section.eye.base.BaseTitleActivity;
import com.zalveno.sdfyy.section.eye.javabean.Patient;
import com.zalveno.sdfyy.section.eye.javabean.PatientGroup;
import com.zalveno.sdfyy.section.eye.utils.Http;
import com.zalveno.sdfyy.section.eye.utils.Http.HttpCallBack;
import com.zalveno.sdfyy.section.eye.utils.HttpBean;
import com.zalveno.sdfyy.section.eye.utils.MyToast;
import com.zalveno.sdfyy.section.eye.utils.PinYin;
import com.zalveno.sdfyy.section.eye.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own item click, long-click and view click listener, so one onClick switch
 * handles the title add button, the search icon and every dialog button by view id.
 */
public class PatinetClassify extends BaseTitleActivity implements
        OnItemClickListener, OnClickListener, OnItemLongClickListener {
    private ListView patinetc_listview;
    private PatientClassifyAdapter adapter;
    private Bundle classBundle;
    /**
     * Backing list of the adapter: it holds the whole group after a fetch and the matching subset
     * while a query is typed, so click positions index into whatever is on screen.
     */
    private List<Patient> selectList;
    private Intent resultIntent;
    private Bundle resultbundle;
    /**
     * Each showAddDialog call builds a new dialog into one of these fields, and closeDialog
     * cancels whichever of them are non-null.
     */
    private Dialog d_addall, d_addpatient, d_conpatient;
    /**
     * Last phone number typed into the entry dialog; the pd_addpatientadd case compares it with
     * member uids and then adds it.
     */
    private String patientNum;
    private TextView p_content;
    /**
     * Style codes that tell showAddDialog which of its three dialogs to build.
     */
    private final int PD_ADDALL = 1, PD_ADDPATIENT = 2, PD_PATIENTCONTENT = 3;
    /**
     * searchList is the unfiltered copy the search reads from; searchAfterList gathers the matches
     * for the current query and is cleared on every keystroke.
     */
    private List<Patient> searchList = new ArrayList<Patient>(),
            searchAfterList = new ArrayList<Patient>();
    /**
     * Full pinyin of each fetched patient name, at the same index as that patient in the fetched
     * list, so a query can also match the romanized name.
     */
    private List<String> spellList = new ArrayList<String>();
    private boolean isChange = false;

    {
        // The instance initializer creates selectList before initView or any fetch uses it, so the
        // click handlers and the fetch callback can work with it at once.
        selectList = new ArrayList<Patient>();

    }

    @Override
    protected void setTitlename() {
    }

    @Override
    protected void initView() {
        titleRightVisible(true, false);
        title_search.setVisibility(View.VISIBLE);
        // classBundle is read on the next line, so the extras have to be loaded first.
        getByIntent();
        titleName.setText(classBundle.getString("pd_name"));
        patinetc_listview = (ListView) findViewById(R.id.patinentc_list);
        titleadd.setOnClickListener(this);
        patinetc_listview.setOnItemClickListener(this);
        patinetc_listview.setOnItemLongClickListener(this);
        // Opening the search view goes through onClick's title_search case, which hides the title
        // and copies the current list.
        title_search.setOnSearchClickListener(this);
        title_search.setOnCloseListener(new OnCloseListener() {
            @Override
            public boolean onClose() {
                // Shows the title again, since it was hidden when search opened; returning false
                // keeps SearchView's default close handling.
                titleName.setVisibility(View.VISIBLE);
                return false;
            }
        });
        title_search.setQueryHint("请输入患者关键字");
        title_search.setOnQueryTextListener(new QueryTextChange());
        // search_src_text is the SearchView's inner text field, reached by id so its typed text
        // can be made white.
        SearchAutoComplete textView = (SearchAutoComplete) title_search
                .findViewById(R.id.search_src_text);
        textView.setTextColor(Color.WHITE);
        // Sets a result carrying the N flag at the start, so leaving without changes still returns
        // an intent; successful adds and deletes later replace it with Y.
        finishSetRelut(N);
    }

    /**
     * The intent and bundle are created once and reused; each call overwrites the "flash" key,
     * puts the extras again and sets result code 0, so the last call decides what the caller
     * receives.
     */
    private void finishSetRelut(String flash) {
        if (resultIntent == null || resultbundle == null) {
            resultIntent = new Intent();
            resultbundle = new Bundle();
        }
        resultbundle.putString("flash", flash);
        resultIntent.putExtras(resultbundle);
        setResult(0, resultIntent);
    }

    @Override
    protected void initData() {
        // Style 1 makes the fetch create and attach a new adapter instead of only notifying the
        // current one.
        selectPatient(1, classBundle.getString("pd_id"));
    }

    @Override
    protected int getViewByXml() {
        return R.layout.activity_patinet_classify;
    }

    public void getByIntent() {
        Intent intent = getIntent();
        classBundle = intent.getExtras();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Opens the details screen for the tapped row with request code 0; its result comes back
        // through onActivityResult case 0 with a "flash" flag.
        Intent pIntent = new Intent(this, PatientDetails.class);
        Bundle pdBundle = new Bundle();
        pdBundle.putString("style", "pclass");
        pdBundle.putString("pd_name", classBundle.getString("pd_name"));
        pdBundle.putSerializable("patient", selectList.get(position));
        pIntent.putExtras(pdBundle);
        startActivityForResult(pIntent, 0);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   final int position, long id) {
        // Only the confirm button calls deletePatient, with the position captured by the final
        // parameter; cancel just closes the alert.
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_note)
                .setMessage(R.string.dm_deletepatient)
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        })
                .setPositiveButton(R.string.confirmone,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                deletePatient(position);
                            }
                        }).show();
        // Returning true consumes the long press, so onItemClick does not also run for it.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches on the result code the finished screen set, not on the request code: 0 carries
        // a "flash" flag, 2 carries a scanned value under "result".
        switch (resultCode) {
            case 0:
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String flag = bundle.getString("flash");
                        // Only a non-empty Y flag triggers a refetch with style 0, which notifies
                        // the existing adapter, and passes Y on as this screen's own result.
                        if (!TextUtils.isEmpty(flag) && flag.equals(Y)) {
                            PatientGroup patientGroup = (PatientGroup) data.getSerializableExtra("patientgroup");
                            selectPatient(0, classBundle.getString("pd_id"));
                            finishSetRelut(Y);
                        }
                    }
                }
                break;
            case 2:
                if (data != null) {
                    try {
                        Bundle resultBundle = data.getExtras();
                        if (resultBundle != null) {
                            String patientPhone = resultBundle
                                    .getString("result");
                            // The scanned string is passed to addPatient as the user name; unlike
                            // the typed path, no isPhone check runs on it.
                            addPatient(patientPhone);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                d_addall.cancel();
                break;
            case R.id.title_add:
                showAddDialog(PD_ADDALL);
                break;
            case R.id.pd_addpatient:
                // Closes the bottom sheet before opening the number-entry dialog, so only one
                // dialog is on screen.
                closeDialog();
                showAddDialog(PD_ADDPATIENT);
                break;
            case R.id.pd_addpatient_qrcode:
                // Starts the scanner with style "addclass" and request code 2; the scanned value
                // is handled in onActivityResult.
                Intent captureIntent = new Intent(this, CaptureActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("style", "addclass");
                captureIntent.putExtras(bundle);
                startActivityForResult(captureIntent, 2);
                break;
            case R.id.pd_addpatinetcancel:
                closeDialog();
                break;
            case R.id.pd_addpatientcon:
                try {
                    // Reads the number from the entry dialog's own window and keeps it in
                    // patientNum for the pd_addpatientadd case.
                    patientNum = ((TextView) d_addpatient.getWindow()
                            .findViewById(R.id.pd_addpatientnum)).getText()
                            .toString();
                    // An empty input, or one that fails Utils.isPhone, stops with a toast before
                    // any request is sent.
                    if (TextUtils.isEmpty(patientNum)) {
                        MyToast.makeText(this, "患者电话号码不能为空！").show();
                        return;
                    }
                    if (!Utils.isPhone(patientNum)) {
                        MyToast.makeText(this, "电话号码格式错误").show();
                        return;
                    }
                    addPatient(patientNum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.pd_addpatientadd:
                // A linear scan rejects a number equal to the uid of any patient currently in
                // selectList.
                for (int i = 0; i < selectList.size(); i++) {
                    if (selectList.get(i).getPatient_uid().equals(patientNum)) {
                        MyToast.makeText(this, "此患者已在此分组!").show();
                        return;
                    }
                }
                addPatient(patientNum);
                break;
            case R.id.title_search:
                // Search opened: hide the title and take a fresh copy of the current list into
                // searchList, which is all the filter reads afterwards.
                titleName.setVisibility(View.INVISIBLE);
                if (searchList.size() > 0) {
                    searchList.clear();
                }
                searchList.addAll(selectList);
                break;
            default:
                break;
        }
    }

    /**
     * 分组下的所有患者列表
     *
     * @param pd_id
     */
    private void selectPatient(final int style, String pd_id) {
        // Sends the token, group id and doctor id; the style argument only decides whether the
        // success path builds a new adapter (1) or notifies the existing one (0, unless none
        // exists yet).
        HttpBean httpBean = new HttpBean("http://api.clinic-backend.example:18088/v2/group_patient/query");
        httpBean.addRequstParams("token", Utils.getToken(this));
        httpBean.addRequstParams("group_id", pd_id);
        httpBean.addRequstParams("doctor_uid", Utils.getDoctorId(this));
        Http.httpRequst(httpBean, this, new HttpCallBack() {
            @Override
            public void success(String result) {
                try {
                    Gson gson = new Gson();
                    JSONObject jsonObject = new JSONObject(result);
                    // Only errcode "0" touches the list; any other code, a parse failure or the
                    // empty error callback leaves what is shown unchanged.
                    if (jsonObject.get("errcode").toString().equals("0")) {
                        JSONArray jsonArray = jsonObject
                                .getJSONArray("patient_list");
                        List<Patient> list = gson.fromJson(
                                jsonArray.toString(), new TypeToken<List<Patient>>() {
                                }.getType());
                        // An empty group shows a no-data toast and still clears the list, so the
                        // view empties.
                        if (list.size() == 0) {
                            MyToast.makeText(PatinetClassify.this, R.string.http_nodata).show();
                        }
                        // The contents are replaced in place, so selectList stays the same object
                        // that was handed to the adapter.
                        if (selectList.size() > 0) {
                            selectList.clear();
                        }
                        selectList.addAll(list);
                        spellList.clear();
                        // Adds one pinyin string per patient in list order; three patients give
                        // spellList entries 0 to 2 matching selectList entries 0 to 2.
                        for (int i = 0; i < selectList.size(); i++) {
                            spellList.add(PinYin.getFullPinYin(selectList.get(i).getPatient_name()));
                        }
                        // 搜索中的快照随新列表更新，与 spellList 一一对应
                        if (searchList.size() > 0) {
                            searchList.clear();
                            searchList.addAll(selectList);
                        }
                        // The first load, or style 1, creates and attaches a new adapter; later
                        // style 0 fetches only notify.
                        if (style == 1 || adapter == null) {
                            adapter = new PatientClassifyAdapter(
                                    PatinetClassify.this, selectList);
                            patinetc_listview.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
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

    /**
     * Filters on every text change; submit returns false so SearchView keeps its default submit
     * handling.
     */
    public class QueryTextChange implements OnQueryTextListener {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Does nothing until search has been opened over a non-empty copy.
            if (searchList.size() != 0) {
                searchAfterList.clear();
                if (newText.length() > 0) {
                    for (int i = 0; i < searchList.size(); i++) {
                        // A plain substring test on the name or on the pinyin at the same index:
                        // if spellList holds "zhangsan" at index 2, the query "san" selects
                        // searchList entry 2.
                        if (searchList.get(i).getPatient_name()
                                .indexOf(newText) >= 0
                                || spellList.get(i).indexOf(newText) >= 0) {
                            searchAfterList.add(searchList.get(i));
                        }
                    }
                    selectList.clear();
                    selectList.addAll(searchAfterList);
                    adapter.notifyDataSetChanged();
                } else {
                    selectList.clear();
                    selectList.addAll(searchList);
                    adapter.notifyDataSetChanged();
                }
            }
            return false;
        }
    }

    /**
     * 添加患者
     */
    public void addPatient(final String patientNum) {
        // Sends the number as user_name, together with the group id from the launch extras and the
        // token.
        HttpBean httpBean = new HttpBean("http://api.clinic-backend.example:18088/v2/group_patient/create");
        httpBean.addRequstParams("user_name", patientNum);
        httpBean.addRequstParams("group_id", classBundle.getString("pd_id"));
        httpBean.addRequstParams("token", Utils.getToken(this));
        Http.httpRequst(httpBean, this, new HttpCallBack() {

            @Override
            public void success(String result) {
                try {
                    String errcode = new JSONObject(result).get("errcode").toString();
                    // Two specific server codes get their own toasts; any other non-zero code
                    // shows nothing.
                    if (errcode.equals("30022")) {
                        MyToast.makeText(PatinetClassify.this, "此电话号码没有注册过").show();
                    } else if (errcode.equals("30073")) {
                        MyToast.makeText(PatinetClassify.this, "此患者已在此分组").show();
                    } else if (errcode.equals("0")) {
                        MyToast.makeText(PatinetClassify.this, "添加成功").show();
                        // On success, closes every add dialog, refetches with style 0 and marks
                        // the result Y so the caller knows the group changed.
                        closeDialog();
                        selectPatient(0, classBundle.getString("pd_id"));
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                        finishSetRelut(Y);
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
     * 删除组内患者
     */
    public void deletePatient(int position) {
        // The request identifies the row by the g_patient_id of the patient at the long-pressed
        // position in selectList.
        HttpBean deleteHttpBean = new HttpBean("http://api.clinic-backend.example:18088/v2/group_patient/destroy");
        deleteHttpBean.addRequstParams("id", selectList.get(position).getG_patient_id());
        deleteHttpBean.addRequstParams("token", Utils.getToken(this));
        Http.httpRequst(deleteHttpBean, this, new HttpCallBack() {
            @Override
            public void success(String result) {
                try {
                    String errorCode = new JSONObject(result).get("errcode").toString();
                    // Success marks the result Y and refetches with style 1, which creates a new
                    // adapter; any other code shows a failure toast.
                    if (errorCode.equals("0")) {
                        finishSetRelut(Y);
                        MyToast.makeText(PatinetClassify.this, "删除成功").show();
                        selectPatient(1, classBundle.getString("pd_id"));

                    } else {
                        MyToast.makeText(PatinetClassify.this, "删除失败").show();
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
     * Each call builds a new Dialog, stores it in its field and wires its buttons back to this
     * activity's onClick.
     */
    public void showAddDialog(int style) {
        switch (style) {
            case PD_ADDALL:
                // A bottom-anchored sheet offering typed entry, QR scan or cancel.
                d_addall = new Dialog(this, R.style.dialogBackground);
                d_addall.setContentView(R.layout.pd_addall_dialog);
                Window window = d_addall.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.findViewById(R.id.pd_addpatient).setOnClickListener(this);
                window.findViewById(R.id.pd_addpatient_qrcode).setOnClickListener(this);
                window.findViewById(R.id.cancel).setOnClickListener(this);
                d_addall.show();
                break;
            case PD_ADDPATIENT:
                d_addpatient = new Dialog(this, R.style.ImageDialogBackground);
                d_addpatient.setContentView(R.layout.pd_addpatient_dialog);
                WindowManager.LayoutParams layoutParamsone = d_addpatient
                        .getWindow().getAttributes();
                // The entry dialog is stretched to full screen width and sized to its content
                // height.
                layoutParamsone.width = LayoutParams.MATCH_PARENT;
                layoutParamsone.height = LayoutParams.WRAP_CONTENT;
                d_addpatient.getWindow().setAttributes(layoutParamsone);
                d_addpatient.getWindow().findViewById(R.id.pd_addpatinetcancel)
                        .setOnClickListener(this);
                d_addpatient.getWindow().findViewById(R.id.pd_addpatientcon)
                        .setOnClickListener(this);
                d_addpatient.show();
                break;
            case PD_PATIENTCONTENT:
                d_conpatient = new Dialog(this, R.style.ImageDialogBackground);
                d_conpatient.setContentView(R.layout.pd_addpatientc_dialog);
                WindowManager.LayoutParams layoutParamstwo = d_conpatient
                        .getWindow().getAttributes();
                layoutParamstwo.width = LayoutParams.MATCH_PARENT;
                layoutParamstwo.height = LayoutParams.WRAP_CONTENT;
                d_conpatient.getWindow().setAttributes(layoutParamstwo);
                // This dialog keeps its content view in p_content, and its add button goes through
                // the duplicate check in onClick before adding.
                p_content = (TextView) d_conpatient.getWindow().findViewById(
                        R.id.pd_addpatientcontent);
                d_conpatient.getWindow().findViewById(R.id.pd_addpatinetcancel)
                        .setOnClickListener(this);
                d_conpatient.getWindow().findViewById(R.id.pd_addpatientadd)
                        .setOnClickListener(this);
                d_conpatient.show();
                break;
        }
    }

    /**
     * The null checks skip dialogs that were never built on this screen.
     */
    public void closeDialog() {
        if (d_addall != null) {
            d_addall.cancel();
        }
        if (d_addpatient != null) {
            d_addpatient.cancel();
        }
        if (d_conpatient != null) {
            d_conpatient.cancel();
        }
    }
}
