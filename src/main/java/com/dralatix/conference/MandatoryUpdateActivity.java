/*
 * Full-screen page that makes the user update the app. It hides the action bar, fills the header,
 * message and button with localized texts, and shows the event logo when one exists. The button
 * opens the stored download URL in the device browser, and releasing back is swallowed so the page
 * cannot be dismissed with it.
 */
package com.dralatix.conference;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DrawableUtility;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.TextUtility;

public class MandatoryUpdateActivity extends QMActionBarFragmentActivity {
    private TextView mUpdateHeader;
    private TextView mUpdateMsg;
    private ImageView mLogo;
    private Button mUpdateAppButton;
    /**
     * Set in bindContents from the preference archivedAppUpdateUrl, defaulting to an empty string
     * when it is missing.
     */
    private String mDownloadUrl;

    private Context mContext;

    @Override
    protected int getActivityLayout() {
        return R.layout.mandatory_update_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setupActivity must run first, because bindContents writes into the views it looks up.
        setupActivity();
        styleViews();
        bindContents();
    }

    @Override
    protected void bindFragments() {

    }

    @Override
    protected void setupActivity() {
        super.setupActivity();

        ActionBar ab = getSupportActionBar();
        // The bar is hidden only if present and showing, giving the page the whole screen.
        if (ab != null && ab.isShowing()) {
            ab.hide();
        }

        mContext = this;

        mUpdateHeader = (TextView) findViewById(R.id.mandatoryUpdateHeader);
        mUpdateMsg = (TextView) findViewById(R.id.mandatoryUpdateMsg);
        mUpdateAppButton = (Button) findViewById(R.id.mandatoryUpdateButton);
        mLogo = (ImageView) findViewById(R.id.mandatoryUpdateBanner);

        mUpdateAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is read at click time, so the value that bindContents stored later is
                // the one used.
                ActivityUtility.openInDeviceBrowser(mContext, mDownloadUrl);
            }
        });
    }

    @Override
    protected void styleViews() {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed on key up; every other key goes to the base class.
        return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyUp(keyCode, event);
    }

    /**
     * Load the update texts, download url and logo
     */
    @Override
    protected void bindContents() {

        QMSPManagerImpl sharedPreferenceManager = new QMSPManagerImpl(this);
        mDownloadUrl = sharedPreferenceManager.getStringSharedPreferences("archivedAppUpdateUrl", "");

        Localer localer;
        // In a snap event the texts come from the current quick event's localer; otherwise they
        // come from the inherited qmQuickEvent.
        if (getMultiEventManager().isInSnapEvent()) {
            localer = getMultiEventManager().getCurrentQuickEvent().getLocaler();
        } else {
            localer = qmQuickEvent.getLocaler();
        }
        String updateHeaderText = localer.getString(L.UPDATE_APP_TITLE);
        String updateMsgText = localer.getString(L.UPDATE_APP_MESSAGE);
        String updateButtonText = localer.getString(L.UPDATE_APP_BUTTON);
        TextUtility.setText(mUpdateHeader, updateHeaderText);
        TextUtility.setText(mUpdateMsg, updateMsgText);
        TextUtility.setText(mUpdateAppButton, updateButtonText);

        // The logo is looked up by name in the quick event's context; if none is found, the
        // layout's own image stays.
        Drawable logoDrawable = DrawableUtility.getDrawable(mContext, "image_main_logo", getQMQuickEvent().getQMContext());
        if (logoDrawable != null) {
            mLogo.setImageDrawable(logoDrawable);
        }
    }
}
