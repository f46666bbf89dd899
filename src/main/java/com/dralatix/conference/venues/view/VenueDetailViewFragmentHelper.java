/*
 * Builds the widget sections shown on a venue's detail screen. getWidgetSections stores the
 * context, style sheet, venue and fragment manager in fields, then calls addFields and addMap,
 * which read those fields. The info section with the venue widget and its description is always
 * added. A map section follows when addMap returns one, showing either a live map or a tappable
 * map image, and the tap opens either a fragment or a web view depending on the kind of context.
 */
package com.dralatix.conference.venues.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.conference.venues.view.details.VenueDetailsFragment;
import com.dralatix.conference.venues.view.details.VenueMapImageFragment;
import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetWithListenersDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.maps.QMMapWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableWebViewWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMLargeImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMVenueWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMWebViewOptions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;

/**
 * The fields below are filled by getWidgetSections and read later by the click listener, so the
 * listener sees whichever venue was passed in last.
 */
public class VenueDetailViewFragmentHelper extends QMDetailViewFragmentHelper<VenueDetailsFragment>{
	private QPicQMContext mQPicContext;
    private QMVenue mDetailObject;
    private FragmentManager mFragmentManager;
    private ArrayList<QMWidgetSectionInterface> mSections;
    
	/**
	 * Copies the quick event's contexts and localizer into inherited fields, which the widgets
	 * built later need.
	 */
	public VenueDetailViewFragmentHelper(QMQuickEvent quickEvent) {
		super();
		mQuickEvent = quickEvent;
		mQMContext = quickEvent.getQMContext();
		mQPicContext = quickEvent.getQPicContext();
		mLocaler = quickEvent.getLocaler();
	}

	@Override
	public ArrayList<QMWidgetSectionInterface> getWidgetSections(
			Context context, QMStyleSheet qmStyleSheet, QMObject detailObject,
			FragmentManager fm) {
		mContext = context;
		mStyleSheet = qmStyleSheet;
		mDetailObject = (QMVenue)detailObject;
		mFragmentManager = fm;
		// A new list is made on each call, so sections from an earlier venue are not carried over.
		mSections = new ArrayList<QMWidgetSectionInterface>();
		mSections.add(addFields());
		QMWidgetSectionInterface mapSection = addMap();
		// addMap returns null when the venue has neither usable location data nor a map image, so
		// the screen then has only the info section.
		if(mapSection != null){
			mSections.add(mapSection);
		}
        return mSections;
	}

    /**
     * Creates the section header
     * Adds the field values
     */
    protected QMWidgetSectionInterface addFields() {

        QMWidgetSectionInterface fieldsSection;

        //Header
        fieldsSection = new QMWidgetSectionWithBuiltInHeader(
        		mContext,
				mStyleSheet,
				mLocaler.getString(L.LABEL_INFO),
				"");
        
        //Venue Widget
        QMWidget venue = new QMVenueWidget(
        		mContext,
				mQMContext,
				mStyleSheet,
				mQPicContext,
				mDetailObject,
				mLocaler);
        fieldsSection.addWidget(venue);
        
        String objDescription = mDetailObject.getDescription();
        if (!TextUtility.isEmpty(objDescription)) {
			
			QMWidget textWidget;

            //Check if we should create a Web View or a Text view
            if (objDescription.matches("(?s:.*<[^>]*>.*)")) {

                textWidget = new QMExpandableWebViewWidget(mContext,
        				mQMContext,
        				mStyleSheet,
        				objDescription,
        				mQuickEvent.getQPicContext(),
                        mLocaler);

            } else {

            	textWidget = new QMExpandableTextBlockWidget(mContext, mQMContext, mStyleSheet, objDescription, true, mQPicContext, mLocaler);

            }

            fieldsSection.addWidget(textWidget);
        }

        return fieldsSection;
    }

    protected QMWidgetSectionInterface addMap() {
    	QMWidgetSection mapSection;
    	mapSection = new QMWidgetSection(mContext);
    	String imageUrl = mDetailObject.getMapFileUrl();
    	double longitudeResult = mDetailObject.getLongitude();
    	// Because && binds tighter than ||, a live map is shown either when the coordinates pass
    	// isValidCoordinates or when address, city and country are all non-empty. The map image
    	// URL is considered only when neither holds.
    	if(TextUtility.isValidCoordinates(mDetailObject.getLatitude(), longitudeResult) || !TextUtility.isEmpty(mDetailObject.getAddress()) && !TextUtility.isEmpty(mDetailObject.getCity()) && !TextUtility.isEmpty(mDetailObject.getCountry())){
			//Create New Map Widget
        	QMWidget widget;
			widget = new QMMapWidget(mContext,
					mQMContext,
					mQuickEvent.getLocaler(),
					mStyleSheet,
					mQPicContext,
					mFragmentManager,
					mDetailObject);
			mapSection.addWidget(widget);
		} else if(!TextUtility.isEmpty(imageUrl)){
            QMLargeImageWidget widget;
            //Create New Presentation Widget
            widget = new QMLargeImageWidget( mContext,
            		mQMContext,
                    mStyleSheet,
                    mQPicContext );

            //Add Data Mapper
            QMPresentationWidgetWithListenersDataMapper dataMapper = new QMPresentationWidgetWithListenersDataMapper
            		<>(
                    mStyleSheet);

            // The default venue drawable is passed as well, and the tap listener is attached to
            // this same image view.
            dataMapper.setImageView1(mDetailObject.getMapFileUrl(),
            		R.drawable.image_venues_default,
					"",
					null);

            dataMapper.setImageView1ClickListener(getMapImageClickListener());

            //Set the data mapper on the widget
            widget.setDataMapper(dataMapper);

            mapSection.addWidget(widget);
        }
    	
    	// Neither widget may have been added, and an empty section is returned as null so that
    	// getWidgetSections can skip it.
    	if(mapSection.getSize() <= 0){
    		mapSection = null;
    	}
      return mapSection;
    }
    
    private View.OnClickListener getMapImageClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inside a FragmentActivity, the image fragment is opened with the venue's object
                // id and name. Any other context falls back to the web view component instead.
                if (mContext instanceof FragmentActivity) {
                    FragmentActivity fragmentActivity = (FragmentActivity) mContext;
                    VenueMapImageFragment frag = VenueMapImageFragment.newInstance(mDetailObject.getObjectId(), mDetailObject.getName());
                    ActivityUtility.setActivityFragmentContent(fragmentActivity, frag);
                } else {
                	QMComponent webComponent = mQuickEvent.getQMComponentsByKey().get(QMWebViewComponent.getComponentKey());
                	
                	// When no web view component is configured under that key, the tap does
                	// nothing.
                	if(webComponent != null){
                		// The web view opens the same map file URL with zooming on and JavaScript
                		// off. It also receives the venues component name and the venue id for
                		// downloading.
                		Bundle extras = new QMWebViewOptions()
						.enableZooming(true)
						.enableJavaScript(false)
						.titleActivity(mContext.getString(R.string.LABEL_DETAILS))
						.url(mDetailObject.getMapFileUrl())
						.componentNameAndIdForDownload(QMVenuesComponent.getComponentName(), mDetailObject.getId())
						.build();
                		Intent intent = webComponent.getMainViewIntent(mContext);
                		intent.putExtras(extras);
                		mContext.startActivity(intent);
                	}
                }
            }
        };
    }
}
