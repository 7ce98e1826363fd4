/*
 * Follows one patient through the details screens. After being added to a new group, the patient's
 * phone is shown and called only once CALL_PHONE is granted; the "more" screen shows a QR code
 * bitmap, moves the patient to a second group and deletes them, after which both groups count
 * zero. Results are fed back by hand from the group chooser to the "more" screen to details so
 * each shows the new group. A patient the server does not know shows an empty-phone message
 * instead of a call.
 */
package com.zalveno.sdfyy.section.eye;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalveno.sdfyy.section.eye.activity.PatientData;
import com.zalveno.sdfyy.section.eye.activity.PatientDetails;
import com.zalveno.sdfyy.section.eye.activity.PatientDetailsCheckGroup;
import com.zalveno.sdfyy.section.eye.activity.PatientDetailsMore;
import com.zalveno.sdfyy.section.eye.activity.PatinetClassify;
import com.zalveno.sdfyy.section.eye.activity.QrCode;
import com.zalveno.sdfyy.section.eye.javabean.Patient;
import com.zalveno.sdfyy.section.eye.javabean.PatientGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.zalveno.sdfyy.section.eye.GroupPatientsTest.addByPhone;
import static com.zalveno.sdfyy.section.eye.GroupPatientsTest.openNewGroup;
import static com.zalveno.sdfyy.section.eye.GroupPatientsTest.patients;
import static com.zalveno.sdfyy.section.eye.PatientGroupsTest.addGroup;
import static com.zalveno.sdfyy.section.eye.PatientGroupsTest.list;
import static com.zalveno.sdfyy.section.eye.PatientGroupsTest.openGroups;
import static com.zalveno.sdfyy.section.eye.PatientGroupsTest.groupRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 任务 8：患者详情。 */
public class PatientDetailsTest extends AppTestBase {

    @Test
    public void showsAndCallsPhoneChangesGroupShowsQrCodeAndRemoves() {
        PatientData data = openGroups();
        // Two unique names: b is a plus a suffix, and is created first so it already exists as the
        // move target.
        String a = "组" + System.nanoTime(), b = a + "乙";
        addGroup(data, b);
        PatinetClassify classify = openNewGroup(data, a);
        addByPhone(classify, "13800000003");
        waitFor(() -> patients(classify).getAdapter().getCount() == 1);
        patients(classify).performItemClick(null, 0, 0);
        PatientDetails details = next(classify, PatientDetails.class);
        // Details load the phone after opening, so the test waits for it before reading the group
        // label.
        waitFor(() -> "13800000003".equals(text(details, R.id.tel_phonenum)));
        assertEquals(a, text(details, R.id.patientd_data));

        click(details, R.id.call_phone);
        dialogClick(android.R.id.button1);
        // Confirming the call without CALL_PHONE must start nothing; the same steps after granting
        // it start ACTION_CALL with a tel: URI.
        assertNull(shadowOf(details).getNextStartedActivity()); // 未授权不拨
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(details, R.id.call_phone);
        dialogClick(android.R.id.button1);
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000003", call.getDataString());

        // On the details screen the title button opens the "more" screen.
        click(details, R.id.title_mydept);
        PatientDetailsMore more = next(details, PatientDetailsMore.class);
        click(more, R.id.pdm_qrcode);
        ImageView qr = (ImageView) next(more, QrCode.class).findViewById(R.id.qr_image);
        // The QR screen must hold a BitmapDrawable with a bitmap; a different drawable type would
        // fail the cast.
        assertNotNull(((BitmapDrawable) qr.getDrawable()).getBitmap());

        click(more, R.id.pdm_group);
        PatientDetailsCheckGroup check = next(more, PatientDetailsCheckGroup.class);
        ListView groups = (ListView) check.findViewById(R.id.group_list);
        waitFor(() -> groupRow(groups, b) >= 0);
        // Clicking group b in the chooser moves the patient there and shows the success toast.
        groups.performItemClick(null, groupRow(groups, b), 0);
        waitForToast("操作成功");
        // Each result is passed up one screen in turn: chooser to "more", then "more" to details,
        // each then showing b.
        shadowOf(more).receiveResult(check.getIntent(), 0, shadowOf(check).getResultIntent());
        assertEquals(b, text(more, R.id.pdm_groupname));
        shadowOf(details).receiveResult(more.getIntent(), 0, shadowOf(more).getResultIntent());
        assertEquals(b, text(details, R.id.patientd_data));
        click(details, R.id.title_mydept);
        // Details then pass the new group name as "pd_name" to the "more" screen.
        assertEquals(b, shadowOf(details).getNextStartedActivity().getStringExtra("pd_name"));

        click(more, R.id.pdm_deletep);
        dialogClick(android.R.id.button1);
        waitForToast("删除成功");
        // Deleting finishes the "more" screen; a fresh groups page then shows zero in a, which the
        // patient left, and in b, where they were deleted.
        assertTrue(more.isFinishing());
        ListView after = list(openGroups());
        assertEquals("0", ((PatientGroup) after.getAdapter().getItem(groupRow(after, a))).getNum());
        assertEquals("0", ((PatientGroup) after.getAdapter().getItem(groupRow(after, b))).getNum());
    }

    @Test
    public void noPhoneMeansNoCall() {
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The patient is parsed from JSON with an id the server has no record of, so no phone is
        // loaded.
        Patient unknown = new Gson().fromJson("{\"patient_uid\":\"p999\",\"patient_name\":\"无名\",\"gender\":\"1\",\"age\":\"40\"}", Patient.class);
        PatientDetails details = start(PatientDetails.class, new Intent(RuntimeEnvironment.getApplication(), PatientDetails.class)
                .putExtra("style", "pclass").putExtra("pd_name", "白内障").putExtra("patient", unknown));
        // The loading dialog closing marks the end of the lookup that finds no patient.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // 查询结束（没有该患者）
        click(details, R.id.call_phone);
        // Even with CALL_PHONE granted, an empty phone shows a message dialog and starts no call.
        assertEquals("电话号码不能为空", ((TextView) dialogView(android.R.id.message)).getText().toString());
        dialogClick(android.R.id.button1);
        assertNull(shadowOf(details).getNextStartedActivity());
    }
}
