/*
 * Value holder for one post on a message board, with sender details, flags, and optional like
 * data. Its equals and hashCode are built from the same eight fields, so posts can serve as keys
 * in hash-based collections. Sender name, liked state and like count are left out, so two posts
 * that differ only in those fields count as equal.
 */
package com.drabevan.reactor.api.data.objects.messageboard;

import java.util.Date;
import java.util.Objects;

public class MessageBoardPost
{
  private Integer messageBoardPostId;
  private Integer messageBoardId;
  private String userId;
  private Date sentTime;
  private String text;
  private String senderName;
  private boolean fromAdmin;
  private boolean deleted;
  private boolean anonymous;
  private boolean liked;
  private Integer totalLikes;

  /**
   * Variant without like data: liked starts false and totalLikes null. Note that is_anonymous
   * comes before from_admin in the parameter list, the reverse of the field order.
   */
  public MessageBoardPost( Integer post_id, Integer message_board_id, String user_id,
                           Date sent_time, String post_text, String sender_name,
                           boolean is_anonymous, boolean from_admin, boolean post_deleted ) {
    messageBoardPostId = post_id;
    messageBoardId = message_board_id;
    userId = user_id;
    sentTime = sent_time;
    text = post_text;
    senderName = sender_name;
    fromAdmin = from_admin;
    deleted = post_deleted;
    anonymous = is_anonymous;
    liked = false;
    totalLikes = null;
  }

  /**
   * Full variant that also takes the caller's liked state and the like count; likes_count may be
   * null.
   */
  public MessageBoardPost( Integer post_id, Integer message_board_id, String user_id,
                           Date sent_time, String post_text, String sender_name,
                           boolean is_anonymous, boolean from_admin, boolean post_deleted,
                           boolean is_liked, Integer likes_count ) {
    messageBoardPostId = post_id;
    messageBoardId = message_board_id;
    userId = user_id;
    sentTime = sent_time;
    text = post_text;
    senderName = sender_name;
    fromAdmin = from_admin;
    deleted = post_deleted;
    anonymous = is_anonymous;
    liked = is_liked;
    totalLikes = likes_count;
  }

  public Integer getMessageBoardPostId() {
    return messageBoardPostId;
  }

  public Integer getMessageBoardId() {
    return messageBoardId;
  }

  public String getUserId() { return userId; }

  public Date getSentTime() {
    return sentTime;
  }

  public String getText() {
    return text;
  }

  public String getSenderName() {
    return senderName;
  }

  public boolean isAnonymous() {
    return anonymous;
  }

  public boolean isFromAdmin() {
    return fromAdmin;
  }

  public boolean isDeleted() {
    return deleted;
  }

  public boolean isLiked() {
    return liked;
  }

  public Integer getTotalLikes() {
    return totalLikes;
  }

  /**
   * Compares board id, post id, user id, sent time, text, and the anonymous, fromAdmin and deleted
   * flags, checking them in that order and stopping at the first mismatch.
   */
  @Override
  public boolean equals( Object o ) {
    boolean same = true;

    // Same reference: equal without comparing fields.
    if ( this == o )
      same = true;
    else if ( o == null || getClass() != o.getClass() )
      same = false;
    else {
      MessageBoardPost post = (MessageBoardPost) o;
      // For each nullable field, null on this side matches only null on the other side; otherwise
      // equals is called on this side's value.
      if ( (messageBoardId == null)
              ? !Objects.equals( post.messageBoardId, null )
              : !messageBoardId.equals( post.messageBoardId ) )
        same = false;
      else if ( messageBoardPostId == null
              ? !Objects.equals( post.messageBoardPostId, null )
              : !messageBoardPostId.equals( post.messageBoardPostId ) )
        same = false;
      else if ( userId == null
              ? !Objects.equals( post.userId, null )
              : !userId.equals( post.userId ) )
        same = false;
      else if ( sentTime == null
              ? !Objects.equals( post.sentTime, null )
              : !sentTime.equals( post.sentTime ) )
        same = false;
      else if ( text == null
              ? !Objects.equals( post.text, null )
              : !text.equals( post.text ) )
        same = false;
      else if ( anonymous != post.anonymous )
        same = false;
      else if ( fromAdmin != post.fromAdmin )
        same = false;
      else if ( deleted != post.deleted )
        same = false;
    }

    return same;
  }

  /**
   * Folds the same fields that equals checks, so equal posts always produce equal hashes.
   */
  @Override
  public int hashCode() {
    // Starts from 31 plus the post id hash, with 0 for null. For example, post id 7 gives 38, and
    // a null board id next gives 31*38 = 1178.
    int result = 31 + (messageBoardPostId != null
            ? messageBoardPostId.hashCode()
            : 0 );
    result = 31 * result + ( messageBoardId != null
            ? messageBoardId.hashCode()
            : 0 );
    result = 31 * result + ( userId != null
            ? userId.hashCode()
            : 0 );
    result = 31 * result + ( sentTime != null
            ? sentTime.hashCode()
            : 0 );
    result = 31 * result + ( text != null
            ? text.hashCode()
            : 0 );
    // 1231 and 1237 are the values Boolean.hashCode gives for true and false.
    result = 31 * result + ( anonymous
            ? 1231
            : 1237 );
    result = 31 * result + ( fromAdmin
            ? 1231
            : 1237 );
    result = 31 * result + ( deleted
            ? 1231
            : 1237 );
    return result;
  }
}
