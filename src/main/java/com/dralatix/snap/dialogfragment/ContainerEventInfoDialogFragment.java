/*
 * Shows the details dialog for one container event, whose app id is stored in the fragment
 * arguments. initData loads the event record through the container component's DAO and builds the
 * download-state manager and the thumbnail transform. initUI then reads those fields to find,
 * style and size the views, render the description and thumbnail, and decide whether the primary
 * button downloads or launches the event. Both button actions cast the host to
 * ContainerMainFragmentActivity, so the dialog must be shown from that activity. The loaded record
 * is held until onDestroy invalidates it.
 */
package com.dralatix.snap.dialogfragment;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.snap.QuickEventDownloadStateManager;
import com.dralatix.snap.SnapEventStatusUtil;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;
import com.dralatix.utility.picasso.RoundedCornersTransformation;

import java.util.Locale;

public class ContainerEventInfoDialogFragment extends QMDialogFragment{
	private QMContainerComponent mQPContainerComponent;
    private ContainerQuickEventDAO mContainerQuickEventDAO;
	private QMContainerQuickEvent mEvent;
	private WebView mDescriptionWebView;
	private TextView mNameTextView;
	private ImageView mIconImageView;
	private TextView mLocationDateTextView;
	private RelativeLayout mBackground;
	private TextView mErrorTextView;
	private QuickEventDownloadStateManager mSnapFileManager;
	private QPicQMContext mQPicContext;
	private RoundedCornersTransformation mRoundedCornersTransformation;

	
	/**
	 * Set to true in initUI only when the event is already ready for the current attendee; the
	 * download click reads it to choose launching over downloading.
	 */
	private boolean mShouldLaunch = false;
	
	private Button mDownloadButton;
	private Button mCancelButton;
	
	
    /**
     * The app id is stored under "activeRecordObjectID", and initData and getAnalyticsParams read
     * it back under the same key, so all three places must use the identical string.
     */
    public static ContainerEventInfoDialogFragment newInstance(String snapAppId) {
        ContainerEventInfoDialogFragment f = new ContainerEventInfoDialogFragment();
        Bundle b = new Bundle();
        b.putString("activeRecordObjectID", snapAppId);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mView is kept because initUI and setTitle look up every child view through it.
        mView = inflater.inflate(R.layout.container_event_info_dialog_fragment, container, false);
        return mView;
    }

    @Override
    protected void initData() {
		super.initData();
    	
		mQPContainerComponent = (QMContainerComponent) qpComponent;
		mContainerQuickEventDAO = mQPContainerComponent.getSnapEventDAO();
    	
		String objId = getArguments().getString("activeRecordObjectID");
		// mEvent stays loaded for the dialog's lifetime and is released in onDestroy.
		mEvent = mContainerQuickEventDAO.init(objId);
		
		mSnapFileManager = new QuickEventDownloadStateManager(mContext);

        Resources res = getResources();
        // The corner radius and margin come from integer resources, so the thumbnail's rounding is
        // tuned without code changes.
        mRoundedCornersTransformation = new RoundedCornersTransformation(
                res.getInteger(R.integer.container_dialog_corner_radius),
                res.getInteger(R.integer.container_dialog_corner_margin));

        mQPicContext = qpComponent.getQMQuickEvent().getQPicContext();
    }

    @Override
    protected void initUI() {
		super.initUI();
		
		setDefaultBackground(mView);
		setTitle(mView,mLocaler.getContainerString(L.LABEL_INFO,getString(R.string.LABEL_INFO)));
		
		mBackground = (RelativeLayout) mView.findViewById(R.id.eventIdLayout);
        mDownloadButton = (Button) mView.findViewById(R.id.downloadButton);
        mCancelButton = (Button) mView.findViewById(R.id.cancelButton);
        
        mDownloadButton.setText(mLocaler.getContainerString(L.BUTTON_DOWNLOAD,getString(R.string.BUTTON_DOWNLOAD)));
        mCancelButton.setText(mLocaler.getContainerString(L.BUTTON_CANCEL,getString(R.string.BUTTON_CANCEL)));
         
        mDescriptionWebView = (WebView) mView.findViewById(R.id.descriptionWebView);
        mNameTextView = (TextView) mView.findViewById(R.id.nameTextView);
        mIconImageView = (ImageView) mView.findViewById(R.id.iconImageView);
        mLocationDateTextView = (TextView) mView.findViewById(R.id.location_date_TextView);

        mErrorTextView = (TextView) mView.findViewById(R.id.errorTextView);
        		
        styleContents();
        // Built from the event's app id and used only by the readiness check further down.
        final QMContext qmContext = new QMContext(mEvent.getAppId());
    
        mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContainerEventInfoDialogFragment.this.dismiss();
			}
		});
        
        mDownloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty string goes as the password for a plain download; the locked-event
				// dialog passes the typed password through the same activity method instead.
				ContainerEventInfoDialogFragment.this.dismiss();
				if(!mShouldLaunch){
					((ContainerMainFragmentActivity)getActivity()).downloadSnapEvent(mEvent.getAppId(), "");
				} else {
					((ContainerMainFragmentActivity)getActivity()).onMyQuickEventLaunch(mEvent.getAppId());
				}
			}
		});
         
        final String eventDescription = mEvent.getDescription();
        
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mBackground.getLayoutParams();
        
        // Long descriptions get a taller dialog while the width is the same in both branches: on a
        // 1000 by 600 window, 401 characters give 900 by 510, and 400 or fewer give 800 by 510.
        if(eventDescription != null && eventDescription.length() > 400) {
        	layoutParams.height = (int) (ActivityUtility.getWindowHeight(getActivity()) * 0.9);
        	layoutParams.width = (int) (ActivityUtility.getWindowWidth(getActivity()) * 0.85);
        } else {
        	layoutParams.height = (int) (ActivityUtility.getWindowHeight(getActivity()) * 0.8);
        	layoutParams.width = (int) (ActivityUtility.getWindowWidth(getActivity()) * 0.85);
        }
        mBackground.setLayoutParams(layoutParams);

        
        mDescriptionWebView.setBackgroundColor(0); // transparent
        		
		// Software layer on 3.0+ devices
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            mDescriptionWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
        
		// TextUtils.isEmpty treats null as empty, so a missing description and an empty one both
		// show the localized "no details" label.
		String noEventsText = mLocaler.getContainerString(L.LABEL_NO_DETAILS_AVAILABLE,getString(R.string.LABEL_NO_DETAILS_AVAILABLE));
		TextUtility.setTextInContainerDetailsWebView(mDescriptionWebView,
				TextUtils.isEmpty(eventDescription)?noEventsText:eventDescription,
				getStyleSheet().toHexString(getStyleSheet().getBodyTextColor()),
				getStyleSheet().toHexString(getStyleSheet().getURLLinksColor()));
		
		mDescriptionWebView.setBackgroundColor(0); // transparent
		
        // The placeholder logo stays in place until the thumbnail loads, and the loaded image is
        // rounded by the transform built in initData.
        mQPicContext.with(mContext)
                .load(mEvent.getThumbnailUrl())
                .placeholder(R.drawable.event_default_logo)
                .transform(mRoundedCornersTransformation)
                .into(mIconImageView);

        
        TextUtility.setText(mNameTextView, mEvent.getName());
		
		try {
			// If building the date range throws NumberFormatException, the whole line is hidden,
			// so the location is lost along with the dates.
			Locale eventLocale = new Locale(qmQuickEvent.getQMEventLocaleManager().getSelectedLanguage());
			String dates = DateTimeExtensions.mergeDateString(mEvent.getStartDate(),
					mEvent.getEndDate(),
					eventLocale,
					mContext);
			// Shown as "<location> - <merged dates>".
			mLocationDateTextView.setText(mEvent.getLocation() + " - " + dates);
		} catch (NumberFormatException ne) {
			mLocationDateTextView.setVisibility(View.GONE);
		}

        
		// If the event is already downloaded and ready, offer to launch it
        if(mSnapFileManager.isReady(qmContext, qmQuickEvent.getQMUserManager().getUserAttendeeId())){
        	// The label is a literal rather than a localized string; mShouldLaunch makes the same
        	// button launch the event instead of downloading it.
        	mDownloadButton.setText("Launch");
        	mShouldLaunch = true;
        } else if(SnapEventStatusUtil.getInstance().isLocked(mEvent.getStatus())){
        	// TODO Event is locked
        }
        
		// These checks run after the launch check, so an event that is inactive or not enabled on
		// this platform keeps a disabled button and shows the error even when it is already
		// downloaded and ready.
		if (!SnapEventStatusUtil.getInstance().isActive(mEvent.getStatus())) {
			mDownloadButton.setVisibility(View.VISIBLE);
			mDownloadButton.setEnabled(false);
			mErrorTextView.setVisibility(View.VISIBLE);
			mErrorTextView.setText(mLocaler.getContainerString(L.ALERT_SNAPAPP_NOT_AVAILABLE_MESSAGE,
					getString(R.string.ALERT_SNAPAPP_NOT_AVAILABLE_MESSAGE)));
		} else if(!SnapEventStatusUtil.getInstance().isEnabledOnThisPlatform(mEvent.getPlatforms())){
			mDownloadButton.setVisibility(View.VISIBLE);
			mDownloadButton.setEnabled(false);
			mErrorTextView.setVisibility(View.VISIBLE);
			mErrorTextView.setText(mLocaler.getContainerString(L.ALERT_SNAPAPP_NOT_AVAILABLE_MESSAGE,
					getString(R.string.ALERT_SNAPAPP_NOT_AVAILABLE_MESSAGE)));
		}
	}
	
    /**
     * Called from initUI after the views are found. In a transparent theme the primary button is
     * white with header-bar-colored text; otherwise it is header-bar-colored with white text.
     */
    protected void styleContents(){
    	// Style dialog background
        Drawable background = mBackground.getBackground();
        BitmapDrawableUtility.styleDrawable(background, getStyleSheet().getBackgroundColor());
        // The tinted drawable is set back on the layout so the style sheet's background color
        // takes effect.
        mBackground.setBackgroundDrawable(background);
        // Style event name
		TextUtility.setTextColor(mNameTextView, getStyleSheet().getBodyTextColor());
		
        // Style the event date
        TextUtility.setTextColor(mLocationDateTextView, getStyleSheet().getBodyTextColor());
        
		// Style the download button
        if(SnapEventStatusUtil.getInstance().isActive(mEvent.getStatus())){
			BitmapDrawableUtility.styleButton(mDownloadButton, getStyleSheet().isThemeTransparent()?Color.WHITE:getStyleSheet().getHeaderBarColor());	
        }
			// This text color is applied whatever the status, while the button's background is
			// themed only for active events.
			TextUtility.setTextColor(mDownloadButton, getStyleSheet().isThemeTransparent()?getStyleSheet().getHeaderBarColor():Color.WHITE);	
		
		// Style the cancel button
		BitmapDrawableUtility.styleButton(mCancelButton, mContext.getResources().getColor(R.color.bg_non_primary_button_normal));
		TextUtility.setTextColor(mCancelButton, Color.WHITE);	
    }
  
	@Override
	public void onDestroy() {
		// mEvent stays null if initData never ran, so the guard keeps invalidate from being called
		// on nothing.
		if (mEvent != null) {
			mEvent.invalidate();
		}
		super.onDestroy();
	}
	@Override
	public String getComponentAnalyticsName() {
		return QMContainerComponent.getComponentName();
	}
	@Override
	public String getAnalyticsViewKey() {
		return "details:primary";
	}
	@Override
	public String[] getAnalyticsParams() {
		// Loads its own copy of the record and invalidates it before returning, so it does not
		// depend on mEvent, but it still needs the DAO that initData sets.
		String objId = getArguments().getString("activeRecordObjectID");
		QMContainerQuickEvent qSnapEvent = mContainerQuickEventDAO.init(objId);
		String[] params = {qSnapEvent.getAppId()};
		qSnapEvent.invalidate();
		return params;
	}

	    
}
