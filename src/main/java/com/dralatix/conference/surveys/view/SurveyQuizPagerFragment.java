/*
 * Shows surveys and quizzes as tabs in a view pager. bindContents counts the rows of the survey
 * and quiz listings and adds a tab only for a listing with rows, falling back to the surveys tab
 * when both are empty, then attaches the adapter and tab bar.
 */
package com.dralatix.conference.surveys.view;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.conference.surveys.dao.SurveyDAO;
import com.dralatix.qmactivity.QMViewPagerFragment;
import com.dralatix.qmactivity.tabs.QMTabData;
import com.dralatix.qmactivity.tabs.QMTabsPagerAdapter;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

public class SurveyQuizPagerFragment extends QMViewPagerFragment{

    protected FragmentPagerAdapter mPagerAdapter;

    public static SurveyQuizPagerFragment newInstance(Bundle savedInstanceState) {
    	SurveyQuizPagerFragment newInstance = new SurveyQuizPagerFragment();
        // Arguments are set only when a bundle is given; otherwise the fragment has none.
        if(savedInstanceState != null) {
            newInstance.setArguments(savedInstanceState);
        }

        return newInstance;
    }

    @Override
    protected void initUI(Bundle savedInstanceState) {
        super.initUI(savedInstanceState);
        setupFragment(mView);
        styleViews();
        bindContents();
    }

    @Override
    protected boolean providesOptionsMenu() {
        return true;
    }

    @Override
    protected void bindContents() {
        super.bindContents();
        // Both tab fragments share this one bundle carrying the app id.
        Bundle extras = new Bundle();
        extras.putString("snapEventAppId", qmQuickEvent.getAppId());
		QMSurveysComponent surveysComponent = (QMSurveysComponent) getQMQuickEvent().getQMComponentsByKey().get(QMSurveysComponent.getComponentKey());
		SurveyDAO surveysDAO = surveysComponent.getSurveyDAO();
		String surveysTitle = surveysComponent.getTitle();
    	SurveyListLoaderFragment surveysFragment = SurveyListLoaderFragment.newInstance(extras);
    	QMTabData surveysTab = new QMTabData(surveysTitle, surveysFragment);
		String quizTitle = localer.getString(L.LABEL_QUIZZES);
		QuizListLoaderFragment quizzesFragment = QuizListLoaderFragment.newInstance(extras);
		QMTabData quizTab = new QMTabData(quizTitle, quizzesFragment);
		// The cursors are opened only to count rows and are closed right after.
		Cursor surveysList = surveysDAO.getListingData();
		if (surveysList.getCount() > 0) {
			mListOfFragment.add(surveysTab);
		}
		surveysList.close();
		String attendeeId = getQMQuickEvent().getQMUserManager().getUserAttendeeId();
		// The quiz listing is per attendee, so the quiz tab may show for one user and not another.
		Cursor quizList = surveysDAO.getQuizListingData(attendeeId);
		if (quizList.getCount()>0){
			mListOfFragment.add(quizTab);
		}
		quizList.close();

		// The pager always ends with at least one page; with no surveys and no quizzes, an empty
		// surveys tab is shown.
		if (mListOfFragment.isEmpty()) {
			mListOfFragment.add(surveysTab);
		}
        mPagerAdapter = new QMTabsPagerAdapter(getChildFragmentManager(), mListOfFragment);
        mPagerAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(mPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        // With one page the tab bar is hidden; for example, no surveys and three quizzes give only
        // the quiz page with no tab strip.
        if (mPagerAdapter.getCount() <= 1) {
			TextUtility.setTextVisibility(mTabLayout, View.GONE);
        }
    }

	@Override
	protected String getAnalyticsViewKey() {
		return "listing:primary";
	}

	@Override
	public boolean shouldReportFragmentIsActiveAnalytics() {
		return true;
	}

}
