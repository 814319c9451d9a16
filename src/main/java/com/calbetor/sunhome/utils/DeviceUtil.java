/*
 * Treats a device as a tablet when its screen-size class is large or bigger, by masking
 * screenLayout and comparing it with SCREENLAYOUT_SIZE_LARGE.
 */
package com.calbetor.sunhome.utils;

import android.content.Context;
import android.content.res.Configuration;

public class DeviceUtil {
	
	public static boolean isPad(Context context){
		int filter = Configuration.SCREENLAYOUT_SIZE_MASK;
		return (context.getResources().getConfiguration().screenLayout & filter) >=  Configuration.SCREENLAYOUT_SIZE_LARGE ;
	}

}
