/*
 * Shows the container settings detail screen, with its rows built by the helper that the container
 * component supplies. The helper's rows call back into onLanguageSelect and onDisclaimerSelect,
 * which open the language picker and the disclaimer screen with separate request codes.
 * onActivityResult checks for the disclaimer code and refreshes the screen when that screen
 * returns result code 1. styleViews uses a blurred container background when the stylesheet's
 * theme is transparent, and a fixed drawable otherwise.
 */
package com.dralatix.snap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.languages.ContainerLanguagesFragmentActivity;
import com.dralatix.conference13.R;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.utility.BitmapDrawableUtility;

public class ContainerSettingDetailsFragment extends WidgetDetailsFragment {

    public static final String TAG = ContainerSettingDetailsFragment.class.getName();

    /**
     * The two request codes tell the launched screens apart, but only the disclaimer code is
     * checked in this fragment's onActivityResult.
     */
    protected static final int CONTAINER_SETTINGS_LANGUAGE_INTENT_CODE = 2000;
    protected static final int CONTAINER_SETTING_DISCLAIMER_INTENT_CODE = 3000;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The helper comes from the container component rather than being built here, and it is
        // attached to this fragment so its click actions can reach back through mFragment.
        mDetailViewFragmentHelper = ((QMContainerComponent)qmComponent).getContainerSettingDetailFragmentInterface();
        mDetailViewFragmentHelper.attachFragment(this, savedInstanceState);
        if(mDetailViewFragmentHelper == null) throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the "  + QMComponent.class.getSimpleName());
    }

    public void onLanguageSelect(){
        Intent languageIntent = new Intent(mContext, ContainerLanguagesFragmentActivity.class);
        // When arguments exist, the keys below are written into the fragment's own arguments
        // bundle, so they stay in getArguments afterward; otherwise a fresh bundle carries them.
        Bundle bundle = this.getArguments();
        if(bundle == null){
            bundle = new Bundle();
        }
        bundle.putString("snapEventAppId", qmQuickEvent.getAppId());
        bundle.putBoolean("containerSettingLanguage", true);
        languageIntent.putExtras(bundle);

        ((Activity)mContext).startActivityForResult(languageIntent, CONTAINER_SETTINGS_LANGUAGE_INTENT_CODE);
    }

    public void onDisclaimerSelect(){
        // The lookup by component key assumes a disclaimer component exists; the helper only shows
        // the disclaimer row when one is present and configured.
        QMDisclaimerComponent disclaimerComponent = (QMDisclaimerComponent)getQMQuickEvent().getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
        Intent intent = disclaimerComponent.getContainerDetailIntent(mContext, null);
        startActivityForResult(intent, CONTAINER_SETTING_DISCLAIMER_INTENT_CODE);
    }

    protected int getFragmentLayout() {
        return R.layout.qm_detail_fragment;
    }

    @Override
    protected void styleViews() {
        if(getStyleSheet().isThemeTransparent()){
            Drawable drawable = BitmapDrawableUtility.getBlurredContainerBackground(mContext, qmContext);
            mView.setBackgroundDrawable(drawable);
        }else{
            Drawable drawable = getResources().getDrawable(R.drawable.bg_master_app);
            mView.setBackgroundDrawable(drawable);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a disclaimer result with code 1 refreshes the rows, so changes made on that screen
        // show up; every other result goes to the superclass.
        if(requestCode == CONTAINER_SETTING_DISCLAIMER_INTENT_CODE && resultCode == 1){
            this.refresh();
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
