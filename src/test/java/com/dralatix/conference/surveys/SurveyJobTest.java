/*
 * Runs the survey screens end to end under Robolectric, against an EventServer built from the stub
 * data folder and the app's schema SQL. openSurveys gives each test a fresh server, signs in
 * through the home screen and starts the survey list from the Surveys icon's intent; stopServer
 * stops that server afterwards. The tests tap visible texts on the list's window, wait with
 * SignedIn.until for screens to change, and read back through SignedIn.rest the survey results
 * that the app posted. comment() starts the open-text activity from the intent the list recorded,
 * because Robolectric records started activities rather than launching them.
 */
package com.dralatix.conference.surveys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.dralatix.conference.JobScreens;
import com.dralatix.conference.social.SocialScreens;
import com.dralatix.conference.surveys.view.SurveyQuizPagerActivity;
import com.dralatix.conference.surveys.view.details.SurveyOpenEndedFragmentActivity;
import com.dralatix.conference13.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import eventserver.EventServer;

/**
 * Surveys and quizzes from their list: each question type answered, a required question left
 * empty refused, the answers on the server, and the quiz score.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveyJobTest {

    private EventServer server;
    private Activity home;
    private SurveyQuizPagerActivity list;

    @Before
    public void openSurveys() throws Exception {
        server = new EventServer(new File("stubs/eventserver/data"), new File("src/main/db/ConferenceDB.sql"));
        server.start(0);
        home = SignedIn.open(RuntimeEnvironment.getApplication(), server, "alice@example.com", "alice123");
        // Every later tap and text lookup goes through this activity, so the survey's questions
        // and its result screen all appear within the list's own window.
        list = SignedIn.start(SurveyQuizPagerActivity.class, JobScreens.tapIcon(home, "Surveys"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void answersEachQuestionTypeAndRefusesAnEmptyRequiredOne() throws Exception {
        // The decor view is the window's root, so a tap can reach any text shown in the window,
        // including the question pages that open after the list.
        View screen = list.getWindow().getDecorView();

        // a single choice (required: refused while empty), then an optional open text
        SignedIn.until(() -> SocialScreens.texts(list).contains("Session feedback"));
        SocialScreens.tap(screen, "Session feedback");
        SignedIn.until(() -> SocialScreens.texts(list).contains("How was the keynote?"));
        // Tapping Next before choosing anything on a required question must bring up the alert and
        // leave the same question on screen. The assertion after the alert checks the second half.
        SocialScreens.tap(screen, "Next");
        assertTrue(SignedIn.alerted("Please answer this question."));
        assertTrue(SocialScreens.texts(list).contains("How was the keynote?"));
        SocialScreens.tap(screen, "Good");
        SocialScreens.tap(screen, "Next");
        comment("More coffee, please.");
        SocialScreens.tap(screen, "Submit");
        SignedIn.until(() -> SocialScreens.texts(list).contains("Venue feedback"));

        // several choices, then a required open text: Submit is refused until it is written
        SocialScreens.tap(screen, "Venue feedback");
        SignedIn.until(() -> SocialScreens.texts(list).contains("What did you like?"));
        SocialScreens.tap(screen, "The talks");
        SocialScreens.tap(screen, "The food");
        SocialScreens.tap(screen, "Next");
        // Clears Robolectric's record of dialogs shown so far, so the first survey's alert cannot
        // satisfy the check after this Submit.
        ShadowDialog.reset();
        SocialScreens.tap(screen, "Submit");
        assertTrue(SignedIn.alerted("Please answer this question."));
        comment("Bigger rooms.");
        SocialScreens.tap(screen, "Submit");

        // Answers reach the server asynchronously, so the results are polled until they contain
        // SS3 and then fetched once more for the checks.
        SignedIn.until(() -> SignedIn.rest(home, server, "surveys/1/survey-results?timestamp=0").toString().contains("SS3"));
        String sent = SignedIn.rest(home, server, "surveys/1/survey-results?timestamp=0").toString();
        // A single-choice answer is sent as the chosen answer's id with an empty answer text,
        // while a written comment is sent as answer text.
        assertTrue(sent, sent.contains("{\"surveyQuestionId\":\"Q1\",\"answer\":\"\",\"surveyAnswerId\":\"SA1\"}"));
        assertTrue(sent, sent.contains("\"answer\":\"More coffee, please.\""));
        // Each ticked option of the multiple-choice question is sent as an entry of its own, one
        // per answer id.
        assertTrue(sent, sent.contains("\"surveyAnswerId\":\"SA7\"") && sent.contains("\"surveyAnswerId\":\"SA8\""));
        assertTrue(sent, sent.contains("\"answer\":\"Bigger rooms.\""));
        SignedIn.until(() -> SocialScreens.texts(list).contains("Done"));
    }

    @Test
    public void takesAQuizAndSeesItsScore() throws Exception {
        View screen = list.getWindow().getDecorView();
        SignedIn.until(() -> SocialScreens.texts(list).contains("Lisbon quiz"));
        SocialScreens.tap(screen, "Lisbon quiz");
        SignedIn.until(() -> SocialScreens.texts(list).contains("Which river flows through Lisbon?"));
        // One right answer out of two, so the expected score is 1 / 2 = 50%.
        SocialScreens.tap(screen, "Tagus");
        SocialScreens.tap(screen, "Next");
        SocialScreens.tap(screen, "Porto");
        SocialScreens.tap(screen, "Submit");
        SignedIn.until(() -> SocialScreens.texts(list).contains("50%"));
        List<String> result = SocialScreens.texts(list);
        // The result screen marks each question Correct or Incorrect and shows each question's
        // explanation text.
        assertTrue(result.toString(), result.containsAll(java.util.Arrays.asList("Correct", "The Tagus.", "Incorrect", "Lisbon, by the river.")));
        assertTrue(SignedIn.rest(home, server, "surveys/1/survey-results?timestamp=0").toString().contains("\"surveyAnswerId\":\"SA4\""));

    }

    /** Opens the open text answer of the shown question, writes text and saves it. */
    private void comment(String text) {
        // The Comments tap starts SurveyOpenEndedFragmentActivity. The shadow hands over its
        // intent, and SignedIn.start builds the activity from it.
        SocialScreens.tap(list.getWindow().getDecorView(), "Comments");
        Intent openEnded = shadowOf(list).getNextStartedActivity();
        SurveyOpenEndedFragmentActivity comments = SignedIn.start(SurveyOpenEndedFragmentActivity.class, openEnded);
        // Types into the first text field of the comments window, at index 0, then saves through
        // the save menu item.
        SocialScreens.type(comments.getWindow().getDecorView(), 0, text);
        shadowOf(comments).clickMenuItem(R.id.save);
        // After saving, the list shows the text on the question page, which proves the text was
        // carried back.
        assertTrue(SocialScreens.texts(list).contains(text));
    }
}
