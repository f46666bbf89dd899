/*
 * Builds the attendee detail screen as widget sections and handles its options menu.
 * getWidgetSections stores the attendee and returns two sections. The first, from addImage, is a
 * header with the profile image, first and last name, and social actions. The second, from
 * addFields, puts the configured list items into a fixed order and adds one widget per visible,
 * non-empty field, with setWidgetAction attaching tap handlers for email, phone and URL fields.
 * The menu methods read mDetailObject, which stays null until getWidgetSections runs, and they use
 * the inherited mFragment to start activities.
 */
package com.dralatix.conference.attendees.view.details;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttribute;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttributeTitle;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.quickmeetings.QMQuickMeetingsComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.detailwidget.QMWidgetDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetWithListenersDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableWebViewWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMProfileImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMSocialProfileImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.event.QMListItem;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;

import java.util.ArrayList;

public class AttendeeDetailViewFragmentHelper extends QMWidgetDetailViewFragmentHelper {

    /**
     * The constructor sets this context, and each getWidgetSections call replaces it. The click
     * handlers made in setWidgetAction read this field when tapped, so they use the latest
     * context.
     */
    private Context mContext;
    private ArrayList<QMWidgetSectionInterface> mSections;
    private QMAttendeesComponent mAttendeesComponent;
    private QMQuickEvent mQuickEvent;
    /**
     * This is null until getWidgetSections runs. Menu visibility and menu actions depend on it.
     */
    private QMAttendee mDetailObject;
    private QMStyleSheet mStyleSheet;

    protected AttendeeDAO attendeeDAO;
    protected Localer mLocaler;


    public AttendeeDetailViewFragmentHelper(Context context, QMQuickEvent qmQuickEvent, QMAttendeesComponent attendeesComponent) {
        mQuickEvent = qmQuickEvent;
        mAttendeesComponent = attendeesComponent;
        mLocaler = mQuickEvent.getLocaler();
        attendeeDAO = attendeesComponent.getQPAttendeeDAO();
        mStyleSheet = qmQuickEvent.getStyleSheet();
        mContext = context;
    }


    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {
        mContext = context;
        // The cast assumes the detail object is always a QMAttendee; any other QMObject throws
        // ClassCastException.
        mDetailObject = (QMAttendee) qmObject;
        mSections = new ArrayList<>();
        // The header section is added first, so it appears above the field list.
        mSections.add(addImage(mContext, mDetailObject));
        mSections.add(addFields(mContext, mDetailObject));
        return mSections;
    }

    protected QMWidgetSectionInterface addImage(Context context, QMAttendee detailObject) {

        QMWidgetSection section = new QMWidgetSection(context);
        QMProfileImageWidget imageWidget = new QMSocialProfileImageWidget(context, mQuickEvent.getQMContext(), mStyleSheet, mQuickEvent.getQPicContext(), true);
        QMPresentationWidgetWithListenersDataMapper imageMapper = new QMPresentationWidgetWithListenersDataMapper<>(mStyleSheet);

        String smallUrl = detailObject.getSmallImageUrl();
        String mediumUrl = detailObject.getMediumImageUrl();
        String largeUrl = detailObject.getLargeImageUrl();
        String image = "";
        // The largest non-empty URL wins. For example, if large is empty and medium is "m.jpg",
        // medium is used. If all three are empty, image stays "".
        if(!TextUtils.isEmpty(largeUrl)) {
            image = largeUrl;
        }else if(!TextUtils.isEmpty(mediumUrl)){
            image = mediumUrl;
        }else if(!TextUtils.isEmpty(smallUrl)){
            image = smallUrl;
        }

        // Check ComponentConfig for whether attendee's photo should be displayed to the public
        image = !mAttendeesComponent.isFieldVisible(AttendeeDetailsAttributeTitle.photo.name()) ? "" : image;

        // An empty URL, either because none was set or because the photo field is hidden, falls
        // back to the default attendee drawable. The image is cropped to a circle.
        imageMapper.setImageView1(image, R.drawable.image_attendee_default, null, new CropCircleTransformation());

        imageMapper.setTextView1Data(detailObject.getFirstName());
        imageMapper.setTextView2Data(detailObject.getLastName());
        /*
         * Set the social actions from the instances.
         */
        for(AttendeeDetailsAttributeTitle field : AttendeeDetailsAttributeTitle.SocialFields) {
            // A social action is added only when the component configuration marks that field
            // visible.
            if (mAttendeesComponent.isFieldVisible(field.name())) {
                field.setDataMapperSocialAction(imageMapper, detailObject, mAttendeesComponent.getQMQuickEvent());
            }
        }
        imageWidget.setDataMapper(imageMapper);
        section.addWidget(imageWidget);
        return section;
    }

    protected QMWidgetSectionInterface addFields(Context context, QMAttendee detailObject) {

        QMWidgetSection section = new QMWidgetSection(context);

        // The list is copied so the removals in addReorderedQMListItem do not change the
        // component's own list. The items themselves are shared.
        ArrayList<QMListItem> clonedOriginalList = new ArrayList<>(mAttendeesComponent.getComponentGeneralListItems());
        ArrayList<QMListItem> reorderedList = new ArrayList<>();

        // These eleven calls fix the display order. Configured items with other names are never
        // shown, and names missing from the configuration are skipped.
        addReorderedQMListItem("title", clonedOriginalList, reorderedList);
        addReorderedQMListItem("company", clonedOriginalList, reorderedList);
        addReorderedQMListItem("phone", clonedOriginalList, reorderedList);
        addReorderedQMListItem("email", clonedOriginalList, reorderedList);
        addReorderedQMListItem("website", clonedOriginalList, reorderedList);
        addReorderedQMListItem("additionalField1", clonedOriginalList, reorderedList);
        addReorderedQMListItem("additionalField2", clonedOriginalList, reorderedList);
        addReorderedQMListItem("additionalField3", clonedOriginalList, reorderedList);
        addReorderedQMListItem("bio", clonedOriginalList, reorderedList);
        addReorderedQMListItem("additionalField4", clonedOriginalList, reorderedList);
        addReorderedQMListItem("additionalField5", clonedOriginalList, reorderedList);

        for (QMListItem listItem :
                reorderedList) {
            String fieldName = listItem.getName();
            // parse returns null for names it does not know. Such items are logged and skipped
            // rather than shown.
            AttendeeDetailsAttributeTitle attribute = AttendeeDetailsAttributeTitle.parse(fieldName);
            if(attribute == null){
                QL.with(mAttendeesComponent.getQMQuickEvent().getQMContext(), this)
                        .e("unknown field name " + fieldName);
            }else{
                boolean bAdd = false;
                Object fieldValue = attribute.getDataFrom(detailObject);
                String field = fieldValue.toString();
                // Fields that cannot be overridden need all three of: attribute visibility,
                // configuration, and a non-empty value. For overridable fields, an exchanged
                // contact or generated lead replaces the first two conditions. For example, a
                // field configured with isVisible false still shows after an exchange if its value
                // is non-empty.
                if(!attribute.canOverrideVisibilityWithContactExchange()) {
                    // has a field which requires us to check for visibility
                    bAdd = attribute.isVisibleTo(detailObject) && isFieldConfigured(listItem) && !isFieldEmpty(field);
                }else{
                    // visibility can also come from contact exchange
                    bAdd = (hasContactExchanged(detailObject) ||
                            (attribute.isVisibleTo(detailObject) && isFieldConfigured(listItem)))
                                    && !isFieldEmpty(field);
                }
                if(bAdd) {
                    // additionalField4 and additionalField5 get an expandable web view, and bio
                    // gets an expandable text block. Every other field gets a plain text block at
                    // normal size, start-aligned, in the body text color.
                    switch (attribute) {
                        case additionalField4:
                        case additionalField5: {
                            String fieldData = field.toString();
                            QMExpandableWebViewWidget fieldWidget = new QMExpandableWebViewWidget(context, mQuickEvent.getQMContext(), mStyleSheet, fieldData, mQuickEvent.getQPicContext(), mQuickEvent.getLocaler());
                            // setWidgetAction returns the widget it was given, so casting back to
                            // the original type always succeeds.
                            fieldWidget = (QMExpandableWebViewWidget) setWidgetAction(attribute, fieldData, fieldWidget);
                            section.addWidget(fieldWidget);
                        }
                        break;
                        case bio: {
                            String fieldData = field.toString();
                            QMExpandableTextBlockWidget fieldWidget = new QMExpandableTextBlockWidget(context, mQuickEvent.getQMContext(), mStyleSheet, fieldData, mQuickEvent.getQPicContext(), mQuickEvent.getLocaler());
                            fieldWidget = (QMExpandableTextBlockWidget) setWidgetAction(attribute, fieldData, fieldWidget);
                            section.addWidget(fieldWidget);
                            break;
                        }
                        default: {
                            String fieldData = field.toString();
                            // The style is built per field from resources and the style sheet.
                            QMWidgetStyle style = new QMWidgetStyle()
                                    .setTextSize(context.getResources().getInteger(R.integer.normal_text_size))
                                    .setTextAlignment(Gravity.START | Gravity.LEFT)
                                    .setTextColor(mStyleSheet.getBodyTextColor());

                            QMTextBlockWidget fieldWidget = new QMTextBlockWidget(context, mQuickEvent.getQMContext(),mStyleSheet, fieldData, mQuickEvent.getQPicContext(), style);
                            fieldWidget = (QMTextBlockWidget) setWidgetAction(attribute, fieldData, fieldWidget);
                            section.addWidget(fieldWidget);
                            break;
                        }
                    }
                }
            }

        }
        return section;
    }

    /**
     * A list item without an isVisible entry counts as configured. Otherwise
     * TextUtility.parseString decides from the entry's value.
     */
    protected boolean isFieldConfigured(QMListItem item) {
        boolean isFieldConfigured = true;
        if (item.containsField(AttendeeDetailsAttribute.isVisible.name())) {
            String visibleValue = item.getField(AttendeeDetailsAttribute.isVisible.name());
            isFieldConfigured = TextUtility.parseString(visibleValue);
        }
        return isFieldConfigured;
    }
    protected boolean hasContactExchanged(QMAttendee attendee){
        // Delegates to the component using the attendee id. An exchanged contact and a generated
        // lead both count.
        return mAttendeesComponent.hasExchangedContactWithOrGeneratedLead(attendee.getAttendeeId());
    }

    protected boolean isFieldEmpty(String field){
        // Null, empty and whitespace-only values all count as empty. For example, "  " trims to
        // "".
        return field == null || TextUtils.isEmpty(field.trim());
    }

    /**
     * Scans the source list linearly, skipping null entries. Only the first item with a matching
     * name is moved, so a later call with the same name would pick up the next duplicate.
     */
    private void addReorderedQMListItem(String field, ArrayList<QMListItem> originalList, ArrayList<QMListItem> reorderedList) {
        QMListItem result;
        int indexToRemove = -1;
        // move the first item with the given name to the reordered list; removal happens after the loop
        for (int i = 0; i < originalList.size(); i++) {
            QMListItem currentItem = originalList.get(i);
            if(currentItem != null && TextUtils.equals(currentItem.getName(), field)) {
                result = originalList.get(i);
                reorderedList.add(result);
                indexToRemove = i;
                break;
            }
        }

        if(indexToRemove != -1) {
            originalList.remove(indexToRemove);
        }
    }

    /**
     * fieldData is captured as final, so each handler keeps the value shown when the widget was
     * built.
     */
    protected QMWidget setWidgetAction(AttendeeDetailsAttributeTitle attribute, final String fieldData, QMWidget fieldWidget){
        switch(attribute){
            case email:
                QMWidgetAction<QMWidget> action = new QMWidgetAction<QMWidget>(mContext, fieldWidget) {

                    @Override
                    public void click(View view, QMWidget obj) {
                        // The email composer intent gets the address plus two empty strings, and
                        // the current context starts it.
                        Intent emailIntent = ActivityUtility.getEmailComposerIntent(mContext, fieldData, "","");
                        mContext.startActivity(emailIntent);
                    }
                };
                fieldWidget.setItemClick(action);
                break;
            case phone:
                action = new QMWidgetAction<QMWidget>(mContext, fieldWidget) {

                    @Override
                    public void click(View view, QMWidget obj) {
                        // The value is prefixed with the tel scheme. For example, "12345" becomes
                        // "tel:12345".
                        Uri phone = Uri.parse("tel:" + fieldData);
                        ActivityUtility.dialNumber(mContext, phone);
                    }
                };
                fieldWidget.setItemClick(action);
                break;
            default:
                // Only attributes listed in UrlFields get a browser action. Any other field is
                // left without a click handler. This break exits only the loop.
                for(AttendeeDetailsAttributeTitle field : AttendeeDetailsAttributeTitle.UrlFields){
                    if(attribute == field) {
                        action = new QMWidgetAction<QMWidget>(mContext, fieldWidget) {

                            @Override
                            public void click(View view, QMWidget obj) {
                                ActivityUtility.openInDeviceBrowser(mContext, fieldData);
                            }
                        };
                        fieldWidget.setItemClick(action);
                        break;
                    }
                }

        }
        return fieldWidget;
    }

    @Override
    public boolean hasOptionsMenu() {
        // The menu shows when no fragment is attached, on tablets, or when the activity drawer is
        // closed.
        return mFragment == null || ActivityUtility.isDeviceTablet(mContext) || !mFragment.isActivityDrawerOpen();
    }

    @Override
    public int getMenuLayout() {
        return R.menu.menu_attendee_details;
    }

    @Override
    public Boolean getMenuItemIsVisible(int itemId) {
        Boolean b;
        switch (itemId) {
            case R.id.attendeeDetailsMessage:
            {
                b = isMessageButtonEnabled();
                break;
            }
            case R.id.attendeeDetailsAddContact:
            {
                // Add-contact is always offered. Whether an intent results is decided later, in
                // addAttendeeToContact.
                b = true;
                break;
            }
            case R.id.attendeeDetailsCreateMeeting:
            {
                // the menu may be prepared before the loader has built the sections and set the attendee
                b = mDetailObject != null && isQuickMeetingsButtonEnabled(mDetailObject);
                break;
            }
            default:
                // Unknown item ids fall back to the superclass's visibility rule.
                b = super.getMenuItemIsVisible(itemId);
                break;
        }
        return b;
    }

    protected boolean isMessageButtonEnabled() {
        // The messaging rule is left to the component for the current attendee. This method is
        // called even when mDetailObject may still be null.
        return mAttendeesComponent.isMessagingButtonEnabledForAttendee(mDetailObject);

    }

    protected boolean isQuickMeetingsButtonEnabled(QMAttendee attendeeObject) {
        //verify that quick meetings are configured && the person being viewed is not the current user
        QMQuickMeetingsComponent meetingsComponent = mQuickEvent.getQuickEventComponent().getQuickMeetingsComponent();

        // Current user can not create meetings for their own attendee record
        QMUserManager userManager = mQuickEvent.getQMUserManager();

        // All three must hold: a user is logged in, quick meetings are configured, and the viewed
        // attendee id differs from the user's own.
        return userManager.getUserLoggedIn() &&
                meetingsComponent.isConfigured() &&
                !attendeeObject.getAttendeeId().equals(userManager.getUserAttendeeId());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled;
        switch (item.getItemId()) {
            case R.id.attendeeDetailsMessage: {
                // The message, add-contact and meeting actions all act on mDetailObject, which the
                // loaded sections set. Returning true marks the item as consumed.
                Intent i = mAttendeesComponent.getInAppMessageComposerIntent(mContext, mDetailObject);
                mFragment.startActivity(i);
                handled = true;
            }
            break;
            case R.id.attendeeDetailsAddContact: {
                addAttendeeToContact(mDetailObject);
                handled = true;
            }
            break;
            case R.id.attendeeDetailsCreateMeeting: {
                addNewMeeting(mDetailObject);
                handled = true;
            }
            break;
            default:
                // Other ids are passed to the superclass, and its result becomes the return value.
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    protected void addAttendeeToContact(final QMObject detailObject) {
        // The analytics event is reported before the component builds the intent, so it is logged
        // even if no intent comes back.
        mFragment.reportAnalytics("add:primary", detailObject.getObjectId());
        mAttendeesComponent.getAddAttendeeToContact(mContext, (QMAttendee) detailObject, new QMCallback<Intent>() {
            @Override
            public void done(Intent intent, Exception e) {
                // A null intent means nothing is started. The exception argument is ignored.
                if (intent != null) {
                    mFragment.startActivity(intent);
                }
            }
        });
    }

    protected void addNewMeeting(QMObject detailObject) {
        if (mAttendeesComponent.isLoginRequired()) {
            // When login is required, the log-on view is shown instead of the meeting screen.
            Intent logOnIntent = mQuickEvent.getQMUserManager().getLogOnView();
            mFragment.startActivity(logOnIntent);
        } else {
            QMQuickMeetingsComponent meetingComp =  mQuickEvent.getQuickEventComponent().getQuickMeetingsComponent();
            // The embedded fragment is preferred. The attendee's row id goes into its arguments
            // under "ID".
            Fragment fragment = meetingComp.getNewMeetingFragment(mContext, null);

            if (fragment != null) {
                fragment.getArguments().putLong("ID", detailObject.getId());
                ActivityUtility.setActivityFragmentContent(mFragment.getActivity(), fragment, false);
            } else {
                // Without a fragment, the meeting screen opens as an activity, with the same row
                // id passed as an "ID" extra.
                Intent intent = meetingComp.getNewMeetingIntent(mContext,null);

                intent.putExtra("ID", detailObject.getId());
                mFragment.startActivity(intent);
            }
        }
    }

    @Override
    public QMObject getQMObject(long id) {
        // Loads the attendee by its numeric row id through the DAO.
        return attendeeDAO.init(id);
    }
}
