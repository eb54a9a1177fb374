/*
 * Exercises the panel's database, the stored paid flag and the price tables. Rows are built with
 * TestSupport and written through SliderDBHandler. freshSettings drops the cached SliderSettings
 * instance, so the next read goes through a newly built one.
 */
package com.evrotia.goscreenlock.plugin.side;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.evrotia.goscreenlock.plugin.side.bean.BaseApp;
import com.evrotia.goscreenlock.plugin.side.bean.SliderApp;
import com.evrotia.goscreenlock.plugin.side.bean.SliderSwitch;
import com.evrotia.goscreenlock.plugin.side.db.SliderDBHandler;
import com.evrotia.goscreenlock.plugin.side.pay.GetJarUtils;
import com.evrotia.goscreenlock.plugin.side.util.SliderSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The panel's store, the paid flag and the GetJar prices. */
@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	private final Context mContext = RuntimeEnvironment.getApplication();

	@Test
	public void storedItemsComeBackInPositionOrderWithTheirKinds() {
		SliderDBHandler db = SliderDBHandler.getInstance(mContext);
		List<BaseApp> items = new ArrayList<BaseApp>();
		items.add(TestSupport.app("com.b", 2));
		items.add(TestSupport.switchRow(21, 1));
		items.add(TestSupport.app("com.a", 0));
		// Rows are inserted out of order and mix apps with a switch.
		db.insertWithPosition(items);

		List<BaseApp> stored = db.queryAll();
		assertEquals(3, stored.size());
		// The assertions expect com.a, then com.b, then switch 21 as the last row, carrying base
		// type 2.
		assertEquals("com.a", ((SliderApp) stored.get(0)).getPkgName());
		assertEquals("com.b", ((SliderApp) stored.get(1)).getPkgName());
		assertEquals(21, ((SliderSwitch) stored.get(2)).getmSwitchId());
		assertEquals(2, stored.get(2).getmBaseType());
	}

	@Test
	public void aPaidFlagWrittenWithAnotherKeyReadsAsUnpaid() throws Exception {
		SliderSettings.getInstence(mContext).setIsPaidUser(
				com.evrotia.goscreenlock.plugin.side.pay.CryptTool.encrypt("true:id", "another key"));
		assertFalse(freshSettings().getIsPaidUser());
	}

	@Test
	public void priceIsTheCountrysOrTheOthersPrice() {
		HashMap<String, Integer> prices = GetJarUtils.getPriceByCountry(mContext);
		// The price table is expected to give 200 for us and 100 for others, and the dead-price
		// table is expected to be empty.
		assertEquals(Integer.valueOf(200), prices.get("us"));
		assertEquals(Integer.valueOf(100), prices.get("others"));
		assertTrue(GetJarUtils.getDeadPriceByCountry(mContext).isEmpty());
	}

	private SliderSettings freshSettings() throws Exception {
		Field field = SliderSettings.class.getDeclaredField("sSettings");
		field.setAccessible(true);
		// Clears the static instance, so getInstence builds a new object instead of returning one
		// cached from the write above.
		field.set(null, null);
		return SliderSettings.getInstence(mContext);
	}
}
