/*
 * Creates short toasts on the application context and keeps the latest in a static field. The
 * context choice keeps no Activity referenced; setDuration changes whichever toast makeText
 * created last.
 */
package com.zalveno.sdfyy.section.eye.utils;

import android.content.Context;
import android.widget.Toast;

public class MyToast {
    private static Toast toast;

    public static Toast makeText(Context context, CharSequence text) {
        toast = Toast.makeText(context.getApplicationContext(), text,
                Toast.LENGTH_SHORT);
        return toast;
    }

    public static Toast makeText(Context context, int id) {
        toast = Toast.makeText(context.getApplicationContext(), id,
                Toast.LENGTH_SHORT);
        return toast;
    }

    public static Toast setDuration(int duration) {
        toast.setDuration(duration);
        return toast;
    }
}
