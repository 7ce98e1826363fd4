/*
 * Drives the patient-group screen end to end. openGroups logs in, opens the group list from the
 * department screen and waits for its adapter, and from then on the tests work only through
 * dialogs and the list. groupRow finds a group by name in the current adapter, so every check
 * reads the list again instead of keeping a row index across a reload. The package-static helpers
 * let other group tests reuse them. longClick calls the list's listener directly instead of
 * performing a touch.
 */
package com.zalveno.sdfyy.section.eye;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.activity.MyDept;
import com.zalveno.sdfyy.section.eye.activity.PatientData;
import com.zalveno.sdfyy.section.eye.javabean.PatientGroup;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 任务 6：患者分组。（分组列表的小工具也供任务 7、8 的测试用。） */
public class PatientGroupsTest extends AppTestBase {

    /** 列表里名为 name 的分组所在行，没有时 -1。 */
    static int groupRow(ListView list, String name) {
        // A null adapter (the list has not loaded yet) ends the loop at once, so the method
        // returns -1 instead of throwing.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Every item is cast to PatientGroup, so this only fits adapters that hold groups.
            if (name.equals(((PatientGroup) adapter.getItem(i)).getGroup_name())) {
                return i;
            }
        }
        return -1;
    }

    /** 登录后从我的科室进入患者分组，等列表加载。 */
    static PatientData openGroups() {
        MyDept dept = login();
        click(dept, R.id.patientdata);
        PatientData data = next(dept, PatientData.class);
        waitFor(() -> list(data).getAdapter() != null);
        return data;
    }

    static ListView list(PatientData data) {
        return (ListView) data.findViewById(R.id.patientdata_list);
    }

    /** 经“添加分组”对话框建组，返回它所在行。 */
    static int addGroup(PatientData data, String name) {
        click(data, R.id.title_add);
        dialogClick(R.id.pd_addgroup);
        dialogType(R.id.pd_addgroupname, name);
        dialogClick(R.id.pd_addgroupadd);
        // The row is looked up again after the wait because adding reloads the list, and an index
        // is only valid for the adapter present at that moment.
        waitFor(() -> groupRow(list(data), name) >= 0);
        return groupRow(list(data), name);
    }

    static void longClick(ListView list, int position) {
        // A null view is passed and the position doubles as the id, so a listener that reads the
        // clicked view would get null.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    @Test
    public void listsAddsRenamesAndDeletesGroups() {
        PatientData data = openGroups();
        ListView list = list(data);
        assertTrue(groupRow(list, "白内障") >= 0);
        // The nanoTime suffix gives a name that is not already in the list, so the add is not
        // refused as a duplicate.
        String name = "组" + System.nanoTime();
        addGroup(data, name);

        // The row is found again by name before each long-press, since each change reloads the
        // list and can shift positions.
        longClick(list, groupRow(list, name));
        dialogClick(android.R.id.button3); // 修改组名
        dialogType(R.id.pd_updategroupname, name + "改");
        dialogClick(R.id.pd_updategroup);
        waitFor(() -> groupRow(list, name + "改") >= 0);
        assertEquals("修改成功", toast());
        // The old name must be gone, which shows the group was renamed in place rather than a
        // second group being added.
        assertEquals(-1, groupRow(list, name));

        longClick(list, groupRow(list, name + "改"));
        dialogClick(android.R.id.button1); // 确定删除
        waitForToast("删除成功");
        assertEquals(-1, groupRow(list, name + "改"));
    }

    @Test
    public void emptyOrDuplicateNamesAndGroupsWithPatientsAreRefused() {
        PatientData data = openGroups();
        ListView list = list(data);
        // The count is taken before the refused attempts, and the last assertion checks that none
        // of them added a row.
        int count = list.getAdapter().getCount();
        click(data, R.id.title_add);
        dialogClick(R.id.pd_addgroup);
        // Pressing add with the name field untouched checks the empty-name refusal.
        dialogClick(R.id.pd_addgroupadd);
        assertEquals("组名不能为空！", toast());
        // The other test asserts that this group exists, so typing its name hits the duplicate
        // check.
        dialogType(R.id.pd_addgroupname, "白内障");
        dialogClick(R.id.pd_addgroupadd);
        assertEquals("已有该组！", toast());
        dialogClick(R.id.pd_addgroupcancel);

        // Walks from row 0 to the first group whose patient count is not "0". Long-pressing it
        // must offer a rename but no delete.
        int full = 0;
        while (((PatientGroup) list.getAdapter().getItem(full)).getNum().equals("0")) {
            full++;
        }
        longClick(list, full);
        assertEquals("该组下还有患者不能删除!", ((TextView) dialogView(android.R.id.message)).getText().toString());
        // The hidden positive button means a group that still has patients cannot be deleted from
        // this dialog.
        assertEquals(View.GONE, dialogView(android.R.id.button1).getVisibility());
        dialogClick(android.R.id.button3); // 修改组名
        dialogClick(R.id.pd_updategroup);
        assertEquals("新组名不能为空！", toast());
        // Renaming to another group's existing name is refused like a duplicate add.
        dialogType(R.id.pd_updategroupname, "青光眼");
        dialogClick(R.id.pd_updategroup);
        assertEquals("已有该组名！", toast());
        assertEquals(count, list.getAdapter().getCount());
    }
}
