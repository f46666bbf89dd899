/*
 * Edits the text of one speakout and sends it. initData reads the topic id and, for an edit, loads
 * the stored speakout to get its id. onCreateView inflates the binding. The push methods write
 * hint, text, counter and watcher into the binding, and pullContentText reads the text back.
 * confirmSend chooses the submit or the edit event depending on whether a speakout id was loaded,
 * posts it on QMEventBus and leaves the screen.
 */
package com.dralatix.conference.speakouts.view.details;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.speakouts.QMSpeakoutsComponent;
import com.dralatix.conference.speakouts.event.QMSpeakoutEditEvent;
import com.dralatix.conference.speakouts.event.QMSpeakoutSubmitEvent;
import com.dralatix.conference.speakouts.model.QMSpeakOut;
import com.dralatix.conference.speakouts.view.SpeakOutPostFragmentBinding;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMCommonPostFragment;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

/**
 * Writes a new speakout for a topic or edits one of the user's own. The topic id comes in
 * "activeRecordObjectID"; an edit also brings the old text under DIALOG_EDIT_CONTENT_TEXT and the
 * speakout's record id under "ID". Sending posts an event that the speakouts component handles.
 */
public class SpeakOutPostFragment extends QMCommonPostFragment {

    /**
     * Created in onCreateView; the push and pull methods read it, so they depend on the view
     * having been created.
     */
    private SpeakOutPostFragmentBinding qmFragmentBinding;
    /**
     * Sent with both the submit and the edit event.
     */
    private String mTopicId;
    /**
     * Stays null for a new post.
     */
    private String mSpeakOutId;

    /**
     * A null bundle leaves the fragment without arguments; initData then sets neither the topic
     * nor the speakout id.
     */
    public static SpeakOutPostFragment newInstance(Bundle b) {
        SpeakOutPostFragment fragment = new SpeakOutPostFragment();
        if (b != null) {
            fragment.setArguments(b);
        }
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTopicId = bundle.getString("activeRecordObjectID");
            if (bundle.containsKey(QMBundleKeys.DIALOG_EDIT_CONTENT_TEXT)) {
                // The record is loaded by its local row id only to read its speakout id, then
                // invalidated; only mSpeakOutId is kept.
                QMSpeakOut speakOut = ((QMSpeakoutsComponent) qmComponent).getSpeakOutDAO().init(bundle.getLong("ID"));
                mSpeakOutId = speakOut.getSpeakoutId();
                speakOut.invalidate();
                // A restored fragment takes its text from the saved state instead.
                if (savedInstanceState == null) {
                    setContent(bundle.getString(QMBundleKeys.DIALOG_EDIT_CONTENT_TEXT));
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment's container adds the returned root itself.
        qmFragmentBinding = SpeakOutPostFragmentBinding.inflate(inflater, container, false);
        // The host removes the toolbar subtitle, so the topic title is shown above the text.
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The title comes from "activity_sub_title"; with no bundle, contentTopic keeps
            // whatever the layout gives it.
            TextUtility.setText(qmFragmentBinding.contentTopic, bundle.getString("activity_sub_title"));
        }
        return qmFragmentBinding.getRoot();
    }

    @Override
    protected int getFragmentLayout() {
        // Same layout that the binding inflates.
        return R.layout.speakout_post;
    }

    @Override
    protected void styleViews() {
    }

    @Override
    public String getContentHint() {
        return localer.getString(L.LABEL_SPEAKOUT_MESSAGE);
    }

    @Override
    public L getDiscardWarningMessage() {
        return L.ALERT_SPEAKOUT_CLOSE_WITHOUT_SAVING_MESSAGE;
    }

    @Override
    public String pullContentText() {
        // Returns the binding's content, which the two-way listener keeps equal to the typed text.
        return qmFragmentBinding.getContent();
    }

    @Override
    public void pushContent(String content) {
        qmFragmentBinding.setContent(content);
    }

    @Override
    public void pushContentHint(String hint) {
        qmFragmentBinding.setContentHint(hint);
    }

    @Override
    public void pushContentLength(int length) {
        qmFragmentBinding.setContentLength(length);
    }

    @Override
    public void pushContentLengthColor(int color) {
        qmFragmentBinding.setContentLengthColor(color);
    }

    @Override
    public void pushStyleSheet(QMStyleSheet styleSheet) {
        // The binding's setter ignores the style sheet, so this has no visible effect.
        qmFragmentBinding.setStyleSheet(styleSheet);
    }

    @Override
    public void pushWatcher(TextWatcher watcher) {
        qmFragmentBinding.setWatcher(watcher);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The send menu is inflated before the base class adds its own items.
        inflater.inflate(R.menu.menu_send, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void confirmSend() {
        // Nothing is sent while offline; the screen stays open with the text.
        if (ActivityUtility.isOnlineForAction(mContext)) {
            // The text is trimmed, so leading and trailing spaces and newlines never reach the
            // event.
            String content = qmFragmentBinding.getContent().trim();
            // An empty id means a new post; an id loaded in initData means an edit of that
            // speakout.
            if (TextUtility.isEmpty(mSpeakOutId)) {
                QMEventBus.getInstance().post(new QMSpeakoutSubmitEvent(content, mTopicId));
            } else {
                QMEventBus.getInstance().post(new QMSpeakoutEditEvent(mTopicId, mSpeakOutId, content));
            }
            // Reached only after an event was posted.
            requestReturnToPreviousState();
        }
    }
}
