/*
 * Supplies the text, styles, content descriptions and images for an event presentation widget from
 * a single QMEvent. Text slot 1 shows date and start time, slot 2 the title and slot 3 the
 * location. Slots 4 and 5 and the badge return null. Image slot 1 has only the default event
 * placeholder, slot 2 a fixed overflow-menu icon and slot 3 a check indicator.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import android.net.Uri;
import android.view.Gravity;

import com.dralatix.conference.events.model.QMEvent;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;

public class QMEventWidgetDataMapper extends QMPresentationWidgetDataMapper implements
        QMPresentationWidgetDataMapperInterface {

    private QMEvent event;
    /**
     * Kept here so that the style getters can read body and title colors.
     */
    private QMStyleSheet qpStyleSheet;

    public QMEventWidgetDataMapper(QMEvent obj, QMStyleSheet styleSheet) {
        super(styleSheet);
        this.event = obj;
        this.qpStyleSheet = styleSheet;

    }

    @Override
    public String getTextView1Data() {
        // Joins the two values with one space; for example, "Mon" and "09:00" give "Mon 09:00".
        return event.getEventDate() + " " + event.getStartTime();
    }

    @Override
    public QMWidgetStyle getTextView1Style() {
        // A new style object is built on each call, so a caller that changes it does not affect
        // later rows; body text color at size 14, aligned to the start.
        return new QMWidgetStyle().setTextSize(14)
                .setTextAlignment(Gravity.START)
                .setTextColor(qpStyleSheet.getBodyTextColor());
    }


    @Override
    public String getTextView1ContentDescription() {
        // Fixed content descriptions give each view the same identifier for every event.
        return "EventDetail_DateTime_TextView";
    }

    @Override
    public String getTextView2Data() {
        return event.getTitle();
    }

    @Override
    public QMWidgetStyle getTextView2Style() {
        // Same size and alignment as slot 1, but the title color sets it apart.
        return new QMWidgetStyle().setTextSize(14)
                .setTextAlignment(Gravity.START)
                .setTextColor(qpStyleSheet.getTitleColor());
    }

    @Override
    public String getTextView2ContentDescription() {
        return "EventDetail_Title_TextView";
    }

    @Override
    public String getTextView3Data() {
        return event.getLocation();
    }

    @Override
    public QMWidgetStyle getTextView3Style() {
        // The location slot gets no style from this mapper.
        return null;
    }

    @Override
    public String getTextView3ContentDescription() {
        return "EventDetail_Location_TextView";
    }

    @Override
    public String getTextView4Data() {
        // Slots 4 and 5, the badge and most image sources return null or 0 because this mapper
        // fills only the first three text slots.
        return null;
    }

    @Override
    public QMWidgetStyle getTextView4Style() {
        return null;
    }

    @Override
    public String getTextView4ContentDescription() {
        return null;
    }

    @Override
    public String getTextView5Data() {
        return null;
    }

    @Override
    public QMWidgetStyle getTextView5Style() {
        return null;
    }

    @Override
    public String getTextView5ContentDescription() {
        return null;
    }

    @Override
    public String getBadgeTextData() {
        return null;
    }

    @Override
    public QMWidgetStyle getBadgeTextStyle() {
        return null;
    }

    @Override
    public String getBadgeContentDescription() {
        return null;
    }

    @Override
    public String getImageView1ResourceString() {
        return null;
    }

    @Override
    public Uri getImageView1ResourceStringUri() {
        return null;
    }

    @Override
    public int getImageView1ResourceStringDrawable() {
        // Android never assigns 0 as a resource id, so image 1 has no fixed drawable and only its
        // placeholder is given.
        return 0;
    }

    @Override
    public int getImageView1Placeholder() {
        return com.dralatix.conference13.R.drawable.image_default_event;
    }

    @Override
    public String getImageView1ContentDescription() {
        return "EventDetail_EventImage_ImageView";
    }

    @Override
    public String getImageView2ResourceString() {
        return null;
    }

    @Override
    public Uri getImageView2ResourceStringUri() {
        return null;
    }

    @Override
    public int getImageView2ResourceStringDrawable() {
        // The same overflow icon serves as both drawable and placeholder, so the menu icon looks
        // the same whether or not loading finishes.
        return com.facebook.R.drawable.abc_ic_menu_overflow_material;
    }

    @Override
    public int getImageView2Placeholder() {
        return com.facebook.R.drawable.abc_ic_menu_overflow_material;
    }

    @Override
    public String getImageView2ContentDescription() {
        return "EventDetail_PopOverMenu_ImageView";
    }

    @Override
    public String getImageView3ResourceString() {
        return null;
    }

    @Override
    public Uri getImageView3ResourceStringUri() {
        return null;
    }

    @Override
    public int getImageView3ResourceStringDrawable() {
        // The check indicator has a drawable but no placeholder (0).
        return com.dralatix.conference13.R.drawable.image_indicator_check;
    }

    @Override
    public int getImageView3Placeholder() {
        return 0;
    }

    @Override
    public String getImageView3ContentDescription() {
        return "EventDetail_CheckMark_ImageView";
    }

}
