/*
 * Reads price entries from an XML pull parser into a map keyed by each country element's language
 * attribute, and reports success once the closing countries tag is reached.
 */
package com.evrotia.goscreenlock.plugin.side.pay;

import android.util.Log;

import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 解析价格数据
 */
public class ThemeGetJarPriceParser {
	
	
	/**
	 * 属性language的key
	 */
	private static final String ATTR_NAME_FOR_LANGUAGE = "language";
	
	private static final String ATTR_NAME_FOR_COUNTRY = "country";
	
	/**
	 * 属性Price的key
	 */
	private static final String ATTR_NAME_FOR_PRICE = "price";
	
	/**
	 * 标签countries的名称
	 */
	private static final String ATTR_NAME_FOR_COUNTRIES = "countries";
	
	public boolean parserThemeXml(XmlPullParser xmlPullParser, HashMap<String, Integer> mPricesMap) {
		boolean result = false;
		if (xmlPullParser == null) {
			Log.i("praseXml", "ThemeInfoPraser.praseXml xmlPullParser == null || bean == null");
			return result;
		}
		try {
			String tagName = null;
			// 顺序读取xml文件，并且把价格存入map中
			while (xmlPullParser.next() != XmlPullParser.END_DOCUMENT) {
				tagName = xmlPullParser.getName();
				int eventType = xmlPullParser.getEventType();
				if (tagName == null) {
					continue;
				}
				if (tagName.equals(ATTR_NAME_FOR_COUNTRY) && (eventType == XmlPullParser.START_TAG)) {
					// 获取当前country的语言和价格
					String language = xmlPullParser.getAttributeValue(null, ATTR_NAME_FOR_LANGUAGE);
					String price = xmlPullParser.getAttributeValue(null, ATTR_NAME_FOR_PRICE);
					// A later entry with the same language overwrites an earlier one. A missing or
					// non-numeric price throws, so the method returns false but keeps the entries
					// already stored.
					mPricesMap.put(language, Integer.parseInt(price));
				} else if (tagName.equals(ATTR_NAME_FOR_COUNTRIES) && 
						(eventType == XmlPullParser.END_TAG)) {
					// Example: <countries><country language="en" price="50"/></countries> stores
					// en=50 and returns true. A document that ends without </countries> returns
					// false.
					result = true;
					// countries读取结束
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}
}
