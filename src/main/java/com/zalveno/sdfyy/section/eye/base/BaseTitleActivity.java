/*
 * Base screen with a custom toolbar title bar, a tinted status bar, and the same exit-list
 * registration as BaseActivity. onCreate registers the activity, sets the layout, lets the
 * subclass fill the title, tints the status bar, then calls initView and initData in that order.
 * The toolbar hook inflates a title layout holding a name label, a department link, an add icon
 * and a search view, and titleRightVisible chooses which right-side control shows.
 */
package com.zalveno.sdfyy.section.eye.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalveno.sdfyy.section.eye.R;
import com.zalveno.sdfyy.section.eye.activity.MyDept;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * Activity基类
 */
public abstract class BaseTitleActivity extends ToolBarActivity {

    protected TextView titleName;
    protected TextView titleMydept;
    protected SearchView title_search;
    protected View loading;
    /**
     * Set in initSundry and used by the department link's click listener to build its Intent.
     */
    private Context context;
    protected ImageView titleadd;

    /**
     * Plain string flags for subclasses; not read in this class.
     */
    protected String N = "no";
    protected String Y = "yes";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSundry();
        int layoutid = getViewByXml();
        setContentView(layoutid);
        setTitlename();
        setImmerseLayout();
        initView();
        initData();
    }

    /**
     * 初始化杂物
     */
    protected void initSundry() {
        setActivity();
        context = this;
    }

    /**
     * 扔到集合里面方便退出应用时销毁整个应用
     */
    protected void setActivity() {
        BaseApplication application = (BaseApplication) this.getApplication();
        application.addDestroyActivity(getRunningActivityName(), this);
    }

    /**
     * 初始化View
     */
    protected abstract void initView();

    /**
     * 初始化Title数据
     */
    protected abstract void setTitlename();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 通过XML取得相应视图界面
     */
    protected abstract int getViewByXml();

    /**
     * 沉降状态栏
     */
    protected void setImmerseLayout() {
        // Only KitKat and later get a tinted status bar; the false argument leaves the navigation
        // bar untinted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            // 激活状态栏
            tintManager.setStatusBarTintEnabled(true);
            // 激活导航栏
            tintManager.setNavigationBarTintEnabled(false);
            // 设置一个颜色给系统栏
            tintManager.setTintColor(ContextCompat.getColor(this, R.color.dtitle_color));
        }
    }

    /**
     * 从包名到类名获得执行简单类名
     */
    protected String getRunningActivityName() {
        String contextString = this.toString();
        // Same derivation as BaseActivity: the text between the last '.' and the '@' of the
        // default toString, e.g. "x.y.MainActivity@9c1" gives "MainActivity".
        return contextString.substring(contextString.lastIndexOf(".") + 1,
                contextString.indexOf("@"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BaseApplication application = (BaseApplication) this
                .getApplication();
        application.removeActivity(getRunningActivityName());
    }

    @Override
    public void onCreateCustomToolBar(Toolbar toolbar) {
        super.onCreateCustomToolBar(toolbar);
        toolbar.showOverflowMenu();
        // Inflates the title layout into the toolbar itself, so the lookups below search the
        // toolbar, not the content view.
        getLayoutInflater().inflate(R.layout.title, toolbar);
        titleName = (TextView) toolbar.findViewById(R.id.title_name);
        titleMydept = (TextView) toolbar.findViewById(R.id.title_mydept);
        titleadd = (ImageView) toolbar.findViewById(R.id.title_add);
        titleMydept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MyDept.class);
                startActivity(intent);
            }
        });
        title_search = (SearchView) toolbar.findViewById(R.id.title_search);
        // Both flags false leaves the department link and add icon as the layout inflates them.
        titleRightVisible(false, false);
    }

    /**
     * Checks allgone after addvisible, so passing true for both hides both controls; false for
     * both changes nothing.
     */
    protected void titleRightVisible(Boolean addvisible, Boolean allgone) {
        if (addvisible) {
            titleMydept.setVisibility(View.GONE);
            titleadd.setVisibility(View.VISIBLE);
        }
        if (allgone) {
            titleMydept.setVisibility(View.GONE);
            titleadd.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow closes the screen; other items go to the parent.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
