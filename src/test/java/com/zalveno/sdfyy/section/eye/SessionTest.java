/*
 * Checks how the token is kept up around a request that needs one: the search by phone started
 * through CaptureResult. Expiry is forced in two ways, by backdating the stored refresh time or
 * through the "stub.tokenLifetime" system property on the server side. In both cases the search
 * must still find its patient and a new token must be stored. A missing network, a failed request
 * and a refused refresh must each end the request without results.
 */
package com.zalveno.sdfyy.section.eye;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.activity.CaptureResult;
import com.zalveno.sdfyy.section.eye.utils.SPUtils;
import com.zalveno.sdfyy.section.eye.utils.SpKey;
import com.zalveno.sdfyy.section.eye.utils.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 任务 16：会话维护。 */
public class SessionTest extends AppTestBase {

    @Test
    public void oldTokenIsRefreshedAndTheRequestRepeated() {
        String token = Utils.getToken(login());
        // Backdating by 7200 s (two hours) makes the stored token count as timed out before the
        // request is sent.
        SPUtils.put(RuntimeEnvironment.getApplication(), SpKey.upTokenTime, System.currentTimeMillis() - 7200 * 1000L);
        assertTrue(Utils.isTokenTimeout());
        assertFound(search());
        // The token has changed, so the search refreshed it and then repeated the request instead
        // of failing.
        assertNotEquals(token, Utils.getToken(RuntimeEnvironment.getApplication()));
        assertFalse(Utils.isTokenTimeout());
    }

    @Test
    public void tokenTheServerRefusesIsRefreshedAndTheRequestRepeated() throws Exception {
        String token;
        // The property is cleared in finally so a failed login cannot leave short-lived tokens for
        // later tests.
        System.setProperty("stub.tokenLifetime", "1");
        try {
            token = Utils.getToken(login());
        } finally {
            System.clearProperty("stub.tokenLifetime");
        }
        // The stored lifetime of 7200 s makes the app still treat the token as valid, so only the
        // server's refusal can trigger the refresh.
        SPUtils.put(RuntimeEnvironment.getApplication(), SpKey.expires_in, 7200);
        // Sleeping 1.1 s passes the 1 s lifetime set above.
        Thread.sleep(1100);
        assertFound(search());
        assertNotEquals(token, Utils.getToken(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void noNetworkOrFailedRequestShowsAToast() {
        login();
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(null);
        // With no active network the search shows no results and a no-network toast.
        assertNull(adapterOf(search()));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.connection_err_nowifi), toast());

        // The network is restored first so that the next call covers only the failed-request path.
        shadowOf(manager).setActiveNetworkInfo(online);
        assertNull(adapterOf(whileUnreachable(SessionTest::search)));
    }

    @Test
    public void refusedRefreshEndsTheRequest() {
        login();
        // A token the server does not accept, together with a backdated refresh time, makes the
        // refresh itself fail.
        SPUtils.put(RuntimeEnvironment.getApplication(), SpKey.token, "revoked");
        SPUtils.put(RuntimeEnvironment.getApplication(), SpKey.upTokenTime, System.currentTimeMillis() - 7200 * 1000L);
        search();
        Dialog loading = ShadowDialog.getLatestDialog();
        // The request must end, and the test sees that as the loading dialog closing.
        waitFor(() -> !loading.isShowing());
    }

    /** 按电话查患者（刘强）：一个需要 token 的请求。 */
    private static CaptureResult search() {
        return start(CaptureResult.class, new Intent(RuntimeEnvironment.getApplication(), CaptureResult.class)
                .putExtra("result", "13800000002"));
    }

    private static Object adapterOf(CaptureResult result) {
        return ((ListView) result.findViewById(R.id.qr_result_list)).getAdapter();
    }

    private static void assertFound(CaptureResult result) {
        waitFor(() -> adapterOf(result) != null);
        ListView list = (ListView) result.findViewById(R.id.qr_result_list);
        // Only the first row's name is checked.
        TextView name = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.patientdata_name);
        assertEquals("刘强", name.getText().toString());
    }
}
