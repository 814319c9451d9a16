/*
 * Activity whose creation only calls the superclass and sets no content view.
 */
package com.calbetor.test;

import android.app.Activity;
import android.os.Bundle;

public class TestActivity1 extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
