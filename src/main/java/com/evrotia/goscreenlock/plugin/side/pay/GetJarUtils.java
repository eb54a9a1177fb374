package com.evrotia.goscreenlock.plugin.side.pay;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.evrotia.goscreenlock.plugin.side.R;
import com.evrotia.goscreenlock.plugin.side.util.Util;

import java.util.HashMap;
import java.util.Locale;

/**
 * The user's country and language, and the GetJar prices by country from res/xml.
 */
public class GetJarUtils {

	/**
	 * The country as Util.getCountry answers it, in lower case as the price files key it.
	 */
	public static String getCountry(Context context) {
		return Util.getCountry(context).toLowerCase(Locale.US);
	}

	public static String getLanguage(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	public static HashMap<String, Integer> getPriceByCountry(Context context) {
		return parse(context, R.xml.countries);
	}

	public static HashMap<String, Integer> getDeadPriceByCountry(Context context) {
		return parse(context, R.xml.countries_deadprice);
	}

	private static HashMap<String, Integer> parse(Context context, int xmlId) {
		HashMap<String, Integer> prices = new HashMap<String, Integer>();
		XmlResourceParser parser = context.getResources().getXml(xmlId);
		try {
			new ThemeGetJarPriceParser().parserThemeXml(parser, prices);
		} finally {
			parser.close();
		}
		return prices;
	}
}
