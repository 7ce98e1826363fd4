/*
 * Checks a server for a newer build, offers it in a dialog, downloads the APK with a progress
 * dialog, then opens the system installer. compareVersion posts an encrypted request and decrypts
 * the reply. On errcode "0" it hands the parsed VersionInfo to checkVersion, which compares
 * version codes and shows the offer. Confirming calls download, which builds the target path and
 * starts an UpdateTask stored in the static task field. That field is what the download loop polls
 * and the cancel button cancels.
 */
package com.zalveno.sdfyy.section.eye.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.javabean.VersionInfo;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UpdateSoftTool {
    /**
     * Assigned by download just before execute; read by UpdateTask's loop and cancel button rather
     * than through the task's own reference.
     */
    private static UpdateTask task;

    /**
     * checkStatue is passed on unchanged; 1 asks checkVersion to toast when no update exists.
     */
    public static void compareVersion(final Context activity, final int checkStatue) {
        Gson gson = new Gson();
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("app_type", "section");
        paramsMap.put("hospital", "1038");
        RequestParams requestParams = new RequestParams(
                "http://api.service.example:18088/v2/app/update.jsp");
        requestParams
                .addBodyParameter("json", Encrpt.encryptStr(gson.toJson(paramsMap)));
        // Transport errors and any errcode other than "0" end the check with nothing shown to the
        // user.
        x.http().post(requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                String s = Encrpt.decryptStr(result);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.get("errcode").toString().equals("0")) {
                        JSONObject appObject = jsonObject.getJSONObject("app");
                        // GsonTool returns null if the app object does not parse, and checkVersion
                        // then does nothing.
                        VersionInfo info = GsonTool.fromJson(
                                appObject.toString(), VersionInfo.class);
                        checkVersion(info, activity, checkStatue);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public static void checkVersion(final VersionInfo info, final Context activity, int checkStatue) {
        if (info != null) {
            // The offer appears only when the installed code is strictly lower, e.g. installed 5
            // against server 6; equal or higher codes fall to the checkStatue branch.
            if (AppUtils.getVersionCode(activity) < info.getVersion_code()) {
                LayoutInflater factory = LayoutInflater.from(activity);
                View view = factory.inflate(R.layout.update_dialog_view, null,
                        false);
                TextView version = (TextView) view.findViewById(R.id.version);
                version.setText("最新版本 " + info.getVersion());
                TextView descr_content = (TextView) view
                        .findViewById(R.id.descr_content);
                descr_content.setText("更新内容：\n" + info.getDesc());
                TextView checkv_title = (TextView) view
                        .findViewById(R.id.checkv_title);
                checkv_title.setText("当前版本" + AppUtils.getVersionName(activity));

                // The positive button, labelled cancel, only dismisses; the negative button,
                // labelled confirmone, starts the download.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setView(view)
                        .setPositiveButton(R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setNegativeButton(R.string.confirmone, new
                                DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        download(activity, info.getVersion(), info.getUrl());
                                    }
                                });
                builder.create().show();
            } else if (checkStatue == 1) {
                // Only checkStatue 1 gets this toast; any other value finishes silently.
                Toast.makeText(activity.getApplicationContext(), "已是最新版本", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void download(final Context context, String versionName, String url) {
        // Without mounted external storage nothing happens: no task and no message.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // "/download" is joined straight to the package name with no separator, e.g. package
            // a.b gives folder downloada.b under the storage root; mkdir creates only that one
            // level.
            File appFile = new File(Environment.getExternalStorageDirectory(),
                    "/download" + context.getPackageName());
            if (!appFile.exists()) {
                appFile.mkdir();
            }
            // The file is named <app_name>_<versionName>.apk, so downloading the same version
            // again overwrites the same file.
            String apkFilePath = appFile.getAbsolutePath() + "/"
                    + context.getString(R.string.app_name) + "_" + versionName + ".apk";
            task = new UpdateTask(context);
            task.execute(url, apkFilePath);
        }
    }

    /**
     * Takes (url, targetPath) and returns the path on success or null on failure; onPostExecute
     * uses that to choose between installing and showing a toast.
     */
    public static class UpdateTask extends AsyncTask<String, Integer, String> {
        private Context context;
        private AlertDialog.Builder builder;
        private NumberProgressBar bar;
        private AlertDialog dialog;

        public UpdateTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            int count;
            FileOutputStream fileOut = null;
            InputStream input = null;
            HttpURLConnection httpcon = null;
            try {
                URL url = new URL(params[0]);
                httpcon = (HttpURLConnection) url.openConnection();
                httpcon.setRequestMethod("GET");
                // The 5000 ms limit applies to connecting only; reads use the connection's default
                // timeout.
                httpcon.setConnectTimeout(5000);
                int length = httpcon.getContentLength();
                input = httpcon.getInputStream();
                fileOut = new FileOutputStream(params[1]);
                int total = 0;
                byte[] buf = new byte[2048];
                // read returns -1 at end of stream; the > 0 test also stops the loop on a 0-byte
                // read.
                while ((count = input.read(buf)) > 0) {
                    // A cancel stops the loop and leaves the partial file; AsyncTask then calls
                    // onCancelled instead of onPostExecute, so no install starts.
                    if (task.isCancelled()) {
                        break;
                    }
                    // Progress is published before the chunk is written, e.g. 2048 of 10000 bytes
                    // gives (int)(0.2048 * 100) = 20.
                    total += count;
                    // 调用publishProgress公布进度,最后onProgressUpdate方法将被执行
                    publishProgress((int) (((float) total / length) * 100));
                    fileOut.write(buf, 0, count);
                }
                return params[1];
            } catch (Exception e) {
                e.printStackTrace();
                dialog.dismiss();
                return null;
            } finally {
                // Each stream is closed only if it was opened; a close failure is printed and does
                // not change the returned result.
                try {
                    if (fileOut != null) {
                        fileOut.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        protected void onPostExecute(String result) {
            // A non-null result is the saved file path and goes to installApk.
            if (result != null) {
                dialog.dismiss();
                installApk(result);
            } else {
                Toast.makeText(context.getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }

        private void installApk(String result) {
            File apkfile = new File(result);
            if (apkfile.exists()) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse("file://" + apkfile.toString());
                i.setDataAndType(uri, "application/vnd.android.package-archive");
                context.startActivity(i);
            }
        }

        /**
         * Runs on the UI thread before the download: the progress bar's maximum is 100 to match
         * the percentages, and the back key cannot dismiss the dialog.
         */
        @Override
        protected void onPreExecute() {
            View view = LayoutInflater.from(context).inflate(
                    R.layout.process_dialog, null);
            bar = (NumberProgressBar) view.findViewById(R.id.update_process);
            builder = new AlertDialog.Builder(context);
            builder.setView(view);
            bar.setMax(100);
            builder.setCancelable(false);
            builder.setNegativeButton(context.getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // cancel(true) also interrupts the worker thread; the loop notices the
                            // cancel at its next chunk.
                            task.cancel(true);
                        }
                    });
            dialog = builder.create();
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            // values[0] is the percentage from doInBackground, in the range 0 to 100 when the
            // server reports a content length.
            bar.setProgress(values[0]);
        }

    }

}
