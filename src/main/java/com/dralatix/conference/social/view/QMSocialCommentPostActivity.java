/*
 * Screen for writing a new comment on an object or editing an existing one, built in code inside
 * the shared list layout: onCreate reads the ids and original text from the extras, then builds,
 * fills and styles the text field in that order. Both the send menu item and a chosen sticker go
 * through submitComment, which picks Add or Edit by whether a comment id was given and closes the
 * screen only when the social component reports success. Leaving with unsaved changes, by back or
 * by the up button, asks first.
 */
package com.dralatix.conference.social.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.event.QMSocialCommentsListRefreshEvent;
import com.dralatix.conference.social.model.QMEmojiSticker;
import com.dralatix.conference.social.service.QMSocialNetworkHelper;
import com.dralatix.conference13.R;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

/**
 * Writes a comment on an object, or edits one: the extras carry the commented component's name
 * ("component_name"), the object's id ("ID"), and for an edit the comment's text and id
 * (SOCIAL_COMMENT_CONTENT, SOCIAL_COMMENT_ID; both empty for a new comment). Where the social
 * component allows stickers, a sticker can be sent as the comment instead of text.
 */
public class QMSocialCommentPostActivity extends QMToolbarFragmentActivity
        implements QMStickerDialogFragment.QMStickerSelectionListener {

    private EditText mCommentEditText;
    private String mComponentName;
    private String mObjectId;
    private String mCommentId;
    /**
     * Kept unchanged after onCreate; it fills the field, selects the current sticker, and is the
     * reference for detecting unsaved changes.
     */
    private String mOriginalComment;

    @Override
    protected int getActivityLayout() {
        return R.layout.list_fragment_activity_basic;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        mComponentName = extras.getString("component_name");
        mObjectId = extras.getString("ID");
        // Missing ids and text default to empty, which is what marks a new comment in
        // submitComment and compares equal to an untouched empty field in onBackPressed.
        mCommentId = extras.getString(QMBundleKeys.SOCIAL_COMMENT_ID, "");
        mOriginalComment = extras.getString(QMBundleKeys.SOCIAL_COMMENT_CONTENT, "");
        // bindContents uses mOriginalComment and styleViews uses the field bindContents creates,
        // so these calls must stay after the extras are read and in this order.
        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void bindFragments() {
    }

    @Override
    protected void bindContents() {
        mCommentEditText = new EditText(this);
        mCommentEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        mCommentEditText.setGravity(Gravity.TOP);
        mCommentEditText.setHint(localer.getString(L.LABEL_TYPE_A_COMMENT));
        mCommentEditText.setText(mOriginalComment);
        // Puts the cursor after the existing text, so an edit continues where the comment ends.
        mCommentEditText.setSelection(mCommentEditText.getText().length());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(mCommentEditText,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The sticker button is only added where the component allows stickers; the WOW sticker
        // image just serves as its icon.
        if (((QMSocialComponent) qmComponent).allowQMEmojiStickers()) {
            ImageView stickerButton = new ImageView(this);
            stickerButton.setImageResource(QMEmojiSticker.QM_STICKERS_WOW.getImageDrawable());
            stickerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showStickers();
                }
            });
            layout.addView(stickerButton,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ((ViewGroup) findViewById(R.id.content)).addView(layout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Opens the sticker choice; when the comment being edited is a sticker, that one is marked.
     */
    protected void showStickers() {
        QMStickerDialogFragment dialog = QMStickerDialogFragment.newInstance(qmQuickEvent, QMEmojiSticker.toArray());
        QMEmojiSticker current = QMEmojiSticker.getEnum(mOriginalComment);
        if (current != null) {
            dialog.setSelectedIndex(current.ordinal());
        }
        // Shown under a fixed tag so dismissStickers can find it again.
        dialog.show(getSupportFragmentManager(), QMStickerDialogFragment.TAG);
    }

    @Override
    public void onStickerSelected(QMEmojiSticker sticker) {
        dismissStickers();
        // A sticker is sent as its text and skips the empty check in sendComment; the dialog is
        // closed first.
        submitComment(sticker.getText());
    }

    @Override
    public void onCancelSelection() {
        dismissStickers();
    }

    private void dismissStickers() {
        // Looked up by tag so no reference has to be kept; finding none is not an error.
        QMStickerDialogFragment dialog = (QMStickerDialogFragment) getSupportFragmentManager().findFragmentByTag(QMStickerDialogFragment.TAG);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    protected void styleViews() {
        mCommentEditText.setTextColor(styleSheet.getBodyTextColor());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_send, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.send:
                sendComment();
                return true;
            case android.R.id.home:
                // The up button goes through the same unsaved-changes check as back.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * An empty comment is refused; offline nothing is sent. A new comment is added, an existing
     * one edited; on success the comment lists reload and the screen closes.
     */
    protected void sendComment() {
        // Trimmed before the check and before sending, so whitespace-only input counts as empty: "
        // " becomes "" and is refused.
        String comment = mCommentEditText.getText().toString().trim();
        if (TextUtility.isEmpty(comment)) {
            ActivityUtility.showSmartToastMessage(this, localer.getString(L.ALERT_COMMENT_EMPTY_MESSAGE));
            return;
        }
        submitComment(comment);
    }

    private void submitComment(String comment) {
        if (ActivityUtility.isOnlineForAction(this)) {
            // An empty comment id, as for a new comment, selects Add; any other id selects Edit of
            // that comment.
            QMSocialNetworkHelper.SocialAction action = TextUtility.isEmpty(mCommentId)
                    ? QMSocialNetworkHelper.SocialAction.Add : QMSocialNetworkHelper.SocialAction.Edit;
            ((QMSocialComponent) qmComponent).comment(mComponentName, mObjectId, mCommentId, comment, action, new QMCallback<Boolean>() {
                @Override
                public void done(final Boolean success, final Exception e) {
                    // The callback may arrive off the main thread, so the toast and finish are
                    // moved onto it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null or false result counts as failure even without an exception;
                            // on failure the screen stays open with the text kept.
                            if (success != null && success && e == null) {
                                // The event makes open comment lists reload before this screen
                                // goes away.
                                QMEventBus.getInstance().post(new QMSocialCommentsListRefreshEvent());
                                finish();
                            } else {
                                ActivityUtility.showSmartToastMessage(QMSocialCommentPostActivity.this,
                                        localer.getString(L.ALERT_ERROR_SUBMITTING_CONTENT));
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Leaving with changed text asks first.
     */
    @Override
    public void onBackPressed() {
        // Compares the raw, untrimmed text, so adding only spaces still counts as a change; a new
        // comment left empty equals the default "" and closes at once.
        if (TextUtility.equals(mCommentEditText.getText().toString(), mOriginalComment)) {
            finish();
        } else {
            ActivityUtility.getAlertDialogBuilder(this)
                    .setTitle(localer.getString(L.ALERT_WARNING_TITLE))
                    .setMessage(localer.getString(L.ALERT_COMMENT_CLOSE_WITHOUT_SAVING_MESSAGE))
                    .setPositiveButton(localer.getString(L.BUTTON_OK), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .setNegativeButton(localer.getString(L.BUTTON_CANCEL), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {}
                    })
                    .show();
        }
    }
}
