/*
 * Drives the department home screen under Robolectric. Each test logs in through the shared base
 * helpers, acts on tiles, menus or keys, and checks the next started activity, dialogs, toasts and
 * saved preferences. The logout test also calls the backend over HTTP, using Encrpt to encrypt the
 * request and decrypt the reply, to learn whether the same token is still accepted. The back-key
 * test installs a SecurityManager so that System.exit becomes a catchable exception, and restores
 * the previous manager in finally.
 */
package com.zalveno.sdfyy.section.eye;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;

import com.zalveno.sdfyy.section.eye.activity.AppointmentLook;
import com.zalveno.sdfyy.section.eye.activity.AppointmentManage;
import com.zalveno.sdfyy.section.eye.activity.CalendarActivity;
import com.zalveno.sdfyy.section.eye.activity.CaptureActivity;
import com.zalveno.sdfyy.section.eye.activity.FllowUpVisitPlan;
import com.zalveno.sdfyy.section.eye.activity.LoginActivity;
import com.zalveno.sdfyy.section.eye.activity.MyDept;
import com.zalveno.sdfyy.section.eye.activity.PatientData;
import com.zalveno.sdfyy.section.eye.base.BaseApplication;
import com.zalveno.sdfyy.section.eye.utils.Encrpt;
import com.zalveno.sdfyy.section.eye.utils.SPUtils;
import com.zalveno.sdfyy.section.eye.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** 任务 2：科室菜单。 */
public class DeptMenuTest extends AppTestBase {

    @Test
    public void eachTileOpensItsScreen() {
        MyDept dept = login();
        // tiles and screens are parallel arrays: tiles[i] must open screens[i], so a new tile
        // needs its screen at the same index.
        int[] tiles = {R.id.schedule, R.id.patientdata, R.id.returnvisit, R.id.appointmentlook, R.id.appointmentmanage};
        Class<?>[] screens = {CalendarActivity.class, PatientData.class, FllowUpVisitPlan.class,
                AppointmentLook.class, AppointmentManage.class};
        for (int i = 0; i < tiles.length; i++) {
            // assertStarted takes one queued intent per click, so each click is checked before the
            // next one queues another intent.
            click(dept, tiles[i]);
            assertStarted(dept, screens[i]);
        }
        click(dept, R.id.title_add);
        // The add menu opens a dialog; its QR option must start the scanner with style "dept".
        ShadowDialog.getLatestDialog().findViewById(R.id.pd_addpatient_qrcode).performClick();
        assertEquals("dept", assertStarted(dept, CaptureActivity.class).getStringExtra("style"));
    }

    @Test
    public void launcherSendsLoggedOutUserToLogin() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The package's launch intent must resolve to MyDept, so app start goes through the
        // logged-out check below.
        assertEquals(MyDept.class.getName(), launch.getComponent().getClassName());
        // An empty stored user name is the logged-out state; MyDept must then start LoginActivity
        // and finish itself.
        SPUtils.put(RuntimeEnvironment.getApplication(), "user_name", "");
        MyDept dept = start(MyDept.class, launch);
        assertStarted(dept, LoginActivity.class);
        assertTrue(dept.isFinishing());
        closeUpdateOffer();
    }

    @Test
    public void logOutRevokesTokenAndReturnsToLogin() throws Exception {
        MyDept dept = login();
        String token = Utils.getToken(dept);
        // Checking the token first shows the server accepts it (errcode 0), so a changed result
        // later can only come from logging out.
        assertEquals(0, errcode(token));
        click(dept, R.id.mydept_exit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        next(dept, LoginActivity.class);
        // The default "x" would be returned if the key were missing, so this passes only when
        // logout stored an empty name.
        assertEquals("", SPUtils.get(dept, "user_name", "x"));
        // The same token, sent after logout, must now get errcode 20002 instead of 0.
        assertEquals(20002, errcode(token));
    }

    @Test
    public void closingOneDeptLeavesTheOtherOpen() {
        MyDept first = login();
        // A second MyDept is built and taken through its whole lifecycle while the first stays
        // running.
        ActivityController<MyDept> second = Robolectric.buildActivity(MyDept.class).setup();
        closeUpdateOffer();
        second.pause().stop().destroy();
        assertFalse(first.isFinishing());
        // destroyList holds maps of activities; the destroyed one must not remain as a value in
        // any of them, and the first must not be finished by it.
        for (Map<String, Activity> entry : BaseApplication.destroyList) {
            assertFalse(entry.containsValue(second.get()));
        }
    }

    @Test
    public void firstBackWarnsSecondLeaves() {
        MyDept dept = login();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press is consumed (returns true), shows the hint toast and leaves the
        // activity running.
        assertTrue(dept.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", toast());
        assertFalse(dept.isFinishing());
        SecurityManager old = System.getSecurityManager();
        // Every permission check is allowed so the rest of the run behaves normally; only
        // checkExit throws, carrying the exit status in the message as "exit N".
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The second back press must reach System.exit(0); if it returns normally, fail ends
            // the test.
            dept.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("第二次返回应退出程序");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restoring in finally keeps the throwing manager from affecting later tests even when
            // an assertion fails.
            System.setSecurityManager(old);
        }
        assertTrue(dept.isFinishing());
    }

    private static Intent assertStarted(Activity from, Class<?> expected) {
        // getNextStartedActivity returns null when nothing was started, so the getComponent call
        // then throws and the test fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** 直接问服务替身：带这个 token 查分组，返回 errcode。 */
    private static int errcode(String token) throws Exception {
        // Proxy.NO_PROXY goes straight to the local port. setDoOutput makes the request a POST
        // whose form field json carries the URL-encoded, encrypted {"token":...} body; the reply
        // is decrypted before its errcode is read.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:18088/v2/group/query")
                .openConnection(Proxy.NO_PROXY);
        c.setDoOutput(true);
        c.getOutputStream().write(("json=" + URLEncoder.encode(Encrpt.encryptStr("{\"token\":\"" + token + "\"}"),
                "UTF-8")).getBytes(StandardCharsets.UTF_8));
        String answer = Encrpt.decryptStr(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        return new JSONObject(answer).getInt("errcode");
    }
}
