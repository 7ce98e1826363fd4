/*
 * Holds process-wide state: a static Context set when the application object is constructed, an
 * xUtils database config, shared-preference lookup, and a list of live activities used to close
 * screens by name or end the whole app. Each list entry is a one-key map from simple class name to
 * activity; the base activities add themselves on create and remove themselves on destroy.
 */
package com.zalveno.sdfyy.section.eye.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

public class BaseApplication extends Application {
    public static List<Map<String, Activity>> destroyList = new LinkedList<Map<String, Activity>>();
    /**
     * Database named "patient" at version 1; the upgrade callback has an empty body.
     */
    static DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("patient")
            .setDbVersion(1)
            .setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                }
            });

    /**
     * Assigns the static context in the constructor, so getContext and getSharPre work once the
     * system has created the application object.
     */
    public BaseApplication() {
        context = this;
    }

    public static Context context;

    public static Context getContext() {
        return context;
    }

    public static DbManager getDb() {
        try {
            // A DbException is rethrown unchecked, so callers need no try block.
            return x.getDb(daoConfig);
        } catch (DbException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }

    public static SharedPreferences getSharPre(String sharename) {
        return context.getSharedPreferences(sharename, MODE_PRIVATE);
    }

    /**
     * 用来存放销毁应用的Activity方便退出销毁应用
     *
     * @param activityname
     * @param activity
     */
    public static void addDestroyActivity(String activityname, Activity activity) {
        Map<String, Activity> map = new HashMap<String, Activity>();
        map.put(activityname, activity);
        destroyList.add(map);
    }

    /**
     * 退出应用程序销毁应用
     */
    public static void destroyALLActivity() {
        try {
            // Walks from newest to oldest so later screens finish first; the finally block clears
            // the list and exits the process even if finishing throws.
            for (int i = destroyList.size() - 1; i >= 0; i--) {
                Map<String, Activity> map = destroyList.get(i);
                Set<String> set = map.keySet();
                for (String key : set) {
                    Activity activity = map.get(key);
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            destroyList.clear();
            System.exit(0);
        }
    }

    /**
     * Finishes every registered activity whose key matches; entries stay in the list until each
     * one's onDestroy calls removeActivity. Each map holds one key, so the inner loop runs once
     * per entry.
     */
    public static void destroyToActivity(String activityname) {
        for (int i = 0; i < destroyList.size(); i++) {
            for (int j = 0; j < destroyList.get(i).size(); j++) {
                if (destroyList.get(i).containsKey(activityname)) {
                    destroyList.get(i).get(activityname).finish();
                }
            }
        }
    }

    /**
     * Removes every entry with the given name, not only the first, so two live instances of one
     * class both drop out.
     */
    public static void removeActivity(String activityname) {
        for (int i = 0; i < destroyList.size(); i++) {
            for (int j = 0; j < destroyList.get(i).size(); j++) {
                if (destroyList.get(i).containsKey(activityname)) {
                    destroyList.remove(i);
                    // the entry at i is gone; recheck the shifted one
                    i--;
                    break;
                }
            }
        }
    }

    /**
     * 从本地获取医生工号
     */
    public static String getDoctorNumber() {
        // Returns an empty string when no number has been saved under "dNumber".
        return getSharPre("doctorlogin").getString("dNumber", "");
    }


}
