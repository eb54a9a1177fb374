/*
 * Base activity with helpers that fill custom preference rows: a checkbox row built on a
 * RelativeLayout and a summary row built on a LinearLayout. Each helper finds its child by a fixed
 * id (checkbox_img, preference_title, preference_summary) and skips the update when that child is
 * missing. A null summary hides the summary view with GONE. For summary rows, the summary is set
 * before the title, and the title setter also gets the summary so it can centre the title when
 * there is none.
 */
package com.evrotia.goscreenlock.plugin.side.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrotia.goscreenlock.plugin.side.R;

public class CustomPreferencesActivity extends Activity {
	protected void initMycheckBox(RelativeLayout myCheckBox, String title,
			String summary, boolean state) {
		setMyCheckBoxState(myCheckBox, state);
		setMyCheckBoxSummary(myCheckBox, summary);
		setMyCheckBoxTitle(myCheckBox, title);
	}

	/**
	 * true shows the "on" drawable and false shows the "off" one.
	 */
	protected void setMyCheckBoxState(RelativeLayout myCheckBox, boolean state) {
		ImageView image = (ImageView) myCheckBox.findViewById(R.id.checkbox_img);
		if (image != null) {
			if (state) {
				image.setImageResource(R.drawable.golocker_setting_checkbox_on);
			} else {
				image.setImageResource(R.drawable.golocker_setting_checkbox_off);
			}
		}
	}

	protected void setMyCheckBoxTitle(RelativeLayout myCheckBox, String title) {
		TextView checkBoxTitle = (TextView) myCheckBox
				.findViewById(R.id.preference_title);
		if (checkBoxTitle != null) {
			checkBoxTitle.setText(title);
		}
	}

	protected void setMyCheckBoxSummary(RelativeLayout myCheckBox,
			String summary) {
		TextView checkBoxSummary = (TextView) myCheckBox
				.findViewById(R.id.preference_summary);
		if (checkBoxSummary != null) {
			// A non-null summary sets VISIBLE again, so a row hidden by an earlier null call shows
			// its summary once more.
			if (summary == null) {
				checkBoxSummary.setVisibility(View.GONE);
			} else {
				checkBoxSummary.setText(summary);
				checkBoxSummary.setVisibility(View.VISIBLE);
			}
		}
	}

	protected void initMySummaryPreference(LinearLayout myPreference,
			String title, String summary) {
		setMySummaryPreferenceSummary(myPreference, summary);
		setMySummaryPreferenceTitle(myPreference, title, summary);
	}

	protected void setMySummaryPreferenceTitle(LinearLayout myPreference,
			String title, String summary) {
		TextView preferenceTitle = (TextView) myPreference
				.findViewById(R.id.preference_title);
		if (preferenceTitle != null) {
			preferenceTitle.setText(title);
		}
		// With no summary, the title is centred vertically in its parent. The cast requires the
		// title's layout params to be RelativeLayout params.
		if (summary == null){
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams)preferenceTitle.getLayoutParams();
			param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			preferenceTitle.setLayoutParams(param);
		}
	}

	protected void setMySummaryPreferenceSummary(LinearLayout myPreference,
			String summary) {
		TextView preferenceSummary = (TextView) myPreference
				.findViewById(R.id.preference_summary);
		if (preferenceSummary != null) {
			// Unlike the checkbox version, a non-null summary leaves visibility unchanged, so a
			// summary hidden earlier stays GONE.
			if (summary == null) {
				preferenceSummary.setVisibility(View.GONE);
			} else {
				preferenceSummary.setText(summary);
			}
		}
	}
}
