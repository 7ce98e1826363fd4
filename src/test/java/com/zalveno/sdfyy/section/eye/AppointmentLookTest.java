/*
 * Tests the appointment overview after a fresh login through open(). The first test opens one
 * doctor's operations, switches to the by-type view, moves the date, marks an operation done and
 * checks that both the type groups and the doctor rows update. The second finds appointments by
 * typed phone number and by a simulated scan result, and checks the toasts for an unregistered
 * phone and for a phone with no data. Names, types, phones and counts come from the ApiServer's
 * seed data.
 */
package com.zalveno.sdfyy.section.eye;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.zalveno.sdfyy.section.eye.activity.AppointmentLook;
import com.zalveno.sdfyy.section.eye.activity.CaptureActivity;
import com.zalveno.sdfyy.section.eye.activity.MyDept;
import com.zalveno.sdfyy.section.eye.activity.TypeSortActivity;
import com.zalveno.sdfyy.section.eye.javabean.AppointDoctors;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 任务 12：预约总览。 */
public class AppointmentLookTest extends AppTestBase {

    @Test
    public void byDoctorByTypeOtherDateAndOperationDone() {
        AppointmentLook look = open();
        ListView doctors = look.findViewById(R.id.appointdocsort);
        // The adapter appears only after the doctor list reply, so its presence marks the first
        // answer.
        waitFor(() -> doctors.getAdapter() != null);
        int at = 0;
        // Walks positions until the doctor named 张明. The loop has no bound, so the seed data must
        // include that doctor.
        while (!"张明".equals(((AppointDoctors) doctors.getItemAtPosition(at)).getName())) {
            at++;
        }
        // The position is also passed as the item id, and row() supplies the clicked view.
        doctors.performItemClick(row(doctors, at), at, at);
        TypeSortActivity sort = next(look, TypeSortActivity.class);
        ExpandableListView byDoctor = sort.findViewById(R.id.ex_ListView);
        waitFor(() -> byDoctor.getExpandableListAdapter() != null);
        String groups = groups(byDoctor.getExpandableListAdapter(), byDoctor);
        assertTrue(groups, groups.contains("白内障手术") && groups.contains("青光眼手术"));

        click(look, R.id.typesort);
        ExpandableListView byType = look.findViewById(R.id.r_eplistview);
        waitFor(() -> byType.getExpandableListAdapter() != null);
        // The current adapter is kept so that the next wait can tell when the date change has
        // installed a new one.
        ExpandableListAdapter today = byType.getExpandableListAdapter();
        click(look, R.id.fup_time);
        pickDate(LocalDate.now().plusDays(3));
        // Depends on the screen setting a new adapter after each reload. Reusing the same adapter
        // would make this wait time out.
        waitFor(() -> byType.getExpandableListAdapter() != today);
        ExpandableListAdapter other = byType.getExpandableListAdapter();
        // Each group reads index|type|done count|not-done count. Three days ahead there is only
        // one glaucoma operation, not yet done.
        assertEquals("1|青光眼手术|已做(0)|未做(1)", groups(other, byType));

        // getChildView builds the first child of group 0 detached from the list. Its deal button
        // opens the confirmation alert that is then accepted.
        other.getChildView(0, 0, true, null, byType).findViewById(R.id.deal).performClick();
        press(alert(), DialogInterface.BUTTON_POSITIVE);
        waitForToast("处理成功,并把手术记录添加至患者时间轴中");
        waitFor(() -> byType.getExpandableListAdapter() != other);
        // Marking the operation done moves one from 未做 to 已做: (0, 1) becomes (1, 0).
        assertEquals("1|青光眼手术|已做(1)|未做(0)", groups(byType.getExpandableListAdapter(), byType));
        // The doctor list reloads as well, and its row 0 shows the same move.
        waitFor(() -> text(row(doctors, 0)).equals("1|张明|已做(1)|未做(0)"));
        click(look, R.id.fup_time);
        pickDate(LocalDate.now().plusDays(30));
        // Thirty days ahead no doctor has appointments, so the list empties.
        waitFor(() -> doctors.getCount() == 0);
    }

    @Test
    public void appointmentFoundByPhoneOrScanUnknownPhoneRefused() {
        AppointmentLook look = open();
        ListView doctors = look.findViewById(R.id.appointdocsort);
        waitFor(() -> doctors.getAdapter() != null);

        search(look, "13800000005");
        Dialog found = alert();
        // The dialog's text runs name, type label, type, phone label, phone, joined by "|".
        assertTrue(text(found), text(found).contains("孙悦|类型：|眼底激光治疗|手机：|13800000005"));
        press(found, DialogInterface.BUTTON_NEGATIVE);

        click(look, R.id.title_add);
        // title_add opens a chooser dialog. Its QR item starts CaptureActivity for a result,
        // tagged with style "appointmentLook".
        ShadowDialog.getLatestDialog().findViewById(R.id.di_addpatient_qrcode).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(look).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
        assertEquals("appointmentLook", scan.intent.getStringExtra("style"));
        // Simulates the scanner's answer: result code 3 with the phone number in the "result"
        // extra, which leads to the same lookup as typing.
        shadowOf(look).callOnActivityResult(scan.requestCode, 3, new Intent().putExtra("result", "13800000001"));
        waitFor(() -> alert() != null && text(alert()).contains("王芳|类型：|白内障手术|手机：|13800000001"));
        press(alert(), DialogInterface.BUTTON_NEGATIVE);

        search(look, "13900000009");
        // An unknown phone and a registered phone without appointments give different toasts and
        // no alert.
        waitForToast("该手机号未注册");
        search(look, "13800000004");
        waitForToast("没有相关数据");
    }

    private static AppointmentLook open() {
        MyDept dept = login();
        click(dept, R.id.appointmentlook);
        return next(dept, AppointmentLook.class);
    }

    /** 搜索 → 按手机号 → 输入并确定，等到查询有了回答。 */
    private static void search(AppointmentLook look, String phone) {
        click(look, R.id.title_add);
        ShadowDialog.getLatestDialog().findViewById(R.id.di_addpatient).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.pd_addpatientnum)).setText(phone);
        input.findViewById(R.id.pd_addpatientcon).performClick();
        // The input dialog closing is taken as the sign that the query has been answered.
        waitFor(() -> !input.isShowing());
    }

    private static String groups(ExpandableListAdapter adapter, ExpandableListView parent) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            // Groups are joined with "/" and the texts within a group with "|".
            sb.append(i == 0 ? "" : "/").append(text(adapter.getGroupView(i, false, null, parent)));
        }
        return sb.toString();
    }
}
