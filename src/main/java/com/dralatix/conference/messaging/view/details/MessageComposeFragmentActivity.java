/*
 * Hosts MessageComposeFragment as the screen's content, passing the launching intent's extras as
 * its arguments, and acts as its MessageComposeListener so a successful send finishes the
 * activity. The hardware back key and Up both defer to the fragment's discard warning before
 * closing.
 */
package com.dralatix.conference.messaging.view.details;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.dralatix.conference.messaging.view.MessageComposeListener;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class MessageComposeFragmentActivity extends QMToolbarFragmentActivity
        implements MessageComposeListener{

    MessageComposeFragment mMessageComposeFragment;

    @Override protected int getActivityLayout() {
        return R.layout.fragment_activity_basic;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupActivity();
        bindContents();
        styleViews();
    }


    @Override public boolean shouldReportScreenIsActiveAnalytics() {
        return false;
    }

    @Override protected void styleViews() {
    }

    @Override protected void bindFragments() {
        // The extras become the fragment arguments read in its initData.
        mMessageComposeFragment = new MessageComposeFragment();
        mMessageComposeFragment.setArguments(getIntent().getExtras());
        setFragmentContent(mMessageComposeFragment);
    }

    @Override protected void bindContents() {
        // Reassigns the field from the fragment currently set as content.
        mMessageComposeFragment = getCurrentFragmentContent(MessageComposeFragment.class);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Returning false leaves Up for the fragment, which shows the discard warning when
                // needed.
                result = false;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public void onMessageSentSuccess() {
        finish();
    }

    @Override
    public void onMessageRecipientSelected(String attendeeId, String attendeeName) {
        mMessageComposeFragment.onMessageRecipientSelected(attendeeId, attendeeName);
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean didHandleKey = false;

        // Only the first back event is handled; repeats from holding the key and all other keys
        // return false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            handleBackAction();
            didHandleKey = true;
        }

        return didHandleKey;
    }

    /**
     * Closes at once unless the fragment has text to lose, in which case its warning decides.
     */
    private void handleBackAction() {
        if (mMessageComposeFragment != null
                &&  mMessageComposeFragment.shouldShowMessageDiscardWarning()) {
            mMessageComposeFragment.showMessageDiscardWarning();
        } else {
            finish();
        }
    }
}
