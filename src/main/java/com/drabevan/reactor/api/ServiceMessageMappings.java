/*
 * Fills the static mappings table of ServiceMessageConverter with pairs of a fully qualified type
 * name string and a class from the servicemessages data package. Each pair goes in through its own
 * put call inside registerMappings, which does nothing else and returns nothing. The table holds
 * these pairs only after that method has run. Each key and each class is used once. The keys name
 * the deviceservice.api package, not the package the classes live in, and some keys carry a Ver2
 * suffix or a different simple name. So the key text, not the class name, decides the name a class
 * is registered under.
 */
package com.drabevan.reactor.api;

import com.drabevan.reactor.api.data.servicemessages.DeviceChoicePollAnswer;
import com.drabevan.reactor.api.data.servicemessages.DeviceClearPollAnswer;
import com.drabevan.reactor.api.data.servicemessages.DeviceConnectAction;
import com.drabevan.reactor.api.data.servicemessages.DeviceDeletedDiscussionMessage;
import com.drabevan.reactor.api.data.servicemessages.DeviceDeletedDiscussionMessageList;
import com.drabevan.reactor.api.data.servicemessages.DeviceDiscussionMessage;
import com.drabevan.reactor.api.data.servicemessages.DeviceDiscussionMessageLike;
import com.drabevan.reactor.api.data.servicemessages.DeviceDiscussionMessageLikeCount;
import com.drabevan.reactor.api.data.servicemessages.DeviceDiscussionMessageLikeCountList;
import com.drabevan.reactor.api.data.servicemessages.DeviceDiscussionMessageLikeList;
import com.drabevan.reactor.api.data.servicemessages.DeviceDiscussionMessageList;
import com.drabevan.reactor.api.data.servicemessages.DeviceDiscussionTopic;
import com.drabevan.reactor.api.data.servicemessages.DeviceDiscussionTopicList;
import com.drabevan.reactor.api.data.servicemessages.DeviceDiscussionTopicStatus;
import com.drabevan.reactor.api.data.servicemessages.DeviceJoinDiscussionTopicAction;
import com.drabevan.reactor.api.data.servicemessages.DeviceJoinSessionAction;
import com.drabevan.reactor.api.data.servicemessages.DeviceLeaveDiscussionTopicAction;
import com.drabevan.reactor.api.data.servicemessages.DeviceLeaveProjectAction;
import com.drabevan.reactor.api.data.servicemessages.DeviceLeaveSessionAction;
import com.drabevan.reactor.api.data.servicemessages.DeviceOpenTextPollAnswer;
import com.drabevan.reactor.api.data.servicemessages.DeviceOpenTextQuestionPollResult;
import com.drabevan.reactor.api.data.servicemessages.DevicePollAnswerStatus;
import com.drabevan.reactor.api.data.servicemessages.DevicePollInformation;
import com.drabevan.reactor.api.data.servicemessages.DevicePollResultChoiceItem;
import com.drabevan.reactor.api.data.servicemessages.DevicePollResultTextItem;
import com.drabevan.reactor.api.data.servicemessages.DeviceProject;
import com.drabevan.reactor.api.data.servicemessages.DeviceProjectCustomization;
import com.drabevan.reactor.api.data.servicemessages.DeviceProjectCustomizationHomepage;
import com.drabevan.reactor.api.data.servicemessages.DeviceProjectCustomizationTheme;
import com.drabevan.reactor.api.data.servicemessages.DeviceProjectCustomizationUpdated;
import com.drabevan.reactor.api.data.servicemessages.DeviceProjectUpdated;
import com.drabevan.reactor.api.data.servicemessages.DeviceQuestionData;
import com.drabevan.reactor.api.data.servicemessages.DeviceSession;
import com.drabevan.reactor.api.data.servicemessages.DeviceSessionCleared;
import com.drabevan.reactor.api.data.servicemessages.DeviceSessionList;
import com.drabevan.reactor.api.data.servicemessages.DeviceSessionPollState;
import com.drabevan.reactor.api.data.servicemessages.DeviceSessionStatus;
import com.drabevan.reactor.api.data.servicemessages.DeviceUnviewSessionAction;
import com.drabevan.reactor.api.data.servicemessages.DeviceUserProfile;
import com.drabevan.reactor.api.data.servicemessages.DeviceUserProfileUpdate;
import com.drabevan.reactor.api.data.servicemessages.DeviceViewSessionAction;
import com.drabevan.reactor.api.data.servicemessages.DeviceVoteChoiceQuestion;
import com.drabevan.reactor.api.data.servicemessages.DeviceVoteChoiceQuestionCorrectAnswer;
import com.drabevan.reactor.api.data.servicemessages.DeviceVoteOpenTextQuestion;
import com.drabevan.reactor.api.data.servicemessages.DeviceVoteQuestionChoice;
import com.drabevan.reactor.api.data.servicemessages.DeviceVoteQuestionPollResult;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessageConverter;

/**
 * Package-private and without state; its one member is static, so code in com.drabevan.reactor.api
 * calls it as ServiceMessageMappings.registerMappings() without creating an instance.
 */
class ServiceMessageMappings {

    /**
     * Keys are whole strings, so changing a key's text, even only its case or suffix, registers
     * the class under another name and the compiler cannot catch it. Renaming a class does fail to
     * compile here. Calling the method a second time puts the same key and class pairs again.
     */
    static void registerMappings() {
        // Except where noted below, each key is the deviceservice.api prefix followed by the
        // simple name of its class. The prefix is part of the key and must stay exact.
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceConnectAction", DeviceConnectAction.class);

        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceLeaveProjectAction", DeviceLeaveProjectAction.class);

        // Join and leave actions for sessions and discussion topics each get separate keys, so a
        // topic action is never registered under a session name.
        ServiceMessageConverter.mappings
                .put("com.drabevan.deviceservice.api.DeviceJoinSessionAction", DeviceJoinSessionAction.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceJoinDiscussionTopicAction",
                DeviceJoinDiscussionTopicAction.class);

        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceLeaveSessionAction",
                DeviceLeaveSessionAction.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceLeaveDiscussionTopicAction",
                DeviceLeaveDiscussionTopicAction.class);

        // The view and unview session actions are registered as two separate names, one class
        // each.
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceViewSessionAction",
                DeviceViewSessionAction.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceUnviewSessionAction",
                DeviceUnviewSessionAction.class);

        // The project, its update and each customization part get a key of their own, so a name
        // for any one of them can be found in the table without the others.
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceProject", DeviceProject.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceProjectUpdated",
                DeviceProjectUpdated.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceProjectCustomization",
                DeviceProjectCustomization.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceProjectCustomizationHomepage",
                DeviceProjectCustomizationHomepage.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceProjectCustomizationTheme",
                DeviceProjectCustomizationTheme.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceProjectCustomizationUpdated",
                DeviceProjectCustomizationUpdated.class);

        // The session list has its own key apart from the single session, so both the single and
        // the list name are registered.
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceSession", DeviceSession.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceSessionList", DeviceSessionList.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceSessionCleared",
                DeviceSessionCleared.class);
        // The key ends in Ver2 but the class is DeviceSessionStatus, so only the suffixed name is
        // added by this call. A name without the suffix gets no entry here.
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceSessionStatusVer2",
                DeviceSessionStatus.class);

        // Discussion messages, deleted messages and topics each have a single and a list form, and
        // every form is registered under its own key.
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceDiscussionMessage",
                DeviceDiscussionMessage.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceDiscussionMessageList",
                DeviceDiscussionMessageList.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceDeletedDiscussionMessage",
                DeviceDeletedDiscussionMessage.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceDeletedDiscussionMessageList",
                DeviceDeletedDiscussionMessageList.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceDiscussionTopic",
                DeviceDiscussionTopic.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceDiscussionTopicList",
                DeviceDiscussionTopicList.class);

        // Like and like count entries also come in single and list forms with separate keys. The
        // topic status entry closes this group.
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceDiscussionMessageLike",
                DeviceDiscussionMessageLike.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceDiscussionMessageLikeList",
                DeviceDiscussionMessageLikeList.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceDiscussionMessageLikeCount",
                DeviceDiscussionMessageLikeCount.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceDiscussionMessageLikeCountList",
                DeviceDiscussionMessageLikeCountList.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceDiscussionTopicStatus",
                DeviceDiscussionTopicStatus.class);

        // Two more suffixed keys: both end in Ver2 while the classes they map to carry no suffix.
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DevicePollAnswerStatusVer2",
                DevicePollAnswerStatus.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DevicePollInformationVer2",
                DevicePollInformation.class);

        // Poll question, answer, result, result item and choice types follow, registered one key
        // per class.
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceVoteChoiceQuestion",
                DeviceVoteChoiceQuestion.class);
        // The key says DeviceOpenTextQuestion while the class is DeviceVoteOpenTextQuestion, so
        // the class's own simple name gets no entry from this call.
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceOpenTextQuestion",
                DeviceVoteOpenTextQuestion.class);
        // This key differs from its class DeviceChoicePollAnswer by more than the Ver2 suffix. The
        // whole key text, not the class name, is what the table holds.
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceVotePollAnswerVer2",
                DeviceChoicePollAnswer.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceOpenTextPollAnswer",
                DeviceOpenTextPollAnswer.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceVoteQuestionPollResult",
                DeviceVoteQuestionPollResult.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceOpenTextQuestionPollResult",
                DeviceOpenTextQuestionPollResult.class);
        // The clear answer key also ends in Ver2, and the class DeviceClearPollAnswer does not.
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceClearPollAnswerVer2",
                DeviceClearPollAnswer.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DevicePollResultChoiceItem",
                DevicePollResultChoiceItem.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DevicePollResultTextItem",
                DevicePollResultTextItem.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceVoteQuestionChoice",
                DeviceVoteQuestionChoice.class);
        // The suffixed poll state key maps to DeviceSessionPollState, following the same Ver2
        // pattern as the session status entry above.
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceSessionPollStateVer2",
                DeviceSessionPollState.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceQuestionData",
                DeviceQuestionData.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceVoteChoiceQuestionCorrectAnswer",
                DeviceVoteChoiceQuestionCorrectAnswer.class);

        // The user profile and profile update pairs are the last ones registered.
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceUserProfile", DeviceUserProfile.class);
        ServiceMessageConverter.mappings.put("com.drabevan.deviceservice.api.DeviceUserProfileUpdate",
                DeviceUserProfileUpdate.class);
    }
}
