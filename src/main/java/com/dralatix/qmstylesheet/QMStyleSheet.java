/*
 * Holds the app's theme colours and fixed text sizes, plus a transparent mode that overrides
 * several colours and picks transparent drawables. Colours arrive as strings through setters,
 * which parse them and keep the previous value when the string is empty or cannot be parsed. init
 * gives every colour except the background a starting value and turns transparency off. Getters
 * return a stored colour, a fixed substitute when isTransparent is set, or a constant. The widget
 * background getters map a corner type and selectability to drawable resource ids, using the same
 * flag to choose between the transparent and opaque families.
 */
package com.dralatix.qmstylesheet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.detailwidget.widget.WidgetBackgroundRoundedType;
import com.dralatix.utility.QMSnackbar;

public class QMStyleSheet {

    /**
     * When true, the title, subtitle, body, link and background getters return fixed values
     * instead of the stored ones, and widget backgrounds come from the transparent drawable set.
     */
    private boolean isTransparent;

    /**
     * init does not set this field, so it stays 0 until setBackgroundColor succeeds;
     * getBackgroundColor returns it only while transparency is off.
     */
    private int backgroundColor;

    private int headerBarColor;

    private int titleColor;
    private int subtitleColor;
    private int bodyTextColor;

    private int quaternaryColor;
    private int quinaryColor;

    private int navBackgroundColor;

    private int navTextColor;

    /**
     * Both typefaces are created on first request and reused afterwards.
     */
    private Typeface sansSerifLightTypeface;

    private Typeface sansSerifTypeface;

    /**
     * init overwrites any colour set earlier through the setters, so call it before them if their
     * values should win. Its header bar step also pushes the colour to QMSnackbar.
     */
    public void init() {

        setHeaderBarColor("#000000");

        setTitleColor("#000000");

        setSubtitleColor("#000000");

        setBodyTextColor("#000000");

        setQuarternaryColor("#000000");

        setQuinaryColor("#000000");

        setNavigationBackgroundColor("#000000");

        setNavigationTextColor("#DFDFDF");
        setTransparency(false);
    }


    /**
     * Color.parseColor throws on malformed input such as "#12345" or an unknown name. The catch
     * returns defaultColor instead, and each setter passes the field's current value there, so a
     * bad string leaves the colour unchanged.
     */
    private static int parseColor(String inputRGBColor, int defaultColor) {
        int parsedColor;
        try {
            parsedColor = Color.parseColor(inputRGBColor);
        } catch (Exception ex) {
            parsedColor = defaultColor;
        }
        return parsedColor;
    }

    public void setTitleColor(String titleColor) {
        // Null and empty strings are ignored entirely, because TextUtils.isEmpty treats both as
        // empty; every setter below follows the same rule.
        if (!TextUtils.isEmpty(titleColor)) {
            this.titleColor = parseColor(titleColor, this.titleColor);
        }
    }

    public void setSubtitleColor(String subtitleColor) {
        if (!TextUtils.isEmpty(subtitleColor)) {
            this.subtitleColor = parseColor(subtitleColor, this.subtitleColor);
        }
    }

    public void setBodyTextColor(String bodyTextColor) {
        if (!TextUtils.isEmpty(bodyTextColor)) {
            this.bodyTextColor = parseColor(bodyTextColor, this.bodyTextColor);
        }
    }

	public void setQuarternaryColor(String quaternaryColor) {
        if (!TextUtils.isEmpty(quaternaryColor)) {
            this.quaternaryColor = parseColor(quaternaryColor, this.quaternaryColor);
        }
    }

    public void setQuinaryColor(String quinaryColor) {
		if (!TextUtils.isEmpty(quinaryColor)) {
            this.quinaryColor = parseColor(quinaryColor, this.quinaryColor);
        }
    }

    public void setHeaderBarColor(String headerBarColor) {
        if (!TextUtils.isEmpty(headerBarColor)) {
            this.headerBarColor = parseColor(headerBarColor, this.headerBarColor);
            // QMSnackbar receives the resulting header colour, even when parsing failed and the
            // old value was kept, but only for non-empty input.
            QMSnackbar.setBackgroundColor(this.headerBarColor);
        }
    }

    public void setBackgroundColor(String backgroundColor) {
        if (!TextUtils.isEmpty(backgroundColor)) {
            this.backgroundColor = parseColor(backgroundColor, this.backgroundColor);
        }
    }

    public void setNavigationBackgroundColor(String navBackgroundColor) {
        if (!TextUtils.isEmpty(navBackgroundColor)) {
            this.navBackgroundColor = parseColor(navBackgroundColor, this.navBackgroundColor);
        }
    }

    public void setNavigationTextColor(String navTextColor) {
        if (!TextUtils.isEmpty(navTextColor)) {
            this.navTextColor = parseColor(navTextColor, this.navTextColor);
        }
    }

    public static final String STYLE_PRIMARY_RGB_COLOR = "primaryRGBColor";
    public static final String STYLE_SECONDARY_RGB_COLOR = "secondaryRGBColor";
    public static final String STYLE_TERTIARY_RGB_COLOR = "tertiaryRGBColor";
    public static final String STYLE_QUATERNARY_RGB_COLOR = "quaternaryRGBColor";
    public static final String STYLE_QUINARY_RGB_COLOR = "quinaryRGBColor";
    public static final String STYLE_NAVIGATION_BACKGROUND_RGB_COLOR = "navigationBackgroundColor";
    public static final String STYLE_NAVIGATION_TEXT_RGB_COLOR = "navigationTextColor";
    public static final String STYLE_BACKGROUND_DEFAULT_RGB_COLOR = "backgroundColor";
    public static final String STYLE_BAR_TINT_RGB_COLOR = "barTintColor";
    public static final String STYLE_USE_TRANSPARENT_VIEW = "useTransparentView";

    public int getTitleColor() {
        // In transparent mode the stored colour is ignored and white is returned; subtitle and
        // body text follow the same pattern.
        return !isTransparent ? titleColor : Color.WHITE;
    }

    public int getSubtitleColor() {
        return !isTransparent ? subtitleColor : Color.WHITE;
    }

    public int getBodyTextColor() {
        return !isTransparent ? bodyTextColor : Color.WHITE;
    }

    public int getURLLinksColor() {
        // Links reuse the title colour in opaque mode but switch to a fixed colour in transparent
        // mode.
        return !isTransparent ? titleColor : 0xFF28D1FF;
    }

    public int getQuaternaryColor() {
        return quaternaryColor;
    }

    public int getQuinaryColor() {
        return quinaryColor;
    }

    public int getHeaderBarColor() {
        return headerBarColor;
    }

    public int getTransparentHeaderBarColor() {
        return 0xCDFFFFFF;
    }

    public int getBackgroundColor() {
        // Transparent mode returns a fixed ARGB value, the same one getTransparentShadowColor
        // returns.
        return !isTransparent ? backgroundColor : 0x80393939;
    }

    public int getNavigationBackgroundColor() {
        return navBackgroundColor;
    }

    public int getNavigationTextColor() {
        return navTextColor;
    }

    public int getListingViewBackgroundColor() {
        return Color.TRANSPARENT;
    }

    public int getDetailsViewBackgroundColor() {
        // Derived from getTitleColor, so it also turns white in transparent mode.
        return getTitleColor();
    }

    public int getHeaderTitleColor(){
    	return Color.WHITE;
    }

    public float getHeaderTitleSize(){
    	return 17f;
    }

    public int getRowHeaderTextColor() {
        return Color.WHITE;
    }

    public int getRowHeaderBackgroundColor() {
        // Follows the header bar colour, which transparency never changes.
        return getHeaderBarColor();
    }

    public int getButtonTextColor() {
        return Color.WHITE;
    }

    // ensure both # and values are included
    public String toHexString(int color) {
        // Masking with 0xFFFFFF drops the alpha byte and %06X zero-pads to six upper-case hex
        // digits. For example, 0xFF00A0B1 becomes "#00A0B1" and 0x80000010 becomes "#000010".
        return String.format("#%06X", 0xFFFFFF & color);
    }

    public int getActivityFeedTitleColor() {
        int toReturn;
        if (this.isTransparent) {
            toReturn = Color.WHITE;
        } else {
            toReturn = getTitleColor();
        }
        return toReturn;
    }

    public int getActivityFeedSubtitleColor() {
        int toReturn;
        if (this.isTransparent) {
            toReturn = Color.WHITE;
        } else {
            // Opaque mode uses the body text colour here, not the subtitle colour.
            toReturn = getBodyTextColor();
        }
        return toReturn;
    }

    public int getSpeakoutOwnerColor() {
        int toReturn;
        if (this.isTransparent) {
            toReturn = Color.WHITE;
        } else {
            toReturn = getTitleColor();
        }
        return toReturn;
    }

    public int getWidgetBackground(WidgetBackgroundRoundedType widgetBackgroundType, boolean isSelectable) {
        // top, bottom and all choose the matching rounded-corner family and respect isSelectable.
        // Any other type falls to the default, which ignores isSelectable and gives the plain
        // normal drawable for the current mode. A null type throws NullPointerException from the
        // switch.
        switch (widgetBackgroundType) {
            case top:
                return getWidgetTopRoundedCornerBackground(isSelectable);
            case bottom:
                return getWidgetBottomRoundedCornerBackground(isSelectable);
            case all:
                return getWidgetRoundedCornerBackground(isSelectable);
            default:
                return isThemeTransparent() ? R.drawable.bg_transparent_normal : R.drawable.bg_opaque_normal;
        }
    }

    public int getWidgetTopRoundedCornerBackground(boolean isSelectable) {
        // Transparency chooses the family and isSelectable chooses selector or plain, giving four
        // possible ids; the bottom and all-corner methods below branch the same way.
        return isThemeTransparent() ? (isSelectable ?
                R.drawable.bg_transparent_rounded_top_selector :
                R.drawable.bg_transparent_rounded_top) : (isSelectable ?
                R.drawable.bg_opaque_rounded_top_selector :
                R.drawable.bg_opaque_rounded_top);
    }

    public int getWidgetBottomRoundedCornerBackground(boolean isSelectable) {
        return isThemeTransparent() ? (isSelectable ?
                R.drawable.bg_transparent_rounded_bottom_selector :
                R.drawable.bg_transparent_rounded_bottom) : (isSelectable ?
                R.drawable.bg_opaque_rounded_bottom_selector :
                R.drawable.bg_opaque_rounded_bottom);
    }

    public int getWidgetRoundedCornerBackground(boolean isSelectable) {
        return isThemeTransparent() ? (isSelectable ?
                R.drawable.bg_transparent_rounded_selector :
                R.drawable.bg_transparent_rounded) : (isSelectable ?
                R.drawable.bg_opaque_rounded_selector :
                R.drawable.bg_opaque_rounded);
    }

    /**
     * These sizes are fixed values that neither the setters nor transparency affect.
     */
    public float getDefaultTextSize() {
        return 15f;
    }

    public float getDefaultSectionHeaderTextSize() {
        return 14f;
    }

    public float getCardTimeTextSize() {
        return 14f;
    }

    public float getCardTitleTextSize() {
        return 24f;
    }

    public float getCardSecondaryTextSize() {
        return 18f;
    }

    public float getCardThirdTextSize() {
        return 16f;
    }

    public float getDefaultNavigationTextSize() {
        return 18f;
    }

    public float getOptionsTextSize() {
        return 18f;
    }

    public float getAttendeeTitleTextSize() {
        return 18f;
    }

    public float getAttendeeSecondaryTextSize() {
        return 14f;
    }

    public int getSeparatorColor(Context context) {
        if (context != null) {
            // Without a Context there are no resources to read, so 0 is returned instead.
            return context.getResources().getColor(R.color.bg_content_secondary);
        }
        return 0;
    }

    public int getLogonButtonTextColor() {
        // The logon button swaps its colours by mode: header-coloured text on white when
        // transparent, white text on the header colour when opaque.
        return isThemeTransparent() ? getHeaderBarColor() : Color.WHITE;
    }

    public int getLogonButtonBackgroundColor() {
        return isThemeTransparent() ? Color.WHITE : getHeaderBarColor();
    }

    public int getLogonCancelButtonTextColor() {
        return isThemeTransparent() ? Color.WHITE : getHeaderBarColor();
    }

    public int getLogonCancelButtonBackgroundColor() {
        // getBackgroundColor is reached only in opaque mode, so it yields the stored background
        // colour, not the transparent substitute.
        return isThemeTransparent() ? Color.TRANSPARENT : getBackgroundColor();
    }

    public int getPhotoGalleryCaptionColor() {
        return Color.WHITE;
    }

    public int getPhotoViewBackgroundColor() {
        return 0xFF000000;
    }

    public int getPhotoGalleryUnavailablePhotoTextColor() {
        return Color.WHITE;
    }

    public int getTwitterRowLeftColor() {
        // The Twitter row colours follow the title and subtitle colours, so they turn white in
        // transparent mode, while the three colours below stay fixed in both modes.
        return getTitleColor();
    }

    public int getTwitterRowRightColor() {
        return getTitleColor();
    }

    public int getTwitterRowBottomColor() {
        return getSubtitleColor();
    }

    public int getTwitterCharactersLeftColor() {
        return Color.BLACK;
    }

    public int getTweetAboutPrefixLabelColor() {
        return Color.BLACK;
    }

    public int getCurrentTwitterHashTagColor() {
        return Color.BLACK;
    }

    public Typeface getSansSerifLightTypeface() {
        if (sansSerifLightTypeface == null) {
            sansSerifLightTypeface = Typeface.create("sans-serif-light", Typeface.NORMAL);
        }
        return sansSerifLightTypeface;
    }

    public Typeface getSansSerifTypeface() {
        if (sansSerifTypeface == null) {
            sansSerifTypeface = Typeface.create("sans-serif", Typeface.NORMAL);
        }
        return sansSerifTypeface;
    }

    public void setTransparency(boolean transparent) {
        // Takes effect on the next getter call; stored colours are kept, so turning it off brings
        // them back.
        isTransparent = transparent;
    }

    public boolean isThemeTransparent() {
        return isTransparent;
    }

    public String getMainBackground() {
        // Returns a file name, not a resource id; the blurred image goes with transparent mode.
        return isThemeTransparent() ? "image_main_bg_blurred.png" : "image_main_bg.png";
    }

    public int getTransparentShadowColor() {
        return 0x80393939;
    }
}
