/*
 * Seeds the ConferenceDB test database with two questions of survey s1, the rows linking questions
 * to surveys, and two answers of q1. It then reads them back through the question, answer and
 * question-survey DAOs, which share one context, locale accessor and manager. Rows are inserted
 * out of their sortOrder, so the assertions show that order comes from sortOrder and not from
 * insertion.
 */
package com.dralatix.conference.surveys.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.dralatix.conference.TestEventDatabases;
import com.dralatix.conference.surveys.model.QMSurveyAnswer;
import com.dralatix.conference.surveys.model.QMSurveyQuestion;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SurveyQuestionDAOImplTest {

    @Test
    public void aSurveyShowsItsQuestionsInOrderWithTheirAnswersAndRules() throws Exception {
        // q2 has sortOrder 2 and q1 has sortOrder 1. Only q1 is required. Answer a2 has sortOrder
        // 1 and is the only one marked correct.
        TestEventDatabases db = new TestEventDatabases().exec("ConferenceDB",
                "INSERT INTO SurveyQuestions (qmActive, surveyQuestionId, question, type) VALUES "
                        + "(1, 'q1', 'Which room?', 'RADIO_BUTTONS'), (1, 'q2', 'Comments', 'OPEN_ENDED')",
                "INSERT INTO SurveyQuestionsSurveys (qmActive, surveyQuestionsSurveyId, surveyId, surveyQuestionId, sortOrder, isRequired) VALUES "
                        + "(1, 'qs1', 's1', 'q2', 2, 0), (1, 'qs2', 's1', 'q1', 1, 1)",
                "INSERT INTO SurveyAnswers (qmActive, surveyAnswerId, title) VALUES (1, 'a1', 'Hall A'), (1, 'a2', 'Hall B')",
                "INSERT INTO SurveyAnswerQuestions (qmActive, surveyAnswerQuestionId, surveyAnswerId, surveyQuestionId, sortOrder, isCorrect) VALUES "
                        + "(1, 'aq1', 'a2', 'q1', 1, 1), (1, 'aq2', 'a1', 'q1', 2, 0)");
        SurveyQuestionDAO questionDAO = new SurveyQuestionDAOImpl(db.qmContext, db.localeAccessor, db.manager);
        SurveyAnswerDAO answerDAO = new SurveyAnswerDAOImpl(db.qmContext, db.localeAccessor, db.manager);
        SurveyQuestionsSurveyDAO questionsSurveyDAO = new SurveyQuestionsSurveyDAOImpl(db.qmContext, db.localeAccessor, db.manager);

        List<QMSurveyQuestion> questions = questionDAO.convertToList(questionDAO.getSurveyQuestionsBySurveyId("s1"));
        assertEquals(2, questions.size());
        // q1 comes first, because its link row has sortOrder 1 even though it was inserted second.
        assertEquals("q1", questions.get(0).getSurveyQuestionId());
        assertEquals(QMSurveyQuestion.SURVEY_QUESTION_TYPE.OPEN_ENDED.toString(), questions.get(1).getType());
        assertEquals(2, questionsSurveyDAO.getNumberOfQuestionsBySurveyId("s1"));
        assertTrue(questionsSurveyDAO.isRequired("q1", "s1"));
        assertFalse(questionsSurveyDAO.isRequired("q2", "s1"));
        // Being required belongs to the pair of question and survey: q1 is required only in s1,
        // and a survey with no link rows gives false.
        assertFalse(questionsSurveyDAO.isRequired("q1", "another survey"));

        List<QMSurveyAnswer> answers = answerDAO.convertToList(answerDAO.getSurveyAnswerBySurveyQuestionId("q1"));
        // Hall B comes first, because its link row aq1 has sortOrder 1 against aq2's 2.
        assertEquals("Hall B", answers.get(0).getTitle());
        assertEquals("Hall A", answers.get(1).getTitle());
        Cursor correct = answerDAO.getCorrectSurveyAnswersByQuestionId("q1");
        // Only aq1 has isCorrect = 1, so one row comes back, and its first column is the answer id
        // a2.
        assertEquals(1, correct.getCount());
        assertEquals("a2", correct.getString(0));
        // The caller owns the cursor returned by the DAO and closes it.
        correct.close();
    }
}
