/*
 * Checks login. The seeded doctor lands on MyDept with user name, password, token and doctor id
 * saved, and the saved password differs from the typed one. Empty fields and a wrong password stay
 * on the login screen with a toast. A "style" extra of "ap_manage" sends the user to
 * AppointmentManage after login.
 */
package com.zalveno.sdfyy.section.eye;

import android.content.Intent;

import com.zalveno.sdfyy.section.eye.activity.AppointmentManage;
import com.zalveno.sdfyy.section.eye.activity.LoginActivity;
import com.zalveno.sdfyy.section.eye.activity.MyDept;
import com.zalveno.sdfyy.section.eye.utils.SPUtils;
import com.zalveno.sdfyy.section.eye.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 任务 1：登录。 */
public class LoginTest extends AppTestBase {

    @Test
    public void seedDoctorLogsInToMyDept() {
        MyDept dept = login();
        assertFalse(dept.isFinishing());
        // The saved password must not equal the typed "123456", so the test fails if it is stored
        // as typed.
        assertEquals("1001", SPUtils.get(dept, "user_name", ""));
        assertNotEquals("123456", SPUtils.get(dept, "password", ""));
        assertFalse(Utils.getToken(dept).isEmpty());
        assertFalse(Utils.getDoctorId(dept).isEmpty());
    }

    @Test
    public void emptyFieldsAndWrongPasswordStayOnLogin() {
        LoginActivity login = start(LoginActivity.class);
        // Empty id and empty password are refused locally with different toasts; only the wrong
        // password waits for the server's answer.
        typeLogin(login, "", "123456");
        assertEquals("工号不能为空", toast());
        typeLogin(login, "1001", "");
        assertEquals("密码为空", toast());
        typeLogin(login, "1001", "wrong");
        waitForToast("账号、密码错误");
        // None of the three attempts may start another screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void pushOpenedLoginGoesOnByStyle() {
        // When login is opened with style "ap_manage", success goes on to AppointmentManage
        // instead of MyDept.
        LoginActivity login = start(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("style", "ap_manage"));
        typeLogin(login, "1001", "123456");
        next(login, AppointmentManage.class);
    }
}
