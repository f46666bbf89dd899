package com.dralatix.conference.surveys.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.surveys.model.QMSurveyAnswer;
import com.dralatix.conference.surveys.model.QMSurveyQuestion;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.database.IDatabaseWrapper;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.SQLCipherDatabaseWrapper;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SurveyQuestionDAOImplTest {

    @Test
    public void aSurveyShowsItsQuestionsInOrderWithTheirAnswersAndRules() throws Exception {
        QMDatabaseManager databaseManager = conferenceDatabase();
        QMLocaleAccessor locale = proxy(QMLocaleAccessor.class, "en");
        QMContext qmContext = new QMContext("app-1");
        SurveyQuestionDAO questionDAO = new SurveyQuestionDAOImpl(qmContext, locale, databaseManager);
        SurveyAnswerDAO answerDAO = new SurveyAnswerDAOImpl(qmContext, locale, databaseManager);
        SurveyQuestionsSurveyDAO questionsSurveyDAO = new SurveyQuestionsSurveyDAOImpl(qmContext, locale, databaseManager);

        List<QMSurveyQuestion> questions = questionDAO.convertToList(questionDAO.getSurveyQuestionsBySurveyId("s1"));
        assertEquals(2, questions.size());
        assertEquals("q1", questions.get(0).getSurveyQuestionId());
        assertEquals(QMSurveyQuestion.SURVEY_QUESTION_TYPE.OPEN_ENDED.toString(), questions.get(1).getType());
        assertEquals(2, questionsSurveyDAO.getNumberOfQuestionsBySurveyId("s1"));
        assertTrue(questionsSurveyDAO.isRequired("q1", "s1"));
        assertFalse(questionsSurveyDAO.isRequired("q2", "s1"));
        assertFalse(questionsSurveyDAO.isRequired("q1", "another survey"));

        List<QMSurveyAnswer> answers = answerDAO.convertToList(answerDAO.getSurveyAnswerBySurveyQuestionId("q1"));
        assertEquals("Hall B", answers.get(0).getTitle());
        assertEquals("Hall A", answers.get(1).getTitle());
        Cursor correct = answerDAO.getCorrectSurveyAnswersByQuestionId("q1");
        assertEquals(1, correct.getCount());
        assertEquals("a2", correct.getString(0));
        correct.close();
    }

    /**
     * ConferenceDB with the survey tables, as a manager that hands out that one database.
     */
    private QMDatabaseManager conferenceDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(context.getFilesDir(), "ConferenceDB_en.db");
        IDatabaseWrapper wrapper = new SQLCipherDatabaseWrapper().open(context, file.getPath(), "", 0);
        wrapper.execSQL("CREATE TABLE SurveyQuestions (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, surveyQuestionId TEXT, "
                + "question TEXT, type TEXT, feedback TEXT)");
        wrapper.execSQL("CREATE TABLE SurveyQuestionsSurveys (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, surveyQuestionsSurveyId TEXT, "
                + "surveyId TEXT, surveyQuestionId TEXT, sortOrder INTEGER, isRequired INTEGER)");
        wrapper.execSQL("CREATE TABLE SurveyAnswers (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, surveyAnswerId TEXT, title TEXT)");
        wrapper.execSQL("CREATE TABLE SurveyAnswerQuestions (_id INTEGER PRIMARY KEY AUTOINCREMENT, qmActive INTEGER, surveyAnswerQuestionId TEXT, "
                + "surveyAnswerId TEXT, surveyQuestionId TEXT, sortOrder INTEGER, isCorrect INTEGER)");
        wrapper.execSQL("INSERT INTO SurveyQuestions (qmActive, surveyQuestionId, question, type) VALUES "
                + "(1, 'q1', 'Which room?', 'RADIO_BUTTONS'), (1, 'q2', 'Comments', 'OPEN_ENDED')");
        wrapper.execSQL("INSERT INTO SurveyQuestionsSurveys (qmActive, surveyQuestionsSurveyId, surveyId, surveyQuestionId, sortOrder, isRequired) VALUES "
                + "(1, 'qs1', 's1', 'q2', 2, 0), (1, 'qs2', 's1', 'q1', 1, 1)");
        wrapper.execSQL("INSERT INTO SurveyAnswers (qmActive, surveyAnswerId, title) VALUES (1, 'a1', 'Hall A'), (1, 'a2', 'Hall B')");
        wrapper.execSQL("INSERT INTO SurveyAnswerQuestions (qmActive, surveyAnswerQuestionId, surveyAnswerId, surveyQuestionId, sortOrder, isCorrect) VALUES "
                + "(1, 'aq1', 'a2', 'q1', 1, 1), (1, 'aq2', 'a1', 'q1', 2, 0)");
        Constructor<QMDatabase> constructor = QMDatabase.class.getDeclaredConstructor(Context.class, QMDBContext.class, String.class,
                String.class, boolean.class, IDatabaseWrapper.class, QMDatabaseEncryptionHelper.class);
        constructor.setAccessible(true);
        QMDatabase database = constructor.newInstance(context, new QMDBContext("app-1", "en"), "ConferenceDB", file.getPath(), false, wrapper, null);
        return proxy(QMDatabaseManager.class, database);
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, final Object answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                return method.getReturnType().isInstance(answer) ? answer : null;
            }
        });
    }
}
