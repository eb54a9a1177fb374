package com.evrotia.goscreenlock.plugin.side.switcher.handler;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Shows the string of the "stringId" extra as a toast and finishes.
 */
public class ToastActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int stringId = getIntent().getIntExtra("stringId", 0);
		if (stringId != 0) {
			Toast.makeText(getApplicationContext(), stringId, Toast.LENGTH_LONG).show();
		}
		finish();
	}
}
