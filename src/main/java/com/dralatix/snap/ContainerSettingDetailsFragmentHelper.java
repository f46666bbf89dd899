/*
 * Builds the widget sections for the container settings screen: a language row, a disclaimer row
 * when a configured disclaimer component exists, a fingerprint opt-in toggle when a logon
 * component exists, and a logout button footer for container logins. getWidgetSections has to run
 * before the add* builders, because it stores the context, stylesheet and starting opt-in value
 * that they read. Row clicks cast mFragment to ContainerSettingDetailsFragment and call its
 * handlers. The toggle and logout actions are handled here instead, through a ResultReceiver and a
 * QMCallback that update the shared fields and the UI.
 */
package com.dralatix.snap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.conference.logon.QMLogonComponent;
import com.dralatix.conference.start.AppStartupFlowActivity;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.detailwidget.QMWidgetDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMContainerWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMToggleWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMTwoColumnWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSingleTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;
import java.util.Hashtable;

public class ContainerSettingDetailsFragmentHelper extends QMWidgetDetailViewFragmentHelper {

	private QMQuickEvent mQuickEvent;

	private Context mContext;
	private QMStyleSheet mStyleSheet;
	private QMContext mQMContext;
    private Localer mLocaler;
    /**
     * Holds the fingerprint opt-in value shared by the toggle's click action and the enrolment
     * result receiver; it starts from the logon component's stored value.
     */
    private boolean mFingerprintOptin;
    /**
     * Rebuilt on every getWidgetSections call, so earlier section lists are not reused.
     */
    private ArrayList<QMWidgetSectionInterface> mSections;

    // Fingeprint
    private QMToggleWidget mFingerprintToggle;

    public ContainerSettingDetailsFragmentHelper(QMQuickEvent quickEvent) {
        super();
        mQuickEvent = quickEvent;
        mQMContext = mQuickEvent.getQMContext();
        mLocaler = mQuickEvent.getLocaler();
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(
            Context context, QMStyleSheet styleSheet,
            QMObject object, FragmentManager childFragmentManager) {

        mContext = context;
        mStyleSheet = styleSheet;

        QMLogonComponent logonComponent = mQuickEvent.getQMContainerUserManager().getLogOnComponent();
        // Without a logon component the opt-in is treated as false.
        mFingerprintOptin = (logonComponent == null) ? false : logonComponent.isFingerprintOptin(mContext);

        mSections = new ArrayList<QMWidgetSectionInterface>();

        mSections.add(addLanguages());

        QMDisclaimerComponent disclaimerComponent = (QMDisclaimerComponent)mQuickEvent.getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
        // addDisclaimer looks the component up again and dereferences it without a check, so this
        // guard is what keeps it from getting null.
        if(disclaimerComponent != null && disclaimerComponent.isConfigured()) {
            mSections.add(addDisclaimer());
        }

        // Uses the same test as the opt-in read above, so the toggle appears only when that value
        // came from a real logon component.
        if(mQuickEvent.getQMContainerUserManager().getLogOnComponent() != null) {
            mSections.add(addFingerPrintSection());
        }

        return mSections;
    }

	protected QMWidgetSectionInterface addLanguages(){
		QMWidgetSectionInterface mWidgetSection = new QMContainerWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mLocaler.getString(L.LABEL_LANGUAGE_SETTINGS), false, "");
		QMTwoColumnWidget twoColumnDetailWidget = new QMTwoColumnWidget(mContext, mQMContext, mStyleSheet, null);

		// The selected locale code is turned into a display name for the value column. Text1 holds
		// the "Language" label and Text2 that name.
		String localeSelected = mQuickEvent.getQMEventLocaleManager().getSelectedLocale();
		Hashtable<String, String> textData = new Hashtable<String, String>();
		textData.put("Text1", mLocaler.getString(L.LABEL_LANGUAGE));
		textData.put("Text2", mQuickEvent.getQMEventLocaleManager().getLocaleName(localeSelected));
		QMMultiTextDataMapper dataMapper = new QMMultiTextDataMapper(textData);
		twoColumnDetailWidget.setDataMapper(dataMapper);

		QMWidgetAction<QMWidget> languageClick = new QMWidgetAction<QMWidget>(mContext, twoColumnDetailWidget){
			@Override
			public void click(View view, QMWidget data) {
				// The cast holds because ContainerSettingDetailsFragment attaches this helper to
				// itself in initData.
				ContainerSettingDetailsFragment backCastFrag = (ContainerSettingDetailsFragment)mFragment;
				backCastFrag.onLanguageSelect();
			}
		};
		twoColumnDetailWidget.setItemClick(languageClick);

		mWidgetSection.addWidget(twoColumnDetailWidget);
		return mWidgetSection;
	}

    protected QMWidgetSectionInterface addDisclaimer() {
        QMDisclaimerComponent disclaimerComponent = (QMDisclaimerComponent)mQuickEvent.getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
        QMWidgetSectionInterface mWidgetSection = new QMContainerWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, disclaimerComponent.getTitle(), false, "");
        QMSingleTextWidget disclaimerWidget = new QMSingleTextWidget(mContext, mQMContext, mStyleSheet, null);

        QMDisclaimer activeDisclaimer = disclaimerComponent.getActiveDisclaimer();
        // The default text size is cut to an int, so a fractional size such as 15.5 becomes 15.
        QMWidgetStyle textStyle = new QMWidgetStyle().setTextColor(mStyleSheet.getTitleColor()).setTextSize((int)(mStyleSheet.getDefaultTextSize()));
        QMPresentationWidgetDataMapper textWidgetDataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);

        // The row shows only the active disclaimer's title; invalidate is called on it after the
        // title has been read.
        textWidgetDataMapper.setTextView1Data(activeDisclaimer.getTitle());
        textWidgetDataMapper.setTextView1Style(textStyle);

        disclaimerWidget.setDataMapper(textWidgetDataMapper);
        activeDisclaimer.invalidate();

        QMWidgetAction<QMWidget> clickAction = new QMWidgetAction<QMWidget>(mContext, disclaimerWidget){
            @Override
            public void click(View view, QMWidget data) {
                ContainerSettingDetailsFragment backCastFrag = (ContainerSettingDetailsFragment)mFragment;
                backCastFrag.onDisclaimerSelect();
            }
        };
        disclaimerWidget.setItemClick(clickAction);

        mWidgetSection.addWidget(disclaimerWidget);

        return mWidgetSection;
    }

    protected QMWidgetSectionInterface addFingerPrintSection() {
		QMWidgetSectionInterface mWidgetSection =  new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mLocaler.getString(L.LABEL_FINGERPRINT_ANDROID_OPTIN_SETTINGS), false, "");
		// The toggle's initial checked state is the opt-in value read in getWidgetSections.
		mFingerprintToggle = new QMToggleWidget(mContext, mQMContext, mStyleSheet, mLocaler.getString(L.LABEL_FINGERPRINT_ANDROID_OPTIN), true, mFingerprintOptin);
		QMWidgetAction<QMWidget> fingerPrintToggle = new QMWidgetAction<QMWidget>(mContext, null){

			@Override
			public void click(View view, QMWidget data) throws Exception {
				// Reads the toggle's new state after the tap; a null toggle counts as off.
				mFingerprintOptin = (mFingerprintToggle != null && mFingerprintToggle.getToggledStatus()) ? true : false;
				// Enrolment is launched only when switching on while the logon component does not
				// already record an opt-in. Switching off, or switching on when already opted in,
				// stores the value directly in the else branch.
				if( ! mQuickEvent.getQMContainerUserManager().getLogOnComponent().isFingerprintOptin(mContext) && mFingerprintOptin) {
                    Intent fingerprintIntent = mQuickEvent.getQMContainerUserManager().getLogOnComponent().getFingerprintDetailIntent(mContext);

					// The enrolment activity reports back through this receiver. A cancel
					// dismisses the progress dialog and clears the opt-in, and any other result
					// code sets it. Either way the value is stored on the logon component and
					// pushed back into the toggle, so a cancelled enrolment flips the switch back
					// off.
					fingerprintIntent.putExtra("activityIsCalledForReturn", new ResultReceiver(null){
						@Override
						protected void onReceiveResult(int resultCode, Bundle resultData) {
							if(resultCode == Activity.RESULT_CANCELED){
								ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
								mFingerprintOptin = false;
						    }else{
						    	mFingerprintOptin = true;
						    }
							mQuickEvent.getQMUserManager().getLogOnComponent().setFingerprintOptin(mContext, mFingerprintOptin);
							mFingerprintToggle.setIsToggled(mFingerprintOptin);
							mFingerprintToggle.refresh();
						}
					});
					// Launched with startActivity rather than for a result, because the outcome
					// arrives through the receiver in the extras.
					mFragment.startActivity(fingerprintIntent);
				} else {
					mQuickEvent.getQMUserManager().getLogOnComponent().setFingerprintOptin(mContext, mFingerprintOptin);
				}
			}
		};

		mFingerprintToggle.setItemClick(fingerPrintToggle);
		mWidgetSection.addWidget(mFingerprintToggle);
		return mWidgetSection;
	}

	@Override
	public QMWidgetSectionInterface getFooterSection(final Context context,
			QMStyleSheet styleSheet, QMObject qmObject,
			FragmentManager childFragmentManager) {
		QMWidgetSection mWidgetSection = null;
		// Only container logins get a footer; otherwise this returns null.
		if(mQuickEvent.isContainerLogin()) {
			mWidgetSection = new QMWidgetSection(context);
			QMButtonWidget logOutWidget = new QMButtonWidget(context, mQMContext, styleSheet, styleSheet.getBackgroundColor());
			QMButtonWidgetDataMapper logoutDataMapper = new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_LOGOUT));
			QMWidgetAction<QMWidget> logOut = new QMWidgetAction<QMWidget>(context, null)  {

				@Override
				public void click(View view, QMWidget data) {
					// Logout does nothing when no logon component is registered.
					QMLogonComponent logonComponent = (QMLogonComponent) mQuickEvent.getQMComponentsByKey().get(QMLogonComponent.getComponentKey());
					if(logonComponent != null) {
						// The progress dialog is posted to the UI thread before the RPC starts;
						// logOutCallback dismisses it.
						mFragment.runOnUiThread(new Runnable(){

							@Override
							public void run() {
								ActivityUtility.showProgressDialog(mFragment.getChildFragmentManager(), null);

							}

						});
						logonComponent.logOutRPC(mContext, logOutCallback(context));
					}
				}
			};
			logOutWidget.setDataMapper(logoutDataMapper);
			logOutWidget.setItemClick(logOut);
			mWidgetSection.addWidget(logOutWidget);
		}
		return mWidgetSection;
	}

    /**
     * Whatever the RPC result, the callback dismisses the progress dialog and then starts
     * AppStartupFlowActivity with FLAG_ACTIVITY_CLEAR_TOP. A failed logout is only logged, with
     * its exception, and still goes back to the startup flow. Both UI steps run on the UI thread
     * of the context passed in, which must be an Activity for the casts to succeed.
     */
    private QMCallback<Boolean> logOutCallback(final Context context){
        QMCallback<Boolean> qmCallback =  new QMCallback<Boolean>(){
            @Override
            public void done(Boolean result, Exception e) {
                final Context current = context;
                ((Activity)current).runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                    }
                });
                if(!result){
                    QL.with(mQMContext, this).e("Logout RPC failed.",e);
                }
                final Intent intent = new Intent(current,AppStartupFlowActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity)current).runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        current.startActivity(intent);
                    }
                });
            }
        };
        return qmCallback;
    }

	@Override
	public QMObject getQMObject(long qmQuickEventID) {
		// This screen is built from the quick event's components, so no QMObject is supplied for
		// any id.
		return null;
	}

	@Override
	public boolean hasOptionsMenu() {
		return false;
	}

}
