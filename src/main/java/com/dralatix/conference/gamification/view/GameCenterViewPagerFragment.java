/*
 * Shows the game center as swipeable tabs whose set depends on the event's data. setupFragments
 * rebuilds mListOfFragment with instructions first, then the QR zone if a checkCode game activity
 * exists, then quizzes when the surveys component is configured, a quiz activity exists and the
 * attendee has quiz rows, and the leaderboard last. bindContents wraps that list in a pager
 * adapter and links the tab strip. Activity results are forwarded to every tab fragment. The
 * selected page index is handed to the gamification component on pause.
 */
package com.dralatix.conference.gamification.view;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.dao.GameCenterDAO;
import com.dralatix.conference.gamification.model.QMGameActivity;
import com.dralatix.conference.gamification.service.GamificationNetworkHelper;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMViewPagerFragment;
import com.dralatix.qmactivity.tabs.QMTabData;
import com.dralatix.qmactivity.tabs.QMTabsPagerAdapter;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

public class GameCenterViewPagerFragment extends QMViewPagerFragment {
    private Localer mLocaler;
    private QMGamificationComponent mGamificationComp;
    /**
     * In this class only selectCheckIn changes it. It stays 0 otherwise, so pausing without a call
     * to selectCheckIn stores index 0.
     */
    protected int mCurrentPageIndex;
    
    /**
     * With null args the fragment is returned without an arguments bundle.
     */
    public static GameCenterViewPagerFragment newInstance(Bundle args) {
        GameCenterViewPagerFragment fragment = new GameCenterViewPagerFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Stores the index before super.onPause so the component holds the last selected tab.
        mGamificationComp.setGameCenterIndex(mCurrentPageIndex);
        super.onPause();
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }
    
    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // setupFragments reads mGamificationComp and mLocaler, so both must be set before
        // bindContents runs.
        mGamificationComp = (QMGamificationComponent) qmComponent;
        mLocaler = qmQuickEvent.getLocaler();
        styleSheet = getStyleSheet();
    }
    
    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        setupFragment(mView);
        bindContents();
        styleViews();
    }
    
    @Override
    protected void bindContents() {
        super.bindContents();
        setupFragments();
        // The adapter pages through mListOfFragment in list order, so the order of the add calls
        // in setupFragments is the tab order.
        QMTabsPagerAdapter mPagerAdapter = new QMTabsPagerAdapter(getChildFragmentManager(), mListOfFragment);
        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setTabMode(0);
        // Tab titles come from the adapter, that is, from each QMTabData title.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    protected void setupFragments() {
        // Cleared first so a repeated bindContents rebuilds the tabs instead of appending
        // duplicates.
        mListOfFragment.clear();

        String instructionsTitle = mLocaler.getString(L.LABEL_GAME_INSTRUCTIONS);
        // All four tab fragments are built up front, even the ones the checks below leave out.
        GameInstructionsFragment instructionsFrag = GameInstructionsFragment.newInstance(qmQuickEvent.getAppId(), mGamificationComp.getComponentId());
        QMTabData instructionsPackage = new QMTabData(instructionsTitle, instructionsFrag);

        String qrTitle = mLocaler.getString(L.LABEL_GAME_QR_ZONE);
        GameQRZoneFragment qrZoneFrag = GameQRZoneFragment.newInstance(qmQuickEvent.getAppId(), mGamificationComp.getComponentId());
        QMTabData qrZonePackage = new QMTabData(qrTitle, qrZoneFrag);

        String quizTitle = mLocaler.getString(L.LABEL_QUIZZES);
        // Unlike the other tabs, the quiz fragment gets no app or component id.
        GameQuizListLoaderFragment quizFrag = GameQuizListLoaderFragment.newInstance(null);
        QMTabData quizPackage = new QMTabData(quizTitle, quizFrag);

        String leaderboardTitle = mLocaler.getString(L.LABEL_GAME_LEADERBOARD);
        GameLeaderboardFragment leaderboardFrag = GameLeaderboardFragment.newInstance(qmQuickEvent.getAppId(), mGamificationComp.getComponentId());
        QMTabData leaderboardPackage = new QMTabData(leaderboardTitle, leaderboardFrag);

        mListOfFragment.add(instructionsPackage);

        /*
         * Add QR scanner if active 
         */
        QMGameActivity gameActivity = mGamificationComp.getGameCenterDAO().initGameActivity(GamificationNetworkHelper.GAME_ACTIVITY_TYPES.checkCode.toString(), true);
        // If no checkCode activity exists, the tabs are instructions, then quizzes if they
        // qualify, then leaderboard, and selectCheckIn finds nothing.
        if (gameActivity.exists()) {
            mListOfFragment.add(qrZonePackage);
        }
        gameActivity.invalidate();

        /*
         * Add quiz
         */
        QMSurveysComponent surveysComponent = (QMSurveysComponent) getQMQuickEvent().getQMComponentsByKey().get(QMSurveysComponent.getComponentKey());
        if (surveysComponent != null && surveysComponent.isConfigured()) {
            GameCenterDAO gameDAO = mGamificationComp.getGameCenterDAO();
            QMGameActivity quizActivity = gameDAO.initGameActivity(QMGamificationComponent.GAME_INSTRUCTION_KEY.quiz.name(), true);
            SurveyDAO surveyDAO = surveysComponent.getSurveyDAO();
            Cursor quizCursor = surveyDAO.getGameQuizListingData(getQMQuickEvent().getQMUserManager().getUserAttendeeId());
            // getCount() > 0 means the current attendee has at least one quiz row. An empty or
            // null cursor hides the tab even when the quiz activity exists.
            if (quizActivity != null && quizActivity.exists() && quizCursor != null && quizCursor.getCount() > 0) {
                mListOfFragment.add(quizPackage);
            }
            // The cursor is used only for its row count and is closed whether or not the tab was
            // added.
            if (quizCursor != null) {
                quizCursor.close();
            }
            quizActivity.invalidate();
        }

        /*
         * Add leaderboard
         */
        mListOfFragment.add(leaderboardPackage);
    }
    
    /**
     * Selects the first tab holding a GameQRZoneFragment. For example, with tabs instructions, QR
     * zone, leaderboard, index 1 is chosen. Without a QR tab, neither the index nor the page
     * changes.
     */
    public void selectCheckIn() {
        for (int i = 0; i < mListOfFragment.size(); i++) {
            if (mListOfFragment.get(i).getFragment() instanceof GameQRZoneFragment) {
                mCurrentPageIndex = i;
                mViewPager.setCurrentItem(mCurrentPageIndex);
                break;
            }
        }
    }
    
    @Override
    protected int getFragmentLayout() {
        return R.layout.tab_strip_fragment_pager;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every tab gets the result, including those not on screen, so each fragment must filter
        // by its own request code.
        for(QMTabData gameComponentPackage : mListOfFragment){
            Fragment fragment = gameComponentPackage.getFragment();
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean shouldReportFragmentIsActiveAnalytics() {
        return true;
    }

    @Override
    protected String getAnalyticsViewKey() {
        return "details";
    }
}
