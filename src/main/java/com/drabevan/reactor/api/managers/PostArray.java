package com.drabevan.reactor.api.managers;

import android.util.SparseArray;

import com.drabevan.reactor.api.data.events.messageboard.MessageBoardClearedEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardPostsEvent;
import com.drabevan.reactor.api.data.objects.messageboard.MessageBoardPost;
import com.drabevan.reactor.api.data.servicemessages.DeviceDiscussionMessageLike;
import com.drabevan.reactor.core.CoreModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The cached posts of one message board, keyed by post id. The attached adapter reads this array
 * directly, so every change here is followed by adapter notification.
 */
public class PostArray extends SparseArray<MessageBoardPost>
{
	private CoreModule core = null;
	private DiscussionManager discussionManager = null;
	private MessageBoardListAdapter adapter = null;
	
	/**
	 * Stays null until the first batch arrives, and is reset to null by clearPosts.
	 */
	private Integer cutOffId = null; // The lowest non-deleted post id in this array
	private List<Integer> likedIds = new ArrayList<Integer>();
	private Integer messageBoardId;
	
	
	public PostArray(CoreModule core_module, DiscussionManager discussion_manager, Integer message_board_id)
	{
		core = core_module;
		discussionManager = discussion_manager;
		messageBoardId = message_board_id;
	}
	
	
	/**
	 * Returns the current cut-off for this message board
	 * @return
	 */
	public Integer getCutOffId()
	{
		return this.cutOffId;
	}
	
	
	/**
	 * Returns the adapter associated with this list of posts
	 * @return
	 */
	public MessageBoardListAdapter getMessageBoardAdapter()
	{
		return adapter;
	}

	
	public void handlePosts(List<MessageBoardPost> message_board_posts, boolean update_cut_off)
	{
		if (cutOffId != null)
		{
			// The cache holds up to 100 posts. With 80 posts stored there are 20 free slots, and a
			// full cache gives 0.
			int available_slot = 100 - this.size();
			available_slot = Math.max(available_slot, 0);
		
			// In the case where we can add all the posts
			if (available_slot > 0)
			{
				// Sorted newest first so the free slots go to the highest ids.
				message_board_posts = sortNewestFirst(message_board_posts);
				// When room is left the cut-off is always recomputed, whatever the caller passed.
				update_cut_off = true;
			}

			// Keep deleted posts, posts within the cut-off and posts that fit into free slots
			List<MessageBoardPost> posts_to_handle = new ArrayList<MessageBoardPost>();
			for (MessageBoardPost post : message_board_posts)
			{
				// A post is kept if it is a deletion, if the cut-off is being recomputed, if its
				// id is at or above the cut-off, or while free slots remain.
				if ((post.isDeleted()) || 
					(update_cut_off ||
					 post.getMessageBoardPostId() >= cutOffId || 
					 available_slot > 0))
				{
					if (available_slot > 0)
					{
						available_slot--;
					}
					posts_to_handle.add(post);
				}
			}		
			
			// Update cutoff if this was a deeper fetch. Otherwise, just use
			// the current cutoff.
			if (update_cut_off)
			{
				Integer new_cut_off_id = findLowestPostId(posts_to_handle);
				// If every kept post is deleted there is no lowest id, so the old cut-off stays.
				cutOffId = (new_cut_off_id == null)? cutOffId: new_cut_off_id;
			}
		
			// Add the posts
			this.putPosts(posts_to_handle);
		}
		else
		{
			// First batch: everything is stored and the cut-off becomes its lowest non-deleted id,
			// or null if all of its posts are deleted.
			cutOffId = findLowestPostId(message_board_posts);
			putPosts(message_board_posts);
		}
	}

	
	private Integer findLowestPostId(List<MessageBoardPost> posts)
	{
		Integer lowest_post_id = null;
		
		for(MessageBoardPost post : posts)
		{
			if (!post.isDeleted())
			{
				if (lowest_post_id == null)
				{
					lowest_post_id = post.getMessageBoardPostId();
				}
				else if (lowest_post_id > post.getMessageBoardPostId())
				{
					lowest_post_id = post.getMessageBoardPostId();
				}
			}
		}
		
		return (lowest_post_id);
	}
	
	
	/**
	 * Sets an adapter as the object that will display the 
	 * message board posts in this object.
	 * @param adapter
	 */
	public void setAdapter(MessageBoardListAdapter adapter)
	{
		// The adapter reads its content from this array and fetches
		// more posts through the discussion manager.
		adapter.setDiscussionManager(discussionManager);
		adapter.setPosts(this);
		
		// We have an adapter.
		this.adapter = adapter;
	}
	
	
	public void clearPosts()
	{
		MessageBoardClearedEvent cleared_event = new MessageBoardClearedEvent(messageBoardId);
		core.raiseReactorEvent(cleared_event);

		// Remove all items from local cache
		this.clear();
		cutOffId = null;

		// Notify adapter
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}

	
	public void clearAdapter()
	{
		adapter = null;
	}

	
	void putPosts(List<MessageBoardPost> posts)
	{				
		if (posts.size() != 0)
		{
			// Snapshot of the posts before the update, used to
			// detect whether the list of posts changed.
			ArrayList<MessageBoardPost> join_snapshot = toList(this.clone());
			
			// Pre data change
			if (adapter != null)
			{
				adapter.preDataSetChange();
			}
			
			// Put posts into local cache and notify adapter
			for (MessageBoardPost post : posts)
			{
				if (post.isDeleted())
				{
					// A deleted post removes any cached entry with its id and is never stored.
					remove(post.getMessageBoardPostId());
				}
				else
				{
					// Copy the post and set its like state based on
					// our cached like state.
					post = copyWithLikedState(post);
					this.put(post.getMessageBoardPostId(), post);
				}
			}
			
			MessageBoardPostsEvent posts_event = new MessageBoardPostsEvent(posts);
			core.raiseReactorEvent(posts_event);
			
			if (adapter != null)
			{
				adapter.notifyDataSetChanged();
			}
			
			if (adapter != null)
			{
				adapter.postDataSetChange();
			}

			// Determine if we need to call postsListChanged
			if ((!join_snapshot.equals(toList(this))) && adapter != null)
			{
				adapter.postsListChanged();
			}
		}
	}

	
	/**
	 * Updates the sender names of posts sent by the user identified
	 * by user_id. 
	 * 
	 * @param user_id
	 * @param sender_name
	 */
	public void updateSenderName(String user_id, String sender_name)
	{
		List<MessageBoardPost> posts = new ArrayList<MessageBoardPost>();
		
		// Update sender names
		for (MessageBoardPost post : postsAsList())
		{
			// Anonymous posts keep their sender name even when their user id matches.
			if (!post.isAnonymous() && user_id.equals(post.getUserId()))
			{
				posts.add(new MessageBoardPost(post.getMessageBoardPostId(), 
						 					   post.getMessageBoardId(), 
						 					   post.getUserId(), 
						 					   post.getSentTime(), 
						 					   post.getText(), 
						 					   sender_name,
						 					   post.isAnonymous(), 
						 					   post.isFromAdmin(), 
						 					   post.isDeleted(), 
						 					   post.isLiked(),
						 					   post.getTotalLikes()));
			}
		}
		
		// Push the updates into this array
		if (posts.size() > 0)
		{
			putPosts(posts);
		}
	}
	
	
	public MessageBoardPost updateMessageLikeCount(Integer message_id, Integer liked_count)
	{
		MessageBoardPost new_post = null;
		
		int index = this.indexOfKey(message_id);
		if (index >= 0)
		{
			MessageBoardPost old_post = this.valueAt(index);
			
			new_post = new MessageBoardPost(old_post.getMessageBoardPostId(), 
					 					   old_post.getMessageBoardId(), 
					 					   old_post.getUserId(), 
					 					   old_post.getSentTime(), 
					 					   old_post.getText(), 
					 					   old_post.getSenderName(),
					 					   old_post.isAnonymous(), 
					 					   old_post.isFromAdmin(), 
					 					   old_post.isDeleted(), 
					 					   old_post.isLiked(),
					 					   liked_count);
			// Only the like count changes. The key and position stay the same, so the adapter's
			// row order is unchanged.
			this.setValueAt(index, new_post);
		}
		
		return (new_post);
	}
	
	
	/**
	 * Returns all posts as a list
	 * @return
	 */
	public List<MessageBoardPost> postsAsList()
	{
		ArrayList<MessageBoardPost> result = new ArrayList<MessageBoardPost>();
		for (int i = 0; i < size(); i++)
		{
			result.add(valueAt(i));
		}
		return (result);
	}
	
	
	/**
	 * Notifies the post array that the cache has been hydrated.
	 */
	public void notifyCacheHydration()
	{
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}
	

	/**
	 * Sort the posts by id in descending order.
	 * @param posts
	 * @return
	 */
	List<MessageBoardPost> sortNewestFirst(List<MessageBoardPost> posts)
	{
		Collections.sort(posts, new Comparator<MessageBoardPost>() 
		{
			public int compare(MessageBoardPost	p1, MessageBoardPost p2)
			{
				int result = 0;
				// Compares int values because == on two Integer objects would compare references.
				if (p1.getMessageBoardPostId().intValue() == p2.getMessageBoardPostId().intValue())
				{
					result = 0;
				}
				else if (p1.getMessageBoardPostId() > p2.getMessageBoardPostId())
				{
					result = -1;
				}
				else if (p1.getMessageBoardPostId() < p2.getMessageBoardPostId())
				{
					result = 1;
				}
				
				return (result);
			}
		});
		return posts;
	}	
	
	
	public List<MessageBoardPost> handleLikes(List<DeviceDiscussionMessageLike> likes)
	{
		List<MessageBoardPost> changes = new ArrayList<MessageBoardPost>();
		for (DeviceDiscussionMessageLike like : likes)
		{
			MessageBoardPost current_post = get(like.messageId);
			
			// Apply like change
			if (like.liked)
			{
				// likedIds is updated even when the post is not cached, so a later putPosts for
				// that post applies the liked state through copyWithLikedState.
				if (!likedIds.contains(like.messageId))
				{
					likedIds.add(like.messageId);
					if (current_post != null)
					{
						MessageBoardPost new_post = new MessageBoardPost(current_post.getMessageBoardPostId(), 
								current_post.getMessageBoardId(), 
								current_post.getUserId(), 
								current_post.getSentTime(), 
								current_post.getText(), 
								current_post.getSenderName(),
								current_post.isAnonymous(), 
								current_post.isFromAdmin(), 
								current_post.isDeleted(), 
								true,
								current_post.getTotalLikes());
						put(like.messageId, new_post);
						changes.add(new_post);
					}
				}
			}
			// Apply unlike change
			else
			{
				if (likedIds.contains(like.messageId))
				{
					likedIds.remove(like.messageId);
					if (current_post != null)
					{
						MessageBoardPost new_post = new MessageBoardPost(current_post.getMessageBoardPostId(), 
								current_post.getMessageBoardId(), 
								current_post.getUserId(), 
								current_post.getSentTime(), 
								current_post.getText(), 
								current_post.getSenderName(),
								current_post.isAnonymous(), 
								current_post.isFromAdmin(), 
								current_post.isDeleted(), 
								false,
								current_post.getTotalLikes());
						put(like.messageId, new_post);
						changes.add(new_post);
					}
				}
			}
		}
		
		// The adapter is notified even when no post changed.
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
		
		return (changes);
	}
	
	
	MessageBoardPost copyWithLikedState(MessageBoardPost post)
	{
		boolean like_state = likedIds.contains(post.getMessageBoardPostId());
		return new MessageBoardPost(post.getMessageBoardPostId(), 
									post.getMessageBoardId(), 
									post.getUserId(), 
									post.getSentTime(), 
									post.getText(), 
									post.getSenderName(),
									post.isAnonymous(), 
									post.isFromAdmin(), 
									post.isDeleted(), 
									like_state,
									post.getTotalLikes());
	}
	
	
	public void clearLikes()
	{
		likedIds.clear();
	}
	
	
	/**
	 * Values come out in ascending key order, which lets two lists be compared for ordered
	 * equality.
	 */
	ArrayList<MessageBoardPost> toList(SparseArray<MessageBoardPost> sparse_array)
	{
		ArrayList<MessageBoardPost> result = new ArrayList<MessageBoardPost>();
		for (int i = 0; i < sparse_array.size(); i++)
		{
			result.add(sparse_array.valueAt(i));
		}
		return (result);
	}
}
