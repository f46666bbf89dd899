/*
 * Hosts a ComposeFragment as the only child of a dialog without a title, and relays the host's
 * send outcome to it. The child is added once, with its class name as tag, and getComposeFragment
 * finds it again by that tag. The relay methods therefore reach the child restored after
 * recreation as well as the first one.
 */
package com.drabevan.sdkui.messaging;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

/**
 * Dialog that holds a ComposeFragment, which then uses its own send and close buttons. The host
 * tells it the outcome of the post: on success the dialog closes, on an error the compose screen
 * stays open with sending enabled again.
 */
public class ComposeDialogFragment extends DialogFragment {

    private MessageInterface messageInterface;
    private Integer messageBoardId;
    private QMLumiConfiguration qmLumiConfiguration;

    public ComposeDialogFragment() {
    }

    /**
     * Like ComposeFragment.newInstance, the values are plain fields and not saved in the
     * arguments.
     */
    public static ComposeDialogFragment newInstance(MessageInterface message_interface, Integer message_board_id, QMLumiConfiguration qmLumiConfiguration) {
        ComposeDialogFragment fragment = new ComposeDialogFragment();
        fragment.messageInterface = message_interface;
        fragment.messageBoardId = message_board_id;
        fragment.qmLumiConfiguration = qmLumiConfiguration;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar, so the compose screen fills the dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root_view = new FrameLayout(getActivity());
        // The child is added into this id, so the root needs the id before the transaction runs.
        root_view.setId(R.id.container);

        // After recreation the child fragment manager has already restored the compose screen;
        // adding another would stack a second copy.
        if (getComposeFragment() == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.container, ComposeFragment.newInstance(messageInterface, messageBoardId, qmLumiConfiguration), ComposeFragment.class.getCanonicalName())
                    .commit();
        }
        return root_view;
    }

    private ComposeFragment getComposeFragment() {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(ComposeFragment.class.getCanonicalName());
        // Null until the add has been committed, for example straight after onCreateView, because
        // commit is not run at once.
        return (ComposeFragment) fragment;
    }

    public void onMessageSent() {
        ComposeFragment compose_fragment = getComposeFragment();
        if (compose_fragment != null) {
            // The compose screen is told first, before the dialog and its child are dismissed.
            compose_fragment.onMessageSent();
        }
        dismissAllowingStateLoss();
    }

    public void onSendError() {
        ComposeFragment compose_fragment = getComposeFragment();
        if (compose_fragment != null) {
            // With no child yet, the error is dropped and the dialog stays open.
            compose_fragment.onSendError();
        }
    }
}
