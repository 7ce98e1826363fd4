/*
 * Tests appointment management. A list of dates (am_listview) opens that day's patients
 * (amc_listview), and each patient's deal button opens an arrange dialog with type and doctor
 * spinners, morning and afternoon radio buttons and a date field. The first test arranges a
 * patient and checks the patient row and the date's counts afterwards. The second checks each
 * refusal in turn: no half-day chosen, a past date, a double booking, and a type with no doctors.
 * Each test logs in fresh through open().
 */
package com.zalveno.sdfyy.section.eye;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.activity.AppointmentManage;
import com.zalveno.sdfyy.section.eye.activity.MyDept;

import org.junit.Test;

import java.time.LocalDate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 任务 13：预约管理。 */
public class AppointmentManageTest extends AppTestBase {

    /**
     * LocalDate.toString gives yyyy-MM-dd, the same pattern the app prints, so it can be matched
     * inside row text.
     */
    private static final String TOMORROW = LocalDate.now().plusDays(1).toString();

    @Test
    public void patientIsArrangedAndCountsFollow() {
        AppointmentManage manage = open();
        // In the seed data tomorrow starts with 0 handled and 2 unhandled patients.
        assertTrue(date(manage, TOMORROW, true).endsWith(TOMORROW + "|已处理(0)|未处理(2)"));
        ListView patients = patients(manage);
        Dialog arrange = arrange(patients, "赵磊");
        // The dialog preselects the patient's requested type and doctor.
        assertEquals("青光眼手术", ((Spinner) arrange.findViewById(R.id.amd_style)).getSelectedItem());
        assertEquals("张明", ((Spinner) arrange.findViewById(R.id.amd_doctor)).getSelectedItem());
        ((RadioButton) arrange.findViewById(R.id.amd_radio_morning)).setChecked(true);
        arrange.findViewById(R.id.amd_selectnum).performClick();
        TextView booked = arrange.findViewById(R.id.amd_selectnumtext);
        // amd_selectnum asks how many patients are already booked for the chosen doctor and
        // half-day, and the reply fills this label.
        waitFor(() -> "2人".equals(booked.getText().toString()));

        String day = LocalDate.now().plusDays(10).toString();
        arrange.findViewById(R.id.amd_time).performClick();
        pickDate(LocalDate.now().plusDays(10));
        // The positive button submits the arrangement, whose success is shown by the toast below.
        press(arrange, DialogInterface.BUTTON_POSITIVE);
        waitForToast("处理成功");
        // Once arranged, the row shows the doctor and the date with 上午, and the deal button is
        // hidden.
        waitFor(() -> text(row(patients, at(patients, "赵磊"))).contains("医生:张明|时间:" + day + " 上午"));
        assertEquals(View.GONE, row(patients, at(patients, "赵磊")).findViewById(R.id.amci_deal).getVisibility());

        // Back returns from the patient list to the date list, which reloads its counts.
        manage.onBackPressed();
        waitFor(() -> date(manage, TOMORROW, false).endsWith("|已处理(1)|未处理(1)"));
    }

    @Test
    public void noHalfDayPastDateAndDoubleBookingAreRefused() {
        AppointmentManage manage = open();
        date(manage, TOMORROW, true);
        ListView patients = patients(manage);
        Dialog arrange = arrange(patients, "王芳");
        press(arrange, DialogInterface.BUTTON_POSITIVE);
        assertEquals("请选择上午，下午", toast());
        // The missing half-day is caught locally: only a toast appears and the dialog stays open.
        assertTrue(arrange.isShowing());

        TextView date = arrange.findViewById(R.id.amd_time);
        date.performClick();
        pickDate(LocalDate.now().minusDays(1));
        assertEquals("时间不能小于当前时间", toast());
        // A past date is rejected and the field keeps today's date.
        assertEquals(LocalDate.now().toString(), date.getText().toString());

        ((RadioButton) arrange.findViewById(R.id.amd_radio_afternoon)).setChecked(true);
        press(arrange, DialogInterface.BUTTON_POSITIVE);
        // Waits for an alert other than the arrange dialog, which is the refusal for the double
        // booking.
        waitFor(() -> alert() != arrange && alert() != null);
        assertTrue(text(alert()).contains("该病人当天已安排该类手术"));
        // After the refusal the patient still shows the deal button, so the patient is still
        // unhandled.
        assertEquals(View.VISIBLE, row(patients, at(patients, "王芳")).findViewById(R.id.amci_deal).getVisibility());

        press(alert(), DialogInterface.BUTTON_POSITIVE);
        Dialog again = arrange(patients, "王芳");
        ((Spinner) again.findViewById(R.id.amd_style)).setSelection(3);
        waitFor(() -> ((Spinner) again.findViewById(R.id.amd_doctor)).getCount() == 0);
        ((RadioButton) again.findViewById(R.id.amd_radio_afternoon)).setChecked(true);
        press(again, DialogInterface.BUTTON_POSITIVE);
        // With no doctor selected, the dialog refuses locally with this toast.
        assertEquals("该类型没有可选的医生", toast());
    }

    private static AppointmentManage open() {
        MyDept dept = login();
        click(dept, R.id.appointmentmanage);
        AppointmentManage manage = next(dept, AppointmentManage.class);
        // Waits until the date list is present in the layout.
        waitFor(() -> manage.findViewById(R.id.am_listview) != null);
        return manage;
    }

    /** 日期列表里 date 那一行的文字；open 为真时点开它（当天的患者）。 */
    private static String date(AppointmentManage manage, String date, boolean open) {
        ListView dates = manage.findViewById(R.id.am_listview);
        for (int i = 0; i < dates.getCount(); i++) {
            // Matches any row whose text contains the date string, and the first such row wins.
            String text = text(row(dates, i));
            if (text.contains(date)) {
                if (open) {
                    dates.performItemClick(row(dates, i), i, i);
                }
                return text;
            }
        }
        throw new AssertionError("没有 " + date);
    }

    private static ListView patients(AppointmentManage manage) {
        // The patient list first has to appear in the layout after the date click, and its adapter
        // is set only after the reply.
        waitFor(() -> manage.findViewById(R.id.amc_listview) != null);
        ListView patients = manage.findViewById(R.id.amc_listview);
        waitFor(() -> patients.getAdapter() != null);
        return patients;
    }

    private static int at(ListView patients, String name) {
        for (int i = 0; i < patients.getCount(); i++) {
            // Requiring "|" after the name means only the row's first text is matched, and a
            // shorter name cannot match a longer one: "王" does not match "王芳|…".
            if (text(row(patients, i)).startsWith(name + "|")) {
                return i;
            }
        }
        throw new AssertionError("没有 " + name);
    }

    /** 点某位患者的“处理”，等安排对话框和它的类型、医生都就绪。 */
    private static Dialog arrange(ListView patients, String name) {
        row(patients, at(patients, name)).findViewById(R.id.amci_deal).performClick();
        // The doctor spinner fills asynchronously, so the wait lasts until it has a selected item.
        waitFor(() -> alert() != null && alert().findViewById(R.id.amd_doctor) != null
                && ((Spinner) alert().findViewById(R.id.amd_doctor)).getSelectedItem() != null);
        return alert();
    }
}
