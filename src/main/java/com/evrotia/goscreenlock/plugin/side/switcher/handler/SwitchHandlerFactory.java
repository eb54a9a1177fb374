/*
 * Keeps one process-wide factory that builds a switch handler the first time its type is asked for
 * and then returns that same instance. Its methods are synchronized, so the cache is filled and
 * cleared by one caller at a time, and destroyAll unregisters every handler and empties the cache.
 */
package com.evrotia.goscreenlock.plugin.side.switcher.handler;

import android.content.Context;
import android.util.SparseArray;

/**
 * Builds each switch type's handler once, on the application context.
 */
public class SwitchHandlerFactory {
	private static SwitchHandlerFactory sFactory = null;
	/**
	 * Keyed by switch type, and holds only the types that produced a handler.
	 */
	private final SparseArray<ISwitcherable> mHandlers = new SparseArray<ISwitcherable>();

	private SwitchHandlerFactory() {
	}

	public static synchronized SwitchHandlerFactory getFactory() {
		if (sFactory == null) {
			sFactory = new SwitchHandlerFactory();
		}
		return sFactory;
	}

	/**
	 * The handler of the type, or null for a type with none.
	 */
	public synchronized ISwitcherable getSwicher(Context context, int type) {
		ISwitcherable handler = mHandlers.get(type);
		if (handler == null) {
			// The application context is used because handlers register receivers and observers on
			// it and keep it until cleanUp.
			handler = create(context.getApplicationContext(), type);
			// An unknown type yields null and is not cached, so each later request tries create
			// again.
			if (handler != null) {
				mHandlers.put(type, handler);
			}
		}
		return handler;
	}

	private ISwitcherable create(Context context, int type) {
		// Each case number must equal the handler's getSwitchType, since that value names its
		// change broadcast; for example, 20 builds GprsHandler, which returns 20.
		switch (type) {
		case 2:
			return new ToggleScreenTimeoutHandler(context);
		case 5:
			return new RingerHandler(context);
		case 6:
			return new VibrateHandler(context);
		case 8:
			return new MtkGprsHandler();
		case 11:
			return new GpsHandler(context);
		case 14:
			return new BrightnessHandler(context);
		case 15:
			return new BlueToothHandler(context);
		case 16:
			return new BatteryHandler(context);
		case 17:
			return new AutoSyncHandler(context);
		case 18:
			return new AutoRotateHandler(context);
		case 19:
			return new AirplaneHandler(context);
		case 20:
			return new GprsHandler(context);
		case 21:
			return new WifiHandler(context);
		default:
			return null;
		}
	}

	public synchronized void destroyAll() {
		for (int i = 0; i < mHandlers.size(); i++) {
			mHandlers.valueAt(i).cleanUp();
		}
		// Cleared after cleanUp, so the next request builds a fresh handler that registers again.
		mHandlers.clear();
	}
}
