package com.evrotia.goscreenlock.plugin.side;

import com.evrotia.goscreenlock.plugin.side.bean.SliderApp;
import com.evrotia.goscreenlock.plugin.side.bean.SliderSwitch;

/** Rows and host set-up shared by the tests. */
public class TestSupport {

	public static SliderApp app(String pkg, int position) {
		SliderApp app = new SliderApp();
		app.setPkgName(pkg);
		app.setClassName(pkg + ".Main");
		app.setPosition(position);
		return app;
	}

	public static SliderSwitch switchRow(int switchId, int position) {
		SliderSwitch row = new SliderSwitch();
		row.setmSwitchId(switchId);
		row.setPosition(position);
		return row;
	}
}
