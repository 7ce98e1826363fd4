/*
 * Covers finding a patient by phone from the department screen's add dialog. A known phone opens
 * the result list; the row for one of the patient's groups opens their details with name, phone,
 * group and sex. Empty and short phones are refused by toast with no screen started, and an
 * unknown phone opens a result screen whose list stays without an adapter.
 */
package com.zalveno.sdfyy.section.eye;

import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.activity.CaptureResult;
import com.zalveno.sdfyy.section.eye.activity.MyDept;
import com.zalveno.sdfyy.section.eye.activity.QrPatientDetails;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** 任务 3：按电话找患者。 */
public class FindPatientTest extends AppTestBase {

    @Test
    public void searchByPhoneShowsPatientGroupsAndDetails() {
        MyDept dept = login();
        search(dept, "13800000001");
        CaptureResult result = next(dept, CaptureResult.class);
        ListView list = (ListView) result.findViewById(R.id.qr_result_list);
        // The result list gets its adapter only after the query returns, so the test waits instead
        // of reading it at once.
        waitFor(() -> list.getAdapter() != null);
        ListAdapter rows = list.getAdapter();
        int at = -1;
        // Every row must show the same patient name, one row per group; the loop keeps the index
        // of the cataract group row. If no row matches, at stays -1 and getView(-1) fails the
        // test.
        for (int i = 0; i < rows.getCount(); i++) {
            TextView name = (TextView) rows.getView(i, null, list).findViewById(R.id.patientdata_name);
            TextView group = (TextView) rows.getView(i, null, list).findViewById(R.id.patientdata_num);
            assertEquals("王芳", name.getText().toString());
            if ("白内障".equals(group.getText().toString())) {
                at = i;
            }
        }
        list.performItemClick(rows.getView(at, null, list), at, at);
        QrPatientDetails details = next(result, QrPatientDetails.class);
        assertEquals("王芳", text(details, R.id.patientd_uname));
        assertEquals("13800000001", text(details, R.id.tel_phonenum));
        assertEquals("白内障", text(details, R.id.patientd_data));
        assertEquals("女", text(details, R.id.patientd_sex));
    }

    @Test
    public void emptyMalformedAndUnknownPhones() {
        MyDept dept = login();
        search(dept, "");
        assertEquals("患者电话号码不能为空！", toast());
        // A seven-digit number is refused as badly formed, and no activity is started by either
        // refused search.
        search(dept, "1380000");
        assertEquals("电话号码格式错误", toast());
        assertNull(shadowOf(dept).getNextStartedActivity());
        // An unknown but well-formed phone still opens the result screen; the "no such patient"
        // toast comes later and the list keeps a null adapter.
        search(dept, "13899999999");
        CaptureResult result = next(dept, CaptureResult.class);
        waitForToast("没有该患者");
        assertNull(((ListView) result.findViewById(R.id.qr_result_list)).getAdapter());
    }

    /** 右上角 + → 搜索患者 → 输入电话 → 确定。 */
    private static void search(MyDept dept, String phone) {
        // The same four steps are also used in GroupPatientsTest.addByPhone, against the group
        // screen.
        click(dept, R.id.title_add);
        dialogClick(R.id.pd_addpatient);
        dialogType(R.id.pd_addpatientnum, phone);
        dialogClick(R.id.pd_addpatientcon);
    }
}
