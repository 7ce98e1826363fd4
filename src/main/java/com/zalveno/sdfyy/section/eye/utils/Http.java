/*
 * Posts requests through xUtils, shows a loading dialog and reports results to an HttpCallBack.
 * The main httpRequst turns the HttpBean map into Gson JSON in one body field, optionally
 * encrypted. When the map has a token and Utils reports it timed out, it calls reflashToken first.
 * reflashToken saves the new token, puts it in the bean's map, sets STATE to 1 and calls
 * httpRequst again. An errcode of 20002 in a reply takes the same refresh path. The static
 * dialogUtils is shared by all three request paths, so each callback closes whichever dialog was
 * shown last.
 */
package com.zalveno.sdfyy.section.eye.utils;

import android.content.Context;
import android.widget.ProgressBar;

import com.zalveno.sdfyy.section.eye.R;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class Http {
    static Gson gson = null;
    /**
     * Name of the single form field carrying the JSON body; it is public and mutable, so a change
     * affects every later request, including token refresh.
     */
    public static String requstParam = "json";
    public static DialogUtils dialogUtils;
    /**
     * 0 for a fresh request, 1 while replaying after a token refresh; the replay skips opening a
     * dialog and resets it to 0 when its reply or error arrives.
     */
    private static int STATE = 0;

    public static void httpRequst(final HttpBean httpBean, final Context context, final HttpCallBack back) {
        RequestParams params = new RequestParams(httpBean.getUrl());
        if (gson == null) {
            gson = new Gson();
        }
        // With no network only a toast appears and the callback is never invoked, so the caller
        // gets neither success nor error.
        if (!HttpConnectionCode.isNetwork(context))
            MyToast.makeText(context, R.string.connection_err_nowifi).show();
        else {
            if (STATE == 0) {
                // Closes any dialog left open by an earlier request before the shared field is
                // replaced.
                if (dialogUtils != null) {
                    dialogUtils.closeDiag();
                }
                dialogUtils = new DialogUtils(context);
                dialogUtils.showDiag();
            }
            Map<String, Object> map = httpBean.getMap();
            // A timed-out token defers sending: reflashToken replays this bean once it holds a new
            // token; maps without a token key skip the check.
            if (map.containsKey("token") && Utils.isTokenTimeout()) {
                reflashToken(context, httpBean, back);
            } else {
                if (httpBean.getPostEncrpt()) {
                    params.addBodyParameter(requstParam, (Encrpt.encryptStr(gson.toJson(map))));
                } else {
                    params.addBodyParameter(requstParam, (gson.toJson(map)));
                }

                x.http().post(params, new Callback.ProgressCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        if (STATE == 1) {
                            STATE = 0;
                        }
                        dialogUtils.closeDiag();
                        // Decryption comes first so the errcode check below reads plaintext.
                        if (httpBean.getResultEncrpt()) {
                            result = Encrpt.decryptStr(result);
                        }
                        try {
                            // A non-JSON body, or one without errcode, throws here; the exception
                            // is printed and the raw result still goes to success.
                            JSONObject jo = new JSONObject(result);
                            String errcode = jo.get("errcode").toString();
                            // The dialog is already closed at this point, and because reflashToken
                            // sets STATE to 1, the replay runs with no loading dialog.
                            if (errcode.equals("20002")) {
                                reflashToken(context, httpBean, back);
                                return;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        back.success(result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        if (STATE == 1)
                            STATE = 0;
                        // Transport failures show a toast, then reach the caller's error before
                        // the dialog closes.
                        MyToast.makeText(context, R.string.connection_err).show();
                        back.error(ex, isOnCallback);
                        dialogUtils.closeDiag();
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {
                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onWaiting() {
                        new ProgressBar(context);
                    }

                    @Override
                    public void onStarted() {
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isDownloading) {
                    }
                });
            }
        }
    }

    /**
     * Posts to a bare URL with no body, no encryption and no token handling; the dialog is created
     * in onStarted and assigned to the shared field.
     */
    public static void httpRequst(String url, final Context context, final HttpCallBack back) {
        if (!HttpConnectionCode.isNetwork(context))
            MyToast.makeText(context, R.string.connection_err_nowifi).show();
        else {
            RequestParams params = new RequestParams(url);
            x.http().post(params, new Callback.ProgressCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    dialogUtils.closeDiag();
                    back.success(result);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    dialogUtils.closeDiag();
                    back.error(ex, isOnCallback);
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }

                @Override
                public void onWaiting() {
                }

                @Override
                public void onStarted() {
                    dialogUtils = new DialogUtils(context);
                    dialogUtils.showDiag();
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                }
            });
        }
    }


    /**
     * Builds the refresh body from a fixed hospital field plus the stored token; the request is
     * always encrypted and the reply always decrypted.
     */
    public static void reflashToken(final Context context, final HttpBean httpBean, final HttpCallBack back) {
        if (gson == null) {
            gson = new Gson();
        }
        Map<String, Object> map = new HashMap<>();
        map.put("hospital", "1038");
        map.put("token", SPUtils.get(context, SpKey.token, ""));
        RequestParams params = new RequestParams("http://api.service.example:18088/v2/token/refresh");
        params.addBodyParameter(requstParam, Encrpt.encryptStr(gson.toJson(map)));
        x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public boolean onCache(String result) {
                // Returning false means no cached reply is used in place of the network reply.
                return false;
            }

            @Override
            public void onSuccess(String result) {
                String s = Encrpt.decryptStr(result);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // Only errcode "0" counts as a refresh: the token and its time are saved, the
                    // bean's map gets the new token, and STATE is set before the replay.
                    if (jsonObject.get("errcode").toString().equals("0")) {
                        Utils.upToken(context, jsonObject.get("token").toString());
                        Utils.upTimeMulite(context);
                        httpBean.getMap().put("token", jsonObject.get("token").toString());
                        STATE = 1;
                        // Return skips the failure path below, so the caller hears only from the
                        // replayed request.
                        httpRequst(httpBean, context, back);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // 刷新失败：像其他回答一样交给调用方
                dialogUtils.closeDiag();
                // The caller receives the decrypted refresh reply here, not a response to its own
                // request.
                back.success(s);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failed refresh call ends the original request with this error; no replay
                // happens.
                dialogUtils.closeDiag();
                back.error(ex, isOnCallback);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });

    }

    /**
     * success also gets replies whose errcode signals failure, so callers must inspect the body;
     * error carries only failures reported by xUtils.
     */
    public interface HttpCallBack {

        void success(String result);

        void error(Throwable ex, boolean isOnCallback);

    }
}
