/*
 * Shows a list of stickers as a three-column grid inside an alert dialog and reports the user's
 * choice to a listener. newInstance stores the event and the list through the setters. onAttach
 * resolves the listener from the parent fragment when there is one, otherwise from the hosting
 * context. onCreateDialog builds the grid, passing the list and selected index to the adapter.
 * Item clicks go to onStickerSelected and the back key goes to onCancelSelection. The list,
 * listener and selected index are fields that must be set before onCreateDialog runs.
 */
package com.dralatix.conference.social.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dralatix.conference.social.adapter.QMStickerAdapter;
import com.dralatix.conference.social.model.QMEmojiSticker;
import com.dralatix.qmactivity.AlertDialogFragmentListener;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class QMStickerDialogFragment extends QMDialogFragment {

	public static String TAG = QMStickerDialogFragment.class.getSimpleName();
	private Dialog mDialog;
	private ArrayList<QMEmojiSticker> mStickerList;
	private QMStickerSelectionListener mListener;
	/**
	 * Stays -1 unless setSelectedIndex is called, and is handed unchanged to the adapter when the
	 * dialog is built.
	 */
	private int mSelectedIndex = -1;
	
	/**
	 * Implemented by whichever parent fragment or host onAttach finds; both callbacks are invoked
	 * from the grid's listeners.
	 */
	public interface QMStickerSelectionListener {
		public void onStickerSelected(QMEmojiSticker sticker);
		public void onCancelSelection();
	}

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A parent fragment takes precedence over the activity, so a dialog shown from a child
        // fragment manager reports to that fragment rather than to the host.
        if (getParentFragment() != null) {
            Fragment frag = getParentFragment();
            try {
                // A failed cast is rethrown as IllegalArgumentException, so a host without the
                // interface fails at attach time instead of on the first click.
                mListener = (QMStickerSelectionListener) frag;
            } catch (Exception e) {
                throw new IllegalArgumentException(frag.getClass().getSimpleName() + " must implement " + AlertDialogFragmentListener.class.getSimpleName());
            }
        } else {
            try {
                mListener = (QMStickerSelectionListener) activity;
            } catch (Exception e) {
                throw new IllegalArgumentException(activity.getClass().getSimpleName() + " must implement " + AlertDialogFragmentListener.class.getSimpleName());
            }
        }
    }
	
	/**
	 * Android recreates fragments through a public no-argument constructor, so this one must stay.
	 */
	public QMStickerDialogFragment(){
		
	}
	
	/**
	 * The list is stored by reference through setList, so later changes to the caller's list are
	 * visible to the dialog.
	 */
	public static QMStickerDialogFragment newInstance(QMQuickEvent quickEvent, ArrayList<QMEmojiSticker> stickersList){		
		QMStickerDialogFragment frag = new QMStickerDialogFragment();
		frag.setQuickEvent(quickEvent);
		frag.setList(stickersList);
		return frag;
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		setupFragment(mView);
		styleViews();
		bindContents();
	}
	
	protected void setList(ArrayList<QMEmojiSticker> list){
		this.mStickerList = list;
	}
	
	protected void setQuickEvent(QMQuickEvent quickEvent){
		this.qmQuickEvent = quickEvent;
	}

	/**
	 * The adapter reads this value only when it is constructed in onCreateDialog, so it must be
	 * set before the dialog is created.
	 */
	protected void setSelectedIndex(int index) {
		this.mSelectedIndex = index;
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		GridView gridView = new GridView(getActivity());
		gridView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// The back key is consumed and reported as a cancel; every other key returns false
				// and keeps its default handling.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					mListener.onCancelSelection();
					handled = true;
				}
				return handled;
			}
		});
		// The adapter uses mContext and qmQuickEvent from the base class, not getActivity().
		QMStickerAdapter adapter = new QMStickerAdapter(mContext, qmQuickEvent, mStickerList, mSelectedIndex);
		gridView.setAdapter(adapter);
		// Rows fill left to right; for example, 7 stickers give three rows, and the last row holds
		// one sticker.
		gridView.setNumColumns(3);
		gridView.setBackgroundColor(Color.WHITE);
		gridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes mStickerList directly, so the adapter must show the
				// stickers in list order. The dialog is not dismissed here.
				mListener.onStickerSelected(mStickerList.get(position));
			}
		});
		gridView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		builder.setView(gridView);
		// The dialog is also kept in mDialog, in addition to being returned.
		mDialog = builder.create();
		return mDialog;
	}
}
