/*
 * Checks the update flow. After login the app offers a newer version; accepting downloads it with
 * a progress dialog and hands the file to the package installer. The second test calls
 * UpdateSoftTool.checkVersion directly with the installed version code. In that test, the last
 * argument of checkVersion decides whether being up to date is reported.
 */
package com.zalveno.sdfyy.section.eye;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.google.gson.Gson;
import com.zalveno.sdfyy.section.eye.activity.LoginActivity;
import com.zalveno.sdfyy.section.eye.activity.MyDept;
import com.zalveno.sdfyy.section.eye.javabean.VersionInfo;
import com.zalveno.sdfyy.section.eye.utils.AppUtils;
import com.zalveno.sdfyy.section.eye.utils.UpdateSoftTool;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 任务 15：检查更新。 */
public class UpdateTest extends AppTestBase {

    @Test
    public void newerVersionIsDownloadedAndHandedToInstaller() throws Exception {
        // External storage is marked as mounted so the download has a place to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LoginActivity login = start(LoginActivity.class);
        typeLogin(login, "1001", "123456");
        MyDept dept = next(login, MyDept.class);
        waitFor(() -> alert() != null);
        Dialog offer = alert();
        assertTrue(text(offer), text(offer).contains("最新版本 1.1.0"));
        // The negative button of this offer dialog starts the download.
        press(offer, DialogInterface.BUTTON_NEGATIVE);

        Dialog progress = ShadowDialog.getLatestDialog();
        NumberProgressBar bar = progress.findViewById(R.id.update_process);
        // The progress dialog closes when the download ends, and the bar must then read 100.
        waitFor(() -> !progress.isShowing());
        assertEquals(100, bar.getProgress());
        Intent install = shadowOf(dept).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The saved file must match stubs/server/update.apk byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/update.apk")), Files.readAllBytes(apk.toPath()));
    }

    @Test
    public void askingWhenNewestSaysSo() {
        int code = AppUtils.getVersionCode(RuntimeEnvironment.getApplication());
        // Uses the installed app's version code, so no update is due.
        VersionInfo same = new Gson().fromJson("{\"version_code\":" + code + ",\"version\":\"1.0\"}", VersionInfo.class);
        // With 0 nothing is shown at all. With 1, below, a toast says the app is already the
        // newest version.
        UpdateSoftTool.checkVersion(same, RuntimeEnvironment.getApplication(), 0);
        assertNull(toast());
        assertNull(alert());
        UpdateSoftTool.checkVersion(same, RuntimeEnvironment.getApplication(), 1);
        assertEquals("已是最新版本", toast());
    }
}
