/*
 * Tests recording follow-ups for a patient. The first test starts patient details from a
 * hand-built Patient, adds a questionnaire answer, feeds the add screen's result back to the
 * record list, and checks the listed date, the unconfirmed label and the answers shown in details.
 * The second shows that an incomplete questionnaire and a date not after today are refused, and
 * that a record for a patient not bound to the app is still saved and listed after an alert.
 * Results between screens are delivered by hand through shadowOf, so the list refreshes only after
 * that call.
 */
package com.zalveno.sdfyy.section.eye;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.activity.FllowUpVisitRecord;
import com.zalveno.sdfyy.section.eye.activity.FllowUpVisitRecordAdd;
import com.zalveno.sdfyy.section.eye.activity.FllowUpVisitRecordDetails;
import com.zalveno.sdfyy.section.eye.activity.PatientDetails;
import com.zalveno.sdfyy.section.eye.javabean.FollowUpVisit;
import com.zalveno.sdfyy.section.eye.javabean.Patient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 任务 9：随访记录。 */
public class FollowUpRecordTest extends AppTestBase {

    @Test
    public void recordIsSentListedAndShownAsAnswered() {
        login();
        // The patient is built in code and passed as a serializable extra, with style "pclass" and
        // a group name, so details open without going through the group screens.
        Patient patient = new Patient();
        patient.setPatient_uid("p004");
        patient.setPatient_name("赵磊");
        patient.setGender("1");
        patient.setAge("55");
        Bundle bundle = new Bundle();
        bundle.putString("style", "pclass");
        bundle.putString("pd_name", "术后观察");
        bundle.putSerializable("patient", patient);
        PatientDetails details = start(PatientDetails.class,
                new Intent(RuntimeEnvironment.getApplication(), PatientDetails.class).putExtras(bundle));
        click(details, R.id.patientd_followupr);
        FllowUpVisitRecord record = next(details, FllowUpVisitRecord.class);
        // Patient p004 starts with no records, so the record screen first shows the empty toast.
        waitForToast("该患者没有记录");

        click(record, R.id.title_add);
        FllowUpVisitRecordAdd add = next(record, FllowUpVisitRecordAdd.class);
        // The questionnaire views are built after loading and addressed by numeric ids; the wait
        // for 131 makes sure they exist before any click.
        waitFor(() -> add.findViewById(131) != null);
        add.findViewById(112).performClick();
        add.findViewById(121).performClick();
        add.findViewById(123).performClick();
        ((EditText) add.findViewById(131)).setText("偶有眼痛");
        // On the add screen the title button sends the filled questionnaire.
        click(add, R.id.title_mydept);
        waitForToast("发送成功");
        assertTrue(add.isFinishing());

        // The record screen reloads only when it gets a result, so the add screen's result code is
        // fed back under request code 1.
        shadowOf(record).callOnActivityResult(1, shadowOf(add).getResultCode(), null);
        ListView list = record.findViewById(R.id.pfollowup_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getCount());
        FollowUpVisit visit = (FollowUpVisit) list.getAdapter().getItem(0);
        // Nobody changed the date, so the record keeps the default of tomorrow that the second
        // test asserts.
        assertEquals(LocalDate.now().plusDays(1).toString(), visit.getCheck_time());
        assertEquals("未确认", ((TextView) row(list, 0).findViewById(R.id.pfollowupitem_confirm)).getText().toString());

        list.performItemClick(row(list, 0), 0, 0);
        FllowUpVisitRecordDetails shown = next(record, FllowUpVisitRecordDetails.class);
        waitFor(() -> ((ViewGroup) shown.findViewById(R.id.ll_layout)).getChildCount() > 0);
        View content = shown.findViewById(R.id.ll_layout);
        // checked(content) lists the ticked answers in order; the free text note follows a "|"
        // separator in the shown text.
        assertEquals("[略有改善, 眼红, 畏光流泪]", checked(content).toString());
        assertTrue(text(content).contains("|偶有眼痛"));
    }

    @Test
    public void unansweredOrEarlyIsRefusedAndUnsentIsKept() {
        login();
        FllowUpVisitRecordAdd add = start(FllowUpVisitRecordAdd.class,
                new Intent(RuntimeEnvironment.getApplication(), FllowUpVisitRecordAdd.class).putExtra("p_id", "p004"));
        waitFor(() -> add.findViewById(131) != null);
        add.findViewById(111).performClick();
        add.findViewById(124).performClick();
        EditText note = add.findViewById(131);
        // Typing text and then clearing it leaves the note empty, so together with the partial
        // choices the questionnaire is incomplete and sending is refused.
        note.setText("无");
        note.setText("");
        click(add, R.id.title_mydept);
        assertEquals("问卷信息未填写完整！", toast());
        assertFalse(add.isFinishing());

        TextView date = add.findViewById(R.id.followup_time);
        String tomorrow = LocalDate.now().plusDays(1).toString();
        // The date field starts at tomorrow; picking today is refused and leaves tomorrow in
        // place, while five days ahead is accepted.
        assertEquals(tomorrow, date.getText().toString());
        click(add, R.id.followup_time);
        pickDate(LocalDate.now());
        assertEquals("复诊的时间不能小于当前时间", toast());
        assertEquals(tomorrow, date.getText().toString());
        click(add, R.id.followup_time);
        pickDate(LocalDate.now().plusDays(5));
        assertEquals(LocalDate.now().plusDays(5).toString(), date.getText().toString());

        // 刘强没有绑定应用：随访存下了但没送到，提示后仍列在他的记录里
        FllowUpVisitRecord record = start(FllowUpVisitRecord.class, new Intent(RuntimeEnvironment.getApplication(),
                FllowUpVisitRecord.class).putExtra("p_id", "p002").putExtra("p_name", "刘强"));
        ListView list = record.findViewById(R.id.pfollowup_list);
        // This patient already has one record; the wait makes sure it is loaded before a second is
        // added, so the count of 2 below is exact.
        waitFor(() -> list.getCount() == 1);
        click(record, R.id.title_add);
        FllowUpVisitRecordAdd unsent = next(record, FllowUpVisitRecordAdd.class);
        waitFor(() -> unsent.findViewById(131) != null);
        unsent.findViewById(112).performClick();
        unsent.findViewById(121).performClick();
        ((EditText) unsent.findViewById(131)).setText("无");
        click(unsent, R.id.title_mydept);
        // For an unbound patient, sending ends in an alert rather than the success toast; the
        // screen finishes only after it is confirmed.
        waitFor(() -> alert() != null);
        Dialog noted = alert();
        assertTrue(text(noted).contains("随访已保存，但暂未发送给患者"));
        press(noted, DialogInterface.BUTTON_POSITIVE);
        assertTrue(unsent.isFinishing());
        shadowOf(record).callOnActivityResult(1, shadowOf(unsent).getResultCode(), null);
        waitFor(() -> list.getCount() == 2);
        // After the result is fed back the list has both records, and item 0 must carry tomorrow's
        // date.
        assertEquals(tomorrow, ((FollowUpVisit) list.getAdapter().getItem(0)).getCheck_time());
    }
}
