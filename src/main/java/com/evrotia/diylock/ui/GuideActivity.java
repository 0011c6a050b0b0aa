/*
 * Launch router: with no CurrentTemplate stored, it opens theme template selection, otherwise the
 * settings main screen. It then finishes itself, so it never remains on the back stack.
 */
package com.evrotia.diylock.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.evrotia.diylock.ui.setting.SettingMainLayoutActivity;
import com.evrotia.diylock.utils.SettingData;

public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String templateName = SettingData.getInstance(GuideActivity.this)
				.getContentResolver(
						SettingData.SettingKey.CurrentTemplate.toString());
		if (TextUtils.isEmpty(templateName)) {
			SelectThemeTemplateActivity.intent(GuideActivity.this);
		} else {
			SettingMainLayoutActivity.intent(GuideActivity.this);
		}

		finish();
	}

}
