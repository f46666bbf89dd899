/*
 * Lists the game instructions from GameCenterDAO under a localized header line. initData builds a
 * GameInstructionStandardListProvider from the gamification component and sets it before the base
 * class's initData runs, then fetches the DAO that getLoaderContents queries for the cursor.
 * setupFragment finds the header's text view, and styleViews and bindContents then size and fill
 * it. onAttach requires the host context to be an ObservableSubject.
 */
package com.dralatix.conference.gamification.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralatix.conference.gamification.GameInstructionStandardListProvider;
import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.dao.GameCenterDAO;
import com.dralatix.conference.gamification.model.QMGameInstruction;
import com.dralatix.conference13.R;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewCursorAdapter;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;

public class GameInstructionsFragment extends QMRecyclerViewStandardListFragment<QMRecyclerViewCursorAdapter, Cursor, QMGameInstruction> {

	public static final String TAG = "GameInstructionsFragment";

    private GameCenterDAO mGameCenterDAO;
    private QMGamificationComponent mGamificationComp;
    private Localer mLocaler;
    private GameInstructionStandardListProvider gameInstructionStandardListProvider;

    private TextView mGameInstructionTextView;

    public static GameInstructionsFragment newInstance(Bundle args) {
        GameInstructionsFragment fragment = new GameInstructionsFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Packs both ids into the bundle under "component_id" and "snapEventAppId", and the
     * one-argument newInstance attaches it.
     */
    public static GameInstructionsFragment newInstance(String quickEventId, String componentId) {
        Bundle args = new Bundle();
        args.putString("component_id", componentId);
        args.putString("snapEventAppId", quickEventId);
        return newInstance(args);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host context must implement ObservableSubject, or this cast throws
        // ClassCastException when the fragment attaches.
        mObserverable = (ObservableSubject) activity;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        mGamificationComp = (QMGamificationComponent) qmComponent;
        // Set before super.initData so the provider is already in place when the base class's
        // initData runs.
        gameInstructionStandardListProvider = new GameInstructionStandardListProvider(mGamificationComp);
        super.setQMStandardListProvider(gameInstructionStandardListProvider);
        super.initData(savedInstanceState);
        mLocaler = qmQuickEvent.getLocaler();
        // Read by getLoaderContents for each load of instruction rows.
        mGameCenterDAO = mGamificationComp.getGameCenterDAO();
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        setupFragment(mView);
        // Both calls use mGameInstructionTextView, which setupFragment has just looked up.
        styleViews();
        bindContents();
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.standard_recycler_view_with_text_header;
    }

    @Override
    protected void setupFragment(View view) {
        super.setupFragment(view);
        // The header row lives in the listViewTextHeader view of the layout, and its rowTextTop
        // child carries the instructions label.
        View genericRowView = view.findViewById(R.id.listViewTextHeader);
        mGameInstructionTextView = (TextView) genericRowView.findViewById(R.id.rowTextTop);
        genericRowView.setBackgroundColor(styleSheet.getBackgroundColor());
    }

	@Override
	public Cursor getLoaderContents() {
		// Each call queries the DAO again, so every load returns a fresh cursor of instruction
		// rows.
		Cursor cursor = mGameCenterDAO.getGameInstructions();
		return cursor;
	}

    @Override
    protected void bindContents() {
        super.bindContents();
        TextUtility.setText(mGameInstructionTextView, mLocaler.getString(L.LABEL_GAMIFICATION_INSTRUCTIONS));
    }

    @Override
    protected void styleViews() {
        // The header text is one unit larger than the style sheet's default. With a default of 14
        // it becomes 15, in the title color.
        TextUtility.setTextStyle(mGameInstructionTextView, styleSheet.getDefaultTextSize() + 1.0F, styleSheet.getTitleColor(), Typeface.NORMAL);
    }
    
}
