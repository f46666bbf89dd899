/*
 * Builds the logged-in attendee's editable profile screen as a list of widget sections, then
 * collects, validates and saves the edits. getWidgetSections loads the current attendee and maps
 * its list items by field name, then adds image, field, interest, privacy, QR, language,
 * disclaimer, opt-in and fingerprint sections depending on login state and which components are
 * present and configured. The field edit texts, editable toggles and social connect widgets it
 * creates are also kept in mEditableItemList. The update, import and save methods all find widgets
 * there by data-mapper id. Saving runs getAttendeeFieldMap, validation, an optional fingerprint
 * activity and then the remote save, and only on success writes the values into the attendee and
 * stores it. getWidgetSections must run first, since it sets the context, style sheet and attendee
 * the other methods read.
 */
package com.dralatix.conference.settings.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.linkedin.platform.APIHelper;
import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;
import com.linkedin.platform.listeners.ApiResponse;
import com.dralatix.application.QMApplication;
import com.dralatix.conference.attendees.AttendeeViewHelper;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttribute;
import com.dralatix.conference.attendees.model.AttendeeDetailsAttributeTitle;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.contactexchange.QMContactExchangeComponent;
import com.dralatix.conference.contactexchange.event.QMShowQRCodeEvent;
import com.dralatix.conference.core.user.QMUserManager;
import com.dralatix.conference.disclaimer.QMDisclaimerComponent;
import com.dralatix.conference.disclaimer.model.QMDisclaimer;
import com.dralatix.conference.leadgeneration.QMLeadGenerationComponent;
import com.dralatix.conference.likeminded.QMLikeMindedComponent;
import com.dralatix.conference.messaging.QMMessagingComponent;
import com.dralatix.conference.optin.QMOptInComponent;
import com.dralatix.conference.optin.model.QMOptInDescription;
import com.dralatix.conference.settings.QMSettingsComponent;
import com.dralatix.conference.settings.view.details.MyProfileDetailsFragment;
import com.dralatix.conference.twitter.QMTwitterComponent;
import com.dralatix.conference13.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.codedLists.CodeType;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMBooleanDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetWithListenersDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMTextDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMTextIconDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMToggleWidget;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMEditTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableWebViewWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMProfileImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMSocialProfileImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMTextWithIconWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMTwoColumnWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSingleTextWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.event.QMListItem;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.CropCircleTransformation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileViewFragmentHelper extends QMDetailViewFragmentHelper<MyProfileDetailsFragment>{

    /**
     * Base profile endpoint of the LinkedIn API; importDataFromLinkedIn appends
     * LINKEDIN_GET_PROFILE_ARG to it, while addLinkedinUrl requests it bare and reads the nested
     * standard-profile object from the reply.
     */
    private static final String LINKEDIN_GET_PROFILE_URL = "https://api.linkedin.com/v1/people/~";
    /**
     * Field selector plus JSON format switch; the requested fields are the ones
     * importDataFromLinkedIn copies into the first-name, last-name and title widgets, plus the
     * picture it hands to the fragment.
     */
    private static final String LINKEDIN_GET_PROFILE_ARG = ":(id,first-name,last-name,picture-url,headline)?format=json";
    /**
     * JSON keys read from the LinkedIn reply; importDataFromLinkedIn checks each with has() before
     * use, so a missing key leaves the matching widget unchanged.
     */
    private static final String LINKEDIN_KEY_FIRST_NAME = "firstName";
    private static final String LINKEDIN_KEY_LAST_NAME = "lastName";
    private static final String LINKEDIN_KEY_PICTURE_URL = "pictureUrl";
    private static final String LINKEDIN_KEY_HEADLINE = "headline";
    private static final String LINKEDIN_KEY_PROFILE_URL = "url";
    /**
     * Nested object in the bare profile reply whose LINKEDIN_KEY_PROFILE_URL entry addLinkedinUrl
     * copies into the LinkedIn widget; if either key is absent, getJSONObject or getString throws
     * JSONException and the error toast is shown.
     */
    private static final String LINKEDIN_KEY_PROFILE = "siteStandardProfileRequest";

    /**
     * Prefix for the Facebook profile link; addFacebookProfileUrl appends the current access
     * token's user id to it.
     */
    private static final String FACEBOOK_BASE_URL = "https://www.facebook.com/";

    /**
     * Holds the input widgets whose values are read back on save: each field edit text, the
     * editable privacy toggles, and the LinkedIn, Twitter and Facebook connect widgets. The
     * update, import and save methods locate widgets here by data-mapper id, so a widget that is
     * shown but not added here is never saved.
     */
    private ArrayList<QMWidget> mEditableItemList = new ArrayList<>();

    /**
     * Set at the start of getWidgetSections from app meta-data. When true, the LinkedIn field is a
     * connect widget and saveSettings takes its value from the icon-widget pass; when false, it is
     * a plain edit text checked by host name.
     */
    private boolean mLinkedInConfigured = false;

    /**
     * Same role as mLinkedInConfigured for Twitter, but computed by
     * QMTwitterComponent.isTwitterConfigured on each build.
     */
    private boolean mTwitterConfigured = false;

    /**
     * Same role for Facebook, read from the meta-data flag named by
     * R.string.facebook_meta_data_key.
     */
    private boolean mFacebookConfigured = false;

    /**
     * Attendee being edited. getWidgetSections first takes the passed object, then replaces it
     * with the record loaded through AttendeeDAO for the logged-in attendee id when that is
     * possible. Field values, saves and the email comparison in saveSettings all read it.
     */
    private QMAttendee mDetailObject;
    private QMWidgetSectionInterface mFieldSection;
    private QMWidgetSectionInterface mToggleSection;
    private QMWidgetSectionInterface mImageSection;

    /**
     * Edit text of the bio field, captured in addFieldWidget so updateBio can write the text
     * returned from the edit dialog; stays null when the bio field is not configured.
     */
    private QMEditTextWidget mBioWidget;
    private ArrayList<QMWidgetSectionInterface> mSections;
    private QMProfileImageWidget mImageWidget;
    /**
     * Maps field name to list item, built by parseAttendeeListItems for the loaded attendee; a
     * field appears in the field or privacy section only when its name is a key here. Stays null
     * until getWidgetSections has loaded an attendee.
     */
    private Map<String, QMListItem> mFieldNameItemMap;

    private QMAttendeesComponent mAttendeesComponent;
    private QMSettingsComponent mSettingsComponent;
    private AttendeeViewHelper mAttendeeHelper;

    private QMLikeMindedComponent mLikeMindedComponent;
    private QMUserManager mUserManager;

    /**
     * Optional components fetched by key in the constructor. Any of them may be null when the
     * event has no such component, so each use in getWidgetSections checks for null first.
     */
    private QMContactExchangeComponent componentCX;
    private QMLeadGenerationComponent componentLG;
    private QMDisclaimerComponent mDisclaimerComponent;
    private QMOptInComponent mOptInComponent;

    private QMMessagingComponent mMessagingComponent;
    private QMSingleTextWidget mInterestTextWidget;

    /**
     * Created only by addFingerPrintSection and kept out of mEditableItemList; saveSettings reads
     * its state directly and treats a missing toggle as not opted in.
     */
    private QMToggleWidget mFingerprintToggle;
    /**
     * Starts as the stored log-on setting, is overwritten from the toggle in saveSettings, and is
     * written back to the log-on component by saveAttendee only after a successful save.
     */
    private boolean mFingerprintOptin;

    /**
     * Copies the event's context and localiser into base-class fields and resolves the helper and
     * the optional components once. The fingerprint opt-in is read here with the passed context,
     * because mContext is not set until getWidgetSections runs.
     */
    public MyProfileViewFragmentHelper(Context context, QMQuickEvent quickEvent,
                                       QMSettingsComponent settingsComponent,
                                       QMAttendeesComponent attendeesComponent,
                                       QMLikeMindedComponent likeMindedComponent,
                                       QMUserManager userManager) {
        super();
        mQuickEvent = quickEvent;
        mQMContext = mQuickEvent.getQMContext();
        mLocaler = mQuickEvent.getLocaler();
        mAttendeesComponent = attendeesComponent;
        mAttendeeHelper = attendeesComponent.getAttendeeViewHelper();
        mSettingsComponent = settingsComponent;
        mLikeMindedComponent = likeMindedComponent;
        mUserManager = userManager;
        componentCX = (QMContactExchangeComponent) mQuickEvent.getQMComponentsByKey().get(QMContactExchangeComponent.getComponentKey());
        componentLG = (QMLeadGenerationComponent) mQuickEvent.getQMComponentsByKey().get(QMLeadGenerationComponent.getComponentKey());
        mDisclaimerComponent = (QMDisclaimerComponent) mQuickEvent.getQMComponentsByKey().get(QMDisclaimerComponent.getComponentKey());
        mOptInComponent = (QMOptInComponent) mQuickEvent.getQMComponentsByKey().get(QMOptInComponent.getComponentKey());
        mMessagingComponent = (QMMessagingComponent) mQuickEvent.getQMComponentsByKey().get(QMMessagingComponent.getComponentKey());
        mFingerprintOptin = mQuickEvent.getQMUserManager().getLogOnComponent().isFingerprintOptin(context);
    }

    /**
     * Returns the attendee set by getWidgetSections, or null before it has run; saveSettings uses
     * it to compare the typed email with the stored one.
     */
    public QMAttendee getDetailObject() {
        return mDetailObject;
    }

    /**
     * Rebuilds the whole section list on each call and must run before the other methods here,
     * because it sets mContext, mStyleSheet and mDetailObject. Sections appear in this order:
     * image, fields, interests, privacy toggles, QR, language, disclaimer, opt-in, fingerprint,
     * each gated by login state and by its component being present and configured. With no
     * attendee id, only the language and possibly the disclaimer section are returned.
     */
    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fm) {
        mContext = context;
        mStyleSheet = styleSheet;
        mDetailObject = (QMAttendee)qmObject;

        mSections = new ArrayList<>();

        // Social flags are recomputed on every build so that createFieldSection and saveSettings
        // agree with the current configuration.
        QMTwitterComponent component = new QMTwitterComponent(mContext, mQuickEvent);
        mTwitterConfigured = component.isTwitterConfigured(mContext);
        mLinkedInConfigured = QMApplication.getMetaDataBool(mContext, mContext.getString(R.string.linkedin_meta_data_key));
        mFacebookConfigured = QMApplication.getMetaDataBool(mContext, mContext.getString(R.string.facebook_meta_data_key));
        if(mAttendeesComponent != null) {
            AttendeeDAO attendeeDAO = mAttendeesComponent.getQPAttendeeDAO();
            // Both a DAO and a non-empty attendee id are needed; without them mFieldNameItemMap
            // stays unset and none of the attendee-based sections are built.
            if(attendeeDAO != null && !TextUtility.isEmpty(mUserManager.getUserAttendeeId())) {
                mDetailObject = attendeeDAO.init(mUserManager.getUserAttendeeId());
                // Registers the loaded attendee in the base helper's object list.
                mObjectList.add(mDetailObject);
                //attribute / title set mapping
                mFieldNameItemMap = mAttendeeHelper.parseAttendeeListItems(mDetailObject);
                // Image, field, interest and privacy sections are offered only to a logged-in
                // user; the QR section below is not gated on login.
                if(mUserManager.getUserLoggedIn()) {
                    mSections.add(createImageSection());
                    mSections.add(createFieldSection());
                    if(shouldDisplayInterestSection()) {
                        mSections.add(addInterestSection());
                    }
                    // The privacy section is dropped when none of its four toggles qualified, for
                    // example when only allowMessage is listed and messaging is not configured.
                    QMWidgetSectionInterface privacyToggles = createToggleSection();
                    if (privacyToggles != null && privacyToggles.getSize() > 0) {
                        mSections.add(privacyToggles);
                    }
                }
                // A QR entry appears when contact exchange or lead generation is available with a
                // code type other than PIN, and only if the attendee has a pin id, which the
                // section header also shows.
                if((componentCX != null && componentCX.isAvailable() && componentCX.getComponentCodeType() != CodeType.PIN) ||
                        (componentLG != null && componentLG.isAvailable() && componentLG.getComponentCodeType() != CodeType.PIN)) {
                    if(!TextUtility.isEmpty(mDetailObject.getPinId())){
                        mSections.add(addQRSection());
                    }
                }
            }
        }
        // Language selection is always present, even without a logged-in attendee.
        mSections.add(addLanguages());
        if (mDisclaimerComponent != null && mDisclaimerComponent.isConfigured()) {
            mSections.add(addDisclaimerSection());
        }
        if(!TextUtility.isEmpty(mUserManager.getUserAttendeeId()) && mUserManager.getUserLoggedIn() && (mOptInComponent != null && mOptInComponent.isConfigured())) {
            // The title is read only to decide whether to add the section, and the description is
            // invalidated right away; addOptInSection fetches the description again itself.
            QMOptInDescription optInDescription = mOptInComponent.getOptInDescription();
            String title = optInDescription.getTitle();
            optInDescription.invalidate();
            if(!TextUtility.isEmpty(title)) {
                mSections.add(addOptInSection());
            }
        }
        // Fingerprint opt-in needs a logged-in attendee, device support reported by the log-on
        // component, and an event that is not a container login.
        if(!TextUtility.isEmpty(mUserManager.getUserAttendeeId()) && mUserManager.getUserLoggedIn() && mUserManager.getLogOnComponent().isFingerprintAuthAvailable(mContext) && !mQuickEvent.isContainerLogin()){
            mSections.add(addFingerPrintSection());
        }

        return mSections;
    }


    /**
     * Builds the avatar widget. The large image URL is shown only when the photo field is visible;
     * otherwise an empty URL makes the default attendee drawable appear, cropped to a circle. Each
     * social field then sets its own action on the same mapper, which updateImageWidget later
     * reuses.
     */
    protected QMWidgetSectionInterface createImageSection() {
        mImageSection = new QMWidgetSection(mContext);

        mImageWidget = new QMSocialProfileImageWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, mQuickEvent.getQPicContext(), false);
        QMPresentationWidgetWithListenersDataMapper imageMapper = new QMPresentationWidgetWithListenersDataMapper(mStyleSheet);

        imageMapper.setImageView1(mAttendeesComponent.isFieldVisible(AttendeeDetailsAttributeTitle.photo.name()) ?
                        mDetailObject.getLargeImageUrl() : "", R.drawable.image_attendee_default, "",
                new CropCircleTransformation());

        for (AttendeeDetailsAttributeTitle field : AttendeeDetailsAttributeTitle.SocialFields) {
            field.setDataMapperSocialAction(imageMapper, mDetailObject, mQuickEvent);
        }

        mImageWidget.setDataMapper(imageMapper);
        mImageSection.addWidget(mImageWidget);

        return mImageSection;
    }

    /**
     * Reuses the mapper created by createImageSection, so that section must exist first. Only the
     * image changes and the social actions set earlier stay on the mapper; bindView(null) redraws
     * the widget in place.
     */
    public void updateImageWidget(String url) {
        QMPresentationWidgetWithListenersDataMapper imageMapper = (QMPresentationWidgetWithListenersDataMapper) mImageWidget.getDataMapper();
        imageMapper.setImageView1(url, R.drawable.image_attendee_default, "", new CropCircleTransformation());
        mImageWidget.setDataMapper(imageMapper);
        mImageWidget.bindView(null);
    }

    /**
     * A null or empty path becomes an empty string, which shows the default drawable. The widget
     * is updated before the database, so if the save throws, the screen shows the new image while
     * the stored attendee may not; the failure is only logged as a warning.
     */
    public void saveProfileImageUrl(String imagePathUrl) {

        String url = "";

        if(!TextUtils.isEmpty(imagePathUrl)) {
            url = imagePathUrl;
        }

        updateImageWidget(url);

        try {
            // All three image sizes receive the same URL.
            mDetailObject.setSmallImageUrl(url);
            mDetailObject.setMediumImageUrl(url);
            mDetailObject.setLargeImageUrl(url);
            mDetailObject.save();
        } catch (Exception e) {
            QL.with(mQMContext, this).w("Could not update user image path values.", e);
        }
    }

    /**
     * Adds widgets in a fixed order, each only when its field name is a key in mFieldNameItemMap,
     * with an input type suited to the field: capitalised words for names, a phone pad, and email
     * or URI variations. Additional and private fields are read-only presentation widgets shown
     * only when non-empty. They are not put in mEditableItemList, so they are never sent on save.
     */
    protected QMWidgetSectionInterface createFieldSection() {
        mFieldSection = new QMWidgetSection(mContext);

        if(mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.firstName.name())) {
            addFieldWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.firstName.name()), mFieldSection, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        }
        if(mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.lastName.name())) {
            addFieldWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.lastName.name()), mFieldSection, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        }
        if(mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.title.name())) {
            addFieldWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.title.name()), mFieldSection, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        }
        if(mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.company.name())) {
            addFieldWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.company.name()), mFieldSection, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        }
        if(mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.phone.name())){
            addFieldWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.phone.name()), mFieldSection, InputType.TYPE_CLASS_PHONE);
        }
        if(mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.email.name())) {
            addFieldWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.email.name()), mFieldSection, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
        if(mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.website.name())){
            addFieldWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.website.name()), mFieldSection, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
        // With LinkedIn configured, the field becomes a connect widget whose text comes from the
        // network; otherwise the user types a link into a plain edit text, which saveSettings
        // checks by host name.
        if(mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.linkedInUrl.name())) {
            if (mLinkedInConfigured) {
                addLinkedinWidget(mFieldSection, mEditableItemList);
            } else {
                addSocialFieldWidget(AttendeeDetailsAttributeTitle.linkedInUrl, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
        }

        if(mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.twitterUrl.name())) {
            if (mTwitterConfigured) {
                addTwitterWidget(mFieldSection, mEditableItemList);
            } else {
                addSocialFieldWidget(AttendeeDetailsAttributeTitle.twitterUrl, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
        }

        if(mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.facebookUrl.name())) {
            if (mFacebookConfigured) {
                addFacebookWidget(mFieldSection, mEditableItemList);
            } else {
                addSocialFieldWidget(AttendeeDetailsAttributeTitle.facebookUrl, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
        }

        if(mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.instagramUrl.name())) {
            addSocialFieldWidget(AttendeeDetailsAttributeTitle.instagramUrl, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }

        // Additional fields 1–3 come before the bio, and fields 4–5 plus the private fields come
        // after it; addAdditionalField picks the widget kind from the column name.
        String col1 = mDetailObject.getAdditionalField1();
        if (!TextUtils.isEmpty(col1)) {
            addAdditionalField("additionalField1", col1, mFieldSection);
        }

        String col2 = mDetailObject.getAdditionalField2();
        if (!TextUtils.isEmpty(col2)) {
            addAdditionalField("additionalField2", col2, mFieldSection);
        }

        String col3 = mDetailObject.getAdditionalField3();
        if (!TextUtils.isEmpty(col3)) {
            addAdditionalField("additionalField3", col3, mFieldSection);
        }

        if(mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.bio.name())){
            addFieldWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.bio.name()), mFieldSection, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        }

        String col4 = mDetailObject.getAdditionalField4();
        if (!TextUtils.isEmpty(col4)) {
            addAdditionalField("additionalField4", col4, mFieldSection);
        }

        String col5 = mDetailObject.getAdditionalField5();
        if (!TextUtils.isEmpty(col5)) {
            addAdditionalField("additionalField5", col5, mFieldSection);
        }

        String privateCol1 = mDetailObject.getPrivateField1();
        if (!TextUtils.isEmpty(privateCol1)) {
            addAdditionalField("privateField1", privateCol1, mFieldSection);
        }

        String privateCol2 = mDetailObject.getPrivateField2();
        if (!TextUtils.isEmpty(privateCol2)) {
            addAdditionalField("privateField2", privateCol2, mFieldSection);
        }

        return mFieldSection;
    }

    /**
     * Creates the field through addFieldWidget and adds a localized placeholder for each network.
     * On the keyboard's next or enter action, the typed text is replaced by the normalized form
     * from getUserInputSocialLink. If that throws, the field reverts to the attendee's stored
     * value and a format-error toast shows the exception message.
     */
    private void addSocialFieldWidget(final AttendeeDetailsAttributeTitle field, int fieldInputType){
        final QMEditTextDataMapper mapper = addFieldWidget(mFieldNameItemMap.get(field.name()), mFieldSection, fieldInputType);
        switch (field) {
            case linkedInUrl:
                mapper.setTextHint(mLocaler.getString(L.LABEL_LINKEDIN_PLACEHOLDER));
                break;
            case twitterUrl:
                mapper.setTextHint(mLocaler.getString(L.LABEL_TWITTER_PLACEHOLDER));
                break;
            case facebookUrl:
                mapper.setTextHint(mLocaler.getString(L.LABEL_FACEBOOK_PLACEHOLDER));
                break;
            case instagramUrl:
                mapper.setTextHint(mLocaler.getString(L.LABEL_INSTAGRAM_PLACEHOLDER));
                break;
        }
        
        // Sets the keyboard action to next so the listener below runs as the user leaves the
        // field.
        mapper.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mapper.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning true consumes the action, so after an error the keyboard does not move
                // to the next field; a successful conversion returns false and focus moves on
                // normally.
                boolean lastEventHandled = false;
                switch (actionId) {
                    case EditorInfo.IME_NULL:
                    case EditorInfo.IME_ACTION_NEXT:
                        try {
                            String userInput = mAttendeesComponent.getUserInputSocialLink(field, textView.getText().toString());
                            textView.setText(userInput);
                        } catch (Exception e) {
                            textView.setText(field.getDataFrom(mDetailObject).toString());
                            // The toast and the dismissal of any open progress dialog are posted
                            // to the UI thread through the fragment.
                            mFragment.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                                    ActivityUtility.showLongToastMessage(mContext,
                                            mLocaler.getString(L.ALERT_INCORRECT_FORMAT_MESSAGE, e.getMessage()));
                                }
                            });
                            lastEventHandled = true;
                        }
                        break;
                }
                return lastEventHandled;
            }
        });
    }

    /**
     * Returns null without adding anything when the list item is null. The mapper id is the field
     * name, which getAttendeeFieldMap uses as the save key, and the initial text comes from the
     * attendee helper. Unlike toggles, the widget is registered in mEditableItemList even when the
     * field is not editable, so its current text is still sent on save.
     */
    private QMEditTextDataMapper addFieldWidget(QMListItem listItem, QMWidgetSectionInterface widgetSection, int fieldInputType){
        if(listItem == null) {
            return null;
        }

        final String fieldName = listItem.getName();
        String fieldValue = mAttendeeHelper.getAttendeeField(mDetailObject, fieldName);
        final String fieldTitle = listItem.getTitle();

        boolean isEditable = mAttendeesComponent.getAttendeeViewHelper().getListItemAttributeBooleanValue(listItem, AttendeeDetailsAttribute.isEditable);
        String textHint = mLocaler.getString(listItem.getTitleStringKey());
        final QMEditTextWidget fieldWidget = new QMEditTextWidget(mContext, mQMContext, mStyleSheet, 0);
        final QMEditTextDataMapper mapper = new QMEditTextDataMapper(fieldName, fieldValue, textHint, isEditable);
        mapper.setInputType(fieldInputType);
        fieldWidget.setDataMapper(mapper);

        // The bio is edited in a dialog launched by the fragment rather than inline; the result
        // comes back through updateBio, which writes into this same widget.
        if(TextUtils.equals(fieldName, AttendeeDetailsAttributeTitle.bio.name())) {
            mBioWidget = fieldWidget;
            fieldWidget.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mFragment.launchEditTextDialog(fieldTitle, fieldWidget.getText());
                }
            });
        }
        widgetSection.addWidget(fieldWidget);
        mEditableItemList.add(fieldWidget);

        return mapper;
    }

    /**
     * Columns additionalField1–3 become text blocks, and additionalField4–5 and privateField1–2
     * become expandable web views; any other column name adds nothing. The data string is passed
     * directly to the widget as its content.
     */
    private void addAdditionalField(String column, String data, QMWidgetSectionInterface widgetSection) {
        QMWidget widget = null;
        if ("additionalField1".equals(column) ||
                "additionalField2".equals(column) ||
                "additionalField3".equals(column)) {

            widget = new QMTextBlockWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, data, mQuickEvent.getQPicContext(), null);
            widgetSection.addWidget(widget);
        } else if ("additionalField4".equals(column) ||
                "additionalField5".equals(column) ||
                "privateField1".equals(column) ||
                "privateField2".equals(column)) {

            widget = new QMExpandableWebViewWidget(mContext, mQMContext, mStyleSheet, data, mQuickEvent.getQPicContext(), mLocaler);
            widgetSection.addWidget(widget);
        }
    }

    /**
     * Does nothing when the bio field was not built or its mapper is missing. Otherwise it
     * replaces the mapper text and rebinds so the new bio shows, and that text is read back on the
     * next save.
     */
    public void updateBio(String newBio) {
        if(mBioWidget != null) {
            QMEditTextDataMapper mapper = mBioWidget.getDataMapper();
            if(mapper != null) {
                mapper.setText(newBio);
                mBioWidget.setDataMapper(mapper);
                mBioWidget.bindView(null);
            }
        }
    }

    /**
     * Builds the privacy settings section. allowMessage is offered only when messaging is
     * configured; the other three toggles appear whenever their field is listed. The returned
     * section may be empty, and getWidgetSections filters that case out.
     */
    protected QMWidgetSectionInterface createToggleSection(){
        mToggleSection = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet,
                mLocaler.getString(L.LABEL_PRIVACY_SETTINGS), false, "");

        if(mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.publish.name())){
            addToggleWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.publish.name()), mToggleSection);
        }
        if(mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.allowMessage.name()) &&
                mMessagingComponent != null && mMessagingComponent.isConfigured()){
            addToggleWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.allowMessage.name()), mToggleSection);
        }
        if(mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.allowEmail.name())){
            addToggleWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.allowEmail.name()), mToggleSection);
        }
        if(mFieldNameItemMap.containsKey(AttendeeDetailsAttributeTitle.allowPhone.name())){
            addToggleWidget(mFieldNameItemMap.get(AttendeeDetailsAttributeTitle.allowPhone.name()), mToggleSection);
        }

        return mToggleSection;
    }


    /**
     * Each toggle starts from the attendee's stored value and is titled with the localized
     * list-item title. Only editable toggles join mEditableItemList, so a read-only toggle is
     * displayed but its value is never sent or written back.
     */
    private void addToggleWidget(QMListItem listItem, QMWidgetSectionInterface widgetSection){
        if(listItem == null) {
            return;
        }

        String fieldName = listItem.getName();
        boolean isEditable = mAttendeeHelper.getListItemAttributeBooleanValue(listItem, AttendeeDetailsAttribute.isEditable);
        boolean toggleValue = getAttendeeToggleField(fieldName);
        String displayTitle = mLocaler.getString(listItem.getTitleStringKey());
        QMToggleWidget widget = new QMToggleWidget(mContext, mQMContext, mStyleSheet, displayTitle, isEditable, toggleValue);
        QMBooleanDataMapper mapper = new QMBooleanDataMapper(fieldName, toggleValue);
        widget.setDataMapper(mapper);
        if(isEditable){
            mEditableItemList.add(widget);
        }

        widgetSection.addWidget(widget);
    }

    /**
     * Get the boolean setting for a data item
     */
    private boolean getAttendeeToggleField(String listItemName){
        // An unknown name gives false. A Boolean value is used as is; anything else goes through
        // Boolean.parseBoolean on its string form, so only "true" in any letter case gives true,
        // e.g. "TRUE" gives true and "yes" gives false.
        boolean value = false;
        AttendeeDetailsAttributeTitle attribute = AttendeeDetailsAttributeTitle.parse(listItemName);
        if(attribute == null) {
            return false;
        }
        Object attributeValue = attribute.getDataFrom(mDetailObject);
        if(attributeValue instanceof Boolean){
            value = (Boolean)attributeValue;
        } else {
            value = Boolean.parseBoolean(attributeValue.toString());
        }

        return value;
    }

    /**
     * Shows one two-column row with the localized language label and the display name of the
     * currently selected locale; tapping it hands control to the fragment's language picker.
     */
    protected QMWidgetSectionInterface addLanguages() {

        QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mLocaler.getString(L.LABEL_LANGUAGE_SETTINGS), false, "");
        QMTwoColumnWidget languageWidget = new QMTwoColumnWidget(mContext, mQMContext, mStyleSheet, null);

        String localeSelected = mQuickEvent.getQMEventLocaleManager().getSelectedLocale();

        // Text1 holds the label and Text2 the locale name for the multi-text mapper.
        Hashtable<String, String> languageText = new Hashtable<>();
        languageText.put("Text1", mLocaler.getString(L.LABEL_LANGUAGE));
        languageText.put("Text2", mQuickEvent.getQMEventLocaleManager().getLocaleName(localeSelected));

        QMMultiTextDataMapper dataMapper = new QMMultiTextDataMapper(languageText);
        languageWidget.setDataMapper(dataMapper);

        QMWidgetAction<QMWidget> action = new QMWidgetAction<QMWidget>(mContext, languageWidget){
            @Override
            public void click(View view, QMWidget obj) {
                mFragment.onLanguageSelect();
            }
        };
        languageWidget.setItemClick(action);

        section.addWidget(languageWidget);
        return section;
    }

    /**
     * Interest section is shown only when the like minded component is configured,
     * the user is logged in and the component allows the interest section in the profile.
     */
    private boolean shouldDisplayInterestSection(){
        // The ternary short-circuits: when the component is absent or unconfigured, or the user is
        // logged out, the result is false without consulting the component's profile setting.
        return  mLikeMindedComponent != null && mLikeMindedComponent.isConfigured() && mUserManager.getUserLoggedIn() ?
                mLikeMindedComponent.shouldDisplayInterestSectionInProfile() : false;
    }

    /**
     * Builds a single tappable row under an Interests header and keeps it in mInterestTextWidget.
     * The tap asks the fragment to retrieve interests only when the online check passes, so
     * nothing is requested offline.
     */
    protected QMWidgetSectionInterface addInterestSection() {

        QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mLocaler.getString(L.LABEL_INTERESTS), false, "");
        mInterestTextWidget = new QMSingleTextWidget(mContext, mQMContext, mStyleSheet);

        QMWidgetStyle style = new QMWidgetStyle()
                .setTextColor(mStyleSheet.getBodyTextColor())
                .setTextSize((int)mStyleSheet.getDefaultTextSize());

        QMPresentationWidgetDataMapper textMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        textMapper.setTextView1Style(style);
        textMapper.setTextView1Data(mLocaler.getString(L.LABEL_MANAGE_INTERESTS));
        mInterestTextWidget.setDataMapper(textMapper);

        QMWidgetAction<QMWidget> action = new QMWidgetAction<QMWidget>(mContext, mInterestTextWidget){
            @Override
            public void click(View view, QMWidget obj) {
                if(ActivityUtility.isOnlineForAction(mContext)) {
                    mFragment.retrieveMyInterests();
                }
            }
        };
        mInterestTextWidget.setItemClick(action);

        section.addWidget(mInterestTextWidget);
        return section;
    }


    /**
     * The header shows the attendee's pin id, and tapping the row posts a QMShowQRCodeEvent on the
     * shared RxBus instead of calling the fragment directly.
     */
    protected QMWidgetSectionInterface addQRSection() {
        QMWidgetSectionWithBuiltInHeader section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mLocaler.getString(L.LABEL_YOUR_PINCODE, mDetailObject.getPinId()), false, "");
        QMSingleTextWidget widget = new QMSingleTextWidget(mContext, mQMContext, mStyleSheet, null);

        QMWidgetStyle style = new QMWidgetStyle()
                .setTextColor(mStyleSheet.getBodyTextColor())
                .setTextSize((int)mStyleSheet.getDefaultTextSize());

        QMPresentationWidgetDataMapper textMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        textMapper.setTextView1Data(mLocaler.getString(L.BUTTON_SHOW_QR));
        textMapper.setTextView1Style(style);
        widget.setDataMapper(textMapper);

        QMWidgetAction<QMWidget> action = new QMWidgetAction<QMWidget>(mContext, widget){
            @Override
            public void click(View view, QMWidget obj) {
                RxBus.getInstance().post(new QMShowQRCodeEvent());
            }
        };
        widget.setItemClick(action);

        section.addWidget(widget);

        return section;
    }
    /**
     * The row text is the active disclaimer's own title, falling back to the component title when
     * that is empty. The disclaimer object is invalidated after its title is read, and a tap opens
     * the disclaimer through the fragment.
     */
    protected QMWidgetSectionInterface addDisclaimerSection() {
        QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mDisclaimerComponent.getTitle(), false, "");
        QMSingleTextWidget widget = new QMSingleTextWidget(mContext, mQMContext, mStyleSheet, null);
        QMDisclaimer disclaimer = mDisclaimerComponent.getActiveDisclaimer();

        QMWidgetStyle style = new QMWidgetStyle()
                .setTextColor(mStyleSheet.getBodyTextColor())
                .setTextSize((int)mStyleSheet.getDefaultTextSize());

        QMPresentationWidgetDataMapper textMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        String title = disclaimer.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = mDisclaimerComponent.getTitle();
        }
        textMapper.setTextView1Data(title);
        textMapper.setTextView1Style(style);
        widget.setDataMapper(textMapper);
        disclaimer.invalidate();

        QMWidgetAction<QMWidget> action = new QMWidgetAction<QMWidget>(mContext, widget) {
            @Override
            public void click(View view, QMWidget obj) {
                mFragment.onDisclaimerSelect();
            }
        };

        widget.setItemClick(action);
        section.addWidget(widget);
        return section;
    }

    /**
     * The row shows the opt-in description's title. A tap first reports an OptInDetailsView
     * analytics event with the attendee id, then opens the details for the component.
     */
    protected QMWidgetSectionInterface addOptInSection() {
        QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mOptInComponent.getTitle(), false, "");
        QMSingleTextWidget widget = new QMSingleTextWidget(mContext, mQMContext, mStyleSheet, null);
        QMOptInDescription optInDescription = mOptInComponent.getOptInDescription();

        QMWidgetStyle style = new QMWidgetStyle()
                .setTextColor(mStyleSheet.getBodyTextColor())
                .setTextSize((int)mStyleSheet.getDefaultTextSize());

        QMPresentationWidgetDataMapper textMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
        textMapper.setTextView1Data(optInDescription.getTitle());
        textMapper.setTextView1Style(style);
        widget.setDataMapper(textMapper);
        optInDescription.invalidate();

        QMWidgetAction<QMWidget> action = new QMWidgetAction<QMWidget>(mContext, widget) {
            @Override
            public void click(View view, QMWidget obj) {
                mFragment.reportAnalyticsWithName(QMOptInComponent.getComponentName(),"OptInDetailsView", mQuickEvent.getQMUserManager().getUserAttendeeId());
                mFragment.showOptInDetails(mOptInComponent);
            }
        };

        widget.setItemClick(action);
        section.addWidget(widget);
        return section;
    }

    /**
     * The toggle is always editable and starts from mFingerprintOptin. It is not registered in
     * mEditableItemList, because saveSettings handles the fingerprint opt-in separately from the
     * profile fields.
     */
    protected QMWidgetSectionInterface addFingerPrintSection() {
        QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet, mLocaler.getString(L.LABEL_FINGERPRINT_ANDROID_OPTIN_SETTINGS), false, "");
        mFingerprintToggle = new QMToggleWidget(mContext, mQMContext, mStyleSheet, mLocaler.getString(L.LABEL_FINGERPRINT_ANDROID_OPTIN), true, mFingerprintOptin);
        section.addWidget(mFingerprintToggle);
        return section;
    }

    /**
     * Creates the LinkedIn connect widget: with no stored URL it shows empty text and the LinkedIn
     * icon, otherwise the URL and a clear button. The text is editable only when
     * getLinkedInInstallDenied returns true for this attendee; the user then types a link, which
     * the editor listener normalizes as in addSocialFieldWidget. In the other case, taps call the
     * fragment's onLinkedinPressed.
     */
    protected void addLinkedinWidget(QMWidgetSectionInterface parent, final List<QMWidget> qmWidgetList) {
        QMTextWithIconWidget socialWidget = new QMTextWithIconWidget(mContext, mQMContext, mStyleSheet, 0, null);
        final QMTextIconDataMapper mapper;
        if(TextUtility.isEmpty(mDetailObject.getLinkedInUrl())) {
            mapper = new QMTextIconDataMapper(AttendeeDetailsAttributeTitle.linkedInUrl.name(), "", R.drawable.icon_linkedin);
        } else {
            mapper = new QMTextIconDataMapper(AttendeeDetailsAttributeTitle.linkedInUrl.name(), mDetailObject.getLinkedInUrl(), R.drawable.button_clear);
        }
        mapper.setLabel(mLocaler.getString(L.LABEL_LINKEDIN));
        boolean linkedInEditable = mSettingsComponent.getLinkedInInstallDenied(mDetailObject.getAttendeeId());
        mapper.setEditable(linkedInEditable);
        mapper.setTextHint(mLocaler.getString(L.LABEL_LINKEDIN_PLACEHOLDER));
        mapper.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        mapper.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        mapper.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView textView, int actionId, KeyEvent keyEvent) {
                boolean lastEventHandled = false;
                switch (actionId) {
                    case EditorInfo.IME_NULL:
                    case EditorInfo.IME_ACTION_NEXT:
                        try {
                            String userInput = mAttendeesComponent.getUserInputSocialLink(AttendeeDetailsAttributeTitle.linkedInUrl, textView.getText().toString());
                            textView.setText(userInput);
                        } catch (Exception e) {
                            textView.setText(AttendeeDetailsAttributeTitle.linkedInUrl.getDataFrom(mDetailObject).toString());
                            mFragment.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                                    ActivityUtility.showLongToastMessage(mContext,
                                            mLocaler.getString(L.ALERT_INCORRECT_FORMAT_MESSAGE, e.getMessage()));
                                }
                            });
                            lastEventHandled = true;
                        }
                        break;
                }
                return lastEventHandled;
            }
        });

        socialWidget.setDataMapper(mapper);

        /**
         * The socialWidget has 3 parts which don't necessarily perform the same action.
         */

        // (1) click on the large text button
        QMWidgetAction<QMTextWithIconWidget> action = new QMWidgetAction<QMTextWithIconWidget>(mContext, socialWidget){
            @Override
            public void click(View view, QMTextWithIconWidget obj) {
                // Editability is re-read at tap time because setLinkedInSectionEditable can change
                // it after the widget is built; when the field is editable, the tap does nothing
                // here and normal text editing applies.
                boolean editable = mSettingsComponent.getLinkedInInstallDenied(mDetailObject.getAttendeeId());
                if (!editable) {
                    mFragment.onLinkedinPressed(false);
                }
            }
        };

        // (2) click on the icon button on the right
        QMWidgetAction<QMTextWithIconWidget> iconAction = new QMWidgetAction<QMTextWithIconWidget>(mContext, socialWidget){
            @Override
            public void click(View view, QMTextWithIconWidget obj) {
                // The icon passes whether text is present: empty text calls
                // onLinkedinPressed(false), and a shown URL calls it with true.
                boolean editable = mSettingsComponent.getLinkedInInstallDenied(mDetailObject.getAttendeeId());
                if (!editable) {
                    String linkedInUrl = obj.getDataMapper().getText();
                    if (TextUtility.isEmpty(linkedInUrl)) {
                        mFragment.onLinkedinPressed(false);
                    } else {
                        mFragment.onLinkedinPressed(true);
                    }
                }
            }
        };

        // (3) click on the actionview
        socialWidget.setItemClick(action); // invoke action 1
        socialWidget.setIconClick(iconAction); // invoke action 2
        socialWidget.setActionViewClick(action); // invoke action 1 on the actionView
        socialWidget.setDataMapper(mapper);
        // The widget goes into the section and into the caller's list, which is mEditableItemList,
        // so the update and save methods can find it by id.
        parent.addWidget(socialWidget);
        qmWidgetList.add(socialWidget);
    }

    /**
     * Finds the first icon widget whose id matches linkedInUrl ignoring case, sets its editability
     * and redraws it, leaving other widgets alone. Does nothing if no LinkedIn connect widget was
     * built.
     */
    public void setLinkedInSectionEditable(boolean isEditable){
        for(QMWidget qmWidget : mEditableItemList){
            if(qmWidget instanceof QMTextWithIconWidget){
                QMTextWithIconWidget widget = (QMTextWithIconWidget)qmWidget;
                String id = widget.getDataMapper().getId();
                if(id != null && id.equalsIgnoreCase(AttendeeDetailsAttributeTitle.linkedInUrl.name())){
                    widget.getDataMapper().setEditable(isEditable);
                    widget.bindView(null);
                    break;
                }
            }
        }
    }

    /**
     * Twitter connect widget: an empty stored URL shows the Twitter icon, otherwise the URL with a
     * clear button. There is no separate icon action; a tap anywhere calls onTwitterPressed with
     * true when text is present and false when it is empty, so the displayed text decides the
     * call.
     */
    protected void addTwitterWidget(QMWidgetSectionInterface parent, final List<QMWidget> qmWidgetList) {
        final QMTextWithIconWidget socialWidget = new QMTextWithIconWidget(mContext, mQMContext, mStyleSheet, null);
        final QMTextIconDataMapper mapper;
        if(TextUtility.isEmpty(mDetailObject.getTwitterUrl())) {
            mapper = new QMTextIconDataMapper(AttendeeDetailsAttributeTitle.twitterUrl.name(), "", R.drawable.icon_twitter);
        } else {
            mapper = new QMTextIconDataMapper(AttendeeDetailsAttributeTitle.twitterUrl.name(), mDetailObject.getTwitterUrl(), R.drawable.button_clear);
        }
        mapper.setLabel(mLocaler.getString(L.LABEL_TWITTER));

        QMWidgetAction<QMTextWithIconWidget> action = new QMWidgetAction<QMTextWithIconWidget>(mContext, socialWidget){
            @Override
            public void click(View view, QMTextWithIconWidget obj) {
                String twitterUrl = obj.getDataMapper().getText();
                if (TextUtility.isEmpty(twitterUrl)) {
                    mFragment.onTwitterPressed(false);
                } else {
                    mFragment.onTwitterPressed(true);
                }
            }
        };

        socialWidget.setItemClick(action);
        socialWidget.setDataMapper(mapper);
        parent.addWidget(socialWidget);
        qmWidgetList.add(socialWidget);
    }

    /**
     * Facebook connect widget with the same empty-or-filled icon rule. Tapping the row always
     * calls onFacebookPressed(false); only the icon looks at the text, passing true when a link is
     * shown.
     */
    protected void addFacebookWidget(QMWidgetSectionInterface parent, final List<QMWidget> qmWidgetList) {
        final QMTextWithIconWidget socialWidget = new QMTextWithIconWidget(mContext, mQMContext, mStyleSheet, null);
        final QMTextIconDataMapper mapper;
        if(TextUtility.isEmpty(mDetailObject.getFacebookUrl())) {
            mapper = new QMTextIconDataMapper(AttendeeDetailsAttributeTitle.facebookUrl.name(), "", R.drawable.icon_facebook);
        } else {
            mapper = new QMTextIconDataMapper(AttendeeDetailsAttributeTitle.facebookUrl.name(), mDetailObject.getFacebookUrl(), R.drawable.button_clear);
        }
        mapper.setLabel(mLocaler.getString(L.LABEL_FACEBOOK));

        /**
         * The socialWidget has 2 parts which don't necessarily perform the same action.
         */

        // (1) click on the large text button
        QMWidgetAction<QMTextWithIconWidget> action = new QMWidgetAction<QMTextWithIconWidget>(mContext, socialWidget){
            @Override
            public void click(View view, QMTextWithIconWidget obj) {
                mFragment.onFacebookPressed(false);
            }
        };

        // (2) click on the icon button on the right
        QMWidgetAction<QMTextWithIconWidget> iconAction = new QMWidgetAction<QMTextWithIconWidget>(mContext, socialWidget){
            @Override
            public void click(View view, QMTextWithIconWidget obj) {
                String facebookUrl = obj.getDataMapper().getText();
                if (TextUtility.isEmpty(facebookUrl)) {
                    mFragment.onFacebookPressed(false);
                } else {
                    mFragment.onFacebookPressed(true);
                }
            }
        };

        socialWidget.setItemClick(action); // invoke action 1
        socialWidget.setIconClick(iconAction); // invoke action 2
        socialWidget.setDataMapper(mapper);
        parent.addWidget(socialWidget);
        qmWidgetList.add(socialWidget);
    }

    /**
     * Update Twitter section.
     * If twitter is disconnected, clear the text and show the twitter icon. Otherwise display
     * the twitter link
     * @param enabled twitter status
     * @param twitterUserName twitter user name
     */
    public void updateTwitterSection(boolean enabled, @Nullable String twitterUserName) {
        // Updates only the first icon widget with the twitterUrl id. When enabled,
        // getUserInputSocialLink converts the user name into the stored link form and the clear
        // button is shown; when disabled, the text is emptied and the Twitter icon returns. The
        // new text is what getAttendeeFieldMap later sends.
        for(QMWidget qmWidget : mEditableItemList){
            if(qmWidget instanceof QMTextWithIconWidget){
                QMTextWithIconWidget widget = (QMTextWithIconWidget)qmWidget;
                String id = widget.getDataMapper().getId();
                if (id != null && id.equalsIgnoreCase(AttendeeDetailsAttributeTitle.twitterUrl.name())) {
                    if (enabled) {
                        // set the real text
                        widget.getDataMapper().setText(mAttendeesComponent.getUserInputSocialLink(AttendeeDetailsAttributeTitle.twitterUrl, twitterUserName));
                        widget.getDataMapper().setImgRes(R.drawable.button_clear);
                    } else {
                        // clear the text so the hint shows
                        widget.getDataMapper().setText("");
                        widget.getDataMapper().setImgRes(R.drawable.icon_twitter);
                    }
                    widget.bindView(null);
                    break;
                }
            }
        }
    }

    /**
     * Update the linkedin section when the connection state changes
     */
    public void updateLinkedinSection(boolean enabled) {
        // Keeps scanning and updates every matching widget. Enabling only swaps in the clear icon
        // and leaves the text as addLinkedinUrl set it; disabling empties the text and restores
        // the LinkedIn icon.
        for(QMWidget qmWidget : mEditableItemList){
            if(qmWidget instanceof QMTextWithIconWidget){
                QMTextWithIconWidget widget = (QMTextWithIconWidget)qmWidget;
                String id = widget.getDataMapper().getId();
                if (id != null && id.equalsIgnoreCase(AttendeeDetailsAttributeTitle.linkedInUrl.name())) {
                    if (enabled) {
                        widget.getDataMapper().setImgRes(R.drawable.button_clear);
                    } else {
                        widget.getDataMapper().setText("");
                        widget.getDataMapper().setImgRes(R.drawable.icon_linkedin);
                    }
                    widget.bindView(null);
                }
            }
        }
    }

    /**
     * Update the facebook section when the session state changes
     */
    public void updateFacebookSection(boolean sessionValid) {
        // Same pattern as updateLinkedinSection for the facebookUrl widget: a valid session shows
        // the clear icon with the current text, and an invalid one empties the text and restores
        // the Facebook icon.
        for(QMWidget qmWidget : mEditableItemList){
            if(qmWidget instanceof QMTextWithIconWidget){
                QMTextWithIconWidget widget = (QMTextWithIconWidget)qmWidget;
                if (widget.getDataMapper().getId().equalsIgnoreCase(AttendeeDetailsAttributeTitle.facebookUrl.name())) {
                    if (sessionValid) {
                        widget.getDataMapper().setImgRes(R.drawable.button_clear);
                    } else {
                        widget.getDataMapper().setText("");
                        widget.getDataMapper().setImgRes(R.drawable.icon_facebook);
                    }
                    widget.bindView(null);
                }
            }
        }
    }

    /**
     * Fetches the LinkedIn profile with the field selector and, on success, copies first name,
     * last name and headline into the edit-text widgets whose ids are firstName, lastName and
     * title. Nothing is saved yet; the values go out with the next saveSettings. Parse errors and
     * request errors both end in the same localized toast.
     */
    public void importDataFromLinkedIn() {
        APIHelper apiHelper = APIHelper.getInstance(mContext);
        apiHelper.getRequest(mContext, LINKEDIN_GET_PROFILE_URL + LINKEDIN_GET_PROFILE_ARG, new ApiListener() {
            @Override
            public void onApiSuccess(ApiResponse apiResponse) {
                try {
                    JSONObject data = apiResponse.getResponseDataAsJson();
                    for(QMWidget qmWidget : mEditableItemList){
                        if(qmWidget instanceof QMEditTextWidget){
                            QMEditTextWidget editWidget = (QMEditTextWidget)qmWidget;
                            QMTextDataMapper dataMapper = editWidget.getDataMapper();
                            String widgetId = editWidget.getDataMapper().getId();
                            if (widgetId != null) {
                                // Only keys present in the reply are copied, so a reply without a
                                // headline leaves the title field as typed.
                                if (widgetId.equalsIgnoreCase(AttendeeDetailsAttributeTitle.firstName.name()) && data.has(LINKEDIN_KEY_FIRST_NAME)) {
                                    dataMapper.setText(data.getString(LINKEDIN_KEY_FIRST_NAME));
                                    editWidget.bindView(null);
                                } else if (widgetId.equalsIgnoreCase(AttendeeDetailsAttributeTitle.lastName.name()) && data.has(LINKEDIN_KEY_LAST_NAME)) {
                                    dataMapper.setText(data.getString(LINKEDIN_KEY_LAST_NAME));
                                    editWidget.bindView(null);
                                } else if (widgetId.equalsIgnoreCase(AttendeeDetailsAttributeTitle.title.name()) && data.has(LINKEDIN_KEY_HEADLINE)) {
                                    dataMapper.setText(data.getString(LINKEDIN_KEY_HEADLINE));
                                    editWidget.bindView(null);
                                }
                            }
                        }
                    }
                    if (data.has(LINKEDIN_KEY_PICTURE_URL)) {
                        // The picture is not applied here; the fragment receives the URL and
                        // handles the upload.
                        mFragment.uploadLinkedInPhoto(data.getString(LINKEDIN_KEY_PICTURE_URL));
                    }
                } catch (JSONException e) {
                    QL.with(mQMContext, MyProfileViewFragmentHelper.this).e(e.getMessage());
                    ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_ERROR_GET_PROFILE_LINKEDIN));
                }
            }

            @Override
            public void onApiError(LIApiError liApiError) {
                // Error making GET request!
                ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_ERROR_GET_PROFILE_LINKEDIN));
            }
        });
    }

    /**
     * Requests the bare profile and writes the nested standard-profile URL into the first LinkedIn
     * connect widget, then calls updateLinkedinSection(true) so the clear icon replaces the
     * LinkedIn icon. The URL reaches the database only through a later saveSettings.
     */
    public void addLinkedinUrl() {

        APIHelper apiHelper = APIHelper.getInstance(mContext);
        apiHelper.getRequest(mContext, LINKEDIN_GET_PROFILE_URL, new ApiListener() {
            @Override
            public void onApiSuccess(ApiResponse apiResponse) {
                try {
                    JSONObject data = apiResponse.getResponseDataAsJson();
                    QMTextWithIconWidget widget;
                    for(QMWidget qmWidget : mEditableItemList){
                        if(qmWidget instanceof QMTextWithIconWidget){
                            widget = (QMTextWithIconWidget) qmWidget;
                            QMTextIconDataMapper dataMapper = widget.getDataMapper();
                            String widgetId = widget.getDataMapper().getId();
                            if (widgetId != null && widgetId.equalsIgnoreCase(AttendeeDetailsAttributeTitle.linkedInUrl.name())) {
                                dataMapper.setText(data.getJSONObject(LINKEDIN_KEY_PROFILE).getString(LINKEDIN_KEY_PROFILE_URL));
                                widget.bindView(null);
                                break;
                            }
                        }
                    }
                    updateLinkedinSection(true);
                } catch (JSONException e) {
                    QL.with(mQMContext, MyProfileViewFragmentHelper.this).e(e.getMessage());
                    ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_ERROR_GET_PROFILE_LINKEDIN));
                }
            }

            @Override
            public void onApiError(LIApiError liApiError) {
                // Error making GET request!
                QL.with(mQMContext, this).e(liApiError.getMessage());
                ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_ERROR_GET_PROFILE_LINKEDIN));
            }
        });

    }

    /**
     * Needs a current Facebook access token and does nothing without one. The first icon widget
     * with the facebookUrl id gets FACEBOOK_BASE_URL followed by the token's user id; for example,
     * an id of 12345 yields the prefix plus "12345".
     */
    public void addFacebookProfileUrl() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token != null) {
            int size = mEditableItemList.size();
            for (int i = 0; i < size; i++) {
                QMWidget qmWidget = mEditableItemList.get(i);
                if (qmWidget instanceof QMTextWithIconWidget) {
                    QMTextWithIconWidget textIconWidget = (QMTextWithIconWidget) qmWidget;
                    QMTextIconDataMapper dataMapper = textIconWidget.getDataMapper();
                    String widgetId = textIconWidget.getDataMapper().getId();
                    if (widgetId.equalsIgnoreCase(AttendeeDetailsAttributeTitle.facebookUrl.name())) {
                        dataMapper.setText(FACEBOOK_BASE_URL + token.getUserId());
                        textIconWidget.bindView(null);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Compile a list of all the fields that can be edited on this screen
     */
    public Map<String, String> getAttendeeFieldMap() {

        // Reads the on-screen values into a map keyed by mapper id. Edit texts give their raw
        // text, toggles give "1" or "0", and the social connect widgets give "" when empty or the
        // getUserInputSocialLink form of their text. If two widgets share an id, the one later in
        // mEditableItemList wins. Plain social edit texts are normalized later in saveSettings,
        // not here.
        Map<String, String> myProfileInfo = new HashMap<>();


        for(QMWidget widget : mEditableItemList){
            if(widget instanceof QMEditTextWidget){
                QMEditTextWidget editWidget = (QMEditTextWidget)widget;
                QMTextDataMapper dataMapper = editWidget.getDataMapper();
                if(dataMapper != null){
                    String id = dataMapper.getId();
                    String text = editWidget.getText();
                    myProfileInfo.put(id, text);
                }
            } else if(widget instanceof QMToggleWidget){
                QMToggleWidget toggleWidget = (QMToggleWidget)widget;
                QMBooleanDataMapper dataMapper = toggleWidget.getDataMapper();
                boolean value = toggleWidget.getToggledStatus();
                if(dataMapper != null){
                    String id = dataMapper.getId();
                    myProfileInfo.put(id, value ? "1" : "0");
                }
            }  else if (widget instanceof QMTextWithIconWidget) {
                QMTextWithIconWidget iconWidget = (QMTextWithIconWidget) widget;
                String widgetId = iconWidget.getDataMapper().getId();
                String value = iconWidget.getDataMapper().getText();
                if (widgetId != null) {
                    if (widgetId.equalsIgnoreCase(AttendeeDetailsAttributeTitle.linkedInUrl.name())) {
                        if(TextUtility.isEmpty(value)){
                            myProfileInfo.put(widgetId, "");
                        }else {
                            myProfileInfo.put(widgetId, mAttendeesComponent.getUserInputSocialLink(AttendeeDetailsAttributeTitle.linkedInUrl, value));
                        }
                    } else if (widgetId.equalsIgnoreCase(AttendeeDetailsAttributeTitle.twitterUrl.name())) {
                        if(TextUtility.isEmpty(value)){
                            myProfileInfo.put(widgetId, "");
                        }else {
                            myProfileInfo.put(widgetId, mAttendeesComponent.getUserInputSocialLink(AttendeeDetailsAttributeTitle.twitterUrl, value));
                        }
                    } else if (widgetId.equalsIgnoreCase(AttendeeDetailsAttributeTitle.facebookUrl.name())) {
                        if(TextUtility.isEmpty(value)){
                            myProfileInfo.put(widgetId, "");
                        }else {
                            myProfileInfo.put(widgetId, mAttendeesComponent.getUserInputSocialLink(AttendeeDetailsAttributeTitle.facebookUrl, value));
                        }
                    }
                }
            }
        }

        return myProfileInfo;
    }


    /**
     * Save any edited fields and send to the database
     */
    public void saveSettings(){

        // Validation walks the attendees component's list items in order and stops at the first
        // failure, recording its label in placeholderText. A null map value means the field was
        // not on screen, and it is skipped. Social inputs that pass are replaced in the map with
        // their normalized form.
        Map<String, String> myProfileInfo = getAttendeeFieldMap();
        String placeholderText = null;

        ArrayList<QMListItem> listItems = mAttendeesComponent.getComponentGeneralListItems();

        /**
         * Validate fields before sending to the db
         */
        for (QMListItem listItem : listItems) {
            if (TextUtils.equals(listItem.getName(), AttendeeDetailsAttributeTitle.firstName.name())) {
                String fieldValue = myProfileInfo.get(AttendeeDetailsAttributeTitle.firstName.name());
                // A present but empty first name fails, with the field's localized title as the
                // label; the last name below follows the same rule.
                if (fieldValue != null && TextUtility.isEmpty(fieldValue)) {
                    placeholderText = mLocaler.getString(listItem.getTitleStringKey());
                    break;
                }
            }

            if (TextUtils.equals(listItem.getName(), AttendeeDetailsAttributeTitle.lastName.name())) {
                String fieldValue = myProfileInfo.get(AttendeeDetailsAttributeTitle.lastName.name());
                if (fieldValue != null && TextUtility.isEmpty(fieldValue)) {
                    placeholderText = mLocaler.getString(listItem.getTitleStringKey());
                    break;
                }
            }

            if (TextUtils.equals(listItem.getName(), AttendeeDetailsAttributeTitle.email.name())) {
                String fieldValue = myProfileInfo.get(AttendeeDetailsAttributeTitle.email.name());
                // An invalid email fails only when the field is visible and editable and differs
                // from the stored email, so an unchanged stored address never blocks saving.
                if (fieldValue != null && !TextUtility.isEmailValid(fieldValue)) {
                    //current user doesn't contain an email that is in valid format
                    if (mAttendeesComponent.isFieldVisible(AttendeeDetailsAttributeTitle.email.name())
                            && mAttendeesComponent.isFieldEditable(AttendeeDetailsAttributeTitle.email.name())) {
                        if (!fieldValue.equals(getDetailObject().getEmail())) {
                            placeholderText = mLocaler.getString(listItem.getTitleStringKey());
                            break;
                        }
                    }
                }
            }

            // Applies only to a plain LinkedIn field. The normalized link is parsed and, when it
            // has a host, that host must pass isHostNameValid. A value with no host skips the host
            // check and is stored in its normalized form. The error label here is the enum name,
            // not a localized title.
            if (!mLinkedInConfigured && TextUtils.equals(listItem.getName(), AttendeeDetailsAttributeTitle.linkedInUrl.name())) {
                String fieldValue = myProfileInfo.get(AttendeeDetailsAttributeTitle.linkedInUrl.name());
                if (fieldValue != null) {
                    String userInput = mAttendeesComponent.getUserInputSocialLink(AttendeeDetailsAttributeTitle.linkedInUrl, fieldValue);
                    Uri uri = Uri.parse(userInput);
                    if (uri != null && uri.getHost() != null) {
                        if (!AttendeeDetailsAttributeTitle.linkedInUrl.isHostNameValid(uri.getHost())) {
                            placeholderText = AttendeeDetailsAttributeTitle.linkedInUrl.name();
                            break;
                        }
                    }
                    myProfileInfo.put(AttendeeDetailsAttributeTitle.linkedInUrl.name(), userInput);
                }
            }

            // Same host rule for a plain Twitter field.
            if (!mTwitterConfigured && TextUtils.equals(listItem.getName(), AttendeeDetailsAttributeTitle.twitterUrl.name())) {
                String fieldValue = myProfileInfo.get(AttendeeDetailsAttributeTitle.twitterUrl.name());
                if (fieldValue != null) {
                    String userInput = mAttendeesComponent.getUserInputSocialLink(AttendeeDetailsAttributeTitle.twitterUrl, fieldValue);
                    Uri uri = Uri.parse(userInput);
                    if (uri != null && uri.getHost() != null) {
                        if (!AttendeeDetailsAttributeTitle.twitterUrl.isHostNameValid(uri.getHost())) {
                            placeholderText = AttendeeDetailsAttributeTitle.twitterUrl.name();
                            break;
                        }
                    }
                    myProfileInfo.put(AttendeeDetailsAttributeTitle.twitterUrl.name(), userInput);
                }
            }

            // Same host rule for a plain Facebook field.
            if (!mFacebookConfigured && TextUtils.equals(listItem.getName(), AttendeeDetailsAttributeTitle.facebookUrl.name())) {
                String fieldValue = myProfileInfo.get(AttendeeDetailsAttributeTitle.facebookUrl.name());
                if (fieldValue != null) {
                    String userInput = mAttendeesComponent.getUserInputSocialLink(AttendeeDetailsAttributeTitle.facebookUrl, fieldValue);
                    Uri uri = Uri.parse(userInput);
                    if (uri != null && uri.getHost() != null) {
                        if (!AttendeeDetailsAttributeTitle.facebookUrl.isHostNameValid(uri.getHost())) {
                            placeholderText = AttendeeDetailsAttributeTitle.facebookUrl.name();
                            break;
                        }
                    }
                    myProfileInfo.put(AttendeeDetailsAttributeTitle.facebookUrl.name(), userInput);
                }
            }

            // Instagram is always a plain field, so it is checked regardless of any configuration
            // flag.
            if (TextUtils.equals(listItem.getName(), AttendeeDetailsAttributeTitle.instagramUrl.name())) {
                String fieldValue = myProfileInfo.get(AttendeeDetailsAttributeTitle.instagramUrl.name());
                if (fieldValue != null) {
                    String userInput = mAttendeesComponent.getUserInputSocialLink(AttendeeDetailsAttributeTitle.instagramUrl, fieldValue);
                    Uri uri = Uri.parse(userInput);
                    if (uri != null && uri.getHost() != null) {
                        if (!AttendeeDetailsAttributeTitle.instagramUrl.isHostNameValid(uri.getHost())) {
                            placeholderText = AttendeeDetailsAttributeTitle.instagramUrl.name();
                            break;
                        }
                    }
                    myProfileInfo.put(AttendeeDetailsAttributeTitle.instagramUrl.name(), userInput);
                }
            }
        }

            // Second pass for configured networks: the connect widget text overwrites the map
            // entry with "" or the normalized link, as getAttendeeFieldMap does. This pass runs
            // even after a validation failure, but in that case the map is not used.
            for (QMWidget qmWidget : mEditableItemList) {
                if (qmWidget instanceof QMTextWithIconWidget) {
                    QMTextWithIconWidget widget = (QMTextWithIconWidget) qmWidget;
                    String widgetId = widget.getDataMapper().getId();
                    String value = widget.getDataMapper().getText();

                    if (widgetId != null) {
                        if (mLinkedInConfigured && widgetId.equalsIgnoreCase(AttendeeDetailsAttributeTitle.linkedInUrl.name())) {
                            if(TextUtility.isEmpty(value)){
                                myProfileInfo.put(AttendeeDetailsAttributeTitle.linkedInUrl.name(), "");
                            }else {
                                myProfileInfo.put(AttendeeDetailsAttributeTitle.linkedInUrl.name(), mAttendeesComponent.getUserInputSocialLink(AttendeeDetailsAttributeTitle.linkedInUrl, value));
                            }
                        } else if (mTwitterConfigured && widgetId.equalsIgnoreCase(AttendeeDetailsAttributeTitle.twitterUrl.name())) {
                            if(TextUtility.isEmpty(value)){
                                myProfileInfo.put(AttendeeDetailsAttributeTitle.twitterUrl.name(), "");
                            }else {
                                myProfileInfo.put(AttendeeDetailsAttributeTitle.twitterUrl.name(), mAttendeesComponent.getUserInputSocialLink(AttendeeDetailsAttributeTitle.twitterUrl, value));
                            }
                        } else if (mFacebookConfigured && widgetId.equalsIgnoreCase(AttendeeDetailsAttributeTitle.facebookUrl.name())) {
                            if(TextUtility.isEmpty(value)){
                                myProfileInfo.put(AttendeeDetailsAttributeTitle.facebookUrl.name(), "");
                            }else {
                                myProfileInfo.put(AttendeeDetailsAttributeTitle.facebookUrl.name(), mAttendeesComponent.getUserInputSocialLink(AttendeeDetailsAttributeTitle.facebookUrl, value));
                            }
                        }
                    }
                }
            }

        /**
         * If the fields were valid, make the API call, otherwise display an error alert
         */
        if(!TextUtility.isEmpty(placeholderText)){
            // Any validation failure stops here with a toast naming the field; nothing is sent and
            // no progress dialog is opened.
            ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(L.ALERT_INCORRECT_FORMAT_MESSAGE, placeholderText));
        }else{
            // The dialog stays up until the save callback or the fingerprint cancel path dismisses
            // it.
            ActivityUtility.showProgressDialog(mFragment.getChildFragmentManager(), mLocaler.getString(L.ALERT_SAVING));
            // A missing fingerprint toggle counts as not opted in.
            mFingerprintOptin = mFingerprintToggle != null && mFingerprintToggle.getToggledStatus();

            // Only a fresh opt-in (stored false, toggle on) first launches the fingerprint detail
            // activity, passing a ResultReceiver under activityIsCalledForReturn. Cancelling there
            // dismisses the dialog and saves nothing; any other result confirms the opt-in and
            // saves. Turning the toggle off or leaving it unchanged saves immediately, and
            // saveAttendee then stores the new flag.
            if(!mQuickEvent.getQMUserManager().getLogOnComponent().isFingerprintOptin(mContext) && mFingerprintOptin) {
                Intent intent = mQuickEvent.getQMUserManager().getLogOnComponent().getFingerprintDetailIntent(mContext);
                intent.putExtra("activityIsCalledForReturn", new ResultReceiver(null) {
                    @Override
                    protected void onReceiveResult(int resultCode, Bundle resultData) {
                        if (resultCode == Activity.RESULT_CANCELED) {
                            ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                        } else {
                            mFingerprintOptin = true;
                            saveMyProfile(myProfileInfo);
                        }
                    }
                });
                mFragment.startActivity(intent);
            } else {
                saveMyProfile(myProfileInfo);
            }
        }
    }

    /**
     * Sends the collected map together with the callback below; the final argument is passed as
     * null.
     */
    private void saveMyProfile(Map<String, String> myProfileInfo) {
        mSettingsComponent.saveMyProfile(saveMyProfileCallback(myProfileInfo), myProfileInfo, null);
    }

    /**
     * Save settings when there is a successful callback
     */
    private QMCallback<Boolean> saveMyProfileCallback(final Map<String, String> myProfileInfo) {
        // On success, the attendee is updated and stored locally before the UI is touched; then
        // the dialog is dismissed and a success toast shows if the fragment is still attached. On
        // failure, the exception's response data is looked up through the localiser. The exact
        // email-in-use text maps to its own alert, any other non-empty text to the generic
        // save-failed alert, and an empty one shows no toast.
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean completed, Exception e) {
                if (completed) {
                    saveAttendee(myProfileInfo);
                    mFragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                            if (mFragment.isAdded()) {
                                ActivityUtility.showShortToastMessage(mContext,
                                        mLocaler.getString(L.LABEL_SAVE_SETTING_SUCCESS));
                            }
                        }
                    });
                } else {
                    final String errorMsg = mLocaler.getString(((NetworkManagerException) e).getResponseData());
                    mFragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ActivityUtility.dismissProgressDialog(mFragment.getChildFragmentManager());
                            if (!TextUtils.isEmpty(errorMsg)) {
                                String message = TextUtils.equals(errorMsg, "Sorry, that email is already in use") ?
                                        mLocaler.getString(L.ALERT_EMAIL_IN_USE) : mLocaler.getString(L.ALERT_PROFILE_SAVE_FAILED_MESSAGE);
                                ActivityUtility.showSmartToastMessage(mContext, message);
                            }
                        }
                    });
                }
            }
        };
    }

    /**
     * When save completes successfully, persist the attendee changes to database
     */
    private void saveAttendee(Map<String, String> myProfileInfo){
        // Applies the saved map to the attendee, saves it, and only then stores the fingerprint
        // opt-in. If any step throws, the later steps are skipped and the error is only logged,
        // although the remote save has already succeeded.
        try {
            updateAttendeeObject(mDetailObject, myProfileInfo);
            mDetailObject.save();
            mQuickEvent.getQMUserManager().getLogOnComponent().setFingerprintOptin(mContext, mFingerprintOptin);
        }catch(Exception e){
            QL.with(mQMContext, this).e("Failed to save attendee to database.");
        }
    }

    /**
     * Update attendee object with modified fields and refresh the widgets on screen
     */
    private void updateAttendeeObject(QMAttendee attendeeObject, Map<String, String> myProfileInfo){
        // Edit-text widgets take their value from the map rather than the screen, so normalized
        // social links from saveSettings replace what was typed, and their refresh is posted to
        // the UI thread. Toggles write their current state under a lower-cased id. Connect widgets
        // are normalized again and written under a lower-cased id, and their mapper text is
        // replaced with the stored form before the posted refresh.
        for(final QMWidget widget : mEditableItemList){
            if(widget instanceof QMEditTextWidget){
                QMEditTextWidget editWidget = (QMEditTextWidget)widget;
                QMTextDataMapper dataMapper = editWidget.getDataMapper();
                if(dataMapper != null){
                    String id = dataMapper.getId();
                    // The map key is the unchanged mapper id, the same key getAttendeeFieldMap
                    // used.
                    String text = myProfileInfo.get(id);
                    dataMapper.setText(text);
                    mFragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            widget.refresh();
                        }
                    });
                    mAttendeeHelper.setAttendeeField(id, text, attendeeObject);
                }
            } else if(widget instanceof QMToggleWidget){
                QMToggleWidget toggleWidget = (QMToggleWidget)widget;
                QMBooleanDataMapper dataMapper = toggleWidget.getDataMapper();
                boolean value = toggleWidget.getToggledStatus();
                if(dataMapper != null){
                    String id = dataMapper.getId();
                    // Toggle ids are lower-cased before being set on the attendee, while edit-text
                    // ids are passed unchanged.
                    mAttendeeHelper.setAttendeeField(TextUtility.toLower(id), value, attendeeObject);
                }
            }  else if (widget instanceof QMTextWithIconWidget) {
                QMTextWithIconWidget iconWidget = (QMTextWithIconWidget) widget;
                String widgetId = iconWidget.getDataMapper().getId();
                String input = iconWidget.getDataMapper().getText();
                if (widgetId != null) {
                    if (widgetId.equalsIgnoreCase(AttendeeDetailsAttributeTitle.linkedInUrl.name())) {
                        if(TextUtility.isEmpty(input)){
                            mAttendeeHelper.setAttendeeField(TextUtility.toLower(widgetId), "", attendeeObject);
                        }else {
                            String value = mAttendeesComponent.getUserInputSocialLink(AttendeeDetailsAttributeTitle.linkedInUrl, input);
                            mAttendeeHelper.setAttendeeField(TextUtility.toLower(widgetId), value, attendeeObject);
                            // Keeping the mapper text equal to the stored link makes the screen
                            // and the next save match what was written to the attendee.
                            iconWidget.getDataMapper().setText(value);
                        }
                    } else if (widgetId.equalsIgnoreCase(AttendeeDetailsAttributeTitle.twitterUrl.name())) {
                        if(TextUtility.isEmpty(input)){
                            mAttendeeHelper.setAttendeeField(TextUtility.toLower(widgetId), "", attendeeObject);
                        }else {
                            String value = mAttendeesComponent.getUserInputSocialLink(AttendeeDetailsAttributeTitle.twitterUrl, input);
                            mAttendeeHelper.setAttendeeField(TextUtility.toLower(widgetId), value, attendeeObject);
                            iconWidget.getDataMapper().setText(value);
                        }
                    } else if (widgetId.equalsIgnoreCase(AttendeeDetailsAttributeTitle.facebookUrl.name())) {
                        if(TextUtility.isEmpty(input)){
                            mAttendeeHelper.setAttendeeField(TextUtility.toLower(widgetId), "", attendeeObject);
                        }else {
                            String value = mAttendeesComponent.getUserInputSocialLink(AttendeeDetailsAttributeTitle.facebookUrl, input);
                            mAttendeeHelper.setAttendeeField(TextUtility.toLower(widgetId), value, attendeeObject);
                            iconWidget.getDataMapper().setText(value);
                        }
                    }
                }

                // The refresh is posted for every connect widget, including one whose id matched
                // none of the three networks.
                mFragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        widget.refresh();
                    }
                });
            }
        }
    }
}
