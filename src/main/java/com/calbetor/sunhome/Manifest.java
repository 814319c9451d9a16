/*
 * Defines string constants naming three custom permissions in the app's package, for code that
 * must refer to them by name.
 */
package com.calbetor.sunhome;

public final class Manifest {
	public static final class permission {
		public static final String INCOMING_CALL="com.calbetor.sunhome.permission.INCOMING_CALL";
		public static final String JPUSH_MESSAGE="com.calbetor.sunhome.permission.JPUSH_MESSAGE";
		public static final String RECEIVE_MSG="com.calbetor.sunhome.permission.RECEIVE_MSG";
	}
}
