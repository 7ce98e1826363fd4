package com.zalveno.sdfyy.section.eye;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.zalveno.sdfyy.section.eye.activity.LoginActivity;
import com.zalveno.sdfyy.section.eye.activity.MyDept;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** 测试的共同部分：API 服务替身、等待异步请求、像用户一样登录和跳转。 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    /** 让主线程处理消息，直到条件成立（请求在 xUtils 的线程里跑，回调回到主线程）。 */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("等待超时");
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** 等 from 启动下一个界面，并把它打开。 */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return start(expected, started[0]);
    }

    /** 在登录页输入工号和密码并点登录。 */
    protected static void typeLogin(LoginActivity login, String number, String password) {
        ((EditText) login.findViewById(R.id.d_name)).setText(number);
        ((EditText) login.findViewById(R.id.d_pass)).setText(password);
        login.findViewById(R.id.doctor_login).performClick();
    }

    /** 以种子医生登录，回到我的科室。 */
    protected static MyDept login() {
        LoginActivity login = start(LoginActivity.class);
        typeLogin(login, "1001", "123456");
        return next(login, MyDept.class);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    protected static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
