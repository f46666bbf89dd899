/*
 * Names the attendee profile attributes that a detail screen can show and maps each one to the
 * matching QMAttendee getter and setter, so callers can read and write fields by constant instead
 * of by method. parse turns a stored or configured name into a constant. isVisibleTo and
 * canOverrideVisibilityWithContactExchange decide whether a field may be shown.
 * setDataMapperSocialAction attaches a click handler that opens the attendee's social link, and
 * isHostNameValid checks a host against each network's domains. getDataFrom and setDataFor are
 * mirror-image switches, so a new constant needs a case in both before it round-trips.
 */
package com.dralatix.conference.attendees.model;

import android.text.TextUtils;
import android.view.View;

import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetWithListenersDataMapper;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

public enum AttendeeDetailsAttributeTitle {

    /**
     * parse matches these names ignoring case and returns the first match, so two constants must
     * not differ only by letter case.
     */
    firstName,
    lastName,
    title,
    company,
    email,
    allowEmail,
    phone,
    allowPhone,
    bio,
    website,
    /**
     * photo has no case in getDataFrom or setDataFor, so reading it yields the empty-string
     * default and writing it does nothing.
     */
    photo,
    allowMessage,
    publish,
    additionalField1,
    additionalField2,
    additionalField3,
    additionalField4,
    additionalField5,
    linkedInUrl,
    twitterUrl,
    facebookUrl,
    instagramUrl;

    /**
     * Bare domains are compared against a lower-cased host by isHostNameValid, either as an exact
     * match or as the suffix after a dot.
     */
    private static final String HOST_LINKEDIN = "linkedin.com";
    private static final String HOST_TWITTER = "twitter.com";
    private static final String HOST_FACEBOOK = "facebook.com";
    private static final String HOST_FACEBOOK_SHORT_1 = "fb.com";
    private static final String HOST_FACEBOOK_SHORT_2 = "fb.me";
    private static final String HOST_INSTAGRAM = "instagram.com";
    private static final String HOST_INSTAGRAM_SHORT = "instagr.am";

    /**
     * UrlFields is SocialFields plus website; only the SocialFields entries get a listener slot in
     * setDataMapperSocialAction and a host rule in isHostNameValid.
     */
    public static final AttendeeDetailsAttributeTitle[] UrlFields = new AttendeeDetailsAttributeTitle[]{website, linkedInUrl, twitterUrl, facebookUrl, instagramUrl};
    public static final AttendeeDetailsAttributeTitle[] SocialFields = new AttendeeDetailsAttributeTitle[]{linkedInUrl, twitterUrl, facebookUrl, instagramUrl };

    /**
     * Compares against every constant with compareToIgnoreCase, so "EMAIL" and "Email" both give
     * email, while "e-mail", an unknown name or a null input gives null.
     */
    public static AttendeeDetailsAttributeTitle parse(String input) {
        if (input != null) {
            for (AttendeeDetailsAttributeTitle value : AttendeeDetailsAttributeTitle.values()) {
                if (value.name().compareToIgnoreCase(input) == 0) {
                    return value;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Starts from true, so any constant without a case below (names, company, bio, website and
     * others) is always visible. Phone and email follow the attendee's allow flags, publish
     * follows the publish flag, and each social field is visible only when its URL is non-empty.
     * The attendee is dereferenced only in the listed cases.
     */
    public boolean isVisibleTo(QMAttendee attendee) {
        boolean visibilityFlag = true;

        switch (this) {
            case phone:
                visibilityFlag = attendee.getAllowPhone();
                break;
            case email:
                visibilityFlag = attendee.getAllowEmail();
                break;
            case linkedInUrl:
                visibilityFlag = !TextUtils.isEmpty(attendee.getLinkedInUrl());
                break;
            case twitterUrl:
                visibilityFlag = !TextUtils.isEmpty(attendee.getTwitterUrl());
                break;
            case facebookUrl:
                visibilityFlag = !TextUtils.isEmpty(attendee.getFacebookUrl());
                break;
            case instagramUrl:
                visibilityFlag = !TextUtils.isEmpty(attendee.getInstagramUrl());
                break;
            case publish:
                visibilityFlag = attendee.getPublish();
                break;
            default:
                break;
        }

        return visibilityFlag;
    }

    /**
     * Only website and bio return false; every other constant, including ones that isVisibleTo
     * hides, reports that a contact exchange may reveal it.
     */
    public boolean canOverrideVisibilityWithContactExchange() {
        boolean canOverride = true;

        switch (this) {
            case website:
            case bio:
                canOverride = false;
                break;
            default:
                break;
        }

        return canOverride;
    }

    /**
     * The empty-string default is what comes back for a constant with no case, such as photo.
     * Mapped cases return whatever the getter returns: strings for the text fields and Boolean
     * objects for allowMessage, allowEmail, allowPhone and publish.
     */
    public Object getDataFrom(QMAttendee fromObject) {
        Object value = "";
        switch (this) {
            case phone:
                value = fromObject.getPhone();
                break;
            case email:
                value = fromObject.getEmail();
                break;
            case linkedInUrl:
                value = fromObject.getLinkedInUrl();
                break;
            case twitterUrl:
                value = fromObject.getTwitterUrl();
                break;
            case facebookUrl:
                value = fromObject.getFacebookUrl();
                break;
            case instagramUrl:
                value = fromObject.getInstagramUrl();
                break;
            case bio:
                value = fromObject.getBio();
                break;
            case website:
                value = fromObject.getWebsite();
                break;
            case firstName:
                value = fromObject.getFirstName();
                break;
            case lastName:
                value = fromObject.getLastName();
                break;
            case title:
                value = fromObject.getTitle();
                break;
            case company:
                value = fromObject.getCompany();
                break;
            case additionalField1:
                value = fromObject.getAdditionalField1();
                break;
            case additionalField2:
                value = fromObject.getAdditionalField2();
                break;
            case additionalField3:
                value = fromObject.getAdditionalField3();
                break;
            case additionalField4:
                value = fromObject.getAdditionalField4();
                break;
            case additionalField5:
                value = fromObject.getAdditionalField5();
                break;
            case allowMessage:
                value = fromObject.getAllowMessage();
                break;
            case allowEmail:
                value = fromObject.getAllowEmail();
                break;
            case allowPhone:
                value = fromObject.getAllowPhone();
                break;
            case publish:
                value = fromObject.getPublish();
                break;
            default:
                break;
        }

        return value;
    }

    /**
     * A null value is ignored, so passing null leaves the field unchanged rather than clearing it.
     * Text fields store value.toString(), so a Boolean true sent to bio is stored as "true".
     */
    public void setDataFor(QMAttendee toObject, Object value) {
        if (value != null) {
            switch (this) {
                case phone:
                    toObject.setPhone(value.toString());
                    break;
                case email:
                    toObject.setEmail(value.toString());
                    break;
                case linkedInUrl:
                    toObject.setLinkedInUrl(value.toString());
                    break;
                case twitterUrl:
                    toObject.setTwitterUrl(value.toString());
                    break;
                case facebookUrl:
                    toObject.setFacebookUrl(value.toString());
                    break;
                case instagramUrl:
                    toObject.setInstagramUrl(value.toString());
                    break;
                case bio:
                    toObject.setBio(value.toString());
                    break;
                case website:
                    toObject.setWebsite(value.toString());
                    break;
                case firstName:
                    toObject.setFirstName(value.toString());
                    break;
                case lastName:
                    toObject.setLastName(value.toString());
                    break;
                case title:
                    toObject.setTitle(value.toString());
                    break;
                case company:
                    toObject.setCompany(value.toString());
                    break;
                case additionalField1:
                    toObject.setAdditionalField1(value.toString());
                    break;
                case additionalField2:
                    toObject.setAdditionalField2(value.toString());
                    break;
                case additionalField3:
                    toObject.setAdditionalField3(value.toString());
                    break;
                case additionalField4:
                    toObject.setAdditionalField4(value.toString());
                    break;
                case additionalField5:
                    toObject.setAdditionalField5(value.toString());
                    break;
                default:
                    // Only constants not matched above reach this point. The boolean flags are
                    // written only when the value is already a Boolean, so the string "true" sent
                    // to allowEmail is ignored, as is any value for photo.
                    if (value instanceof Boolean) {
                        Boolean booleanValue = (Boolean)value;
                        switch (this) {
                            case allowMessage:
                                toObject.setAllowMessage(booleanValue);
                                break;
                            case allowEmail:
                                toObject.setAllowEmail(booleanValue);
                                break;
                            case allowPhone:
                                toObject.setAllowPhone(booleanValue);
                                break;
                            case publish:
                                toObject.setPublish(booleanValue);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
            }
        }
    }


    /**
     * For the four social constants, isVisibleTo requires a non-empty URL, so getDataFrom returns
     * a non-null string here. The URL is read once, when the listener is bound, and captured;
     * later edits to the attendee do not change what a tap opens.
     */
    public void setDataMapperSocialAction(QMPresentationWidgetWithListenersDataMapper dataMapper, QMAttendee detailObject, final QMQuickEvent event) {
        if (isVisibleTo(detailObject)) {
            final String url = getDataFrom(detailObject).toString();
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap does nothing unless TextUtility.containsUrl accepts the string.
                    // Otherwise it tries a custom tab first and opens the device browser only when
                    // launchCustomTab returns false.
                    if (TextUtility.containsUrl(url)) {
                        boolean launched = ActivityUtility.launchCustomTab(v.getContext(), event, url);
                        if (!launched) {
                            ActivityUtility.openInDeviceBrowser(v.getContext(), url);
                        }
                    }
                }
            };

            // Fixed slot per network: LinkedIn uses image view 2, Twitter 3, Facebook 4 and
            // Instagram 5. Any other constant builds the listener but never attaches it.
            switch (this) {
                case linkedInUrl:
                    dataMapper.setImageView2ClickListener(listener);
                    break;
                case twitterUrl:
                    dataMapper.setImageView3ClickListener(listener);
                    break;
                case facebookUrl:
                    dataMapper.setImageView4ClickListener(listener);
                    break;
                case instagramUrl:
                    dataMapper.setImageView5ClickListener(listener);
                    break;
                default:
                    break;
            }
        }
    }

    public boolean isHostNameValid(String hostName) {
        boolean valid = false;
        if (!TextUtility.isEmpty(hostName)) {
            hostName = hostName.toLowerCase();
            switch (this) {
                case linkedInUrl:
                    valid = (hostName.endsWith("." + HOST_LINKEDIN) || TextUtility.equals(hostName, HOST_LINKEDIN));
                    break;
                case twitterUrl:
                    valid = (hostName.endsWith("."+HOST_TWITTER) || TextUtility.equals(hostName, HOST_TWITTER));
                    break;
                case facebookUrl:
                    // Facebook accepts three domains and Instagram two. Each domain is allowed
                    // either exactly or as a dotted subdomain, for example "m.fb.me" or "fb.me".
                    valid = (hostName.endsWith("."+HOST_FACEBOOK)
                            || hostName.endsWith("."+HOST_FACEBOOK_SHORT_1)
                            || hostName.endsWith("."+HOST_FACEBOOK_SHORT_2)
                            || TextUtility.equals(hostName, HOST_FACEBOOK)
                            || TextUtility.equals(hostName, HOST_FACEBOOK_SHORT_1)
                            || TextUtility.equals(hostName, HOST_FACEBOOK_SHORT_2));
                    break;
                case instagramUrl:
                    valid = (hostName.endsWith("."+HOST_INSTAGRAM)
                            || hostName.endsWith("."+HOST_INSTAGRAM_SHORT)
                            || TextUtility.equals(hostName, HOST_INSTAGRAM)
                            || TextUtility.equals(hostName, HOST_INSTAGRAM_SHORT));
                    break;
                default:
                    break;
            }
        }
        return valid;
    }



}
