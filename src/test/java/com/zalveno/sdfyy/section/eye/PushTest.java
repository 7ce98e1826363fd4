/*
 * Simulates push notifications. The tap helper broadcasts the SDK's feedback action to the app's
 * own package, runs the main looper so the manifest receiver handles it, and returns the activity
 * intent the receiver started. The tests then start that intent themselves. They check that an
 * open screen reloads for the patient in the custom content, and that a tap while logged out goes
 * through login with a style extra naming the target screen. Registration is checked through the
 * "TPush" log tag, which must stay empty until login.
 */
package com.zalveno.sdfyy.section.eye;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.zalveno.sdfyy.section.eye.activity.AppointmentManage;
import com.zalveno.sdfyy.section.eye.activity.FllowUpVisitRecord;
import com.zalveno.sdfyy.section.eye.activity.LoginActivity;
import com.zalveno.sdfyy.section.eye.activity.MyDept;
import com.zalveno.sdfyy.section.eye.javabean.FollowUpVisit;
import com.zalveno.sdfyy.section.eye.utils.SPUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 任务 14：推送。 */
public class PushTest extends AppTestBase {

    /**
     * The custom content of a tapped notification: the patient, id p001, that the target screen
     * should show.
     */
    private static final String PATIENT = "{\"patient_name\":\"王芳\",\"patient_uid\":\"p001\"}";

    @Test
    public void deviceRegistersWithDoctorId() {
        LoginActivity login = next(start(MyDept.class), LoginActivity.class);
        // Nothing may register before login, so the push log is still empty here.
        assertTrue(ShadowLog.getLogsForTag("TPush").isEmpty());
        typeLogin(login, "1001", "123456");
        MyDept dept = next(login, MyDept.class);
        // The expected token is a name-based UUID of "<package>:d<doctor id>" with its dashes
        // removed, so logging in with another id gives another token.
        String token = UUID.nameUUIDFromBytes((dept.getPackageName() + ":d1001").getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        assertEquals("+++ register push sucess. token:" + token, ShadowLog.getLogsForTag("TPush").get(0).msg);
        closeUpdateOffer();
        closeUpdateOffer();
    }

    @Test
    public void tapReloadsTheOpenScreen() {
        login();
        FllowUpVisitRecord record = start(FllowUpVisitRecord.class, new Intent(app(), FllowUpVisitRecord.class)
                .putExtra("p_id", "p003").putExtra("p_name", "陈丽"));
        ListView list = record.findViewById(R.id.pfollowup_list);
        waitFor(() -> list.getAdapter() != null);
        // The adapter instance is kept so the wait below can tell a reload, which brings a new
        // adapter, from the first load.
        Object before = list.getAdapter();
        // The record screen is open for another patient (p003), and the tap must switch it to
        // p001.
        tap(FllowUpVisitRecord.class, PATIENT);
        waitFor(() -> list.getAdapter() != before);
        assertRecordsOfWangFang(record);
        click(record, R.id.title_add);
        // The add button now carries the tapped patient's id, which shows that the screen's
        // patient changed and not only its list.
        assertEquals("p001", shadowOf(record).getNextStartedActivity().getStringExtra("p_id"));

        AppointmentManage manage = start(AppointmentManage.class);
        waitFor(() -> manage.findViewById(R.id.am_listview) != null);
        // The fragment shown in am_content is kept; a tap with no custom content must replace it.
        Fragment dates = manage.getSupportFragmentManager().findFragmentById(R.id.am_content);
        tap(AppointmentManage.class, null);
        waitFor(() -> manage.getSupportFragmentManager().findFragmentById(R.id.am_content) != dates);
    }

    @Test
    public void loggedOutTapGoesThroughLogin() {
        // No login is stored, so starting the intent from the tap leads straight to LoginActivity.
        FllowUpVisitRecord first = start(FllowUpVisitRecord.class, tap(FllowUpVisitRecord.class, PATIENT));
        LoginActivity login = next(first, LoginActivity.class);
        // The style extra names the screen the tap was for. After a successful login that screen
        // opens, as the next lines check.
        assertEquals("fu_record", login.getIntent().getStringExtra("style"));
        typeLogin(login, "1001", "123456");
        assertRecordsOfWangFang(next(login, FllowUpVisitRecord.class));

        // An empty stored user name makes the next tap go through login again, this time with
        // style "ap_manage".
        SPUtils.put(app(), "user_name", "");
        AppointmentManage manage = start(AppointmentManage.class, tap(AppointmentManage.class, null));
        assertEquals("ap_manage", next(manage, LoginActivity.class).getIntent().getStringExtra("style"));
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** 点了一条通知：把 SDK 的点击结果广播给清单里的接收器，返回 SDK 随后打开的界面。 */
    private static Intent tap(Class<?> screen, String customContent) {
        // The broadcast is limited to the app's package so its manifest receiver gets it.
        // EXTRA_ACTIVITY names the screen the notification should open.
        app().sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(app().getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_ACTION_TYPE, 0L)
                .putExtra(XGPushBaseReceiver.EXTRA_ACTIVITY, screen.getName())
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, customContent));
        // The broadcast is delivered on the main looper, so the looper is idled before reading the
        // started activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app()).getNextStartedActivity();
        // Fails if the receiver opened any screen other than the one named in the broadcast.
        assertEquals(screen.getName(), opened.getComponent().getClassName());
        return opened;
    }

    private static void assertRecordsOfWangFang(FllowUpVisitRecord record) {
        ListView list = record.findViewById(R.id.pfollowup_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("王芳—复诊记录", ((TextView) record.findViewById(R.id.title_name)).getText().toString());
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            ids.append(((FollowUpVisit) list.getItemAtPosition(i)).getId()).append(' ');
        }
        // Only ids 201 and 203 are required, each with a trailing space so that an id such as 2010
        // cannot match 201. The list may hold other records.
        assertTrue(ids.toString(), ids.toString().contains("201 ") && ids.toString().contains("203 "));
    }
}
