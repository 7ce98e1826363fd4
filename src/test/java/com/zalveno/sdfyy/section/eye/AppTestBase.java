/*
 * Shared base for Robolectric UI tests that drive the app as a user would against the local
 * ApiServer, which starts before each test class. Request replies arrive from worker threads as
 * main-looper messages, so helpers repeatedly idle the main looper and poll conditions through
 * waitFor. login chains the steps: open LoginActivity, type the seeded credentials, wait for
 * MyDept through next, then dismiss its update prompt. The dialog helpers scan ShadowDialog's
 * shown list from newest to oldest, and the text and checked helpers walk a view tree depth-first.
 */
package com.zalveno.sdfyy.section.eye;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.activity.LoginActivity;
import com.zalveno.sdfyy.section.eye.activity.MyDept;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import stubs.server.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** 测试的共同部分：API 服务替身、等待异步请求、像用户一样登录和跳转。 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() {
        // Because this runs through @BeforeClass in the base, it runs once for each test class
        // that extends it.
        ApiServer.start();
    }

    /** 让主线程处理消息，直到条件成立（请求在 xUtils 的线程里跑，回调回到主线程）。 */
    protected static void waitFor(BooleanSupplier condition) {
        // Polls for up to 15 seconds, sleeping 10 ms between checks, and then fails the test.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // idle runs every task queued on the main looper, so callbacks posted from request
            // threads have run before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("等待超时");
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** 等 from 启动下一个界面，并把它打开。 */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the shadow's queue, so the lambda keeps
        // it in a one-element array. A second call would return the following intent or null.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        // The class names are compared so that a wrong screen fails with both names shown.
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return start(expected, started[0]);
    }

    /** 在登录页输入工号和密码并点登录。 */
    protected static void typeLogin(LoginActivity login, String number, String password) {
        ((EditText) login.findViewById(R.id.d_name)).setText(number);
        ((EditText) login.findViewById(R.id.d_pass)).setText(password);
        // Does not wait for the reply. Callers follow with next or a toast wait.
        login.findViewById(R.id.doctor_login).performClick();
    }

    /** 以种子医生登录，回到我的科室，并关掉它的更新提示。 */
    protected static MyDept login() {
        LoginActivity login = start(LoginActivity.class);
        // The seed doctor's number and password, which login depends on the ApiServer accepting.
        typeLogin(login, "1001", "123456");
        MyDept dept = next(login, MyDept.class);
        // Dismissed at once so that a late update prompt cannot become the newest AlertDialog that
        // alert() returns in a later step.
        closeUpdateOffer();
        return dept;
    }

    /** 每个我的科室都查更新：等它的提示弹出并点取消，免得迟来的提示挡住之后的对话框。 */
    protected static void closeUpdateOffer() {
        waitFor(() -> alert() != null);
        press(alert(), DialogInterface.BUTTON_POSITIVE);
    }

    /** 服务器连不上时做 step（代理指向关着的端口），等到请求失败的提示后恢复。 */
    protected static <T> T whileUnreachable(Supplier<T> step) {
        String port = System.getProperty("http.proxyPort");
        // Port 1 is closed, so every HTTP request through the proxy fails. http.proxyPort must
        // already be set, because the restore in finally passes the saved value to setProperty,
        // which rejects null.
        System.setProperty("http.proxyPort", "1");
        try {
            T result = step.get();
            // The proxy stays broken until the failure toast has appeared, so the request cannot
            // reach the server after the restore.
            waitForToast(RuntimeEnvironment.getApplication().getString(R.string.connection_err));
            return result;
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A missing id fails here with an assertion instead of a NullPointerException on the
        // click.
        assertNotNull(view);
        view.performClick();
    }

    protected static String toast() {
        // Idling first lets pending main-thread work show its toast. The result is null when no
        // toast has been shown.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitForToast(String text) {
        // Only the latest toast is compared, so an identical toast left over from an earlier step
        // satisfies the wait at once.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** 正显示的、含有 id 视图的最近一个对话框里的该视图。 */
    protected static View dialogView(int id) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first and skips dismissed dialogs, so the most recently shown open
        // dialog that contains the id wins.
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? shown.get(i).findViewById(id) : null;
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("没有含该视图的对话框");
    }

    protected static void dialogType(int id, String text) {
        ((TextView) dialogView(id)).setText(text);
    }

    /** 点对话框里的按钮（AlertDialog 的按钮经消息回调，随后让主线程处理掉）。 */
    protected static void dialogClick(int id) {
        dialogView(id).performClick();
        // AlertDialog button handlers are posted as messages, so idling runs them before the
        // caller continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 最新的、仍显示着的提示框（android.app 或 support v7 的 AlertDialog）。 */
    protected static Dialog alert() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            // Only AlertDialogs of either library count. DatePickerDialog extends
            // android.app.AlertDialog, which is how pickDate finds it here.
            if (d.isShowing() && (d instanceof android.app.AlertDialog || d instanceof android.support.v7.app.AlertDialog)) {
                return d;
            }
        }
        return null;
    }

    protected static void press(Dialog dialog, int which) {
        // getButton is taken from the matching class. Any other Dialog fails the second cast with
        // a ClassCastException.
        View button = dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(which)
                : ((android.support.v7.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** 在最新打开的日期选择框里选 date 并确定。 */
    protected static void pickDate(LocalDate date) {
        DatePickerDialog picker = (DatePickerDialog) alert();
        // LocalDate months run 1 to 12 and DatePicker months run 0 to 11, hence the minus one.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        press(picker, DialogInterface.BUTTON_POSITIVE);
    }

    /** 视图里所有文字，按出现顺序以 | 连接。 */
    protected static String text(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb, null);
        return sb.toString();
    }

    protected static String text(Dialog dialog) {
        return text(dialog.getWindow().getDecorView());
    }

    /** 视图里选中的单选/复选项的文字。 */
    protected static List<String> checked(View view) {
        List<String> out = new ArrayList<>();
        collect(view, null, out);
        return out;
    }

    private static void collect(View view, StringBuilder sb, List<String> checked) {
        if (view instanceof TextView && sb != null) {
            // The separator goes in only after the first text, so labels "Name" and "Age" give
            // "Name|Age". Buttons count too, since they are TextViews, and hidden views are
            // included.
            sb.append(sb.length() == 0 ? "" : "|").append(((TextView) view).getText());
        }
        if (view instanceof CompoundButton && checked != null && ((CompoundButton) view).isChecked()) {
            // CompoundButton extends TextView, so its own label is read.
            checked.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order after their parent, so the text follows the view
            // hierarchy order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), sb, checked);
            }
        }
    }

    /** 列表第 position 行（由适配器画出，带着它设的点击监听）。 */
    protected static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row. That row is detached from the
        // list, but its listeners still act on the adapter's data.
        return list.getAdapter().getView(position, null, list);
    }
}
