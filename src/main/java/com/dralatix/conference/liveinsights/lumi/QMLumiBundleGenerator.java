/*
 * Turns the event's stylesheet, an optional joined Lumi session and localized texts into one
 * Bundle for the Lumi screens. The constructor only stores its inputs. getLumiBundle reads the
 * stylesheet and the localer again on every call, so each bundle reflects their current values.
 * The order of filling is: colours and the transparency flag, then the background image path, then
 * the session ids and name when there is a session, and last one string per key in
 * LUMI_STRING_KEYS.
 */
package com.dralatix.conference.liveinsights.lumi;

import android.content.Context;
import android.os.Bundle;

import com.drabevan.reactor.api.data.objects.session.Session;
import com.drabevan.sdkui.QMLumiConfiguration;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;

/**
 * Builds the extras that the Lumi screens (com.drabevan.sdkui) read through QMLumiConfiguration:
 * the event's colours and background, the joined Lumi session, and the screens' texts in the
 * event's language, each stored under its localization key.
 */
public class QMLumiBundleGenerator {

    /**
     * The texts the Lumi screens ask QMLumiConfiguration.getString for.
     */
    private static final String[] LUMI_STRING_KEYS = {
            QMLumiConfiguration.ALERT_RECONNECTING_ERROR_MESSAGE,
            QMLumiConfiguration.ALERT_CONNECTION_ERROR_MESSAGE,
            QMLumiConfiguration.ALERT_LUMI_DISCUSSION_SENT_MESSAGE,
            QMLumiConfiguration.ALERT_LUMI_LEAVE_JOININ_MESSAGE,
            QMLumiConfiguration.LABEL_LUMI_BUTTON,
            QMLumiConfiguration.LABEL_LUMI_DISCUSSIONS_LIST_TITLE,
            QMLumiConfiguration.LABEL_LUMI_EMPTY_DISCUSSIONS_LIST_TITLE,
            QMLumiConfiguration.LABEL_LUMI_EMPTY_DISCUSSIONS_LIST_MESSAGE,
            QMLumiConfiguration.LABEL_LUMI_NO_RESPONSE_TITLE,
            QMLumiConfiguration.LABEL_LUMI_EMPTY_DISCUSSION_BOARD_TITLE,
            QMLumiConfiguration.LABEL_LUMI_EMPTY_DISCUSSION_BOARD_MESSAGE,
            QMLumiConfiguration.LABEL_LUMI_POLL_OPEN_TITLE,
            QMLumiConfiguration.LABEL_LUMI_POLL_OPEN_INSTRUCTIONS,
            QMLumiConfiguration.LABEL_LUMI_POLL_CLOSED_TITLE,
            QMLumiConfiguration.LABEL_LUMI_POLL_CLOSED_INSTRUCTIONS,
            QMLumiConfiguration.ALERT_LUMI_POLL_SENT_OPEN_TEXT_ANSWER,
            QMLumiConfiguration.LABEL_LUMI_SHARE_YOUR_THOUGHTS,
            QMLumiConfiguration.LABEL_LUMI_POLL_RESULTS_TITLE,
            QMLumiConfiguration.ALERT_SENDING,
            QMLumiConfiguration.BUTTON_CANCEL,
            QMLumiConfiguration.BUTTON_SEND,
            QMLumiConfiguration.BUTTON_CLEAR,
            QMLumiConfiguration.BUTTON_OK
    };

    /**
     * All the fields are final and set once in the constructor. Only mSession is checked for null,
     * so the other inputs must be non-null before getLumiBundle is called.
     */
    private final Context mContext;
    private final Localer mLocaler;
    private final QMContext mQMContext;
    private final QMStyleSheet mStyleSheet;
    private final Session mSession;

    /**
     * session may be null when no Lumi session has been joined; the session values are then left
     * out.
     */
    public QMLumiBundleGenerator(Context context, Localer localer, QMContext qmContext, QMStyleSheet styleSheet, Session session) {
        mContext = context;
        mLocaler = localer;
        mQMContext = qmContext;
        mStyleSheet = styleSheet;
        mSession = session;
    }

    public Bundle getLumiBundle() {
        Bundle bundle = new Bundle();

        // Lumi's primary colour is the stylesheet's title colour and its secondary colour is the
        // body text colour, so the Lumi screens follow the event's theme.
        bundle.putInt(QMLumiConfiguration.STYLE_PRIMARY_RGB_COLOR, mStyleSheet.getTitleColor());
        bundle.putInt(QMLumiConfiguration.STYLE_SECONDARY_RGB_COLOR, mStyleSheet.getBodyTextColor());
        bundle.putInt(QMLumiConfiguration.STYLE_BACKGROUND_DEFAULT_RGB_COLOR, mStyleSheet.getBackgroundColor());
        bundle.putInt(QMLumiConfiguration.STYLE_BAR_TINT_RGB_COLOR, mStyleSheet.getHeaderBarColor());
        bundle.putBoolean(QMLumiConfiguration.STYLE_USE_TRANSPARENT_VIEW, mStyleSheet.isThemeTransparent());

        // The event's background in its artifacts folder, the one place QMLumiConfiguration
        // accepts a background from.
        QMFileManager fileManager = new QMFileManagerCore(mContext);
        // A new file manager is built for each bundle. getFilePath resolves the stylesheet's main
        // background name inside the Artifacts folder of the event given by mQMContext.
        bundle.putString(QMLumiConfiguration.BACKGROUND_IMAGE_PATH,
                fileManager.getFilePath(mQMContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, mStyleSheet.getMainBackground()));

        if (mSession != null) {
            // getSessionId and getProjectId return boxed numbers, so each is put only when it is
            // present, because unboxing a null into putInt would throw a NullPointerException.
            if (mSession.getSessionId() != null) {
                bundle.putInt(QMLumiConfiguration.LUMI_JOINED_SESSION_ID, mSession.getSessionId());
            }
            if (mSession.getProjectId() != null) {
                bundle.putInt(QMLumiConfiguration.LUMI_PROJECT_ID, mSession.getProjectId());
            }
            // The name is stored without a check, so a session without a name puts a null string
            // under LUMI_SESSION_NAME.
            bundle.putString(QMLumiConfiguration.LUMI_SESSION_NAME, mSession.getSessionName());
        }

        // Each key is also its localization key: for example, BUTTON_SEND is stored with
        // mLocaler.getString(BUTTON_SEND), which is the name the screens ask QMLumiConfiguration
        // for.
        for (String key : LUMI_STRING_KEYS) {
            bundle.putString(key, mLocaler.getString(key));
        }

        return bundle;
    }
}
