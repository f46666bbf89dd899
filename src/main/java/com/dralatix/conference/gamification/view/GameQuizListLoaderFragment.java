/*
 * Lists game quizzes by reusing the inherited quiz-list loader: one override supplies the game
 * quiz cursor, and the other decides which table-change events cause a reload.
 */
package com.dralatix.conference.gamification.view;

import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.conference.surveys.view.QuizListLoaderFragment;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordObjectLoader;

public class GameQuizListLoaderFragment extends QuizListLoaderFragment {

	public static GameQuizListLoaderFragment newInstance(Bundle bundle){
		GameQuizListLoaderFragment fragment = new GameQuizListLoaderFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public Cursor getLoaderContents() {
		return qpSurveysComponent.getGameQuizListData();
	}

	@Override
	protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
		return new ActiveRecordObjectLoader.LoaderContentObserver() {

			@Override
			public boolean hasContentBeenUpdated(OnDBTableDataChangedEvent event) {
				// Reloads only when the event's app id matches this event and the changed table is
				// CompletedSurveys, so changes from other apps or other tables are ignored.
				return qmQuickEvent.getAppId().equals(event.dbContext.getAppId()) && event.tableName.equals("CompletedSurveys");
			}
		};
	}
}
