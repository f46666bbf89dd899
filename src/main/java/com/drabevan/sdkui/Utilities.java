/*
 * Converts dp to pixels and keeps at most one findable loading dialog per fragment manager, found
 * again by a fixed tag. startLoading either updates the dialog already under that tag or shows a
 * new one and commits it at once. stopLoading dismisses whatever dialog sits under the tag. The
 * dialog keeps its message in its arguments, so onCreateDialog and setMessage share one place.
 */
package com.drabevan.sdkui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;

/**
 * Helpers of the live polling and message board screens: dp conversion and a modal loading
 * indicator that is shown in, and removed from, a fragment manager.
 */
public class Utilities
{
	/**
	 * A single tag for every loading dialog, so these methods always look in the same place.
	 */
	private static final String LOADING_FRAGMENT_TAG = Utilities.class.getCanonicalName() + ".loading";

	/**
	 * Pixels for the given density-independent size on this device, rounded to the nearest pixel.
	 */
	public static int getDpInPx(Context ctx, int dp)
	{
		// For example, 8 dp at a density of 2.0 gives 16.0, returned as 16; a result of 1.5 rounds
		// up to 2.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ctx.getResources().getDisplayMetrics()));
	}

	/**
	 * Shows the loading indicator with no message.
	 */
	public static void startLoading(FragmentManager fragment_manager)
	{
		startLoading(fragment_manager, null);
	}

	/**
	 * Shows the loading indicator with the message; while one is already shown in this fragment
	 * manager, only its message changes.
	 */
	public static void startLoading(FragmentManager fragment_manager, String message)
	{
		Fragment existing = fragment_manager.findFragmentByTag(LOADING_FRAGMENT_TAG);
		// When nothing is shown, the result is null and fails the instanceof test, so a new dialog
		// is created below.
		if (existing instanceof LoadingDialogFragment)
		{
			((LoadingDialogFragment) existing).setMessage(message);
			return;
		}

		LoadingDialogFragment loading = LoadingDialogFragment.newInstance(message);
		loading.show(fragment_manager, LOADING_FRAGMENT_TAG);
		// Runs the add at once, so a stopLoading that follows straight after finds it.
		fragment_manager.executePendingTransactions();
	}

	/**
	 * Removes the loading indicator of this fragment manager, if one is shown.
	 */
	public static void stopLoading(FragmentManager fragment_manager)
	{
		Fragment existing = fragment_manager.findFragmentByTag(LOADING_FRAGMENT_TAG);
		// Dismissing with state loss allowed avoids an exception after onSaveInstanceState; when
		// no dialog is shown, nothing happens.
		if (existing instanceof DialogFragment)
		{
			((DialogFragment) existing).dismissAllowingStateLoss();
		}
	}

	/**
	 * A modal, not cancelable spinner with an optional message.
	 */
	public static class LoadingDialogFragment extends DialogFragment
	{
		private static final String ARG_MESSAGE = "message";

		public static LoadingDialogFragment newInstance(String message)
		{
			LoadingDialogFragment fragment = new LoadingDialogFragment();
			Bundle args = new Bundle();
			args.putString(ARG_MESSAGE, message);
			fragment.setArguments(args);
			// Not cancelable, so the back key does not close it; stopLoading dismisses it.
			fragment.setCancelable(false);
			return fragment;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState)
		{
			ProgressDialog dialog = new ProgressDialog(getActivity());
			dialog.setIndeterminate(true);
			dialog.setCanceledOnTouchOutside(false);
			// Missing arguments or a null message leave the dialog without text.
			String message = getArguments() != null ? getArguments().getString(ARG_MESSAGE) : null;
			if (message != null)
			{
				dialog.setMessage(message);
			}
			return dialog;
		}

		void setMessage(String message)
		{
			// Also kept in the arguments, so a dialog rebuilt by onCreateDialog after recreation
			// shows the latest message.
			getArguments().putString(ARG_MESSAGE, message);
			// A null message keeps the text already on screen; before the dialog exists, only the
			// arguments change.
			if (getDialog() instanceof ProgressDialog && message != null)
			{
				((ProgressDialog) getDialog()).setMessage(message);
			}
		}
	}
}
