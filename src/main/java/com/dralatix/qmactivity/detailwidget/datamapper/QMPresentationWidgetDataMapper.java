/*
 * Holds the content for one presentation widget: up to five text lines, a badge and three images,
 * each with a style or loading options and an accessibility description. Callers fill it through
 * setters, and a renderer reads it back through the getters of
 * QMPresentationWidgetDataMapperInterface. The type parameters T, S and R only decide which
 * arguments the image setter overloads accept. At run time each setImageViewN call sorts the
 * resource by its class into a URL string, a Uri or an Integer resource id. Nothing is computed or
 * validated: every getter returns the last value stored, or null or 0 when its setter was never
 * called, so a reader must check which image source is set.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.squareup.picasso.Transformation;

/**
 * Adds the widget's text, badge and image data to QMWidgetDataMapper;
 * QMPresentationWidgetWithListenersDataMapper extends it with click listeners.
 */
public class QMPresentationWidgetDataMapper<T, S, R> extends QMWidgetDataMapper implements QMPresentationWidgetDataMapperInterface{
    /**
     * Set by the constructor from its argument; it is public, so outside code can read or replace
     * it without a setter.
     */
    public QMStyleSheet mStyleSheet;

    /**
     * Kept as CharSequence so styled text reaches getTextViewNCharSequence intact; null means the
     * line has no text.
     */
    protected CharSequence mTextLine1, mTextLine2, mTextLine3, mTextLine4, mTextLine5;
    /**
     * Per-line styles, null until the matching setTextViewNStyle call.
     */
    protected QMWidgetStyle mTextLine1Style, mTextLine2Style, mTextLine3Style, mTextLine4Style, mTextLine5Style;
    /**
     * Accessibility descriptions, stored apart from the text so a line can be read out differently
     * from how it is shown.
     */
    protected String mTextContentDescription1, mTextContentDescription2, mTextContentDescription3, mTextContentDescription4, mTextContentDescription5;

    /**
     * Set only through setBadgeText; the style and description below have their own setters.
     */
    protected String mBadgeText;
    protected QMWidgetStyle mBadgeTextStyle;
    protected String mBadgeContentDescription;

    /**
     * Image 1 has three possible sources, a URL string, a Uri or a resource id, and setImageView1
     * fills whichever matches the argument's class.
     */
    protected String mImage1Url;
    protected Uri mImage1Uri;
    /**
     * 0 stands for no resource id and is what the getter returns when none was given.
     */
    protected int mImage1ResId = 0;
    /**
     * Set by the int overload only; the Drawable overload writes mImage1PlaceholderDrawable and
     * leaves this at its old value.
     */
    protected int mImage1PlaceholderResId = 0;
    protected Drawable mImage1PlaceholderDrawable;
    /**
     * Picasso Transformation to apply to the loaded image, or null when the caller passes none.
     */
    protected Transformation mImage1Transformation;
    protected String mImage1ContentDescription;

    /**
     * Images 2 and 3 mirror image 1 field for field, with the same 0 defaults for ids.
     */
    protected String mImage2Url;
    protected int mImage2ResId = 0;
    protected Uri mImage2Uri;
    protected int mImage2PlaceholderResId = 0;
    protected Drawable mImage2PlaceholderDrawable;
    protected Transformation mImage2Transformation;
    protected String mImage2ContentDescription;

    protected String mImage3Url;
    protected int mImage3ResId = 0;
    protected Uri mImage3Uri;
    protected int mImage3PlaceholderResId = 0;
    protected Drawable mImage3PlaceholderDrawable;
    protected Transformation mImage3Transformation;
    protected String mImage3ContentDescription;


    /**
     * Only the style sheet is set here; all text, badge and image data start as null or 0 until
     * the setters run.
     */
    public QMPresentationWidgetDataMapper(QMStyleSheet styleSheet) {
        mStyleSheet = styleSheet;
    }


    public void setTextView1ContentDescription(String data){
        mTextContentDescription1 = data;
    }

    public void setTextView2ContentDescription(String data){
        mTextContentDescription2 = data;
    }

    public void setTextView3ContentDescription(String data){
        mTextContentDescription3 = data;
    }

    public void setTextView4ContentDescription(String data){
        mTextContentDescription4 = data;
    }

    public void setTextView5ContentDescription(String data){
        mTextContentDescription5 = data;
    }

    /**
     * Stores a String, so getBadgeTextData returns it with no conversion.
     */
    public void setBadgeText(String data){
        mBadgeText = data;
    }

    /**
     * Sorts imageRsc by its run-time class: a String goes to mImage1Url, a Uri to mImage1Uri, and
     * an Integer is unboxed into mImage1ResId. A null argument, or one of any other class, matches
     * no branch, so no source field changes. Source fields that don't match keep their earlier
     * values. For example, a call with Integer 42 followed by a call with a Uri leaves
     * mImage1ResId at 42 beside the new Uri.
     */
    public void setImageView1(T imageRsc, int imagePlaceholder, String contentDescription, Transformation transformation){
        if (imageRsc instanceof String){
            mImage1Url = (String) imageRsc;
        } else if (imageRsc instanceof Uri){
            mImage1Uri = (Uri) imageRsc;
        } else if (imageRsc instanceof Integer){
            mImage1ResId = (Integer) imageRsc;
        }
        // The placeholder, description and transformation are overwritten on every call, even when
        // imageRsc matched no branch.
        this.mImage1PlaceholderResId = imagePlaceholder;
        this.mImage1ContentDescription = contentDescription;
        this.mImage1Transformation = transformation;
    }

    /**
     * Sorts the source the same way as the int overload, but stores a Drawable placeholder;
     * mImage1PlaceholderResId keeps whatever it held before.
     */
    public void setImageView1(T imageRsc, Drawable imagePlaceholder, String contentDescription, Transformation transformation){
        if (imageRsc instanceof String){
            mImage1Url = (String) imageRsc;
        } else if (imageRsc instanceof Uri){
            mImage1Uri = (Uri) imageRsc;
        } else if (imageRsc instanceof Integer){
            mImage1ResId = (Integer) imageRsc;
        }
        this.mImage1PlaceholderDrawable = imagePlaceholder;
        this.mImage1ContentDescription = contentDescription;
        this.mImage1Transformation = transformation;
    }

    /**
     * Image 2 version of the int-placeholder setter; its argument is typed S, and the same String,
     * Uri or Integer check decides where it lands.
     */
    public void setImageView2(S imageRsc, int imagePlaceholder, String contentDescription, Transformation transformation){
        if (imageRsc instanceof String){
            mImage2Url = (String) imageRsc;
        } else if (imageRsc instanceof Uri){
            mImage2Uri = (Uri) imageRsc;
        } else if (imageRsc instanceof Integer){
            mImage2ResId = (Integer) imageRsc;
        }
        this.mImage2PlaceholderResId = imagePlaceholder;
        this.mImage2ContentDescription = contentDescription;
        this.mImage2Transformation = transformation;
    }

    /**
     * Takes a T-typed resource, the same type parameter as image 1, and stores it in the image 2
     * fields by the same class check.
     */
    public void setImageView2(T imageRsc, Drawable imagePlaceholder, String contentDescription, Transformation transformation){
        if (imageRsc instanceof String){
            mImage2Url = (String) imageRsc;
        } else if (imageRsc instanceof Uri){
            mImage2Uri = (Uri) imageRsc;
        } else if (imageRsc instanceof Integer){
            mImage2ResId = (Integer) imageRsc;
        }
        this.mImage2PlaceholderDrawable = imagePlaceholder;
        this.mImage2ContentDescription = contentDescription;
        this.mImage2Transformation = transformation;
    }

    /**
     * Image 3 version of the int-placeholder setter, with its argument typed R.
     */
    public void setImageView3(R imageRsc, int imagePlaceholder, String contentDescription, Transformation transformation){
        if (imageRsc instanceof String){
            mImage3Url = (String) imageRsc;
        } else if (imageRsc instanceof Uri){
            mImage3Uri = (Uri) imageRsc;
        } else if (imageRsc instanceof Integer){
            mImage3ResId = (Integer) imageRsc;
        }
        this.mImage3PlaceholderResId = imagePlaceholder;
        this.mImage3ContentDescription = contentDescription;
        this.mImage3Transformation = transformation;
    }

    /**
     * Drawable-placeholder setter for image 3; the resource is typed T and is sorted into the
     * image 3 fields.
     */
    public void setImageView3(T imageRsc, Drawable imagePlaceholder, String contentDescription, Transformation transformation){
        if (imageRsc instanceof String){
            mImage3Url = (String) imageRsc;
        } else if (imageRsc instanceof Uri){
            mImage3Uri = (Uri) imageRsc;
        } else if (imageRsc instanceof Integer){
            mImage3ResId = (Integer) imageRsc;
        }
        this.mImage3PlaceholderDrawable = imagePlaceholder;
        this.mImage3ContentDescription = contentDescription;
        this.mImage3Transformation = transformation;
    }

    /**
     * Converts the stored CharSequence with toString(), which drops any span styling; a null line
     * yields null instead of throwing.
     */
    @Override
    public String getTextView1Data() {
        return mTextLine1 != null ? mTextLine1.toString() : null;
    }
    /**
     * Returns the stored object itself, spans included, for callers that render styled text.
     */
    @Override
    public CharSequence getTextView1CharSequence(){
        return mTextLine1;
    }
    /**
     * Stores the given reference as is, so a Spanned keeps its styling for the CharSequence
     * getter.
     */
    public void setTextView1Data(CharSequence data){
        this.mTextLine1 = data;
    }

    @Override
    public QMWidgetStyle getTextView1Style() {
        return mTextLine1Style;
    }
    public void setTextView1Style(QMWidgetStyle style){
        this.mTextLine1Style = style;
    }

    @Override
    public String getTextView1ContentDescription(){
        return this.mTextContentDescription1;
    }

    @Override
    public String getTextView2Data() {
        return mTextLine2 != null ? mTextLine2.toString() : null;
    }

    @Override
    public CharSequence getTextView2CharSequence(){
        return mTextLine2;
    }

    public void setTextView2Data(CharSequence data){
        this.mTextLine2 = data;
    }

    @Override
    public QMWidgetStyle getTextView2Style() {
        return mTextLine2Style;
    }
    public void setTextView2Style(QMWidgetStyle style){
        this.mTextLine2Style = style;
    }

    @Override
    public String getTextView2ContentDescription(){
        return this.mTextContentDescription2;
    }

    @Override
    public String getTextView3Data() {
        return mTextLine3 != null ? mTextLine3.toString() : null;
    }
    @Override
    public CharSequence getTextView3CharSequence(){
        return mTextLine3;
    }
    public void setTextView3Data(CharSequence data){
        this.mTextLine3 = data;
    }


    @Override
    public QMWidgetStyle getTextView3Style() {
        return mTextLine3Style;
    }
    public void setTextView3Style(QMWidgetStyle style){
        this.mTextLine3Style = style;
    }

    @Override
    public String getTextView3ContentDescription(){
        return this.mTextContentDescription3;
    }

    @Override
    public String getTextView4Data() {
        return mTextLine4 != null ? mTextLine4.toString() : null;
    }
    @Override
    public CharSequence getTextView4CharSequence(){
        return mTextLine4;
    }
    public void setTextView4Data(CharSequence data){
        this.mTextLine4 = data;
    }
    @Override
    public QMWidgetStyle getTextView4Style() {
        return mTextLine4Style;
    }
    public void setTextView4Style(QMWidgetStyle style){
        this.mTextLine4Style = style;
    }

    @Override
    public String getTextView4ContentDescription(){
        return this.mTextContentDescription4;
    }

    @Override
    public String getTextView5Data() {
        return mTextLine5 != null ? mTextLine5.toString() : null;
    }

    @Override
    public CharSequence getTextView5CharSequence(){
        return mTextLine5;
    }

    public void setTextView5Data(CharSequence data){
        this.mTextLine5 = data;
    }
    @Override
    public QMWidgetStyle getTextView5Style() {
        return mTextLine5Style;
    }
    public void setTextView5Style(QMWidgetStyle style){
        this.mTextLine5Style = style;
    }

    @Override
    public String getTextView5ContentDescription(){
        return this.mTextContentDescription5;
    }

    /**
     * Returns the String from setBadgeText unchanged, or null if it was never set.
     */
    @Override
    public String getBadgeTextData() {
        return mBadgeText;
    }
    @Override
    public QMWidgetStyle getBadgeTextStyle() {
        return mBadgeTextStyle;
    }
    /**
     * Replaces the badge style; null removes it.
     */
    public void setBadgeTextStyle(QMWidgetStyle style){
        this.mBadgeTextStyle = style;
    }

    @Override
    public String getBadgeContentDescription(){
        return this.mBadgeContentDescription;
    }
    /**
     * Replaces the badge description; null clears it.
     */
    public void setBadgeContentDescription(String data){
        this.mBadgeContentDescription = data;
    }

    /**
     * The image 1 source getters are independent, and more than one source can be set at once, so
     * a consumer should check the URL, the Uri and the resource id (0 for none).
     */
    @Override
    public String getImageView1ResourceString() {
        return mImage1Url;
    }
    @Override
    public Uri getImageView1ResourceStringUri(){return mImage1Uri;}
    @Override
    public int getImageView1ResourceStringDrawable(){return mImage1ResId;}
    /**
     * Returns 0 when only a Drawable placeholder was given, or none at all.
     */
    @Override
    public int getImageView1Placeholder() {
        return mImage1PlaceholderResId;
    }
    @Override
    public Drawable getImageView1PlaceholderDrawable() {
        return mImage1PlaceholderDrawable;
    }
    @Override
    public Transformation getImageView1Transformation() {
        return mImage1Transformation;
    }
    @Override
    public String getImageView1ContentDescription(){
        return this.mImage1ContentDescription;
    }

    /**
     * The image 2 getters follow image 1: null for unset objects and 0 for unset ids.
     */
    @Override
    public String getImageView2ResourceString() {
        return mImage2Url;
    }
    @Override
    public Uri getImageView2ResourceStringUri(){return mImage2Uri;}
    @Override
    public int getImageView2ResourceStringDrawable(){return mImage2ResId;}
    @Override
    public int getImageView2Placeholder() {
        return mImage2PlaceholderResId;
    }
    @Override
    public Transformation getImageView2Transformation() {
        return mImage2Transformation;
    }
    @Override
    public String getImageView2ContentDescription(){
        return this.mImage2ContentDescription;
    }
    @Override
    public Drawable getImageView2PlaceholderDrawable() {
        return mImage2PlaceholderDrawable;
    }

    /**
     * The image 3 getters follow the same pattern and defaults.
     */
    @Override
    public String getImageView3ResourceString() {
        return mImage3Url;
    }
    @Override
    public Uri getImageView3ResourceStringUri(){return mImage3Uri;}
    @Override
    public int getImageView3ResourceStringDrawable(){return mImage3ResId;}
    @Override
    public int getImageView3Placeholder() {
        return mImage3PlaceholderResId;
    }
    @Override
    public Transformation getImageView3Transformation() {
        return mImage3Transformation;
    }
    @Override
    public String getImageView3ContentDescription(){
        return this.mImage3ContentDescription;
    }
    /**
     * Returns null unless a Drawable-placeholder setImageView3 call stored one.
     */
    @Override
    public Drawable getImageView3PlaceholderDrawable() {
        return mImage3PlaceholderDrawable;
    }
}
