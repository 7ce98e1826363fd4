/*
 * Contract for creating a row holder of type T and binding it to a view.
 */
package com.zalveno.sdfyy.section.eye.base;

import android.view.View;

public interface ViewHolder<T> {

    T getViewHolder();

    void initViewHolder(T viewholder, View view);
}
