/*
 * Entry point for incoming deep links that only forwards them and then closes without an
 * animation. A link without a uuid query parameter goes straight to QMComponentNavigationActivity
 * with the same URI. A link with one passes the whole original intent to
 * ApplicationInitialLoadActivity as a redirect extra. An intent with no URI starts nothing.
 */
package com.dralatix.core.conference.navigation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.utility.TextUtility;

public class QMDeepLinkActivity extends AppCompatActivity {

	public static final String KEY_UUID = "key_uuid";
	public static final String KEY_COMPONENT = "key_component";
	public static final String KEY_OBJECT_ID = "key_object_id";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dispatchIntent();
		finish();
		overridePendingTransition(0, 0);
	}

	private void dispatchIntent() {

		Uri uri = getIntent().getData();
		if (uri != null) {
			String uuid = uri.getQueryParameter("uuid");
			if (TextUtility.isEmpty(uuid)) {
				Intent intent = new Intent(this, QMComponentNavigationActivity.class);
				intent.setData(getIntent().getData());
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, ApplicationInitialLoadActivity.class);
				intent.putExtra(ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT, getIntent());
				startActivity(intent);
			}
		}
	}
}
