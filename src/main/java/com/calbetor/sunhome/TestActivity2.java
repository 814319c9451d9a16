/*
 * Logs its onCreate, onStart and onRestart lifecycle callbacks under the "sunhome" tag and closes
 * itself when its one button is tapped.
 */
package com.calbetor.sunhome;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class TestActivity2 extends BaseActivity {

	Button bt = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("sunhome", "oncreate");
		
		setContentView(R.layout.asddsa);
		
		
		bt = (Button)findViewById(R.id.button100);
		
		bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Finishing pops this screen and returns to whichever activity started it.
				TestActivity2.this.finish();
				
			}
		});
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		Log.i("sunhome", "onstart");
	}
	
	@Override
	protected void onRestart() {
		Log.i("sunhome", "onrestart");
		super.onRestart();
	}

}
