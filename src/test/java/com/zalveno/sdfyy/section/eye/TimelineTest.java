/*
 * Exercises the patient timeline: the list screen for patient p001, the add/edit screen opened
 * from its title button, and the diagnosis-type picker kept in the local database. The timeline
 * list has a header, so nodes are found by their treatment-process text instead of by position,
 * and row views are built from the wrapped adapter. After an add or edit, the add screen's result
 * is handed back to the timeline with receiveResult. The test then waits on the list until it
 * shows the change.
 */
package com.zalveno.sdfyy.section.eye;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.activity.PatientTimeLine;
import com.zalveno.sdfyy.section.eye.activity.PatinetTimeLineAdd;
import com.zalveno.sdfyy.section.eye.activity.TimelineAddChoiceStyle;
import com.zalveno.sdfyy.section.eye.javabean.TimeLine;
import com.zalveno.sdfyy.section.eye.javabean.TimeLineStyle;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 任务 11：病例时间轴。 */
public class TimelineTest extends AppTestBase {

    private static PatinetTimeLineAdd openAdd(PatientTimeLine timeline) {
        click(timeline, R.id.title_add);
        return next(timeline, PatinetTimeLineAdd.class);
    }

    /** 登录后像患者详情那样打开王芳（p001）的时间轴。 */
    private static PatientTimeLine openTimeline() {
        login();
        return timeline();
    }

    private static PatientTimeLine timeline() {
        // The extras are the patient's id, name and sex "0".
        return start(PatientTimeLine.class, new Intent(RuntimeEnvironment.getApplication(), PatientTimeLine.class)
                .putExtra("p_id", "p001").putExtra("p_name", "王芳").putExtra("p_sex", "0"));
    }

    /** 加一个治疗过程为 progress 的节点，带着结果回到时间轴，等它出现。 */
    private static void addNode(PatientTimeLine timeline, String progress) {
        PatinetTimeLineAdd add = openAdd(timeline);
        // Chooses the first type in the picker dialog, which the next line expects to be the
        // built-in type.
        click(add, R.id.tladd_style);
        ((ListView) dialogView(R.id.tladd_list)).performItemClick(null, 0, 0);
        assertEquals("全飞秒激光近视手术", text(add, R.id.tladd_style));
        type(add, R.id.tladd_pass, progress);
        type(add, R.id.tladd_passassess, "良好");
        click(add, R.id.title_mydept);
        waitForToast("添加成功");
        // Robolectric does not deliver activity results on its own, so the add screen's intent and
        // result code are passed back to the timeline here.
        shadowOf(timeline).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), null);
        // The unique progress text makes the wait match only the new node.
        waitFor(() -> node(timeline, progress) != null);
    }

    private static ListView listOf(PatientTimeLine timeline) {
        return (ListView) timeline.findViewById(R.id.ptimeline_list);
    }

    /** 时间轴上治疗过程为 progress 的节点（列表头不算），没有时 null。 */
    private static TimeLine node(PatientTimeLine timeline, String progress) {
        ListAdapter adapter = listOf(timeline).getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // The instanceof check skips header entries, which may be null or of another type.
            if (item instanceof TimeLine && progress.equals(((TimeLine) item).getTreat_progress())) {
                return (TimeLine) item;
            }
        }
        return null;
    }

    /** 该节点那一行的视图（由时间轴自己的适配器做出）。 */
    private static View row(PatientTimeLine timeline, String progress) {
        // The wrapped adapter has no header, so its positions and views are the timeline's own.
        ListAdapter adapter = ((HeaderViewListAdapter) listOf(timeline).getAdapter()).getWrappedAdapter();
        int i = 0;
        // Compares by identity with the item node returns, so the node must be present or the loop
        // runs past the end.
        while (adapter.getItem(i) != node(timeline, progress)) {
            i++;
        }
        // A fresh view (null convertView) carries the click listeners the adapter sets on its
        // parts.
        return adapter.getView(i, null, listOf(timeline));
    }

    private static List<String> styles(ListView list) {
        List<String> styles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            styles.add(((TimeLineStyle) list.getAdapter().getItem(i)).getStyle());
        }
        return styles;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    @Test
    public void listsAddsEditsAndDeletesNodes() {
        PatientTimeLine timeline = openTimeline();
        // A node already known to exist must load before any rows are built.
        waitFor(() -> node(timeline, "术后一月复查，右眼视力0.8") != null);
        // 滚动时复用的行换了颜色，圆点和底色要重画
        ListAdapter nodes = ((HeaderViewListAdapter) listOf(timeline).getAdapter()).getWrappedAdapter();
        // Row 0 is built fresh and then passed back as the convertView for row 1, the way a list
        // recycles a row on scroll.
        View recycled = nodes.getView(0, null, listOf(timeline));
        View circle = recycled.findViewById(R.id.ptimeline_circle);
        View box = recycled.findViewById(R.id.timeline_contentlearn);
        // The invalidation flags are cleared so the assertion only sees redraws caused by the
        // rebind.
        shadowOf(circle).clearWasInvalidated();
        shadowOf(box).clearWasInvalidated();
        nodes.getView(1, recycled, listOf(timeline));
        assertTrue(shadowOf(circle).wasInvalidated() && shadowOf(box).wasInvalidated());

        String progress = "节点" + System.nanoTime();
        addNode(timeline, progress);
        assertEquals("全飞秒激光近视手术", node(timeline, progress).getType());

        // Tapping the content box opens a dialog whose button2 edits. Tapping the circle, further
        // down, opens a delete confirmation confirmed with button1.
        row(timeline, progress).findViewById(R.id.timeline_contentlearn).performClick();
        dialogClick(android.R.id.button2); // 编辑
        PatinetTimeLineAdd edit = next(timeline, PatinetTimeLineAdd.class);
        assertEquals(progress, text(edit, R.id.tladd_pass));
        type(edit, R.id.tladd_passassess, "需复查");
        click(edit, R.id.title_mydept);
        waitForToast("更新成功");
        shadowOf(timeline).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        // Waits for both the node and its new estimate, since the list reloads and node may
        // briefly return null.
        waitFor(() -> node(timeline, progress) != null && "需复查".equals(node(timeline, progress).getTreat_estimate()));

        row(timeline, progress).findViewById(R.id.ptimeline_circle).performClick();
        dialogClick(android.R.id.button1);
        waitForToast("删除成功");
        assertNull(node(timeline, progress));
    }

    @Test
    public void nodeAddedAfterAFailedLoadIsListed() {
        login();
        // The timeline is opened while the server is unreachable, so its first load fails. The
        // reload after the add must still bring back the existing node.
        PatientTimeLine timeline = whileUnreachable(TimelineTest::timeline);
        addNode(timeline, "节点" + System.nanoTime());
        assertTrue(node(timeline, "术后一月复查，右眼视力0.8") != null);
    }

    @Test
    public void diagnosisTypesAreAddedAndDeletedInLocalDb() {
        PatinetTimeLineAdd add = openAdd(openTimeline());
        // The nanoTime suffix keeps the type name unique, so the add is not refused as a
        // duplicate.
        String style = "类型" + System.nanoTime();
        click(add, R.id.tladd_style);
        dialogClick(R.id.tladd_add);
        dialogType(R.id.pd_addpatientnum, style);
        dialogClick(R.id.pd_addpatientcon);
        // A type added through the dialog is selected at once.
        assertEquals(style, text(add, R.id.tladd_style));

        click(add, R.id.tladd_edit);
        TimelineAddChoiceStyle choice = next(add, TimelineAddChoiceStyle.class);
        ListView list = (ListView) choice.findViewById(R.id.acs_list);
        int at = styles(list).indexOf(style);
        assertTrue(at >= 0);
        // The long-press calls the listener directly with a null view and the position as the id.
        list.getOnItemLongClickListener().onItemLongClick(list, null, at, at);
        dialogClick(android.R.id.button1);
        assertEquals("删除成功", toast());
        assertFalse(styles(list).contains(style));
        // Reopening the picker shows the deletion reached the local database and not only the
        // choice screen's list.
        click(add, R.id.tladd_style);
        assertFalse(styles((ListView) dialogView(R.id.tladd_list)).contains(style));
    }

    @Test
    public void missingTypeEmptyFieldsAndDuplicateTypesAreRefused() {
        PatinetTimeLineAdd add = openAdd(openTimeline());
        type(add, R.id.tladd_pass, "过程");
        type(add, R.id.tladd_passassess, "评估");
        click(add, R.id.title_mydept);
        // With no type chosen, saving is refused even though both text fields are filled.
        assertEquals("请选择诊断类型", toast());

        click(add, R.id.tladd_style);
        dialogClick(R.id.tladd_add);
        dialogClick(R.id.pd_addpatientcon);
        assertEquals("类型不能为空", toast());
        // The built-in type's name is refused as a duplicate.
        dialogType(R.id.pd_addpatientnum, "全飞秒激光近视手术");
        dialogClick(R.id.pd_addpatientcon);
        assertEquals("已有该类型", toast());
        dialogClick(R.id.pd_addpatinetcancel);
        // Cancelling leaves no type selected, so the field still shows its placeholder.
        assertEquals("点击选择", text(add, R.id.tladd_style));

        click(add, R.id.tladd_style);
        ((ListView) dialogView(R.id.tladd_list)).performItemClick(null, 0, 0);
        // Each text field is then checked alone, with a type already chosen.
        type(add, R.id.tladd_pass, "");
        click(add, R.id.title_mydept);
        assertEquals("请输入治疗过程", toast());
        type(add, R.id.tladd_pass, "过程");
        type(add, R.id.tladd_passassess, "");
        click(add, R.id.title_mydept);
        assertEquals("请输入过程评估", toast());
        // None of the refusals closes the add screen.
        assertFalse(add.isFinishing());
    }
}
