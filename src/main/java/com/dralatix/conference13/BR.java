/*
 * Gives each bindable variable and observable property name a fixed int id. Generated bindings
 * compare against these ids in setVariable and in field-change callbacks. Ids run consecutively
 * from 0 in alphabetical name order. _all is 0 and, as CardItemGalleryBinding shows, signals that
 * every property of an observed object changed. Names that differ only by case, such as styleSheet
 * and stylesheet, get separate ids.
 */
package com.dralatix.conference13;

public class BR {
    /**
     * Zero is reserved for the whole-object change notice, so a listener receiving it must treat
     * every property as stale instead of matching a single name.
     */
    public static final int _all = 0;
    public static final int backgroundColor = 1;
    public static final int commentButtonContentDescription = 2;
    public static final int commentCount = 3;
    public static final int content = 4;
    public static final int contentFlag = 5;
    public static final int contentHint = 6;
    public static final int contentLength = 7;
    public static final int contentLengthColor = 8;
    public static final int feedWidget = 9;
    public static final int flagStatus = 10;
    public static final int flagVisibility = 11;
    public static final int fragment = 12;
    public static final int galleryComponent = 13;
    public static final int galleryDetailsFragment = 14;
    public static final int hintText = 15;
    public static final int hintTextColor = 16;
    public static final int imageBitmap = 17;
    public static final int imageMaxHeight = 18;
    public static final int imageMaxWidth = 19;
    public static final int imageVisibility = 20;
    public static final int isAbleToSeeComments = 21;
    /**
     * likeCount, likeStatus and commentCount are the property ids CardItemGalleryBinding maps to
     * its own dirty bits; since these are static final ints, Java inlines them into each class
     * that reads them, so a changed value reaches those classes only when they are recompiled.
     */
    public static final int isAbleToSeeWhoLikes = 22;
    public static final int isCommentsEnabled = 23;
    public static final int isInMySchedule = 24;
    public static final int isLikesEnabled = 25;
    public static final int likeButtonContentDescription = 26;
    public static final int likeCount = 27;
    public static final int likeStatus = 28;
    public static final int myScheduleStatus = 29;
    public static final int ownerVisibility = 30;
    public static final int postPhotoIcon = 31;
    public static final int postPhotoIconVisibility = 32;
    public static final int rotation = 33;
    public static final int socialComponent = 34;
    public static final int socialStatus = 35;
    public static final int socialWidget = 36;
    public static final int speakOutComponent = 37;
    public static final int speakOutCount = 38;
    public static final int speakOutStatus = 39;
    public static final int speakOutTopicWidget = 40;
    public static final int speakOutWidget = 41;
    public static final int speakerVisibility = 42;
    public static final int statusObject = 43;
    public static final int styleSheet = 44;
    public static final int stylesheet = 45;
    public static final int subSessionMargin = 46;
    public static final int textColor = 47;
    public static final int textInputWidget = 48;
    public static final int uploadFragment = 49;
    public static final int watcher = 50;
}
