package com.drabevan.reactor.api.managers;

import android.util.SparseArray;
import android.widget.BaseAdapter;

import com.drabevan.reactor.api.data.objects.messageboard.MessageBoardPost;
import com.drabevan.reactor.core.data.OnCompleteCallback;

/**
 * This is the adapter for message boards for a Reactor session.
 */
public abstract class MessageBoardListAdapter extends BaseAdapter
{
	// This enum determines if the posts show newest first or oldest first in the list
	public enum SORT_MODE
	{
		ASC, DESC
	}
	
	// References
	private DiscussionManager discussionManager = null;
	/**
	 * Starts empty so getCount is 0 until PostArray.setPosts swaps in the live array; the adapter
	 * then reads that array directly.
	 */
	private SparseArray<MessageBoardPost> posts = new SparseArray<MessageBoardPost>();
	
	// Members
	protected Integer messageBoardId = null;
	private SORT_MODE sortMode;
	
	
	public MessageBoardListAdapter(Integer message_board_id, SORT_MODE sort_mode)
	{			
		this.messageBoardId = message_board_id;
		this.sortMode = sort_mode;
	}

	
	/**
	 * Sets the discussion manager, which is the source of the message board content
	 * @param discussion_manager
	 */
	public void setDiscussionManager(DiscussionManager discussion_manager)
	{
		this.discussionManager = discussion_manager;
	} 
	
	
	/**
	 * Returns the message board id of the content
	 * @return
	 */
	public Integer getMessageBoardId()
	{
		return messageBoardId;
	}
	
	
	/**
	 * Sets the array where the content is kept (internal use only)
	 * @param posts
	 */
	void setPosts(SparseArray<MessageBoardPost> posts)
	{
		this.posts = posts;
	}
	
	
	/**
	 * Returns the number of items in this adapter
	 */
	@Override
	public int getCount()
	{
		return posts.size();
	}


	/**
	 * Returns an item for a specific position
	 */
	@Override
	public MessageBoardPost getItem(int list_position)
	{
		// Maps the UI row to the sparse array index, whose order is ascending post id.
		list_position = toSortedPosition(list_position);
		// A negative index returns null rather than reading the array.
		return (list_position < 0)? null: posts.valueAt(list_position);
	}
	
	
	/**
	 * Returns the position of this item sorted by its placement in the UI
	 * (top to bottom). This may differ from its position in a sparse array
	 * based ordering.
	 * @param list_position
	 * @return
	 */
	private int toSortedPosition(int list_position)
	{
		int position = -1;
	
		switch(sortMode)
		{
		case ASC:
			position = list_position; // Same order
			break;
		case DESC:
			// With 5 posts in DESC mode, row 0 maps to index 4, so the highest id shows first.
			position = posts.size()-1-list_position; // Reverse order
			break;
		}
	
		return position;
	}
	
	/**
	 * Returns the id for one of the items in this adapter
	 */
	@Override
	public long getItemId(int position)
	{
		// Items carry no stable id here, so every row reports -1.
		return -1;
	}


	/**
	 * Fetches additional posts for this message board.
	 * Call this method to load more of the discussion
	 * history.
	 * @param callback
	 */
	public void fetchAdditionalPosts(OnCompleteCallback callback)
	{
		// Requires setDiscussionManager to have been called first, which PostArray.setAdapter
		// does.
		discussionManager.fetchMorePosts(getMessageBoardId(), callback);
	}
	
	
	/**
	 * Returns the position of a message with the specified id
	 * @param post_id
	 * @return
	 */
	public int getItemPosition(int post_id)
	{
		// Uses the same mapping as getItem so the result is a UI row, not a sparse array index.
		return toSortedPosition(posts.indexOfKey(post_id));
	}
	
	
	/**
	 * Returns the post with the id specified
	 * @param post_id
	 * @return
	 */
	public MessageBoardPost getPostWithId(int post_id)
	{
		return posts.get(post_id);
	}
	
	
	/**
	 * Called after the data set has changed.
	 */
	protected abstract void postDataSetChange();
	
	
	/**
	 * Called prior to a data set change.
	 */
	protected abstract void preDataSetChange();
	

	/**
	 * Called when the list of posts (ids) has changed.
	 */
	protected abstract void postsListChanged();
	
}
