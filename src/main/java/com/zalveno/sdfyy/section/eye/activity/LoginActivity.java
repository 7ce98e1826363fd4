/*
 * Signs a doctor in. The login button's handler checks that both fields are filled and posts the
 * work number with the value Utils.getMD5 gives for the password. When the reply's errcode is "0",
 * it stores the response and both credentials, then moves on. With no extras in the launching
 * Intent it opens MyDept. A "style" extra of "fu_record" or "ap_manage" instead opens the
 * follow-up record or appointment screen and sets "push_click" to "1". The back key needs two
 * presses within two seconds to close every activity.
 */
package com.zalveno.sdfyy.section.eye.activity;

import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.base.BaseActivity;
import com.zalveno.sdfyy.section.eye.base.BaseApplication;
import com.zalveno.sdfyy.section.eye.utils.Http;
import com.zalveno.sdfyy.section.eye.utils.HttpBean;
import com.zalveno.sdfyy.section.eye.utils.MyToast;
import com.zalveno.sdfyy.section.eye.utils.SPUtils;
import com.zalveno.sdfyy.section.eye.utils.Utils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView doctorlogin;
    private TextView doctorMovepass;
    private EditText dNumber;
    private EditText dPass;
    private View view;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; starting at 0 puts
     * the first press far outside the two-second window.
     */
    long mPressedTime = 0L;

    @Override
    protected void initView() {
        setImmerseLayout();
        doctorlogin = (TextView) findViewById(R.id.doctor_login);
        dNumber = (EditText) findViewById(R.id.d_name);
        dPass = (EditText) findViewById(R.id.d_pass);
        doctorlogin.setOnClickListener(this);
    }

    @Override
    protected int getViewByXml() {
        return R.layout.fragment_doctor;
    }

    /**
     * Works only from KitKat on: it turns on status bar tint, leaves the navigation bar untinted
     * and paints the bar with dtitle_color; on older builds it does nothing.
     */
    protected void setImmerseLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 创建状态栏的管理实例
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            // 设置一个颜色给系统栏
            tintManager.setNavigationBarTintEnabled(false);
            tintManager.setTintColor(ContextCompat.getColor(this, R.color.dtitle_color));
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doctor_login:
                // The fields are checked in order, so an empty work number is reported before the
                // password is looked at, and no request is sent unless both are non-empty.
                if (TextUtils.isEmpty(dNumber.getText().toString())) {
                    MyToast.makeText(this, "工号不能为空").show();
                } else if (TextUtils.isEmpty(dPass.getText().toString())) {
                    MyToast.makeText(this, "密码为空").show();
                } else {
                    HttpBean httpBean = new HttpBean("http://api.hospital-app.example:18088/v2/user/login");
                    httpBean.addRequstParams("user_name", dNumber.getText().toString());
                    // The password goes out as the string Utils.getMD5 returns for its UTF-8 text,
                    // not as typed.
                    httpBean.addRequstParams("password", Utils.getMD5(dPass.getText().toString(), "utf-8"));
                    Http.httpRequst(httpBean, LoginActivity.this, new Http.HttpCallBack() {
                        @Override
                        public void success(String result) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                // errcode is read with get(), so a reply without that key throws
                                // JSONException and ends in the catch below with no message shown.
                                if (jsonObject.get("errcode").toString().equals("0")) {
                                    Utils.saveLoginMessage(LoginActivity.this, result);
                                    SPUtils.put(LoginActivity.this, "user_name", dNumber.getText().toString());
                                    // The same converted value that was sent is the one stored
                                    // under "password".
                                    SPUtils.put(LoginActivity.this, "password", Utils.getMD5(dPass.getText().toString(), "utf-8"));
                                    // Null extras take the ordinary path to MyDept; present extras
                                    // mean a target screen was requested through "style".
                                    if (getIntent().getExtras() == null) {
                                        Intent intent = new Intent(LoginActivity.this, MyDept.class);
                                        startActivity(intent);
                                        finish();
                                    } else {
                                        String style = getIntent().getExtras().getString("style");
                                        // A style other than these two, or none at all, starts
                                        // nothing and leaves this screen open after a successful
                                        // login.
                                        if (!TextUtils.isEmpty(style) && style.equals("fu_record")) {
                                            Intent intent = new Intent(LoginActivity.this, FllowUpVisitRecord.class);
                                            startActivity(intent);
                                            SPUtils.put(LoginActivity.this, "push_click", "1");
                                            finish();
                                        } else if (!TextUtils.isEmpty(style) && style.equals("ap_manage")) {
                                            Intent intent = new Intent(LoginActivity.this, AppointmentManage.class);
                                            startActivity(intent);
                                            SPUtils.put(LoginActivity.this, "push_click", "1");
                                            finish();
                                        }
                                    }
                                } else {
                                    // Any errcode other than "0" is shown as a wrong account or
                                    // password, whatever its value.
                                    MyToast.makeText(LoginActivity.this, "账号、密码错误").show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void error(Throwable ex, boolean isOnCallback) {
                            // Request failures are only logged; the user sees no message.
                            Log.w("wwww", "++++++" + ex.getMessage());
                        }
                    });
                }

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1 is handled, and the request code is ignored; a non-empty "newpass"
        // extra clears the password field.
        switch (resultCode) {
            case 1:
                if (data != null) {
                    String value = data.getStringExtra("newpass");
                    if (!TextUtils.isEmpty(value)) {
                        dPass.setText("");
                    }
                }

                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a press at 10,000 ms shows the toast and records that time; a press at 11,500
        // ms is 1,500 ms later, not over 2,000, so every activity is destroyed. Returning true
        // consumes the key either way, so the default back handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long mNowTime = System.currentTimeMillis();
            if ((mNowTime - mPressedTime) > 2000) {
                MyToast.makeText(LoginActivity.this, "再按一次退出程序").show();
                mPressedTime = mNowTime;
            } else {
                BaseApplication.destroyALLActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
