/*
 * Exercises the follow-up plan list reached from the department screen. Confirming a patient's
 * arrival moves their status from "1" to "3", labels the row as arrived, and adds a follow-up node
 * dated today to that patient's timeline; the call button then starts an ACTION_CALL intent.
 * Picking a date ten days back reloads the list, and a visit that old is refused and keeps its
 * status. Rows are found by the phone held in the user name field, and looked up again after each
 * update.
 */
package com.zalveno.sdfyy.section.eye;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.activity.FllowUpVisitPlan;
import com.zalveno.sdfyy.section.eye.activity.MyDept;
import com.zalveno.sdfyy.section.eye.activity.PatientTimeLine;
import com.zalveno.sdfyy.section.eye.javabean.FollowUpPlanPatient;
import com.zalveno.sdfyy.section.eye.javabean.TimeLine;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 任务 10：随访安排。 */
public class FollowUpPlanTest extends AppTestBase {

    @Test
    public void arrivalIsConfirmedIntoTimelineAndPatientCalled() {
        FllowUpVisitPlan plan = openPlan();
        ListView list = plan.findViewById(R.id.fup_listView);
        int at = find(list, "13800000001");
        // The status must start at "1" so the change to "3" below is caused by the confirmation.
        assertEquals("1", item(list, at).getIsconfirmed());

        row(list, at).findViewById(R.id.fup_style).performClick();
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        waitForToast("操作成功，已把数据加入时间轴！");
        // The row index is looked up again inside the wait because the list may be rebuilt after
        // the update.
        waitFor(() -> "3".equals(item(list, find(list, "13800000001")).getIsconfirmed()));
        assertTrue(text(row(list, find(list, "13800000001"))).contains("已到诊"));

        // The timeline is opened directly for patient p001, the owner of the first seeded phone in
        // the test data.
        PatientTimeLine line = start(PatientTimeLine.class,
                new Intent(RuntimeEnvironment.getApplication(), PatientTimeLine.class).putExtra("p_id", "p001"));
        ListView nodes = line.findViewById(R.id.ptimeline_list);
        waitFor(() -> nodes.getAdapter() != null && nodes.getCount() > 1);
        boolean found = false;
        // The loop starts at index 1, so position 0 is not examined; found becomes true if any
        // node is a follow-up visit dated today.
        for (int i = 1; i < nodes.getCount(); i++) {
            TimeLine node = (TimeLine) nodes.getItemAtPosition(i);
            found |= "随访复诊".equals(node.getType()) && LocalDate.now().toString().equals(node.getDate());
        }
        assertTrue(found);

        // CALL_PHONE is granted first; PatientDetailsTest shows no call intent is started without
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        row(list, find(list, "13800000001")).findViewById(R.id.fup_callphone).performClick();
        Dialog call = alert();
        assertTrue(text(call).contains("拨打电话：13800000001"));
        press(call, DialogInterface.BUTTON_POSITIVE);
        Intent started = shadowOf(plan).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, started.getAction());
        assertEquals("tel:13800000001", started.getDataString());
    }

    @Test
    public void visitOlderThanAWeekIsNotConfirmed() {
        FllowUpVisitPlan plan = openPlan();
        ListView list = plan.findViewById(R.id.fup_listView);
        // The current adapter is kept so the wait below can tell a reload by a different adapter
        // object.
        Object today = list.getAdapter();
        click(plan, R.id.fup_choosetime);
        pickDate(LocalDate.now().minusDays(10));
        waitFor(() -> list.getAdapter() != today);
        // The chosen day must also appear in the date label, in ISO form as LocalDate.toString
        // gives it.
        assertEquals(LocalDate.now().minusDays(10).toString(), ((TextView) plan.findViewById(R.id.fup_time)).getText().toString());
        int at = find(list, "13800000003");
        assertEquals("1", item(list, at).getIsconfirmed());

        row(list, at).findViewById(R.id.fup_style).performClick();
        // A visit ten days back is past the one-week limit, so confirming shows an expiry alert
        // instead of changing the status.
        Dialog refused = alert();
        assertTrue(text(refused).contains("已过期不能处理"));
        press(refused, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", item(list, at).getIsconfirmed());
    }

    /** 登录后从我的科室进入随访安排，等今天的列表加载。 */
    private static FllowUpVisitPlan openPlan() {
        MyDept dept = login();
        click(dept, R.id.returnvisit);
        FllowUpVisitPlan plan = next(dept, FllowUpVisitPlan.class);
        waitFor(() -> ((ListView) plan.findViewById(R.id.fup_listView)).getAdapter() != null);
        return plan;
    }

    private static FollowUpPlanPatient item(ListView list, int position) {
        // The cast throws if the adapter holds anything other than FollowUpPlanPatient rows.
        return (FollowUpPlanPatient) list.getAdapter().getItem(position);
    }

    /** 按手机号找随访安排里的一行。 */
    private static int find(ListView list, String phone) {
        for (int i = 0; i < list.getCount(); i++) {
            // The plan rows keep the patient's phone in getUser_name, so this compares the phone
            // with that field.
            if (phone.equals(item(list, i).getUser_name())) {
                return i;
            }
        }
        // Throwing AssertionError fails the test with the missing phone in its message rather than
        // returning -1.
        throw new AssertionError("没有 " + phone);
    }
}
