/*
 * Base screen that adds itself to BaseApplication's exit list when created and removes itself when
 * destroyed, keyed by its simple class name. onCreate runs initSundry, then sets the layout from
 * getViewByXml, then calls initView, so subclasses look up views only after the content exists.
 */
package com.zalveno.sdfyy.section.eye.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

/**
 * Activity基类
 */
public abstract class BaseActivity extends FragmentActivity {

    protected TextView titleName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSundry();
        int layoutid = getViewByXml();
        setContentView(layoutid);
        initView();
    }

    /**
     * 初始化杂物
     */
    protected void initSundry() {
        setActivity();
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
     * 通过XML取得相应视图界面
     */
    protected abstract int getViewByXml();

    /**
     * 从包名到类名获得执行简单类名
     */
    private String getRunningActivityName() {
        // Relies on the default Object.toString form, e.g. "com.x.LoginActivity@4f2a" gives
        // "LoginActivity"; a toString with no '@' makes substring throw.
        String contextString = this.toString();
        return contextString.substring(contextString.lastIndexOf(".") + 1,
                contextString.indexOf("@"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal uses the same derived name as registration, so the two stay matched.
        BaseApplication application = (BaseApplication) this
                .getApplication();
        application.removeActivity(getRunningActivityName());
    }
}
