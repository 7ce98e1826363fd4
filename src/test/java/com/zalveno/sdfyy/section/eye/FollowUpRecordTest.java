package com.zalveno.sdfyy.section.eye;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 任务 9：随访记录。类里的静态小工具（对话框、列表行、日期选择）也供本组其他测试类使用。 */
public class FollowUpRecordTest extends AppTestBase {

    @Test
    public void recordIsSentListedAndShownAsAnswered() {
        login();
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
        waitForToast("该患者没有记录");

        click(record, R.id.title_add);
        FllowUpVisitRecordAdd add = next(record, FllowUpVisitRecordAdd.class);
        waitFor(() -> add.findViewById(131) != null);
        add.findViewById(112).performClick();
        add.findViewById(121).performClick();
        add.findViewById(123).performClick();
        ((EditText) add.findViewById(131)).setText("偶有眼痛");
        click(add, R.id.title_mydept);
        waitForToast("发送成功");
        assertTrue(add.isFinishing());

        shadowOf(record).callOnActivityResult(1, shadowOf(add).getResultCode(), null);
        ListView list = record.findViewById(R.id.pfollowup_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getCount());
        FollowUpVisit visit = (FollowUpVisit) list.getAdapter().getItem(0);
        assertEquals(LocalDate.now().plusDays(1).toString(), visit.getCheck_time());
        assertEquals("未确认", ((TextView) row(list, 0).findViewById(R.id.pfollowupitem_confirm)).getText().toString());

        list.performItemClick(row(list, 0), 0, 0);
        FllowUpVisitRecordDetails shown = next(record, FllowUpVisitRecordDetails.class);
        waitFor(() -> ((ViewGroup) shown.findViewById(R.id.ll_layout)).getChildCount() > 0);
        View content = shown.findViewById(R.id.ll_layout);
        assertEquals("[略有改善, 眼红, 畏光流泪]", checked(content).toString());
        assertTrue(text(content).contains("|偶有眼痛"));
    }

    @Test
    public void unansweredQuestionAndEarlyDateAreRefused() {
        login();
        FllowUpVisitRecordAdd add = start(FllowUpVisitRecordAdd.class,
                new Intent(RuntimeEnvironment.getApplication(), FllowUpVisitRecordAdd.class).putExtra("p_id", "p004"));
        waitFor(() -> add.findViewById(131) != null);
        add.findViewById(111).performClick();
        add.findViewById(124).performClick();
        EditText note = add.findViewById(131);
        note.setText("无");
        note.setText("");
        click(add, R.id.title_mydept);
        assertEquals("问卷信息未填写完整！", toast());
        assertFalse(add.isFinishing());

        TextView date = add.findViewById(R.id.followup_time);
        String tomorrow = LocalDate.now().plusDays(1).toString();
        assertEquals(tomorrow, date.getText().toString());
        click(add, R.id.followup_time);
        pickDate(LocalDate.now());
        assertEquals("复诊的时间不能小于当前时间", toast());
        assertEquals(tomorrow, date.getText().toString());
        click(add, R.id.followup_time);
        pickDate(LocalDate.now().plusDays(5));
        assertEquals(LocalDate.now().plusDays(5).toString(), date.getText().toString());
    }

    // ---------- 本组测试共用的小工具 ----------

    /** 最新的、仍显示着的提示框（android.app 或 support v7 的 AlertDialog）。 */
    static Dialog alert() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (d.isShowing() && (d instanceof android.app.AlertDialog || d instanceof android.support.v7.app.AlertDialog)) {
                return d;
            }
        }
        return null;
    }

    static void press(Dialog dialog, int which) {
        View button = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 在最新打开的日期选择框里选 date 并确定。 */
    static void pickDate(LocalDate date) {
        DatePickerDialog picker = (DatePickerDialog) alert();
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        press(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /** 视图里所有文字，按出现顺序以 | 连接。 */
    static String text(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb, null);
        return sb.toString();
    }

    static String text(Dialog dialog) {
        return text(dialog.getWindow().getDecorView());
    }

    /** 视图里选中的单选/复选项的文字。 */
    static List<String> checked(View view) {
        List<String> out = new ArrayList<>();
        collect(view, null, out);
        return out;
    }

    private static void collect(View view, StringBuilder sb, List<String> checked) {
        if (view instanceof TextView && sb != null) {
            sb.append(sb.length() == 0 ? "" : "|").append(((TextView) view).getText());
        }
        if (view instanceof CompoundButton && checked != null && ((CompoundButton) view).isChecked()) {
            checked.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb, checked);
            }
        }
    }

    /** 列表第 position 行（由适配器画出，带着它设的点击监听）。 */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
