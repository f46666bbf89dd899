/*
 * Declares three poll actions: sending a choice answer as choice ids, sending an open text answer,
 * and clearing an answer by question id.
 */
package com.drabevan.sdkui.polling;

import java.util.List;

public interface PollInterface 
{
	void sendPollAnswer(Integer session_id, Integer poll_id, Integer question_id, List<Integer> choice_ids);
	void sendPollAnswer(Integer session_id, Integer poll_id, Integer question_id, String answer_text);
	void clearPollAnswer(Integer question_id);
}
