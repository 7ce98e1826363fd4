/*
 * Covers the local schedule flow. Picking a day on the calendar opens that day's list, and the
 * test keeps that intent and restarts it to reload the list after each change. ScheduleView's
 * title button saves both new and edited entries, and the "schedule" extra chooses between them.
 * The empty-text test builds ScheduleView intents by hand and checks the database through
 * ScheduleDAO, so it depends on the extra names and on the stored date format.
 */
package com.zalveno.sdfyy.section.eye;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.activity.CalendarActivity;
import com.zalveno.sdfyy.section.eye.activity.ScheduleDetailsView;
import com.zalveno.sdfyy.section.eye.activity.ScheduleInfoView;
import com.zalveno.sdfyy.section.eye.activity.ScheduleView;
import com.zalveno.sdfyy.section.eye.javabean.ScheduleVO;
import com.zalveno.sdfyy.section.eye.sqlite.ScheduleDAO;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 任务 5：排班日程。 */
public class ScheduleTest extends AppTestBase {

    @Test
    public void addEditAndDeleteADaysSchedule() {
        CalendarActivity calendar = start(CalendarActivity.class);
        // The month is 4 because CalendarView months are zero-based. The add screen shows it as
        // 05, and 2030-05-06 is a Monday.
        calendar.onSelectedDayChange((CalendarView) calendar.findViewById(R.id.calendar), 2030, 4, 6);
        ScheduleInfoView info = next(calendar, ScheduleInfoView.class);
        // This intent reopens the same day's list after each change.
        Intent day = info.getIntent();
        // The empty-day hint is visible before anything is saved for that day.
        assertEquals(View.VISIBLE, info.findViewById(R.id.scheduleinfo_nodate).getVisibility());

        click(info, R.id.title_add);
        ScheduleView add = next(info, ScheduleView.class);
        assertEquals("2030-05-06  星期一", ((TextView) add.findViewById(R.id.scheduleDate)).getText().toString());
        save(add, "复查王芳");
        assertEquals("保存成功", toast());
        assertTrue(add.isFinishing());

        ScheduleDetailsView details = open(day, "复查王芳");
        click(details, R.id.scheduled_edite);
        ScheduleView edit = next(details, ScheduleView.class);
        save(edit, "改到下午复查");
        assertEquals("编辑成功", toast());
        assertTrue(edit.isFinishing());
        // Saving an edit also closes the details screen, so the test reopens the entry from the
        // day list to see the new text.
        assertTrue(details.isFinishing());

        details = open(day, "改到下午复查");
        click(details, R.id.scheduled_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("删除成功", toast());
        // A fresh list screen is started from the same intent because the old one still shows the
        // deleted entry.
        info = start(ScheduleInfoView.class, day);
        assertEquals(0, ((ListView) info.findViewById(R.id.sclendarinfo_list)).getCount());
        assertEquals(View.VISIBLE, info.findViewById(R.id.scheduleinfo_nodate).getVisibility());
    }

    @Test
    public void emptyTextIsRefused() {
        // This date list holds the year, the 1-based month, the day and the weekday name, unlike
        // the zero-based month the calendar passes.
        ArrayList<String> date = new ArrayList<String>();
        date.add("2030");
        date.add("5");
        date.add("7");
        date.add("星期二");
        ScheduleView add = start(ScheduleView.class, new Intent(RuntimeEnvironment.getApplication(), ScheduleView.class)
                .putStringArrayListExtra("scheduleDate", date).putExtra("schedule", "add"));
        save(add, "");
        assertRefused(add);
        ScheduleDAO dao = new ScheduleDAO(RuntimeEnvironment.getApplication());
        // Nothing is stored for 2030-5-7 after the refused save. The DAO query takes a 1-based
        // month.
        assertEquals(0, dao.getScheduleByTagDate(2030, 5, 7).length);

        // The stored date is "year-month-day", a tab, then the weekday, the same string the edit
        // intent passes as scheduledate.
        int id = dao.save(new ScheduleVO(0, "门诊", "2030-5-7\t星期二"));
        ScheduleView edit = start(ScheduleView.class, new Intent(RuntimeEnvironment.getApplication(), ScheduleView.class)
                .putExtra("schedule", "edit").putExtra("scheduleid", String.valueOf(id))
                .putExtra("schedulecontent", "门诊").putExtra("scheduledate", "2030-5-7\t星期二"));
        save(edit, "");
        assertRefused(edit);
        // The stored content is unchanged, so the refused edit wrote nothing.
        assertEquals("门诊", dao.getScheduleByID(id).getScheduleContent());
    }

    private static void save(ScheduleView view, String text) {
        ((EditText) view.findViewById(R.id.scheduleText)).setText(text);
        // title_mydept acts as the save button on this screen.
        click(view, R.id.title_mydept);
    }

    private static void assertRefused(ScheduleView view) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("日程信息不能为空", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The screen stays open behind the error dialog so the text can be fixed.
        assertFalse(view.isFinishing());
    }

    /** 回到这天的日程列表（只有一条），点开它的详情。 */
    private static ScheduleDetailsView open(Intent day, String content) {
        ScheduleInfoView info = start(ScheduleInfoView.class, day);
        ListView list = (ListView) info.findViewById(R.id.sclendarinfo_list);
        // Exactly one entry is expected on the day, so an entry left from an earlier run fails
        // here.
        assertEquals(1, list.getCount());
        // Row 0 is built through the adapter so its text can be read and the same view passed to
        // performItemClick.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(content, ((TextView) row.findViewById(R.id.schedule_info_content)).getText().toString());
        list.performItemClick(row, 0, 0);
        ScheduleDetailsView details = next(info, ScheduleDetailsView.class);
        assertEquals(content, ((TextView) details.findViewById(R.id.scheduled_content)).getText().toString());
        return details;
    }
}
