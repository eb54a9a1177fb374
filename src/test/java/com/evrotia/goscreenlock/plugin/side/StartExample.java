/*
 * Starts whichever activity the manifest's launcher intent names, after making the locker package
 * resolvable, and prints the visible screen as an indented outline. The outline shows each
 * non-empty text and each settings checkbox as [x] or [ ].
 */
package com.evrotia.goscreenlock.plugin.side;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program as the host would: GO Locker present, the manifest's launcher activity
 * started, and what the settings screen shows printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		TestSupport.installLocker();
		Intent launcher = TestSupport.context().getPackageManager()
				.getLaunchIntentForPackage(TestSupport.context().getPackageName());
		// The activity class comes from the launcher intent's component rather than being named in
		// code, so the example follows whatever the manifest declares.
		Activity screen = Robolectric.buildActivity(
				Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
		System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
		print(screen.getWindow().getDecorView(), "");
	}

	/**
	 * Walks the view tree depth first and stops at any view that is not VISIBLE, skipping its
	 * whole subtree.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		} else if (view instanceof ImageView && view.getId() == R.id.checkbox_img) {
			// A checkbox counts as ticked only when its drawable was created from the checked
			// resource.
			boolean on = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId()
					== R.drawable.golocker_setting_checkbox_on;
			System.out.println(indent + (on ? "[x]" : "[ ]"));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// The indent grows only below views that have an id, so wrappers without an id add
				// no depth to the outline.
				print(((ViewGroup) view).getChildAt(i), indent + (view.getId() == View.NO_ID ? "" : "  "));
			}
		}
	}
}
