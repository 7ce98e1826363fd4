/*
 * A DatePickerDialog that only passes its arguments on to the framework constructor. As in the
 * framework, monthOfYear counts from zero.
 */
package com.zalveno.sdfyy.section.eye.utils;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 日期选择对话框
 */
public class CustomDatePickerDialog extends DatePickerDialog {

    public CustomDatePickerDialog(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, listener, year, monthOfYear, dayOfMonth);
    }
}
