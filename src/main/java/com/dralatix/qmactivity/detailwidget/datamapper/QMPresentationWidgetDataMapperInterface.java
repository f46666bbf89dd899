/*
 * Declares the read side of a presentation widget's data: the getters a renderer calls for each of
 * five text lines, the badge and three images. They return the content, style, accessibility
 * description and image loading options. No setters are declared, so filling in the data is left
 * to implementing classes such as QMPresentationWidgetDataMapper.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.squareup.picasso.Transformation;

/**
 Provides the data of a given view, such as:
 Text lines 1-5 and the Badge View text data,
 as well as Image Views 1-3.
 */

public interface QMPresentationWidgetDataMapperInterface {

    //TEXT VIEW METHODS

    String getTextView1Data();
    /**
     * Each line comes in two forms, a plain String from getTextViewNData and this raw
     * CharSequence, which can keep styling.
     */
    CharSequence getTextView1CharSequence();
    /**
     * Style to apply to the line; may be null.
     */
    QMWidgetStyle getTextView1Style();
    /**
     * Text meant for accessibility, which can differ from the displayed text.
     */
    String getTextView1ContentDescription();

    String getTextView2Data();
    CharSequence getTextView2CharSequence();
    QMWidgetStyle getTextView2Style();
    String getTextView2ContentDescription();

    String getTextView3Data();
    CharSequence getTextView3CharSequence();
    QMWidgetStyle getTextView3Style();
    String getTextView3ContentDescription();

    String getTextView4Data();
    CharSequence getTextView4CharSequence();
    QMWidgetStyle getTextView4Style();
    String getTextView4ContentDescription();

    String getTextView5Data();
    CharSequence getTextView5CharSequence();
    QMWidgetStyle getTextView5Style();
    String getTextView5ContentDescription();

    //BADGE TEXT VIEW METHODS

    String getBadgeTextData();
    /**
     * The badge has a style and a description but only a String form of its text.
     */
    QMWidgetStyle getBadgeTextStyle();
    String getBadgeContentDescription();

    //IMAGE VIEW METHODS

    String getImageView1ResourceString();
    /**
     * An image has three alternative sources, a URL string, a Uri and a resource id; the int
     * getter uses 0 for none.
     */
    Uri getImageView1ResourceStringUri();
    int getImageView1ResourceStringDrawable();
    /**
     * The placeholder comes as a resource id here or as a Drawable below.
     */
    int getImageView1Placeholder();
    Drawable getImageView1PlaceholderDrawable();
    /**
     * Picasso Transformation applied when the image loads; may be null.
     */
    Transformation getImageView1Transformation();
    String getImageView1ContentDescription();

    String getImageView2ResourceString();
    Uri getImageView2ResourceStringUri();
    int getImageView2ResourceStringDrawable();
    int getImageView2Placeholder();
    Transformation getImageView2Transformation();
    String getImageView2ContentDescription();
    /**
     * For images 2 and 3 the Drawable placeholder getter comes last in the group but plays the
     * same role as image 1's.
     */
    Drawable getImageView2PlaceholderDrawable();

    String getImageView3ResourceString();
    Uri getImageView3ResourceStringUri();
    int getImageView3ResourceStringDrawable();
    int getImageView3Placeholder();
    Transformation getImageView3Transformation();
    String getImageView3ContentDescription();
    Drawable getImageView3PlaceholderDrawable();

}
