package com.dralatix.conference.surveys.model;

import android.database.Cursor;

import com.dralatix.conference.surveys.view.QuizListLoaderFragment;
import com.dralatix.conference.surveys.view.SurveyListLoaderFragment;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.QMDatabaseDataMapper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMObject;
import com.dralatix.quickstart.localization.L;

/**
 * Row of the Surveys table in ConferenceDB, with columns reached through the data mapper.
 */
public class QMSurvey extends QMObject {

	public static final String TABLE_NAME = "Surveys";
	@Override
	public String getTableName() {return TABLE_NAME;}
	@Override
	public String getDbName() {return "ConferenceDB";}
	
	public static final String SurveyId = "surveyId";
	public static final String Title = "title";
	public static final String Type = "type";
	
	public QMSurvey(QMDBContext dbContext, QMDatabaseManager dbManager) {super(dbContext, dbManager);}
	public QMSurvey(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor) {super(dbContext, dbManager, cursor);}
	public QMSurvey(QMDBContext dbContext, QMDatabaseManager dbManager, Cursor cursor, int count) {super(dbContext, dbManager, cursor, count);}
	public QMSurvey(QMDBContext dbContext, QMDatabaseManager dbManager, String id) {super(dbContext, dbManager, id);}
	public QMSurvey(QMDBContext dbContext, QMDatabaseManager dbManager, long id) {super(dbContext, dbManager, id);}
	public QMSurvey(QMDBContext dbContext, QMDatabaseManager dbManager, QMDatabaseDataMapper dataMapper) {
		super(dbContext, dbManager, dataMapper);
	}
	
	public String getSurveyId() {
		return getDataMapper().getString(SurveyId);
	}
	
	public void setSurveyId(String surveyId) {
		getDataMapper().setValue(SurveyId, surveyId);
	}

	public String getTitle() {
		return getDataMapper().getString(Title);
	}
	
	public void setTitle(String title) {
		getDataMapper().setValue(Title, title);
	}
	
	/**
	 * valueOf matches the stored string against the constant names, so the type column must hold
	 * exactly "Survey" or "Quiz". Any other value, including null, throws instead of returning a
	 * default.
	 */
	public SURVEY_TYPE getSurveyType() {
		return SURVEY_TYPE.valueOf(getDataMapper().getString(Type));
	}

	public boolean isQuiz() {
		return getSurveyType() == SURVEY_TYPE.Quiz;
	}

    /**
     * Each constant ties the stored type string to the label key used to show it and to the simple
     * name of the list fragment that shows surveys of that type.
     */
    public enum SURVEY_TYPE {
        /**
         * The type string passed here matches the constant's name, which getSurveyType relies on
         * through valueOf.
         */
        Survey("Survey", L.LABEL_SURVEYS, SurveyListLoaderFragment.class.getSimpleName()),
		Quiz("Quiz", L.LABEL_QUIZZES, QuizListLoaderFragment.class.getSimpleName());

        private final String type;
		private final L labelKey;
		private final String className;

        SURVEY_TYPE(String type, L labelKey, String className) {
            this.type = type;
			this.labelKey = labelKey;
			this.className = className;
        }

        /**
         * Get the string value of the enum. This is the same string value stored in the database.
		 * Use this when want to use the top level category of survey, Survey or Quiz.
         * @return Enum value as a string
         */
        @Override
        public String toString() {
            return type;
        }

		/**
		 * Get the localization key corresponding to this enum value
		 * @return Localization key corresponding to this enum value
		 */
		public L getLabelKey() {
			return labelKey;
		}

		/**
		 * Get the fragment class name for this enum value
		 * @return Fragment class name for this enum value
		 */
		public String getClassName() {
			return className;
		}

    }
}
