/*
 * Declares an activity with no behaviour beyond what Activity provides.
 */
package com.calbetor.sunhome.map;

import android.app.Activity;

public class MapTestActivity extends Activity {
}
