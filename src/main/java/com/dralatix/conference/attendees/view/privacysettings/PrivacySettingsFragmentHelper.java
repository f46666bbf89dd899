/*
 * Builds the privacy settings screen: a bold description, then one toggle for each of publish,
 * allowMessage, allowEmail and allowPhone that the current user's parsed attendee fields contain,
 * plus a footer continue button. Editable toggles are tracked together with their starting values.
 * On continue, only the changed ones go to the settings component's saveMyProfile as "1"/"0"
 * strings, and they are written to the local attendee record once the save succeeds or is cached.
 * If nothing changed, or after that save, exitPrivacySettings marks the settings as submitted,
 * notifies an optional ResultReceiver and returns. getWidgetSections must run before
 * getFooterSection and its click handler, because it fills every field they read.
 */
package com.dralatix.conference.attendees.view.privacysettings;

import android.content.Context;
import android.graphics.Typeface;
import android.os.ResultReceiver;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dralatix.conference.attendees.AttendeeViewHelper;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttribute;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttributeTitle;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.detailwidget.QMWidgetDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMBooleanDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMToggleWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.event.QMListItem;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class PrivacySettingsFragmentHelper extends QMWidgetDetailViewFragmentHelper{

    /**
     * These references are set by getWidgetSections and stay null until it runs; getFooterSection
     * reads mLocaler and mQMContext.
     */
    private QMContext mQMContext;
    private QMQuickEvent mQuickEvent;
    private Localer mLocaler;
    private QMAttendeesComponent mQMAttendeesComponent;
    private AttendeeViewHelper mAttendeeHelper;
    /**
     * Holds only editable toggles, in the order they were added; getAttendeeFieldMap casts each
     * one back to QMToggleWidget.
     */
    private ArrayList<QMWidget> mEditableItemList;
    /**
     * Maps each editable field name to the value it had when the screen was built, so the current
     * toggle state can be compared against it.
     */
    private Map<String,Boolean> mPreviousValues;

    public PrivacySettingsFragmentHelper(){
    }

    @Override
    public QMObject getQMObject(long objectKey) {
        // No stored object backs this screen; the content comes from the current user's attendee
        // record instead.
        return null;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet style, QMObject qmListItem, FragmentManager fm) {
        mQMContext = mFragment.getQMQuickEvent().getQMContext();
        mQuickEvent = mFragment.getQMQuickEvent();
        mLocaler =mQuickEvent.getLocaler();
        mQMAttendeesComponent = mQuickEvent.getQuickEventComponent().getAttendeesComponent();
        mAttendeeHelper = mQMAttendeesComponent.getAttendeeViewHelper();
        // The lists are recreated on every build, so a rebuilt screen does not keep toggles from a
        // previous build.
        mEditableItemList = new ArrayList<QMWidget>();
        mPreviousValues = new HashMap<String,Boolean>();
        // Loads the signed-in user's attendee record by id; it is invalidated once its values have
        // been copied into the toggles.
        QMAttendee userAttendee = mQMAttendeesComponent
                .getQPAttendeeDAO()
                .init(mQuickEvent.getQMUserManager().getUserAttendeeId());
        ArrayList<QMWidgetSectionInterface> widgets = new ArrayList<QMWidgetSectionInterface>();
        QMWidgetSection section = new QMWidgetSection(context);
        
        //Description
        QMSmartTextBlockWidget description = new QMSmartTextBlockWidget(context, mQMContext, style,mQuickEvent.getQPicContext());
        QMPresentationWidgetDataMapper descriptionMapper = new QMPresentationWidgetDataMapper(style);
        descriptionMapper.setTextView1Data(mLocaler.getString(L.LABEL_PRIVACY_SETTINGS_DESCRIPTION));
        QMWidgetStyle descriptionStyle = new QMWidgetStyle()
                                            .setTextColor(style.getTitleColor())
                                            .setTextTypeface(Typeface.BOLD)
                                            .setTextSize((int) style.getDefaultTextSize());
        descriptionMapper.setTextView1Style(descriptionStyle);
        description.setDataMapper(descriptionMapper);
        section.addWidget(description);
        // Keys are field names; a privacy field with no entry here gets no toggle and is never
        // saved.
        HashMap<String, QMListItem> allFields = mAttendeeHelper.parseAttendeeListItems(userAttendee);

        if(allFields.containsKey(AttendeeDetailsAttributeTitle.publish.name())) {
            QMListItem publishField = allFields.get(AttendeeDetailsAttributeTitle.publish.name());
            addToggleWidget(context, style, section, publishField, userAttendee.getPublish());
        }

        if(allFields.containsKey(AttendeeDetailsAttributeTitle.allowMessage.name())) {
            //the messaging setting is only shown when the messaging component is visible
            QMComponent qmMessagingComponent = mQuickEvent.getQuickEventComponent().getMessagingComponent();
            // When the messaging component is null or hidden, allowMessage gets no toggle, so it
            // is never tracked or sent.
            if(qmMessagingComponent!=null){
                boolean isMessagingVisible=qmMessagingComponent.isVisible();
                if(isMessagingVisible){
                    QMListItem allowMessageField = allFields.get(AttendeeDetailsAttributeTitle.allowMessage.name());
                    addToggleWidget(context, style, section, allowMessageField, userAttendee.getAllowMessage());
                }
            }
        }

        if(allFields.containsKey(AttendeeDetailsAttributeTitle.allowEmail.name())) {
            QMListItem allowEmailField = allFields.get(AttendeeDetailsAttributeTitle.allowEmail.name());
            addToggleWidget(context, style, section, allowEmailField, userAttendee.getAllowEmail());
        }

        if(allFields.containsKey(AttendeeDetailsAttributeTitle.allowPhone.name())) {
            QMListItem allowPhoneField = allFields.get(AttendeeDetailsAttributeTitle.allowPhone.name());
            addToggleWidget(context, style, section, allowPhoneField, userAttendee.getAllowPhone());
        }

        // The toggles received plain boolean copies, so invalidating the record afterwards does
        // not change what they show.
        userAttendee.invalidate();
        widgets.add(section);
        return widgets;
    }

    @Override
    public QMWidgetSectionInterface getFooterSection(Context context, final QMStyleSheet style, QMObject qmObject, FragmentManager fm) {
        QMWidgetSection section = new QMWidgetSection(context);

        //Buttons
        final QMButtonWidgetDataMapper acceptDataMapper = new QMButtonWidgetDataMapper(mLocaler.getString(L.BUTTON_CONTINUE));

        QMWidgetAction<QMWidget> acceptButtonClick = new QMWidgetAction<QMWidget>(context, null){

            @Override
            public void click(View v,QMWidget listItem) {
                QMSettingsComponent QMSettingsComponent = mQuickEvent.getQuickEventComponent().getSettingsComponent();
                Map<String,String> myProfileInfo = getAttendeeFieldMap();
                if(myProfileInfo.size()>0){
                    ActivityUtility.showProgressDialog(mFragment.getChildFragmentManager(), mLocaler.getString(L.ALERT_SAVING));
                    QMSettingsComponent.saveMyProfile(getSaveMyProfileCallback(myProfileInfo), myProfileInfo,null);
                } else {
                    exitPrivacySettings();
                }
            }
        };

        QMButtonWidget button = new QMButtonWidget(context, mQMContext, style);
        button.setDataMapper(acceptDataMapper);
        button.setItemClick(acceptButtonClick);
        section.addWidget(button);

        return section;
    }

    /**
     * The label comes from the item's localized title key. Non-editable toggles are displayed but
     * never tracked, so they can never be saved.
     */
    private void addToggleWidget(Context context, QMStyleSheet qmStyleSheet, QMWidgetSection section, QMListItem listItem, boolean value) {
        String fieldLabel = mLocaler.getString(listItem.getTitleStringKey());
        boolean isEditable = mAttendeeHelper.getListItemAttributeBooleanValue(listItem, AttendeeDetailsAttribute.isEditable);
        QMToggleWidget toggle = new QMToggleWidget(context, mQMContext, qmStyleSheet, fieldLabel, isEditable, value);
        // The mapper id is the field name, the same key used in mPreviousValues and in the map
        // sent to saveMyProfile.
        QMBooleanDataMapper dataMapper = new QMBooleanDataMapper(listItem.getName(), value);
        toggle.setDataMapper(dataMapper);
        if(isEditable){
            mEditableItemList.add(toggle);
            mPreviousValues.put(listItem.getName(), value);
        }
        section.addWidget(toggle);
    }

    /**
     * The sent map is captured so that, on success, the same changes can be applied to the local
     * record.
     */
    private QMCallback<Boolean> getSaveMyProfileCallback(final Map<String,String> userInfo){
        return new QMCallback<Boolean>(){

            @Override
            public void done(Boolean aBoolean, Exception e) {
                // A request cached for a later replay counts as sent; any other error keeps the
                // screen open and tells the user.
                // The callback runs on the network thread, so the message is shown on the UI thread.
                if (e != null && !L.ALERT_MESSAGE_CACHED.name().equals(e.getMessage())) {
                    QL.with(mQMContext, this).e("Failed to save privacy settings: " + e.getMessage());
                    mFragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                            Context activity = mFragment.getActivity();
                            if (activity != null) {
                                ActivityUtility.showSmartToastMessage(activity, mLocaler.getString(L.ALERT_PROFILE_SAVE_FAILED_MESSAGE));
                            }
                        }
                    });
                    return;
                }
                // Reached on success or when the request was cached. The attendee is reloaded, and
                // each sent value is applied, with "1" becoming true and anything else false.
                QMAttendee userAttendee = mQMAttendeesComponent
                        .getQPAttendeeDAO()
                        .init(mQuickEvent.getQMUserManager().getUserAttendeeId());
                Set<Entry<String, String>> allEntries = userInfo.entrySet();
                for (Iterator<Entry<String, String>> entryIterator = allEntries.iterator(); entryIterator.hasNext();) {
                    Entry<String, String> entry = entryIterator.next();
                    mAttendeeHelper.setAttendeeField(entry.getKey(), "1".equals(entry.getValue()), userAttendee);
                }
                // A failed local save is only logged, and the screen still exits.
                try {
                    userAttendee.save();
                } catch (Exception ex) {
                    QL.with(mQMContext, this).e("Failed to save attendee to database.");
                }
                userAttendee.invalidate();
                ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                exitPrivacySettings();
            }

        };
    }

    /**
     * Compares each tracked toggle's current state with its starting value. mPreviousValues always
     * holds the id, because addToggleWidget stores it under the same name as the mapper id, so the
     * unboxing cannot hit null.
     */
    private Map<String,String> getAttendeeFieldMap(){
        Map<String,String> data = new HashMap<String,String>();
        for (QMWidget widget: mEditableItemList) {
            QMToggleWidget toggle = (QMToggleWidget)widget;
            QMBooleanDataMapper mapper = toggle.getDataMapper();
            boolean value = toggle.getToggledStatus();
            if(mapper != null) {
                String id = mapper.getId();
                if (value != mPreviousValues.get(id)) {
                    data.put(id, (value) ? "1" : "0");
                }
            }
        }
        return data;
    }

    private void exitPrivacySettings(){
        // The submitted flag is set before anything else, then a ResultReceiver passed in the
        // fragment arguments under "activityIsCalledForReturn", if there is one, gets result code
        // 0 with no data. The arguments bundle itself must not be null.
        mQuickEvent.getQMUserManager().setUserHasSubmittedPrivacySettings(true);

        ResultReceiver r = (ResultReceiver) mFragment.getArguments().getParcelable("activityIsCalledForReturn");
        if(r != null){
            r.send(0, null);
        }

        mFragment.requestReturnToPreviousState();
    }

    @Override
    public boolean hasOptionsMenu(){
        return false;
    }

}
