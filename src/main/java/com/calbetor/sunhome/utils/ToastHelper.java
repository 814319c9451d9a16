/*
 * Shows toasts, either plain or with a background taken from one of five colour resources. Each
 * coloured variant passes its resource id to showToastWithColor. That method builds the standard
 * toast, casts its view to a LinearLayout and sets the background before showing it.
 */
package com.calbetor.sunhome.utils;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.calbetor.sunhome.R;

public class ToastHelper {
	/**
	 * These hold resource ids, not colour values, which is why they go to setBackgroundResource.
	 */
	private static final int PRIMARY_COLOR = R.color.darkblue;
	private static final int INFOR_COLOR = R.color.lightblue;
	private static final int SUCCESS_COLOR = R.color.lightgreen;
	private static final int WARNING_COLOR = R.color.orange;
	private static final int ERROR_COLOR = R.color.tomato;
	
	//不带颜色的Toast
	public static void showToast(Activity context, String text, int duration){
		Toast toast = Toast.makeText(context, text, duration);
		toast.show();
	}
	
	//基本色Toast
	public static void showPrimaryToast(Activity context, String text, int duration){
		showToastWithColor(context, text, duration, PRIMARY_COLOR);
	}
	
	//信息Toast
	public static void showInfoToast(Activity context, String text, int duration){
		showToastWithColor(context, text, duration, INFOR_COLOR);
	}
	
	//成功Toast
	public static void showSuccessToast(Activity context, String text, int duration){
		showToastWithColor(context, text, duration, SUCCESS_COLOR);
	}
	
	//警告Toast
	public static void showWarnToast(Activity context, String text, int duration){
		showToastWithColor(context, text, duration, WARNING_COLOR);
	}
	
	//错误Toast
	public static void showErrorToast(Activity context, String text, int duration){
		showToastWithColor(context, text, duration, ERROR_COLOR);
	}
	
	private static void showToastWithColor(Activity context, String text, int duration, int colorID){
		Toast toast = Toast.makeText(context, text, duration);
		// Depends on the default toast view being a LinearLayout; any other view type makes this
		// cast throw ClassCastException.
		LinearLayout toastView = (LinearLayout)toast.getView();
		toastView.setBackgroundResource(colorID);
		toast.show();
	}
}
