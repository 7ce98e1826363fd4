/*
 * Base for a reusable item view. The constructor builds the view through initView and tags the
 * view with this holder. setData stores the item and then calls reflashView to redraw, and
 * subclasses supply both abstract methods.
 */
package com.zalveno.sdfyy.section.eye.adapter;

import android.view.View;

/**
 * 描述：复用自定义控件<BR/>
 */
public abstract class BaseHolder<T>
{
	/** 持有的数据 */
	private T data;
	
	/** 当前条目对应的索引 */
	protected int position;
	
	/** 条目的根布局对象 */
	private View contView;

	/**
	 * 构造方法中初始化 <BR/>
	 */
	public BaseHolder()
	{
		// initView runs inside the base constructor, before subclass field initializers, so it
		// must not depend on subclass fields.
		contView = initView();
		contView.setTag(this);
	}
	
	public View getContView()
	{
		return contView;
	}

	/**
	 * 给View对象（控件）填充数据 <BR/>
	 */
	public void setData(T data)
	{
		this.data = data;
		reflashView(data);
	}
	
	/**
	 * 将索引存储到成员变量<BR/> 
	 */
	public void setPosition(int position)
	{
		// Only stores the index for subclasses; nothing is redrawn until setData is called.
		this.position = position;
	}
	
	/**
	 * 刷新View <BR/>
	 */
	public abstract void reflashView(T data);

	/**
	 * 初始化View <BR/>
	 */
	protected abstract View initView();
}
