/*
 * Tests the patient list inside one group, and provides helpers that PatientDetailsTest reuses:
 * open a newly created group, read the patient names shown, and add a patient by phone through the
 * add dialog. Patients join by phone or by a scan result, the search box filters by Chinese name
 * or by Latin letters, deleting by long press updates both the list and the group's count on the
 * groups page, and bad or repeated phones are refused with toasts. Group names get a
 * System.nanoTime suffix so each run works on a fresh group.
 */
package com.zalveno.sdfyy.section.eye;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalveno.sdfyy.section.eye.activity.CaptureActivity;
import com.zalveno.sdfyy.section.eye.activity.PatientData;
import com.zalveno.sdfyy.section.eye.activity.PatinetClassify;
import com.zalveno.sdfyy.section.eye.javabean.Patient;
import com.zalveno.sdfyy.section.eye.javabean.PatientGroup;
import com.zalveno.sdfyy.section.eye.utils.SPUtils;
import com.zalveno.sdfyy.section.eye.utils.SpKey;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zalveno.sdfyy.section.eye.PatientGroupsTest.addGroup;
import static com.zalveno.sdfyy.section.eye.PatientGroupsTest.list;
import static com.zalveno.sdfyy.section.eye.PatientGroupsTest.longClick;
import static com.zalveno.sdfyy.section.eye.PatientGroupsTest.openGroups;
import static com.zalveno.sdfyy.section.eye.PatientGroupsTest.groupRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 任务 7：组内患者。（建组点开、按手机号添加的小工具也供任务 8 的测试用。） */
public class GroupPatientsTest extends AppTestBase {

    /** 新建一个组，从分组列表点开它。 */
    static PatinetClassify openNewGroup(PatientData data, String name) {
        // addGroup returns the new group's row; clicking it with a null view is enough to open the
        // group screen.
        int row = addGroup(data, name);
        list(data).performItemClick(null, row, row);
        PatinetClassify classify = next(data, PatinetClassify.class);
        // The patients list has no adapter until its first load finishes, so callers get a loaded
        // screen.
        waitFor(() -> patients(classify).getAdapter() != null);
        return classify;
    }

    static ListView patients(PatinetClassify classify) {
        return (ListView) classify.findViewById(R.id.patinentc_list);
    }

    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A null adapter gives an empty list instead of an exception; each item must be a Patient.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            names.add(((Patient) adapter.getItem(i)).getPatient_name());
        }
        return names;
    }

    static void addByPhone(PatinetClassify classify, String phone) {
        // The add dialog stays open after refused input, which is why the last test types and
        // confirms again without calling this.
        click(classify, R.id.title_add);
        dialogClick(R.id.pd_addpatient);
        dialogType(R.id.pd_addpatientnum, phone);
        dialogClick(R.id.pd_addpatientcon);
    }

    @Test
    public void addsByPhoneOrScanFiltersAndRemovesPatients() {
        PatientData data = openGroups();
        // The nanoTime suffix keeps the group name unique, so patients from earlier runs cannot
        // already be in it.
        String name = "组" + System.nanoTime();
        PatinetClassify classify = openNewGroup(data, name);
        ListView list = patients(classify);
        addByPhone(classify, "13800000004");
        waitFor(() -> names(list).equals(Arrays.asList("赵磊")));

        click(classify, R.id.title_add);
        dialogClick(R.id.pd_addpatient_qrcode);
        Intent scan = shadowOf(classify).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("addclass", scan.getStringExtra("style"));
        // The scanner's answer is delivered as result code 2 with the scanned phone in the
        // "result" extra, which adds that patient.
        shadowOf(classify).receiveResult(scan, 2, new Intent().putExtra("result", "13800000002"));
        waitFor(() -> names(list).size() == 2);

        SearchView search = (SearchView) classify.findViewById(R.id.title_search);
        // The search field must be expanded before a query is set; the query filters the list at
        // once without waiting.
        search.findViewById(R.id.search_button).performClick();
        search.setQuery("zhao", false);
        assertEquals(Arrays.asList("赵磊"), names(list));
        search.setQuery("刘", false);
        assertEquals(Arrays.asList("刘强"), names(list));
        // An empty query brings back both patients.
        search.setQuery("", false);
        assertEquals(2, names(list).size());

        longClick(list, names(list).indexOf("刘强"));
        // Long pressing a row opens a confirm dialog; button1 is its positive button.
        dialogClick(android.R.id.button1);
        waitForToast("删除成功");
        waitFor(() -> names(list).equals(Arrays.asList("赵磊")));
        search.setQuery("zhao", false);
        // After deletion the query "zhao" still shows the remaining patient, so filtering applies
        // to the reloaded list.
        assertEquals(Arrays.asList("赵磊"), names(list));

        // 回到分组页，人数随之刷新
        shadowOf(data).receiveResult(classify.getIntent(), 0, shadowOf(classify).getResultIntent());
        waitFor(() -> "1".equals(((PatientGroup) list(data).getAdapter().getItem(groupRow(list(data), name))).getNum()));
    }

    @Test
    public void groupThatFailedToLoadStillTakesAPatient() {
        PatientData data = openGroups();
        int row = addGroup(data, "组" + System.nanoTime());
        // The group screen is opened inside whileUnreachable, so its first load fails; adding a
        // patient later must still fill the list.
        PatinetClassify classify = whileUnreachable(() -> {
            list(data).performItemClick(null, row, row);
            return next(data, PatinetClassify.class);
        });
        addByPhone(classify, "13800000004");
        waitFor(() -> names(patients(classify)).equals(Arrays.asList("赵磊")));
    }

    @Test
    public void refusedReloadKeepsTheList() {
        PatinetClassify classify = openNewGroup(openGroups(), "组" + System.nanoTime());
        addByPhone(classify, "13800000004");
        waitFor(() -> names(patients(classify)).equals(Arrays.asList("赵磊")));
        SPUtils.put(classify, SpKey.token, "revoked");
        // The token is replaced and its refresh time set 7200 s (two hours) back, so the reload
        // triggered by the "flash" result below gets refused.
        SPUtils.put(classify, SpKey.upTokenTime, System.currentTimeMillis() - 7200 * 1000L);
        patients(classify).performItemClick(null, 0, 0);
        Intent details = shadowOf(classify).getNextStartedActivity();
        shadowOf(classify).receiveResult(details, 0, new Intent().putExtra("flash", "yes"));
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog closing marks the end of the refused reload; the earlier list must
        // still be shown.
        waitFor(() -> !loading.isShowing());
        assertEquals(Arrays.asList("赵磊"), names(patients(classify)));
    }

    @Test
    public void emptyBadUnknownOrRepeatedPhonesAreRefused() {
        PatinetClassify classify = openNewGroup(openGroups(), "组" + System.nanoTime());
        addByPhone(classify, "");
        assertEquals("患者电话号码不能为空！", toast());
        // Ten digits are refused as badly formed; the next number is well formed but not
        // registered.
        dialogType(R.id.pd_addpatientnum, "1380000000");
        dialogClick(R.id.pd_addpatientcon);
        assertEquals("电话号码格式错误", toast());
        dialogType(R.id.pd_addpatientnum, "13900000000");
        dialogClick(R.id.pd_addpatientcon);
        waitForToast("此电话号码没有注册过");
        dialogType(R.id.pd_addpatientnum, "13800000001");
        dialogClick(R.id.pd_addpatientcon);
        waitForToast("添加成功");
        // Adding the same phone again is refused, and the list keeps only one entry for that
        // patient.
        addByPhone(classify, "13800000001");
        waitForToast("此患者已在此分组");
        waitFor(() -> names(patients(classify)).equals(Arrays.asList("王芳")));
        // 没填医保类型的患者也列得出
        addByPhone(classify, "13800000006");
        waitFor(() -> names(patients(classify)).contains("周婷"));
        // A patient without an insurance type must still show a row starting with the name and
        // "27岁".
        assertTrue(text(row(patients(classify), names(patients(classify)).indexOf("周婷"))).startsWith("周婷|27岁"));
    }
}
