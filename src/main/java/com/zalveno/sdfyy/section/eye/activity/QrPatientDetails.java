/*
 * Patient detail screen for a patient passed in as a serialized QrPatient, together with a group
 * name. It links to follow-up records, the case timeline, a "more" page and a phone call. The more
 * page is started for a result with request code 0. When it returns with the expected "flash"
 * flag, result code 1 is set, and either the shown group name is replaced from the returned
 * PatientGroup or, if none came back, the screen closes. initView collects the extras through
 * getByIntent, and initData then writes them into the views.
 */
package com.zalveno.sdfyy.section.eye.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.base.BaseTitleActivity;
import com.zalveno.sdfyy.section.eye.javabean.PatientGroup;
import com.zalveno.sdfyy.section.eye.javabean.QrPatient;

public class QrPatientDetails extends BaseTitleActivity implements View.OnClickListener
{
    private ImageView patientd_head;

    private TextView patientd_uname, patientd_sex, patientd_age, patientd_data, tel_phonenum;

    private RelativeLayout pd_followupr, pd_casetimeline, call_phone;

    /**
     * Launch extras, kept so that opening the more page can pass "p_gid" and "qr_group" on again.
     */
    private Bundle bundle;

    private Intent resultIntent;

    private Bundle resultbundle;



    /**
     * Patient from the "qr_patient" extra. initData and the follow-up branch read it directly, so
     * those paths need it to be present.
     */
    private QrPatient qr_patient;

    private String qr_group;

    /**
     * Group returned by the more page; it and pd_group are set only in onActivityResult.
     */
    private PatientGroup patientGroup;

    private String pd_group;

    @Override
    protected void setTitlename()
    {
        titleName.setText("患者信息");
        titleMydept.setText(getString(R.string.more));
    }

    @Override
    protected void initView()
    {
        pd_followupr = (RelativeLayout) findViewById(R.id.patientd_followupr);
        pd_casetimeline = (RelativeLayout) findViewById(R.id.patientd_casetimelin);
        patientd_uname = (TextView) findViewById(R.id.patientd_uname);
        patientd_data = (TextView) findViewById(R.id.patientd_data);
        patientd_sex = (TextView) findViewById(R.id.patientd_sex);
        patientd_age = (TextView) findViewById(R.id.patientd_age);
        patientd_head = (ImageView) findViewById(R.id.patinetd_head);
        tel_phonenum = (TextView) findViewById(R.id.tel_phonenum);
        call_phone = (RelativeLayout) findViewById(R.id.call_phone);
        titleMydept.setOnClickListener(this);
        pd_followupr.setOnClickListener(this);
        pd_casetimeline.setOnClickListener(this);
        call_phone.setOnClickListener(this);
        getByIntent();
    }

    /**
     * Needs qr_patient and qr_group, which getByIntent fills from initView. Gender "0" shows
     * female text and avatar and "1" shows male; any other value leaves both as the layout has
     * them. The phone label shows getUser_name, which is the number the call button later dials.
     */
    @Override
    protected void initData()
    {
        patientd_data.setText(qr_group);
        if (qr_patient.getGender().equals("0"))
        {
            patientd_sex.setText("女");
            patientd_head.setBackgroundResource(R.mipmap.femail_circle);
        }
        else if (qr_patient.getGender().equals("1"))
        {
            patientd_sex.setText("男");
            patientd_head.setBackgroundResource(R.mipmap.mail_circle);
        }
        patientd_age.setText(qr_patient.getAge());
        patientd_uname.setText(qr_patient.getName());
        tel_phonenum.setText(qr_patient.getUser_name());
    }

    @Override
    protected int getViewByXml()
    {
        return R.layout.activity_patient_details;
    }

    private void getByIntent()
    {
        Intent intent = getIntent();
        bundle = intent.getExtras();
        if (bundle != null)
        {
            qr_patient = (QrPatient) bundle.getSerializable("qr_patient");
            qr_group = bundle.getString("qr_group");
        }
    }

    //改变患者组，标记
    private void finishSetRelut(String flag)
    {
        // Only sets result code 1 so the caller can refresh its list; the calling branch decides
        // whether the screen also finishes.
        setResult(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0, the more page, is handled. The result code is not checked; the
        // returned extras alone decide what happens.
        switch (requestCode)
        {
            case 0:
                if (data != null)
                {
                    Bundle bundle = data.getExtras();
                    if (bundle != null)
                    {
                        String flash = bundle.getString("flash");
                        if (!TextUtils.isEmpty(flash) && flash.equals(Y))
                        {
                            patientGroup = (PatientGroup) data.getSerializableExtra("patientgroup");
                            // With a returned group the screen stays open and shows the new group
                            // name; without one it closes, with result 1 already set.
                            if (patientGroup != null)
                            {
                                finishSetRelut(Y);
                                pd_group = patientGroup.getGroup_name();
                                patientd_data.setText(pd_group);
                            }
                            else
                            {
                                finishSetRelut(Y);
                                finish();
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.title_mydept:
                // The phone and patient id go along only when a patient is loaded, while p_gid and
                // the group name are copied from the launch extras whether or not they exist.
                Intent moreIntent = new Intent(QrPatientDetails.this, PatientDetailsMore.class);
                Bundle moreBundle = new Bundle();
                if (qr_patient!=null)
                {
                    moreBundle.putString("phone", qr_patient.getUser_name());
                    moreBundle.putString("p_id", qr_patient.getPatient_uid());
                }
                moreBundle.putString("p_gid", bundle.getString("p_gid"));
                moreBundle.putString("pd_name", bundle.getString("qr_group"));
                moreIntent.putExtras(moreBundle);
                startActivityForResult(moreIntent, 0);
                break;

            case R.id.patientd_followupr:
                Intent followuprIntent = new Intent(this, FllowUpVisitRecord.class);
                Bundle followupBundle = new Bundle();
 
                followupBundle.putString("p_id",qr_patient.getPatient_uid());
                followupBundle.putString("p_name",qr_patient.getName());
                followuprIntent.putExtras(followupBundle);
                startActivity(followuprIntent);
                break;

            case R.id.patientd_casetimelin:
                // The timeline screen gets the patient's id, name and gender when a patient is
                // loaded, otherwise an empty bundle.
                Intent timeLineIntent = new Intent(QrPatientDetails.this, PatientTimeLine.class);
                Bundle lineBundle = new Bundle();
                if (qr_patient != null)
                {
                    lineBundle.putString("p_id", qr_patient.getPatient_uid());
                    lineBundle.putString("p_name", qr_patient.getName());
                    lineBundle.putString("p_sex", qr_patient.getGender());
                }
                timeLineIntent.putExtras(lineBundle);
                startActivity(timeLineIntent);
                break;

            case R.id.call_phone: //拨打电话

                // An empty number only shows a notice. Otherwise a confirm dialog names the number
                // before any call is placed.
                if (TextUtils.isEmpty(tel_phonenum.getText().toString()))
                {
                    new AlertDialog.Builder(QrPatientDetails.this).setTitle("提示").setMessage("电话号码不能为空").setPositiveButton(R.string.confirmone, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.cancel();
                        }
                    }).show();

                }
                else //拨打电话
                {
                    new AlertDialog.Builder(QrPatientDetails.this).setTitle("提示").setMessage("拨打电话：" + tel_phonenum.getText().toString()).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.cancel();
                        }
                    }).setPositiveButton(R.string.confirmone, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {

                            Intent phone_intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel_phonenum.getText().toString()));
                            // ACTION_CALL is started only if CALL_PHONE is already granted.
                            // Otherwise confirming does nothing, since no permission request is
                            // made here.
                            if (ActivityCompat.checkSelfPermission(QrPatientDetails.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
                            {
                                startActivity(phone_intent);
                            }
                        }
                    }).show();
                }
                break;
        }
    }
}
