/*
 * Voting-service result for a choice question: a poll id plus per-choice items.
 * DeviceSessionPollState copies these into a Poll.ChoiceQuestionResult with counts, percentages
 * and formatted text.
 */
package com.drabevan.reactor.api.data.servicemessages;

import java.util.List;

public class DeviceVoteQuestionPollResult extends PollServiceMessage implements DevicePollResultInterface {
	public static final String SERVER_MESSAGE_CLASS_NAME = "com.drabevan.deviceservice.api.DeviceVoteQuestionPollResult";

	public Integer pollId;
	public List<DevicePollResultChoiceItem> choices;

	@Override
	protected String getServerMessageClassName() {
		return DeviceVoteQuestionPollResult.SERVER_MESSAGE_CLASS_NAME;
	}
}
