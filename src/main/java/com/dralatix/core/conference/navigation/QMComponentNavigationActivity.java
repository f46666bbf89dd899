/*
 * Screen with no UI of its own. It injects the navigator, passes the URI from its launching intent
 * to open, and finishes straight away.
 */
package com.dralatix.core.conference.navigation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dralatix.quickstart.configuration.AppComponentAccessor;

import javax.inject.Inject;

public class QMComponentNavigationActivity extends AppCompatActivity {

	@Inject
	QMComponentNavigator componentNavigator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppComponentAccessor accessor = new AppComponentAccessor(this);
		// This must run before open below, or componentNavigator is still null.
		accessor.getAppComponent().inject(this);
		Intent in = getIntent();
		Uri path = in.getData();
		componentNavigator.open(this, path);
		finish();
	}
}
