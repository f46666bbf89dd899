package com.dralatix.conference.surveys.event;

/**
 * Carries the edited open-ended answer text to subscribers.
 */
public class QMSurveyOpenEndedUpdatedEvent {

	//the updated open ended text
	private String mUpdatedText;
	
	public QMSurveyOpenEndedUpdatedEvent(String text){
		mUpdatedText = text;
	}
	
	/**
	 * @return the updated open ended text 
	 */
	public String getUpdatedText() {
		return mUpdatedText;
	}
}
