/*
 * Declares the contract for reading and changing social data on the server. It covers fetching
 * like and comment status maps for whole components or single resources, paging comments and
 * likers, and sending likes, comments and reports with Boolean callbacks. It also fixes the
 * refresh timing constants, the action and ordering enums, and the REST path segments and
 * parameter and response key names that implementations share.
 */
package com.dralatix.conference.social.service;

import com.dralatix.conference.social.model.QMSocialCommentObject;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.List;
import java.util.Map;

/**
 * QMSocialNetworkHelper is the restful endpoints set of helpers for social networks to 
 * interact with the server.
 *
 */
public interface QMSocialNetworkHelper {
	
	/**
	 * Period in milliseconds. The scheduler uses it as the fixed rate between status refreshes,
	 * starting with no delay.
	 */
	public static final int CACHE_VALIDATE_TIME = 15000;    // Time before next schedule run
	/**
	 * Refresh period plus 5000 ms, so 15000 + 5000 = 20000 ms, leaving one full period plus five
	 * seconds before cached data is invalidated.
	 */
	public static final int CACHE_STALE_TIME    = (CACHE_VALIDATE_TIME + 5000);   // Cache invalidate duration

	/**
	 * Kind of change passed to the write methods below.
	 */
	public enum SocialAction {
	   Like, UnLike, Add, Edit, modFlag, Delete
	}

	public enum ORDERING {
 	   ascending, descending
 	}
	
	public static final String COMMENT_SOURCE_ELEMENT = "CommentButton";
	public static final String LIKE_SOURCE_ELEMENT = "LikeButton";
	public static final String FLAG_SOURCE_ELEMENT = "FlagButton";
	public static final String DELETE_SOURCE_ELEMENT = "DeleteButton";
	
	public static final String LIKE_EVENT_CONDITION = "Click";
	
    public static final String EXTENDED_DATA_NAME_DICTIONARY = "Dictionary";
    public static final String EXTENDED_DATA_NAME_FLAG = "Flag";
    public static final String EXTENDED_DATA_TYPE_STRING = "String";
	
	// Rest requests
	public static final String REQUEST_SPEAKER_ENTITY_KEY = "speaker/";
	/**
	 * Each entity segment carries its own trailing slash, as do the socialData, likes, comments
	 * and whoLiked segments below.
	 */
	public static final String REQUEST_SPEAKOUT_ENTITY_KEY = "speakout/";
	public static final String REQUEST_GALLERY_ENTITY_KEY = "photo/";
	public static final String REQUEST_EVENT_ENTITY_KEY = "session/";
	public static final String REQUEST_EXHIBITOR_ENTITY_KEY = "exhibitor/";
	public static final String REQUEST_IDS = "ids";
	public static final String REQUEST_OFFSET = "offset";
	public static final String REQUEST_ORDER = "order";
	public static final String REQUEST_LIMIT = "limit";
	public static final String REQUEST_TIMESTAMP = "timestamp";
	public static final String REQUEST_GET_SOCIAL_DATA = "socialData/";
	public static final String REQUEST_GET_LIKES = "likes/";
	public static final String REQUEST_GET_COMMENTS = "comments/";
	public static final String REQUEST_GET_WHO_LIKED = "whoLiked/";
	
	// Rest responses
	public static final String RESPONSE_TIMESTAMP = "timestamp";
	public static final String RESPONSE_DATA = "data";

	/**
	 * Returns the status map currently held for a component. The list loader helper counts its
	 * entries to decide whether to reload.
	 */
	public Map<String, QMSocialStatusObject> getSocialStatusForComponent(String targetedComponent);
	public Map<String, QMSocialCommentObject> initCommentsForObject(String objectType, String objectId, int offset, int fixedNumberToGet );
	/**
	 * Overload that also sets the ORDERING of the returned comments, with offset and
	 * fixedNumberToGet paging through them.
	 */
	public Map<String, QMSocialCommentObject> initCommentsForObject(String objectType, String objectId, int offset, int fixedNumberToGet, ORDERING ordering);
	public List<String> getWhoLikes(String objectName, String objectId, int offset, int fixedNumberToGet, QMCallback<List<String>> callback);
	public QMSocialStatusObject getSocialStatusForResource(String resourceName, String resourceId);
	/**
	 * Both the list loader and the scheduler call this with a null id array, passing only the
	 * component name.
	 */
	public Map<String, QMSocialStatusObject> initSocialStatusForObjects(String targetComponentName, String[] objectIdArray);
	public void initSocialStatusForActivityFeed(Map<String, String[]> componentObjects);
	public void commentThisObject(String resource, String value,
			String componentName, String sourceElement, SocialAction action, QMCallback<Boolean> callback);
	public void whatDoYouThinkOfThisObject(String resource, String value,
			SocialAction action, QMCallback<Boolean> callback);
	public void reportThisObject(String resource, String value, String componentName,
			SocialAction action, QMCallback<Boolean> callback);
	public void invalidateCache(String component);

}
