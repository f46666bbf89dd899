/*
 * Lists quizzes by reusing the survey list fragment, swapping in the component's quiz cursor while
 * keeping the parent's receivers and lifecycle.
 */
package com.dralatix.conference.surveys.view;

import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordObjectLoader;

public class QuizListLoaderFragment extends SurveyListLoaderFragment {

    public static QuizListLoaderFragment newInstance(Bundle savedInstanceState) {
        QuizListLoaderFragment newInstance = new QuizListLoaderFragment();
        newInstance.setArguments(savedInstanceState);
        return newInstance;
    }

    @Override
    public Cursor getLoaderContents() {
        return qpSurveysComponent.getQuizListData();
    }

    @Override
    protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
        return new ActiveRecordObjectLoader.LoaderContentObserver() {
            @Override
            public boolean hasContentBeenUpdated(OnDBTableDataChangedEvent event) {
                // Reloads only on changes to the CompletedSurveys table within this app.
                return qmQuickEvent.getAppId().equals(event.dbContext.getAppId()) && event.tableName.equals("CompletedSurveys");
            }
        };
    }
}
