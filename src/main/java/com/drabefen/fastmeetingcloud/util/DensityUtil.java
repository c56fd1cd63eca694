/*
 * Converts dp and sp values to pixels using the application's display metrics; sp also applies the
 * user's font scale. The int cast truncates, so 10dp at density 2.625 gives 26.25, which becomes
 * 26.
 */
package com.drabefen.fastmeetingcloud.util;

import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.drabefen.manager.application.BaseApplication;

public class DensityUtil {

	public static int dpConvertToPx(float dpValue){
		DisplayMetrics dm = BaseApplication.getContext().getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, dm);
	}

	public static int spConvertToPx(float spValue){
		DisplayMetrics dm = BaseApplication.getContext().getResources().getDisplayMetrics();
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, dm);
	}

}
