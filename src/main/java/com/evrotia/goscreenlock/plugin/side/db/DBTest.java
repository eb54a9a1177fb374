/*
 * Instrumentation test that fills a SliderApp with a package name, position 1, app type 1, icon
 * type 1 and the bitmap of the bundled icon drawable. It then obtains the shared SliderDBHandler
 * for the test context.
 */
package com.evrotia.goscreenlock.plugin.side.db;

import android.graphics.drawable.BitmapDrawable;
import android.test.AndroidTestCase;

import com.evrotia.goscreenlock.plugin.side.R;
import com.evrotia.goscreenlock.plugin.side.bean.SliderApp;

public class DBTest extends AndroidTestCase {

	public void testInsertApp() {
		SliderApp app = new SliderApp();
		app.setPkgName("com.evrotia.goscreenlock.theme.mount.getjar");
		app.setPosition(1);
		app.setAppType(1);
		app.setIconType(1);

		BitmapDrawable d = (BitmapDrawable) mContext.getResources().getDrawable(R.drawable.icon);
		app.setIcon(d.getBitmap());
		
		SliderDBHandler.getInstance(mContext);
	}
	
}
