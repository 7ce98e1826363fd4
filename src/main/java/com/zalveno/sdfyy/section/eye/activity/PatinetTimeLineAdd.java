/*
 * Screen for creating or editing one node of a patient's timeline; the "style" extra picks the
 * mode. With "pt_add" the date starts as the current system time, and with "pt_details" the fields
 * are filled from a serialized TimeLine. The user picks a diagnosis type from a dialog backed by
 * TimeLineStyle rows in the local xUtils database, where new types can also be added, then picks a
 * date and types treatment progress and assessment. The title bar's right button checks those
 * fields and posts them to the create or modify endpoint. A server errcode of "0" sets result code
 * 1 and closes the screen.
 */
package com.zalveno.sdfyy.section.eye.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.adapter.TimelineStyleApter;
import com.zalveno.sdfyy.section.eye.base.BaseApplication;
import com.zalveno.sdfyy.section.eye.base.BaseTitleActivity;
import com.zalveno.sdfyy.section.eye.javabean.TimeLine;
import com.zalveno.sdfyy.section.eye.javabean.TimeLineStyle;
import com.zalveno.sdfyy.section.eye.utils.Http;
import com.zalveno.sdfyy.section.eye.utils.HttpBean;
import com.zalveno.sdfyy.section.eye.utils.MyToast;
import com.zalveno.sdfyy.section.eye.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class PatinetTimeLineAdd extends BaseTitleActivity implements View.OnClickListener
{
    /**
     * The text of these labels is sent as-is: tladd_style's text becomes the "type" parameter and
     * tladd_time's text becomes "date", whether set by Utils.getSystemTime, the date picker or an
     * existing TimeLine.
     */
    private TextView tladd_style, tladd_time;

    private ImageView tladd_edit;

    /**
     * Local database holding TimeLineStyle rows; it is assigned in initView, so getByDb and both
     * dialogs in showSDialog depend on initView having run.
     */
    private DbManager db;

    private EditText tladd_pass, tladd_passassess;

    /**
     * Launch extras kept after getByIntent, because onClick reads "style" again and the two
     * request methods read "pd_id" or "patient_id"; null when started without extras, in which
     * case a save passes validation and then sends nothing.
     */
    private Bundle bundle;

    /**
     * Rows shown in the type dialog; it is replaced each time that dialog opens, so the clicked
     * position indexes the same data the adapter was given.
     */
    private List<TimeLineStyle> list = new ArrayList<>();

    /**
     * Node being edited; it is set only in pt_details mode, and its id is the record the modify
     * request targets.
     */
    private TimeLine timeLine;

    /**
     * Captured once in initView; the date picker always opens on that day rather than on the date
     * currently shown in tladd_time.
     */
    private Calendar calendar;

    @Override
    protected void initData()
    {

    }

    @Override
    protected void setTitlename()
    {
        titleName.setText(getString(R.string.patienttimelineadd_title));
    }

    @Override
    protected void initView()
    {
        db = BaseApplication.getDb();
        calendar = Calendar.getInstance();
        tladd_style = (TextView) findViewById(R.id.tladd_style);
        tladd_time = (TextView) findViewById(R.id.tladd_time);
        tladd_pass = (EditText) findViewById(R.id.tladd_pass);
        tladd_passassess = (EditText) findViewById(R.id.tladd_passassess);

        tladd_edit = (ImageView) findViewById(R.id.tladd_edit);

        titleMydept.setOnClickListener(this);

        tladd_style.setOnClickListener(this);
        tladd_time.setOnClickListener(this);
        tladd_edit.setOnClickListener(this);

        getByIntent();
    }

    /**
     * Sets the mode from the extras: the title button reads add or update, and details mode also
     * replaces the title text. If "tiemline" is absent in details mode, the fields keep their
     * layout values and saving later skips updateTimeline.
     */
    private void getByIntent()
    {
        Intent intent = getIntent();
        bundle = intent.getExtras();
        if (bundle != null)
        {
            String style = bundle.getString("style");
            if (!TextUtils.isEmpty(style) && style.equals("pt_add")) //添加
            {
                titleMydept.setText(R.string.add);
                tladd_time.setText(Utils.getSystemTime());
            }
            else if (!TextUtils.isEmpty(style) && style.equals("pt_details")) //详情、更新
            {
                titleMydept.setText(R.string.update);
                titleName.setText("时间轴节点");
                timeLine = (TimeLine) bundle.getSerializable("tiemline");
                if (timeLine != null)
                {
                    tladd_style.setText(timeLine.getType());
                    tladd_time.setText(timeLine.getDate());
                    tladd_pass.setText(timeLine.getTreat_progress());
                    tladd_passassess.setText(timeLine.getTreat_estimate());
                }
            }
        }
    }

    @Override
    protected int getViewByXml()
    {
        return R.layout.activity_patinet_tiem_line_add;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Checks run in order (type, then progress, then assessment), and the first failure
            // shows its toast and returns. The type label counts as unchosen while it still holds
            // the prompt text compared here.
            case R.id.title_mydept:
            {
                //保存时间轴节点
                if (tladd_style.getText().toString().equals("点击选择"))
                {
                    MyToast.makeText(PatinetTimeLineAdd.this, "请选择诊断类型").show();
                    return;
                }
                String pass = tladd_pass.getText().toString();
                if (TextUtils.isEmpty(pass))
                {
                    MyToast.makeText(PatinetTimeLineAdd.this, "请输入治疗过程").show();
                    return;
                }

                String passassess = tladd_passassess.getText().toString();
                if (TextUtils.isEmpty(passassess))
                {
                    MyToast.makeText(PatinetTimeLineAdd.this, "请输入过程评估").show();
                    return;
                }


                // Dispatch repeats getByIntent's checks. Any style other than the two handled
                // ones, or a details launch with no TimeLine, validates the fields and then makes
                // no request.
                if (bundle != null)
                {
                    String style = bundle.getString("style");
                    if (!TextUtils.isEmpty(style) && style.equals("pt_add")) //添加
                    {
                        addTimeline();
                    }
                    else if (!TextUtils.isEmpty(style) && style.equals("pt_details")) //详情、更新
                    {
                        if (timeLine != null)
                        {
                            updateTimeline();
                        }
                    }

                }
            }
            break;

            case R.id.tladd_style:
                showSDialog(0);
                break;

            case R.id.tladd_edit:
                //选择类型、选择诊断类型
                Intent timelineadd = new Intent(PatinetTimeLineAdd.this, TimelineAddChoiceStyle.class);
                // Started without a result request, so nothing chosen in TimelineAddChoiceStyle
                // flows back into this screen.
                startActivity(timelineadd);
                break;
            case R.id.tladd_time:
                //时间
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener()
                {
                    /**
                     * @param view
                     * @param year       年
                     * @param month      月
                     * @param dayOfMonth 日
                     */
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
                    {
                        // DatePicker months are zero-based, hence the +1, and month and day get a
                        // leading zero below 10; for example month 2 and day 5 become "-03-05"
                        // after the year.
                        String choose_time = year + "-" + ((month + 1) < 10 ? "0" + (month + 1) : (month + 1)) + "-" + (dayOfMonth < 10 ? ("0" + dayOfMonth) : dayOfMonth);
                        tladd_time.setText(choose_time);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;

        }
    }

    /**
     * Style 0 opens the type list and style 1 opens the add-type form; any other value does
     * nothing. The list's add button closes the list and calls this again with 1, and a type saved
     * there goes straight into tladd_style without reopening the list.
     */
    public void showSDialog(int style)
    {
        switch (style)
        {
            case 0:  //选择诊断类型

                // Reloaded from the database on every open, so types saved through the add-type
                // form show up the next time the list is shown.
                list = getByDb();

                final Dialog choiceDialog = new Dialog(this, R.style.dialogBackground);
                choiceDialog.setContentView(R.layout.patienttlinestyle_dialog);
                WindowManager.LayoutParams layoutParams = choiceDialog.getWindow().getAttributes();
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                choiceDialog.getWindow().setAttributes(layoutParams);

                ListView listview = (ListView) choiceDialog.getWindow().findViewById(R.id.tladd_list);
                listview.setAdapter(new TimelineStyleApter(PatinetTimeLineAdd.this, list));
                // A tap copies the chosen row's style text into tladd_style and closes the dialog;
                // the field keeps that text until another choice or save.
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
                {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                    {
                        //点击了某一项
                        tladd_style.setText(list.get(position).getStyle());
                        choiceDialog.cancel();
                    }
                });

                choiceDialog.getWindow().findViewById(R.id.tladd_cancel).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {// 取消
                        choiceDialog.cancel();
                    }
                });

                choiceDialog.getWindow().findViewById(R.id.tladd_add).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {// 添加
                        choiceDialog.cancel();

                        // 显示提示框
                        showSDialog(1);

                    }
                });

                choiceDialog.show();
                break;

            case 1: //添加新的诊断类型

                final Dialog d_addstyle = new Dialog(this, R.style.ImageDialogBackground);
                d_addstyle.setContentView(R.layout.pd_addstyle_dialog);
                WindowManager.LayoutParams layoutParamsone = d_addstyle.getWindow().getAttributes();
                layoutParamsone.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParamsone.height = WindowManager.LayoutParams.WRAP_CONTENT;
                d_addstyle.getWindow().setAttributes(layoutParamsone);

                final EditText styleE = (EditText) d_addstyle.getWindow().findViewById(R.id.pd_addpatientnum);
                styleE.setHint("输入类型");
                d_addstyle.getWindow().findViewById(R.id.pd_addpatinetcancel).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        d_addstyle.cancel();

                    }
                });
                d_addstyle.getWindow().findViewById(R.id.pd_addpatientcon).setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // The emptiness check uses the raw text, so input made only of spaces
                        // passes and is saved as a type.
                        if (TextUtils.isEmpty(styleE.getText().toString()))
                        {
                            MyToast.makeText(PatinetTimeLineAdd.this, "类型不能为空").show();
                        }
                        else
                        {
                            try
                            {
                                // Reads every stored type and compares the text exactly, so case
                                // and surrounding spaces make a different type; a null result from
                                // findAll is treated as no rows.
                                List<TimeLineStyle> t_list = db.selector(TimeLineStyle.class).findAll();

                                if (t_list != null)
                                {
                                    for (int i = 0; i < t_list.size(); i++)//添加诊断类型时，需要判断是否已存在，存在 不让它进行第二次添加，
                                    {
                                        if (t_list.get(i).getStyle().equals(styleE.getText().toString()))
                                        {
                                            MyToast.makeText(PatinetTimeLineAdd.this, "已有该类型").show();
                                            return;
                                        }
                                    }
                                }

                                TimeLineStyle timeLineStyle = new TimeLineStyle();
                                timeLineStyle.setStyle(styleE.getText().toString());
                                // The type is saved before the label is set and the form closed.
                                // If any database call throws, the stack trace is printed, the
                                // form stays open and the label is unchanged.
                                db.save(timeLineStyle);
                                tladd_style.setText(styleE.getText().toString());
                                d_addstyle.cancel();
                            } catch (DbException e)
                            {
                                e.printStackTrace();
                            }

                        }
                    }
                });
                d_addstyle.show();
                break;
        }
    }

    //查询诊断类型
    public List<TimeLineStyle> getByDb()
    {
        // Returns findAll's result unchanged, or null when the query throws; showSDialog hands
        // either straight to the adapter.
        List<TimeLineStyle> list = null;

        try
        {
            list = db.selector(TimeLineStyle.class).findAll();
        } catch (DbException e)
        {
            e.printStackTrace();
        }
        return list;
    }

    //添加
    public void addTimeline()
    {
        //医生 id（doctor_uid）、患者 id（patient_uid）、 日期（date）、医学类型（type）、 治疗过程（treat_progress）、 过程评估（treat_estimate）、 token

        HttpBean httpBean = new HttpBean("http://api.timeline.example:18088/v2/timeline/create");
        // The doctor id and token come from Utils and the patient id from the "pd_id" extra; every
        // other value is read from the views as currently displayed.
        httpBean.addRequstParams("doctor_uid", Utils.getDoctorId(this));
        httpBean.addRequstParams("patient_uid", bundle.getString("pd_id"));
        httpBean.addRequstParams("date", tladd_time.getText().toString());
        httpBean.addRequstParams("type", tladd_style.getText().toString());
        httpBean.addRequstParams("treat_progress", tladd_pass.getText().toString());
        httpBean.addRequstParams("treat_estimate", tladd_passassess.getText().toString());
        httpBean.addRequstParams("token", Utils.getToken(this));

        // The "errcode" field is turned into a string before comparing, so a numeric 0 and the
        // text "0" both count as success. The result code is set before finish so the caller
        // receives 1. Any other code shows a failure toast and leaves the screen open. A reply
        // that is not JSON or has no errcode throws JSONException, which is only printed, so no
        // toast appears.
        Http.httpRequst(httpBean, PatinetTimeLineAdd.this, new Http.HttpCallBack()
        {
            @Override
            public void success(String result)
            {
                try
                {
                    JSONObject object = new JSONObject(result);
                    if (object.get("errcode").toString().equals("0"))
                    {
                        setResult(1);
                        MyToast.makeText(PatinetTimeLineAdd.this, "添加成功").show();
                        finish();
                    } else
                    {
                        MyToast.makeText(PatinetTimeLineAdd.this, "添加失败").show();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            // Left empty, so a failed request gives the user no message and the screen stays as it
            // was.
            @Override
            public void error(Throwable ex, boolean isOnCallback)
            {
            }
        });

    }

    //更新
    public void updateTimeline()
    {
        //id 、修改人（mod_uid）、患者 id（patient_uid）、 日期（date）、医学类型（type）、 治疗过程（treat_progress）、 过程评估（treat_estimate）、 token

        HttpBean httpBean = new HttpBean("http://api.timeline.example:18088/v2/timeline/modify");
        // The record id comes from the loaded TimeLine, the modifier is the current doctor, and
        // the patient id is read from the "patient_id" extra; the other values come from the
        // views.
        httpBean.addRequstParams("id", timeLine.getId());
        httpBean.addRequstParams("mod_uid", Utils.getDoctorId(this));
        httpBean.addRequstParams("patient_uid", bundle.getString("patient_id"));
        httpBean.addRequstParams("date", tladd_time.getText().toString());
        httpBean.addRequstParams("type", tladd_style.getText().toString());
        httpBean.addRequstParams("treat_progress", tladd_pass.getText().toString());
        httpBean.addRequstParams("treat_estimate", tladd_passassess.getText().toString());
        httpBean.addRequstParams("token", Utils.getToken(this));

        // The reply is handled exactly as in addTimeline: errcode "0" sets result 1, shows a toast
        // and finishes; anything else shows the failure toast or only prints a JSON error.
        Http.httpRequst(httpBean, PatinetTimeLineAdd.this, new Http.HttpCallBack()
        {
            @Override
            public void success(String result)
            {
                try
                {
                    JSONObject object = new JSONObject(result);
                    if (object.get("errcode").toString().equals("0"))
                    {
                        setResult(1);
                        MyToast.makeText(PatinetTimeLineAdd.this, "更新成功").show();
                        finish();
                    } else
                    {
                        MyToast.makeText(PatinetTimeLineAdd.this, "更新失败").show();
                    }
                } catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            public void error(Throwable ex, boolean isOnCallback)
            {
            }
        });
    }

}
