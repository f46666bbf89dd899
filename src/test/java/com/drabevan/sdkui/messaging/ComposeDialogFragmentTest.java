/*
 * Shows the compose dialog for board 9 over a board that only records what it is asked to post,
 * types a message, presses the dialog's own send button and checks the recorded post. It then
 * calls the error and sent callbacks directly, checking that the button is enabled again and that
 * the dialog goes away.
 */
package com.drabevan.sdkui.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ComposeDialogFragmentTest {

    @Test
    public void theComposeDialogPostsToItsBoardAndClosesOnceSent() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        final List<String> posted = new ArrayList<String>();
        MessageInterface board = new MessageInterface() {
            @Override
            public void postMessage(Integer messageBoardId, String message) {
                // Records "board id: text", so board 9 and the typed text are checked in one
                // string.
                posted.add(messageBoardId + ": " + message);
            }
        };
        ComposeDialogFragment dialog = ComposeDialogFragment.newInstance(board, 9, new QMLumiConfiguration(new Bundle()));
        dialog.show(activity.getSupportFragmentManager(), "compose");
        // Runs the show transaction at once so getView is not null below.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        // Inside the dialog the compose screen sends with its own button.
        View composeView = dialog.getView();
        ((EditText) composeView.findViewById(R.id.new_message_content)).setText("See you at the booth");
        View send = composeView.findViewById(R.id.send_message_button);
        send.performClick();
        assertEquals("9: See you at the booth", posted.get(0));

        // A failed post lets the user send again; a sent one closes the dialog.
        dialog.onSendError();
        assertTrue(send.isEnabled());
        dialog.onMessageSent();
        // The dismissal runs through the fragment manager, so the looper is idled before the tag
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("compose"));
    }
}
