/*
 * Wraps each layout set by resource id in a vertical layout under a Toolbar, which becomes the
 * action bar with an up arrow; subclasses then adjust that toolbar.
 */
package com.zalveno.sdfyy.section.eye.base;

import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zalveno.sdfyy.section.eye.R;

/**
 * 带 Toolbar 的 Activity 基类：布局放在 Toolbar 下面，Toolbar 作为 ActionBar（显示返回箭头）
 */
public class ToolBarActivity extends AppCompatActivity {

    /**
     * Only this resource-id overload adds the toolbar; the View overloads are inherited unchanged.
     */
    @Override
    public void setContentView(int layoutResID) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(this);
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.dtitle_color));
        root.addView(toolbar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflating against root without attaching applies the layout's own root attributes, while
        // the params given to addView decide its final size.
        View content = getLayoutInflater().inflate(layoutResID, root, false);
        // Height 0 with weight 1 makes the content take all the height left below the toolbar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // 标题由子类放进 Toolbar 的布局显示
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // Runs last, so subclasses receive a toolbar that is already the action bar.
        onCreateCustomToolBar(toolbar);
    }

    /**
     * 子类在此定制 Toolbar
     */
    public void onCreateCustomToolBar(Toolbar toolbar) {
    }
}
