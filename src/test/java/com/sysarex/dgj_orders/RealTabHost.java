package com.sysarex.dgj_orders;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Replaces Robolectric's legacy ShadowTabHost/ShadowTabSpec (which add each tab indicator to the TabHost itself,
 * over the whole screen, instead of to its TabWidget), so the real TabHost code runs as on a device.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/** The real TabSpec, too. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
