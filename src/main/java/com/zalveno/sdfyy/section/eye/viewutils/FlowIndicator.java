package com.zalveno.sdfyy.section.eye.viewutils;

/**
 * An indicator bound to a ViewFlow. It gets switch callbacks through the inherited listener.
 */
public interface FlowIndicator extends ViewFlow.ViewSwitchListener
{

	void setViewFlow(ViewFlow view);

	/**
	 * The scroll position has changed
	 *
	 * @param h the current horizontal scroll origin
	 * @param v the current vertical scroll origin
	 * @param oldh the previous horizontal scroll origin
	 * @param oldv the previous vertical scroll origin
	 */
	void onScrolled(int h, int v, int oldh, int oldv);
}
