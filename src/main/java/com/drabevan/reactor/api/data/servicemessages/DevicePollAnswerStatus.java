/*
 * Reports the answers a device holds for one poll in a session and converts them to the app-side
 * PollAnswerStatus. getPollAnswerStatus walks pollAnswerList in order and maps each recognised
 * answer type to its matching PollAnswer. The session and poll ids always come from this message,
 * not from the answers.
 */
package com.drabevan.reactor.api.data.servicemessages;

import com.drabevan.reactor.api.data.objects.poll.ChoiceQuestionPollAnswer;
import com.drabevan.reactor.api.data.objects.poll.OpenTextQuestionPollAnswer;
import com.drabevan.reactor.api.data.objects.poll.PollAnswer;
import com.drabevan.reactor.api.data.objects.poll.PollAnswerStatus;

import java.util.ArrayList;
import java.util.List;

public class DevicePollAnswerStatus extends PollServiceMessage {
    
    public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DevicePollAnswerStatusVer2";
    
    public Integer sessionId;
    public Integer pollId;
    /**
     * Entries are typed only by the marker interface, so the conversion below dispatches each one
     * by runtime type.
     */
    public List<DevicePollAnswerInterface> pollAnswerList;
    public Integer interactionId;

    @Override
    protected String getServerMessageClassName() {
        return SERVER_MESSAGE_CLASS_NAME;
    }
    
    public PollAnswerStatus getPollAnswerStatus() {
        List<PollAnswer> list = new ArrayList<PollAnswer>();
        // A null list yields an empty answer list. Entries that are neither choice nor open-text
        // answers, null entries included, fail both instanceof checks and are dropped without
        // error.
        if (pollAnswerList != null) {
            for (DevicePollAnswerInterface dpai : pollAnswerList) {
                if (dpai instanceof DeviceChoicePollAnswer) {
                    list.add(new ChoiceQuestionPollAnswer(sessionId, pollId, ((DeviceChoicePollAnswer) dpai).questionId, ((DeviceChoicePollAnswer) dpai).choices));
                } else if (dpai instanceof DeviceOpenTextPollAnswer) {
                    list.add(new OpenTextQuestionPollAnswer(sessionId, pollId, ((DeviceOpenTextPollAnswer) dpai).questionId, ((DeviceOpenTextPollAnswer) dpai).response));
                }
            }
        }
        return new PollAnswerStatus(sessionId, pollId, list, interactionId);
    }
    
}
