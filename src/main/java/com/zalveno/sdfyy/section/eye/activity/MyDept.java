/*
 * Home screen after login that lists the department functions, with each row opening its own
 * activity. onStart sends the user back to LoginActivity whenever the stored "user_name" is empty,
 * and initView registers for push with the doctor id and runs the version check. The title add
 * button opens a bottom menu whose items either open a phone-number dialog or start the QR capture
 * screen; a valid number is passed on to CaptureResult. Logging out posts the encrypted token to
 * the revoke endpoint and, whether that succeeds or fails, clears "user_name" and returns to
 * login.
 */
package com.zalveno.sdfyy.section.eye.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.base.BaseActivity;
import com.zalveno.sdfyy.section.eye.base.BaseApplication;
import com.zalveno.sdfyy.section.eye.utils.DialogUtils;
import com.zalveno.sdfyy.section.eye.utils.Encrpt;
import com.zalveno.sdfyy.section.eye.utils.Http;
import com.zalveno.sdfyy.section.eye.utils.MyToast;
import com.zalveno.sdfyy.section.eye.utils.SPUtils;
import com.zalveno.sdfyy.section.eye.utils.UpdateSoftTool;
import com.zalveno.sdfyy.section.eye.utils.Utils;
import com.google.gson.Gson;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 我的科室点击项（例如：排班、患者、职能管理....）
 */
public class MyDept extends BaseActivity implements View.OnClickListener {
    private RelativeLayout schedule;                //排班
    private RelativeLayout patinetDta;              //患者资料
    private TextView mydept_exit;                   //退出
    private Dialog d_addall;
    private RelativeLayout returnvisit;             //回访计划
    private RelativeLayout appointmentlook;         //预约查看
    private RelativeLayout appointmentmanage;       //预约管理
    private ImageView titleadd;
    /**
     * Selectors passed to showSearchDialog and closeDialog: 1 stands for the bottom menu held in
     * d_addall, 2 for the phone-number dialog held in d_addpatient.
     */
    private final int PD_ADDALL = 1;
    /**
     * Progress dialog created in the logout request's onStarted and closed in its onSuccess or
     * onError.
     */
    private DialogUtils dialogUtils;
    private Dialog d_addpatient;
    private final int PD_ADDPATIENT = 2;

    /**
     * Same two-press back timing as the login screen: milliseconds of the last press that showed
     * the toast.
     */
    long mPressedTime = 0L;

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs every time the screen becomes visible, not only on creation, so a
        // "user_name" cleared elsewhere sends the user to login on the next showing. The
        // empty-string default covers a key that was never stored.
        if (TextUtils.isEmpty(SPUtils.get(this,"user_name","").toString())) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 界面初始化
     */
    @Override
    public void initView() {
        setImmerseLayout();
        schedule = (RelativeLayout) findViewById(R.id.schedule);
        patinetDta = (RelativeLayout) findViewById(R.id.patientdata);
        returnvisit = (RelativeLayout) findViewById(R.id.returnvisit);
        appointmentlook = (RelativeLayout) findViewById(R.id.appointmentlook);
        appointmentmanage = (RelativeLayout) findViewById(R.id.appointmentmanage);
        titleadd = (ImageView) findViewById(R.id.title_add);
        mydept_exit = (TextView) findViewById(R.id.mydept_exit);
        // One listener serves every row, and onClick tells them apart by view id.
        schedule.setOnClickListener(this);
        patinetDta.setOnClickListener(this);
        titleadd.setOnClickListener(this);
        returnvisit.setOnClickListener(this);
        mydept_exit.setOnClickListener(this);
        appointmentlook.setOnClickListener(this);
        appointmentmanage.setOnClickListener(this);

        //注册推送服务
        if (!TextUtils.isEmpty(Utils.getDoctorId(this))) {
            XGPushManager.registerPush(getApplicationContext(), Utils.getDoctorId(this), new XGIOperateCallback() {
                @Override
                public void onSuccess(Object o, int i) {
                    Log.w("TPush", "+++ register push sucess. token:" + o);
                }

                @Override
                public void onFail(Object o, int i, String s) {
                    Log.w("TPush", "+++ register push fail. token:" + o
                            + ", errCode:" + i + ",msg:" + s);
                }
            });
        }

        //检查更新
        UpdateSoftTool.compareVersion(this, 0);

    }

    protected void setImmerseLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setNavigationBarTintEnabled(false);
            tintManager.setTintColor(ContextCompat.getColor(this, R.color.dtitle_color));
        }
    }

    /**
     * 控件点击事件
     */
    @Override
    public void onClick(View v) {
        // Ids from the dialogs' views also arrive here, because showSearchDialog sets this
        // activity as their click listener.
        switch (v.getId()) {
            case R.id.schedule:
                Intent scheduleintent = new Intent(this, CalendarActivity.class);
                startActivity(scheduleintent);
                break;
            case R.id.patientdata:
                Intent padataintent = new Intent(this, PatientData.class);
                startActivity(padataintent);
                break;
            case R.id.returnvisit:
                Intent visitIntent = new Intent(this, FllowUpVisitPlan.class);
                startActivity(visitIntent);
                break;
            case R.id.appointmentlook:
                Intent appointIntent = new Intent(this, AppointmentLook.class);
                startActivity(appointIntent);
                break;
            case R.id.appointmentmanage:
                Intent am_Intent = new Intent(this, AppointmentManage.class);
                startActivity(am_Intent);
                break;
            case R.id.cancel:
                closeDialog(PD_ADDALL);
                break;
            case R.id.mydept_exit:
                backNote();
                break;
            case R.id.title_add:
                showSearchDialog(PD_ADDALL);
                break;
            // Switches from the bottom menu to the phone-number dialog, cancelling the menu first
            // so only one of them is shown.
            case R.id.pd_addpatient:
                closeDialog(PD_ADDALL);
                showSearchDialog(PD_ADDPATIENT);

                break;
            // Closes the menu and starts the capture screen with a "style" extra of "dept".
            case R.id.pd_addpatient_qrcode:
                closeDialog(PD_ADDALL);
                Intent captureIntent = new Intent(this, CaptureActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("style", "dept");
                captureIntent.putExtras(bundle);
                startActivity(captureIntent);
                break;
            case R.id.pd_addpatinetcancel:
                closeDialog(PD_ADDPATIENT);
                break;
            // The dialog is cancelled before its field is read, and the text is taken from the
            // window of the dialog d_addpatient still refers to. An empty number and one that
            // fails Utils.isPhone each only show a toast, and the dialog is not reopened.
            case R.id.pd_addpatientcon:
                closeDialog(PD_ADDPATIENT);
                // Any exception while reading the field is caught and only printed.
                try {
                    String patientNum = ((TextView) d_addpatient.getWindow().findViewById(R.id.pd_addpatientnum)).getText().toString();
                    if (TextUtils.isEmpty(patientNum)) {
                        MyToast.makeText(this, "患者电话号码不能为空！").show();
                    } else {
                        if (!Utils.isPhone(patientNum)) {
                            MyToast.makeText(this, "电话号码格式错误").show();
                        } else {
                            Intent resultIntent = new Intent(this, CaptureResult.class);
                            Bundle cpbundle = new Bundle();
                            cpbundle.putString("result", patientNum);
                            resultIntent.putExtras(cpbundle);
                            startActivity(resultIntent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected int getViewByXml() {
        return R.layout.activity_my_dept;
    }

    /**
     * 弹出搜索框或添加新的患者
     */
    public void showSearchDialog(int style) {
        // Each call builds a new Dialog and overwrites the field, so closeDialog acts only on the
        // most recent dialog of that kind.
        switch (style) {
            case PD_ADDALL:
                d_addall = new Dialog(this, R.style.dialogBackground);
                d_addall.setContentView(R.layout.pd_addall_dialog);
                Window window = d_addall.getWindow();
                window.setGravity(Gravity.BOTTOM);
                ((TextView) window.findViewById(R.id.pd_addpatient)).setText(R.string.pd_searchpatient);
                ((TextView) window.findViewById(R.id.pd_addpatient_qrcode)).setText(R.string.pd_searchpatient_qrcode);
                window.findViewById(R.id.pd_addpatient).setOnClickListener(this);
                window.findViewById(R.id.pd_addpatient_qrcode).setOnClickListener(this);
                window.findViewById(R.id.cancel).setOnClickListener(this);
                d_addall.show();
                break;
            case PD_ADDPATIENT:
                d_addpatient = new Dialog(this, R.style.ImageDialogBackground);
                d_addpatient.setContentView(R.layout.pd_addpatient_dialog);
                // Widens the dialog to the full screen width while its height follows its content.
                WindowManager.LayoutParams layoutParamsone = d_addpatient.getWindow().getAttributes();
                layoutParamsone.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParamsone.height = WindowManager.LayoutParams.WRAP_CONTENT;
                d_addpatient.getWindow().setAttributes(layoutParamsone);
                d_addpatient.getWindow().findViewById(R.id.pd_addpatinetcancel).setOnClickListener(this);
                d_addpatient.getWindow().findViewById(R.id.pd_addpatientcon).setOnClickListener(this);
                ((TextView) d_addpatient.getWindow().findViewById(R.id.pd_addpatienttitle)).setText(R.string.pd_searchpatient_title);
                d_addpatient.show();
                break;
        }
    }

    /**
     * 关闭搜患者或添加新的患者
     */
    public void closeDialog(int style) {
        // The null checks cover a close before that dialog was ever shown; any other style value
        // does nothing.
        switch (style) {
            case PD_ADDALL:
                if (d_addall != null) {
                    d_addall.cancel();
                }
                break;
            case PD_ADDPATIENT:
                if (d_addpatient != null) {
                    d_addpatient.cancel();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long mNowTime = System.currentTimeMillis();
            // Example: with the start value 0 the first press shows the toast; a second press
            // 1,200 ms later ends all activities, while one 2,500 ms later just shows the toast
            // again and resets the time.
            if ((mNowTime - mPressedTime) > 2000) {
                MyToast.makeText(MyDept.this, "再按一次退出程序").show();
                mPressedTime = mNowTime;
            } else {
                BaseApplication.destroyALLActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出登录
     */
    public void backNote() {
        // Asks for confirmation first: the negative button only dismisses, and the positive one
        // revokes the token and logs out.
        new AlertDialog.Builder(this)
                .setTitle("提示")
                .setMessage("确认要退出此账号吗？")
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.cancel();
                            }
                        })
                .setPositiveButton(R.string.confirmone,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Gson gson = new Gson();
                                Map<String, Object> map = new HashMap<String, Object>();
                                // The body is a JSON map of a constant "hospital" value and the
                                // stored token (an empty string if none). It is serialized by
                                // Gson, passed through Encrpt.encryptStr and sent as the single
                                // body parameter named by Http.requstParam.
                                map.put("hospital", "1038");
                                map.put("token",SPUtils.get(MyDept.this, "token",""));
                                RequestParams requestParams = new RequestParams(
                                        "http://api.hospital-app.example:18088/v2/token/revoke");
                                requestParams.addBodyParameter(Http.requstParam, Encrpt.encryptStr(gson.toJson(map)));
                                x.http().post(requestParams, new Callback.ProgressCallback<String>() {
                                    @Override
                                    public void onWaiting() {

                                    }

                                    @Override
                                    public void onStarted() {
                                        // The progress dialog exists only from this callback on;
                                        // onSuccess and onError close this same instance.
                                        dialogUtils = new DialogUtils(MyDept.this);
                                        dialogUtils.showDiag();
                                    }

                                    @Override
                                    public void onLoading(long total, long current, boolean isDownloading) {

                                    }

                                    @Override
                                    public void onSuccess(String result) {
                                        // The response body is not examined, so any reply reaching
                                        // onSuccess counts as a completed logout.
                                        dialogUtils.closeDiag();
                                        // Clearing "user_name" makes any later onStart of MyDept
                                        // redirect to LoginActivity; the stored password and token
                                        // are left in place.
                                        SPUtils.put(MyDept.this, "user_name", "");
                                        Intent intent = new Intent(MyDept.this, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void onError(Throwable ex, boolean isOnCallback) {
                                        // A failed request logs out locally all the same, so a
                                        // network error never keeps the user on this screen.
                                        dialogUtils.closeDiag();
                                        SPUtils.put(MyDept.this, "user_name", "");
                                        Intent intent = new Intent(MyDept.this, LoginActivity.class);
                                        startActivity(intent);
                                        finish();
                                    }

                                    @Override
                                    public void onCancelled(Callback.CancelledException cex) {

                                    }

                                    @Override
                                    public void onFinished() {

                                    }
                                });

                            }
                        }).show();
    }

}
