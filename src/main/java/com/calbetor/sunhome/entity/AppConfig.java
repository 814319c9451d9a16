/*
 * Holds one feature switch, useAppBaoxian, which is off unless set to true.
 */
package com.calbetor.sunhome.entity;

public class AppConfig {
	public boolean useAppBaoxian = false;
}
