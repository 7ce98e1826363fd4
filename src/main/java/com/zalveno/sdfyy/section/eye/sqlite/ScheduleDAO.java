/*
 * Stores schedules in a local SQLite database with two tables: schedule holds each entry's content
 * and date text, and scheduletagdate links a scheduleID to a year, month and day. Callers save the
 * schedule first to get its id, then save tags carrying that id. Day lookups return ids from the
 * tag table, and each id is then read back from schedule. Deleting removes the tags before the
 * schedule row.
 */
package com.zalveno.sdfyy.section.eye.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalveno.sdfyy.section.eye.javabean.ScheduleDateTag;
import com.zalveno.sdfyy.section.eye.javabean.ScheduleVO;

import java.util.ArrayList;

/**
 * 日程的本地数据库：schedule 保存日程，scheduletagdate 保存日程所在的日期
 */
public class ScheduleDAO extends SQLiteOpenHelper {
    private static final String DB_NAME = "schedules.db";

    /**
     * 只保存 context，第一次读写时才打开数据库（调用方在 Activity 创建前就构造）
     */
    public ScheduleDAO(Context context) {
        // Database version 1; onUpgrade does nothing, so the tables are created only when the file
        // does not yet exist.
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Neither table declares a foreign key, so the link between the two scheduleID columns is
        // kept only by the methods below.
        db.execSQL("CREATE TABLE schedule (scheduleID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "scheduleContent TEXT, scheduleDate TEXT)");
        db.execSQL("CREATE TABLE scheduletagdate (tagID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "year INTEGER, month INTEGER, day INTEGER, scheduleID INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 保存日程，返回它的 id
     */
    public int save(ScheduleVO scheduleVO) {
        ContentValues values = new ContentValues();
        values.put("scheduleContent", scheduleVO.getScheduleContent());
        values.put("scheduleDate", scheduleVO.getScheduleDate());
        // insert returns the new row id, or -1 if the row could not be written, so -1 reaches the
        // caller as a failure marker; the cast to int assumes ids stay within int range.
        return (int) getWritableDatabase().insert("schedule", null, values);
    }

    /**
     * 保存日程所在的日期
     */
    public Boolean saveTagDate(ArrayList<ScheduleDateTag> dateTagList) {
        SQLiteDatabase db = getWritableDatabase();
        // All inserts run in one transaction, so a batch is saved whole or not at all.
        db.beginTransaction();
        try {
            for (ScheduleDateTag tag : dateTagList) {
                ContentValues values = new ContentValues();
                values.put("year", tag.getYear());
                values.put("month", tag.getMonth());
                values.put("day", tag.getDay());
                values.put("scheduleID", tag.getScheduleID());
                if (db.insert("scheduletagdate", null, values) == -1) {
                    // Returning here skips setTransactionSuccessful, so endTransaction in finally
                    // rolls back the tags already inserted in this call.
                    return false;
                }
            }
            // An empty list reaches this point with nothing inserted and still returns true.
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 某天（月为 1-12）所有日程的 id
     */
    public String[] getScheduleByTagDate(int year, int month, int day) {
        // Sorting by scheduleID returns ids in ascending order; for example, ids 4, 2 and 7 on one
        // day come back as "2", "4", "7". A day with no tags gives an empty array, never null.
        Cursor cursor = getReadableDatabase().query("scheduletagdate", new String[]{"scheduleID"},
                "year = ? AND month = ? AND day = ?",
                new String[]{String.valueOf(year), String.valueOf(month), String.valueOf(day)},
                null, null, "scheduleID");
        try {
            // The array is sized from the cursor count, so each row fills one slot in order.
            String[] ids = new String[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++) {
                ids[i] = cursor.getString(0);
            }
            return ids;
        } finally {
            cursor.close();
        }
    }

    public ScheduleVO getScheduleByID(int scheduleID) {
        Cursor cursor = getReadableDatabase().query("schedule", new String[]{"scheduleContent", "scheduleDate"},
                "scheduleID = ?", new String[]{String.valueOf(scheduleID)}, null, null, null);
        try {
            // An id with no row gives null rather than an exception.
            if (!cursor.moveToFirst()) {
                return null;
            }
            return new ScheduleVO(scheduleID, cursor.getString(0), cursor.getString(1));
        } finally {
            cursor.close();
        }
    }

    /**
     * 修改日程内容与日期
     */
    public Boolean update(ScheduleVO scheduleVO) {
        ContentValues values = new ContentValues();
        values.put("scheduleContent", scheduleVO.getScheduleContent());
        values.put("scheduleDate", scheduleVO.getScheduleDate());
        // True only when a row matched the id. An entry whose id is still the default 0 matches
        // nothing, since AUTOINCREMENT ids start at 1. Only the schedule row changes; its
        // scheduletagdate rows keep their old day.
        return getWritableDatabase().update("schedule", values, "scheduleID = ?",
                new String[]{String.valueOf(scheduleVO.getScheduleID())}) > 0;
    }

    /**
     * 删除日程及其日期
     */
    public boolean delete(int scheduleID) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = {String.valueOf(scheduleID)};
        // Tags are removed first. The return value reflects only the schedule row, so an id that
        // has tags but no schedule row gives false even though its tags are deleted.
        db.delete("scheduletagdate", "scheduleID = ?", args);
        return db.delete("schedule", "scheduleID = ?", args) > 0;
    }
}
