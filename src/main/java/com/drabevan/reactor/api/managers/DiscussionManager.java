package com.drabevan.reactor.api.managers;

import com.drabevan.reactor.api.data.events.messageboard.FetchAdditionalPostsEvent;
import com.drabevan.reactor.api.data.events.messageboard.LikePostEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardClearedEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardDeletedEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardJoinEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardLeaveEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardListEvent;
import com.drabevan.reactor.api.data.events.messageboard.MessageBoardPostsEvent;
import com.drabevan.reactor.api.data.events.messageboard.SendPostEvent;
import com.drabevan.reactor.api.data.events.messageboard.UnlikePostEvent;
import com.drabevan.reactor.api.data.failures.AnonymousPostsNotAllowedFailure;
import com.drabevan.reactor.api.data.failures.AnonymousPostsRequiredFailure;
import com.drabevan.reactor.api.data.failures.MessageBoardInactiveFailure;
import com.drabevan.reactor.api.data.internalmessages.InternalAnonymousCheck;
import com.drabevan.reactor.api.data.internalmessages.InternalClearMessageBoardsForSession;
import com.drabevan.reactor.api.data.internalmessages.InternalHydrate;
import com.drabevan.reactor.api.data.internalmessages.InternalHydrateTopicListForSessionFromCache;
import com.drabevan.reactor.api.data.internalmessages.InternalJoinedHoldingProject;
import com.drabevan.reactor.api.data.internalmessages.InternalUpdateSenderName;
import com.drabevan.reactor.api.data.objects.messageboard.MessageBoard;
import com.drabevan.reactor.api.data.objects.messageboard.MessageBoardPost;
import com.drabevan.reactor.api.data.objects.session.Session;
import com.drabevan.reactor.api.data.servicemessages.DeviceDeletedDiscussionMessageList;
import com.drabevan.reactor.api.data.servicemessages.DeviceDiscussionMessageLikeAction;
import com.drabevan.reactor.api.data.servicemessages.DeviceDiscussionMessageLikeCount;
import com.drabevan.reactor.api.data.servicemessages.DeviceDiscussionMessageLikeCountList;
import com.drabevan.reactor.api.data.servicemessages.DeviceDiscussionMessageLikeList;
import com.drabevan.reactor.api.data.servicemessages.DeviceDiscussionMessageList;
import com.drabevan.reactor.api.data.servicemessages.DeviceDiscussionMessagePostAction;
import com.drabevan.reactor.api.data.servicemessages.DeviceDiscussionMessagesRequest;
import com.drabevan.reactor.api.data.servicemessages.DeviceDiscussionTopicList;
import com.drabevan.reactor.api.data.servicemessages.DeviceDiscussionTopicStatus;
import com.drabevan.reactor.api.data.servicemessages.DeviceJoinDiscussionTopicAction;
import com.drabevan.reactor.api.data.servicemessages.DeviceLeaveDiscussionTopicAction;
import com.drabevan.reactor.api.data.servicemessages.DeviceSessionList;
import com.drabevan.reactor.core.CoreModule;
import com.drabevan.reactor.core.RequestResponseCallback;
import com.drabevan.reactor.core.data.OnCompleteCallback;
import com.drabevan.reactor.core.data.failures.Failure;
import com.drabevan.reactor.core.data.failures.UndefinedFailure;
import com.drabevan.reactor.core.data.internalmessages.InternalMessage;
import com.drabevan.reactor.core.data.servicemessages.ServiceMessage;
import com.drabevan.reactor.core.data.servicemessages.StatusFailureMessage;
import com.drabevan.reactor.core.data.servicemessages.StatusSuccessMessage;
import com.drabevan.reactor.core.module.ReactorContentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This content manager will handle all message boards associated with a project.
 * You can join and leave message boards, send, fetch, like, and unlike messages,
 * and attach MessageBoardListAdapter to a specific location to have posts automatically managed
 * in the display
 */
public class DiscussionManager extends ReactorContentManager
{
	//post arrays keyed by message board ID
	private HashMap<Integer,PostArray> postArrays = new HashMap<>();

	//cached list of message boards
	private Map<Integer,MessageBoard> messageBoards = new HashMap<>();
	//list of current joined boards
	private Set<Integer> joinedBoardIds = new HashSet<>();

	/**
	 * Main constructor
	 *
	 * @param coreModule core module this manager belongs to
	 */
	public DiscussionManager( CoreModule coreModule )
	{
		super( coreModule );
	}

	/**
	 * Joins a message board
	 *
	 * @param message_board_id id of message board to join
	 * @param callback callback that's notified of the processing results
	 */
	public void joinMessageBoard( Integer message_board_id, OnCompleteCallback callback )
	{
		joinBoard( message_board_id, callback );
	}

	/**
	 * Leaves a message board
	 *
	 * @param message_board_id id of message board to leave
	 * @param callback callback that's notified of the processing results
	 */
	public void leaveMessageBoard( Integer message_board_id, OnCompleteCallback callback )
	{
		leaveBoard( message_board_id, callback );
	}

	/**
	 * Associates a MessageBoardListAdapter with a message board. Posts received by DiscussionManager
	 * for the given message board will be automatically managed by the provided adapter up to its data capacity
	 *
	 * @param message_board_list_adapter adapter to manage a particular message board
	 */
	public void registerMessageBoardListAdapter( MessageBoardListAdapter message_board_list_adapter )
	{
		// Creates the board's post array if none exists yet, so an adapter can be registered
		// before any posts arrive.
		getPostArray( message_board_list_adapter.getMessageBoardId() ).setAdapter( message_board_list_adapter );
		message_board_list_adapter.notifyDataSetChanged();
	}

	/**
	 * Deassociates a MessageBoardListAdapter from its message board. Posts received by DiscussionManager for
	 * the corresponding message board will no longer be directed to the adapter, instead meaning the
	 * PostArray is linked to updates only for the DiscussionManager notifications
	 *
	 * @param message_board_list_adapter adapter to associate with no message board
	 */
	public void removeMessageBoardListAdapter( MessageBoardListAdapter message_board_list_adapter )
	{
		// Checked first so removing an adapter never creates a post array as a side effect.
		if( message_board_list_adapter != null && postArrays.containsKey( message_board_list_adapter.getMessageBoardId() ) )
		{
			getPostArray( message_board_list_adapter.getMessageBoardId() ).clearAdapter();
		}
	}

	/**
	 * Posts a message to the specified message board. Note that if the user is not joined to
	 * the specified message board, the post will fail entirely, in addition to failure due
	 * to project posting restrictions
	 *
	 * @param message_board_id id of message board to send post
	 * @param message message to send
	 * @param callback callback that's notified of the processing results
	 */
	public void postMessage( Integer message_board_id, String message, final OnCompleteCallback callback )
	{
		raiseEvent( new SendPostEvent.SendPostProcessingEvent( message_board_id ) );

		// Only a joined and cached board may be posted to; otherwise the post fails at once
		// without a request.
		final MessageBoard messageBoard = getJoinedBoard( message_board_id );

		if( messageBoard == null )
		{
			// The failed event carries a null board in this branch.
			SendPostEvent.SendPostFailedEvent failedEvent = new SendPostEvent.SendPostFailedEvent( new UndefinedFailure(), message_board_id, messageBoard );

			raiseEvent( failedEvent );
			callbackFailure( callback, failedEvent );
		}
		else
		{
			final SendMode sendMode = resolveSendMode();

			// The two disallowed modes never reach the server and fail locally with the matching
			// failure.
			if( sendMode == SendMode.SEND_AS_ANONYMOUS || sendMode == SendMode.SEND_WITH_PROFILE )
			{
				// The anonymous flag follows the resolved mode, not any user choice.
				final DeviceDiscussionMessagePostAction action = new DeviceDiscussionMessagePostAction( message_board_id, message, sendMode == SendMode.SEND_AS_ANONYMOUS );

				performRequest( action, true, new RequestResponseCallback()
				{
					@Override
					protected void handleResponse( Object response_object )
					{
						if( response_object instanceof StatusSuccessMessage )
						{
							SendPostEvent.SendPostSuccessfulEvent successfulEvent = new SendPostEvent.SendPostSuccessfulEvent( messageBoard );

							raiseEvent( successfulEvent );
							callbackSuccess( callback );
						}
						else
						{
							Failure failure = getFailure( response_object );
							SendPostEvent.SendPostFailedEvent failedEvent = new SendPostEvent.SendPostFailedEvent( failure, message_board_id, messageBoard );

							raiseEvent( failedEvent );
							callbackFailure( callback, failedEvent );

							//if the topic is now inactive, we should make our own determination that it is inactive
							if( failure instanceof MessageBoardInactiveFailure )
							{
								// The board is looked up by the action's topic id, which is the
								// same id the post was sent with.
								MessageBoard prevBoard = messageBoards.get( action.topicId );

								if( prevBoard != null )
								{
									//create an updated (inactive) version of the board and put it into the map
									MessageBoard inactiveBoard = new MessageBoard( prevBoard.getMessageBoardId(), prevBoard.getSessionId(), prevBoard.getMessageBoardName(), false, prevBoard.isDeleted() );
									messageBoards.put( action.topicId, inactiveBoard );
								}

								// The whole cached list is raised again even when the board was
								// not found, so listeners refresh their view of active boards.
								MessageBoardListEvent messageBoardListEvent = new MessageBoardListEvent( new ArrayList<>( messageBoards.values() ) );

								raiseEvent( messageBoardListEvent );
							}
						}
					}
				}, getReactorConfig().getDiscussionPostTimeout() );
			}
			else
			{
				SendPostEvent.SendPostFailedEvent failedEvent;

				if( sendMode == SendMode.PROJECT_TYPE_DOES_NOT_ALLOW_ANONYMOUS )
				{
					//anonymous isn't allowed
					failedEvent = new SendPostEvent.SendPostFailedEvent( new AnonymousPostsNotAllowedFailure(), message_board_id, messageBoard );
				}
				else
				{
					//profiles isn't allowed
					failedEvent = new SendPostEvent.SendPostFailedEvent( new AnonymousPostsRequiredFailure(), message_board_id, messageBoard );
				}

				raiseEvent( failedEvent );
				callbackFailure( callback, failedEvent );
			}
		}
	}

	/**
	 * Fetches additional posts for the given message board. If this is successful, posts will flow through the
	 * DiscussionManager as service messages in addition to notifying the callback
	 *
	 * @param callback callback that's notified of the processing results
	 */
	public void fetchMorePosts( Integer message_board_id, final OnCompleteCallback callback )
	{
		raiseEvent( new FetchAdditionalPostsEvent.FetchAdditionalPostsProcessingEvent( message_board_id ) );

		// Fetching needs only a cached board, not a joined one.
		final MessageBoard board = messageBoards.get( message_board_id );

		if( board == null )
		{
			FetchAdditionalPostsEvent.FetchAdditionalPostsFailedEvent failedEvent = new FetchAdditionalPostsEvent.FetchAdditionalPostsFailedEvent( new UndefinedFailure(), message_board_id, board );

			raiseEvent( failedEvent );
			callbackFailure( callback, failedEvent );
		}
		else
		{
			final PostArray postArray = getPostArray( message_board_id );

			// The cut-off id comes from the posts already held, so each fetch asks for up to 10
			// posts beyond what this board already shows.
			final DeviceDiscussionMessagesRequest request = new DeviceDiscussionMessagesRequest( message_board_id, postArray.getCutOffId(), 10 ); //number of posts requested per fetch

			performRequest( request, true, new RequestResponseCallback()
			{
				@Override
				protected void handleResponse( Object response_object )
				{
					if( response_object instanceof StatusSuccessMessage )
					{
						StatusSuccessMessage successMessage = (StatusSuccessMessage) response_object;

						// Message lists from the response go straight into this board's array in
						// append mode, while any other message takes the normal service message
						// route.
						for( ServiceMessage message : successMessage.successMessages )
						{
							if( message instanceof DeviceDiscussionMessageList )
							{
								// The flag true appends these older posts, unlike live posts which
								// pass false.
								postArray.handlePosts( ( (DeviceDiscussionMessageList) message ).getPosts(), true );
							}
							else
							{
								raiseServiceMessage( message, true );
							}
						}

						raiseEvent( new FetchAdditionalPostsEvent.FetchAdditionalPostsSuccessfulEvent( board ) );
						callbackSuccess( callback );
					}
					else
					{
						Failure failure = getFailure( response_object );
						FetchAdditionalPostsEvent.FetchAdditionalPostsFailedEvent failedEvent = new FetchAdditionalPostsEvent.FetchAdditionalPostsFailedEvent( failure, message_board_id, board );
						raiseEvent( failedEvent );
						callbackFailure( callback, failedEvent );
					}
				}
			}, getReactorConfig().getDiscussionFetchTimeout() );
		}
	}

	/**
	 * Likes a post and notifies the callback when the request has been completed
	 *
	 * @param message_board_post_id id of message board post to like
	 * @param callback callback that's notified of the processing results
	 */
	public void likePost( Integer message_board_post_id, OnCompleteCallback callback )
	{
		likeOrUnlikePost( message_board_post_id, true, callback );
	}

	/**
	 * Unlikes a post and notifies the callback when the request has been completed
	 *
	 * @param message_board_post_id id of message board post to unlike
	 * @param callback callback that's notified of the processing results
	 */
	public void unlikePost( Integer message_board_post_id, OnCompleteCallback callback )
	{
		likeOrUnlikePost( message_board_post_id, false, callback );
	}

	//handle service messages from the server that are relevant to the message board(s)
	@Override
	public void handleServiceMessage( ServiceMessage service_message )
	{
		if( service_message instanceof DeviceDiscussionMessageList )
		{
			handleNewPosts( ( (DeviceDiscussionMessageList) service_message ).getPosts() );
		}
		else if( service_message instanceof DeviceDeletedDiscussionMessageList )
		{
			handleDeletedPosts( (DeviceDeletedDiscussionMessageList) service_message );
		}
		else if( service_message instanceof DeviceDiscussionTopicList )
		{
			updateTopicList( ( (DeviceDiscussionTopicList) service_message ).sessionId, ( (DeviceDiscussionTopicList) service_message ).getMessageBoardList() );
		}
		else if( service_message instanceof DeviceDiscussionMessageLikeList )
		{
			handleLikeList( (DeviceDiscussionMessageLikeList) service_message );
		}
		else if( service_message instanceof DeviceDiscussionMessageLikeCount )
		{
			handleLikeCount( (DeviceDiscussionMessageLikeCount) service_message );
		}
		else if( service_message instanceof DeviceDiscussionMessageLikeCountList )
		{
			handleLikeCountList( (DeviceDiscussionMessageLikeCountList) service_message );
		}
		else if( service_message instanceof DeviceDiscussionTopicStatus )
		{
			handleTopicStatus( (DeviceDiscussionTopicStatus) service_message );
		}
		else if( service_message instanceof DeviceSessionList )
		{
			removeBoardsOutsideSessions( ( (DeviceSessionList) service_message ).getSessionList() );
		}
	}

	//handle internal messages that drive the content manager server state and caching decisions
	@Override
	public void handleInternalMessage( InternalMessage internal_message )
	{
		if( internal_message instanceof InternalHydrate )
		{
			hydrate((InternalHydrate) internal_message );
		}
		else if( internal_message instanceof InternalHydrateTopicListForSessionFromCache )
		{
			List<MessageBoard> messageBoards = getBoardsForSession( ((InternalHydrateTopicListForSessionFromCache) internal_message).getSessionId() );

			updateTopicList( ((InternalHydrateTopicListForSessionFromCache) internal_message).getSessionId(), messageBoards );
		}
		else if( internal_message instanceof InternalClearMessageBoardsForSession )
		{
			clearBoardsForSession( ((InternalClearMessageBoardsForSession) internal_message).getSessionId() );
		}
		else if( internal_message instanceof InternalUpdateSenderName )
		{
			updateSenderName( ( (InternalUpdateSenderName) internal_message ).getUserId(), ( (InternalUpdateSenderName) internal_message ).getSenderName() );
		}
		else if( internal_message instanceof InternalJoinedHoldingProject )
		{
			// Joining a holding project wipes all cached boards, joins and posts.
			resetState();
		}
	}

	//resets the manager state so it can start from scratch with the same project
	@Override
	public void resetState()
	{
		// Posts and adapters are cleared before the board maps so no adapter keeps a reference to
		// a board that is gone.
		clearAllPosts();

		messageBoards.clear();
		joinedBoardIds.clear();
	}

	//maps server exception names to message board failures
	@Override
	public Failure resolveFailure( StatusFailureMessage status_failure_message )
	{
		// Starts empty so a null exception name falls through to null instead of throwing.
		String exceptionName = "";

		if( status_failure_message.exceptionName != null )
		{
			exceptionName = status_failure_message.exceptionName;
		}

		// Matched by name suffix, so any package prefix on the server's exception name still
		// matches.
		if( exceptionName.endsWith( "DeviceDiscussionTopicInactiveException" ) )
		{
			return new MessageBoardInactiveFailure();
		}
		else if( exceptionName.endsWith( "DeviceDiscussionPostProfileRequiredException" ) )
		{
			// A required profile means anonymous posting is refused, hence the not-allowed
			// failure.
			return new AnonymousPostsNotAllowedFailure();
		}
		else if( exceptionName.endsWith( "DeviceDiscussionPostProfileNotAllowedException" ) )
		{
			// A forbidden profile means the post must be anonymous, hence the required failure.
			return new AnonymousPostsRequiredFailure();
		}

		// null means no message board failure matched.
		return null;
	}

	//join message board
	private void joinBoard( Integer messageBoardId, OnCompleteCallback callback )
	{
		raiseEvent( new MessageBoardJoinEvent.MessageBoardJoinProcessingEvent( messageBoardId ) );

		// The board must be cached so its session id can be sent with the join.
		final MessageBoard board = messageBoards.get( messageBoardId );

		if( board == null )
		{
			MessageBoardJoinEvent.MessageBoardJoinFailedEvent failedEvent = new MessageBoardJoinEvent.MessageBoardJoinFailedEvent( new UndefinedFailure(), messageBoardId, board );

			raiseEvent( failedEvent );
			callbackFailure( callback, failedEvent );
		}
		else
		{
			DeviceJoinDiscussionTopicAction action = new DeviceJoinDiscussionTopicAction( getProjectManager().getProjectId(), board.getSessionId(), board.getMessageBoardId() );

			performRequest( action, true, new RequestResponseCallback()
			{
				@Override
				protected void handleResponse( Object response_object )
				{
					if( response_object instanceof StatusSuccessMessage )
					{
						// The joined state is not set here; it follows from the success messages
						// raised, such as a topic status.
						raiseSuccessMessages( ( (StatusSuccessMessage) response_object ).successMessages );
						callbackSuccess( callback );
					}
					else
					{
						Failure failure = getFailure( response_object );
						MessageBoardJoinEvent.MessageBoardJoinFailedEvent failedEvent = new MessageBoardJoinEvent.MessageBoardJoinFailedEvent( failure, messageBoardId, board );

						raiseEvent( failedEvent );
						callbackFailure( callback, failedEvent );
					}
				}
			}, getReactorConfig().getDiscussionJoinTimeout() );
		}
	}

	//leave message board
	private void leaveBoard( Integer messageBoardId, OnCompleteCallback callback )
	{
		raiseEvent( new MessageBoardLeaveEvent.MessageBoardLeaveProcessingEvent( messageBoardId ) );

		final MessageBoard board = messageBoards.get( messageBoardId );

		if( board == null )
		{
			MessageBoardLeaveEvent.MessageBoardLeaveFailedEvent failedEvent = new MessageBoardLeaveEvent.MessageBoardLeaveFailedEvent( new UndefinedFailure(), messageBoardId, board );

			raiseEvent( failedEvent );
			callbackFailure( callback, failedEvent );
		}
		else
		{
			DeviceLeaveDiscussionTopicAction action = new DeviceLeaveDiscussionTopicAction( getProjectManager().getProjectId(), board.getMessageBoardId() );

			performRequest( action, true, new RequestResponseCallback()
			{
				@Override
				protected void handleResponse( Object response_object )
				{
					if( response_object instanceof StatusSuccessMessage )
					{
						//NOTE: There may or may not be successful messages in the response
						if( ( (StatusSuccessMessage) response_object ).successMessages != null )
						{
							raiseSuccessMessages( ( (StatusSuccessMessage) response_object ).successMessages );
						}

						// The left state normally comes from the raised messages; if none marked
						// the board left, it is marked left here.
						if( joinedBoardIds.contains( board.getMessageBoardId() ) )
						{
							markBoardLeft( board );
						}

						callbackSuccess( callback );
					}
					else
					{
						Failure failure = getFailure( response_object );
						MessageBoardLeaveEvent.MessageBoardLeaveFailedEvent failedEvent = new MessageBoardLeaveEvent.MessageBoardLeaveFailedEvent( failure, messageBoardId, board );

						raiseEvent( failedEvent );
						callbackFailure( callback, failedEvent );
					}
				}
			}, getReactorConfig().getDiscussionLeaveTimeout() );
		}
	}

	//update the store of boards for a session
	private List<MessageBoard> updateSessionBoards( Integer session_id, List<MessageBoard> updated_session_boards )
	{
		// Copied into a new list because entries are removed from it while messageBoards is also
		// being changed.
		List<MessageBoard> sessionBoards = new ArrayList<>( getBoardsForSession( session_id ) ); //potential orphans

		for( MessageBoard updatedMessageBoard : updated_session_boards )
		{
			// The previous entry for the same id is looked up so it can be struck from the orphan
			// candidates; boards the server still lists are therefore never removed below.
			MessageBoard orphan = messageBoards.get( updatedMessageBoard.getMessageBoardId() );

			// Removal relies on MessageBoard equality; the object removed is the one taken from
			// messageBoards, so identity is enough even without an equals override.
			sessionBoards.remove( orphan );

			messageBoards.put( updatedMessageBoard.getMessageBoardId(), updatedMessageBoard );
		}

		//messageBoards now only contains the most current list of boards
		//any remaining boards in sessionBoards should be considered orphans
		for( MessageBoard orphan : sessionBoards )
		{
			messageBoards.remove( orphan.getMessageBoardId() );
		}

		// Returns only the boards that were in this session before but absent from the update, for
		// example 3 cached boards and an update listing 2 of them yields the 1 missing board.
		return sessionBoards;
	}

	//hydrate content posts and the like. This is particularly important in a reconnect
	private void hydrate( InternalHydrate internalHydrate )
	{
		Set<Integer> orphanedBoards = new HashSet<>();

		// When hydrating from the cache no request is sent; the cached boards and posts are raised
		// again so listeners rebuild their state.
		if( internalHydrate.hydrateFromCache() == true )
		{
			if( messageBoards.size() > 0 )
			{
				raiseEvent( new MessageBoardListEvent( new ArrayList<>( messageBoards.values() ) ) );
			}

			// joinedBoardIds is not changed inside this loop, because markBoardJoined with false
			// only adds an id that is already present and orphans are collected and removed after
			// the loop.
			for( Integer messageBoardId : joinedBoardIds )
			{
				MessageBoard board = getJoinedBoard( messageBoardId );

				if( board != null )
				{
					PostArray postArray = getPostArray( board.getMessageBoardId() );
					// The flag false keeps the cached posts; passing true would clear them before
					// they are raised again below.
					markBoardJoined( board, false );
					// Cached posts are routed back through the same path as live posts so adapters
					// and events see them again.
					handleNewPosts( postArray.postsAsList() );
					postArray.notifyCacheHydration();
				}
				else
				{
					//somehow we are joined to a board we aren't tracking. Mark for removal
					orphanedBoards.add( messageBoardId );
				}
			}
		}
		else
		{
			//go through our list of connected boards and make sure they exist still and rejoin them
			for( Integer messageBoardId : joinedBoardIds )
			{
				// Without the cache every joined board is joined again on the server; answers
				// arrive later and are not tied to any callback.
				final MessageBoard board = getJoinedBoard( messageBoardId );

				if( board != null )
				{
					DeviceJoinDiscussionTopicAction action = new DeviceJoinDiscussionTopicAction( getProjectManager().getProjectId(), board.getSessionId(), board.getMessageBoardId() );

					performRequest( action, true, new RequestResponseCallback()
					{
						@Override
						protected void handleResponse( Object response_object )
						{
							if( response_object instanceof StatusSuccessMessage )
							{
								// On success the board is cleared and then filled from the
								// messages in the response, so no stale posts stay after
								// reconnecting.
								markBoardJoined( board, true );

								raiseSuccessMessages( ( (StatusSuccessMessage) response_object ).successMessages );

								//NOTE: No callback is notified here because there is no associated callback
							}
							else
							{
								// A failed rejoin drops the board from the joined set and throws
								// its posts away.
								markBoardLeft( board );
							}
						}
					}, getReactorConfig().getDiscussionJoinTimeout() );
				}
				else
				{
					//somehow we are joined to a board we aren't tracking. Mark for removal
					orphanedBoards.add( messageBoardId );
				}
			}
		}

		// Orphans are removed after the loop because changing joinedBoardIds while iterating over
		// it would throw ConcurrentModificationException.
		if( orphanedBoards.size() > 0 )
		{
			//orphan boards existed. Remove them from tracking
			joinedBoardIds.removeAll( orphanedBoards );
		}
	}

	//like or unlike a post. This is the same request, with the exception of the target desired state
	private void likeOrUnlikePost( final Integer messageBoardPostId, final boolean desiredState, final OnCompleteCallback callback )
	{
		final MessageBoardPost post = findPost( messageBoardPostId );

		if( desiredState == true ) //like
		{
			raiseEvent( new LikePostEvent.LikePostProcessingEvent( messageBoardPostId ) );
		}
		else
		{
			raiseEvent( new UnlikePostEvent.UnlikePostProcessingEvent( messageBoardPostId ) );
		}

		// A post without a board id cannot be liked since the request needs both ids.
		if( post == null || post.getMessageBoardId() == null )
		{
			//there is no known post or board to do this action against
			MessageBoardEvent failedEvent;

			if( desiredState == true ) //like
			{
				failedEvent = new LikePostEvent.LikePostFailedEvent( new UndefinedFailure(), messageBoardPostId, post );
			}
			else
			{
				failedEvent = new UnlikePostEvent.UnlikePostFailedEvent( new UndefinedFailure(), messageBoardPostId, post );
			}

			raiseEvent( failedEvent );
			callbackFailure( callback, failedEvent );
		}
		else
		{
			DeviceDiscussionMessageLikeAction action = new DeviceDiscussionMessageLikeAction( post.getMessageBoardPostId(), post.getMessageBoardId(), desiredState );

			performRequest( action, true, new RequestResponseCallback()
			{
				@Override
				protected void handleResponse( Object response_object )
				{
					if( response_object instanceof StatusSuccessMessage )
					{
						raiseSuccessMessages( ( (StatusSuccessMessage) response_object ).successMessages );

						if( desiredState == true ) //like
						{
							// The post is looked up again after the success messages are raised,
							// so the event carries the updated post, or null if it has since gone.
							raiseEvent( new LikePostEvent.LikePostSuccessfulEvent( findPost( messageBoardPostId ) ) );
						}
						else
						{
							raiseEvent( new UnlikePostEvent.UnlikePostSuccessfulEvent( findPost( messageBoardPostId ) ) );
						}

						callbackSuccess( callback );
					}
					else
					{
						Failure failure = getFailure( response_object );
						MessageBoardEvent failedEvent;

						if( desiredState == true ) //like
						{
							// The failure event carries the post as it was before the request.
							failedEvent = new LikePostEvent.LikePostFailedEvent( failure, messageBoardPostId, post );
						}
						else
						{
							failedEvent = new UnlikePostEvent.UnlikePostFailedEvent( failure, messageBoardPostId, post );
						}

						raiseEvent( failedEvent );
						callbackFailure( callback, failedEvent );
					}
				}
			}, getReactorConfig().getMessageLikeTimeout() );
		}
	}

	//removes boards no longer under a session list
	private void removeBoardsOutsideSessions( List<Session> sessionList )
	{
		Set<Integer> activeSessionIds = new HashSet<>();

		for( Session session : sessionList )
		{
			activeSessionIds.add( session.getSessionId() );
		}

		//collect joined boards that are no longer in an active session
		Set<MessageBoard> orphanedBoards = new HashSet<>();

		// Only joined boards are checked; boards that are not joined stay cached even when their
		// session is gone.
		for( Integer messageBoardId : joinedBoardIds )
		{
			MessageBoard board = getJoinedBoard( messageBoardId );

			if( board != null )
			{
				//make sure the board is still in a valid session. If not, it should be marked for removal from the board list
				if( !activeSessionIds.contains( board.getSessionId() ) )
				{
					orphanedBoards.add( board );
				}
			}
		}

		// markBoardLeft changes joinedBoardIds, so it runs in a second loop rather than while
		// iterating that set.
		for( MessageBoard orphanedBoard : orphanedBoards )
		{
			markBoardLeft( orphanedBoard );
		}
	}

	//attempts to find an existing post this message associates with
	private MessageBoardPost findPost( Integer message_board_post_id )
	{
		for( PostArray postArray : postArrays.values() )
		{
			// The two-argument get is used as a presence test, and the value is then read again
			// with the one-argument get.
			if( postArray.get( message_board_post_id, null ) != null )
			{
				return postArray.get( message_board_post_id );
			}
		}

		return null;
	}

	//handle the posts we received from the service
	private void handleNewPosts( List<MessageBoardPost> posts )
	{
		addPosts( posts, false );
	}

	//clears the posts of all boards in the given session
	private void clearBoardsForSession( Integer session_id )
	{
		List<MessageBoard> boards = getBoardsForSession( session_id );

		for( MessageBoard board : boards )
		{
			clearBoardPosts( board );
		}
	}

	//handles a topic's join status, including its current posts and likes
	void handleTopicStatus( DeviceDiscussionTopicStatus topicStatus )
	{
		// Status for an unknown board is ignored.
		final MessageBoard board = messageBoards.get( topicStatus.topicId );

		if( board != null )
		{
			if( topicStatus.joined )
			{
				markBoardJoined( board, true );

				//handle the new posts by making sure they are directed to the right array and aren't ignored
				handleNewPosts( topicStatus.messages.getPosts() );
				handleLikeList( topicStatus.likes );
			}
			else
			{
				markBoardLeft( board );
			}
		}
	}

	//update the session boards
	private void updateTopicList( Integer session_id, List<MessageBoard> updated_message_boards )
	{
		// Boards dropped from the session come back here and are left, emptied and reported as
		// deleted before the full list event goes out, so listeners never see the new list while a
		// stale board is still joined.
		List<MessageBoard> inactiveBoards = updateSessionBoards( session_id, updated_message_boards );

		for( MessageBoard inactiveBoard : inactiveBoards )
		{
			// Only joined boards are marked left, so a leave event is never raised for a board the
			// user had not joined.
			if( joinedBoardIds.contains( inactiveBoard.getMessageBoardId() ) )
			{
				markBoardLeft( inactiveBoard );
			}

			// Runs even for boards that were not joined, since posts may have been cached for them
			// without a join.
			discardBoardPosts( inactiveBoard );
			raiseEvent( new MessageBoardDeletedEvent( inactiveBoard ) ); //let anyone know that it has been cleared
		}

		MessageBoardListEvent messageBoardListEvent = new MessageBoardListEvent( new ArrayList<>( messageBoards.values() ) );

		raiseEvent( messageBoardListEvent );
	}

	///update the given board so it knows its state is joined
	private void markBoardJoined( MessageBoard board, boolean fire_event )
	{
		//clear the posts when we are joined, so the board starts empty
		if( fire_event )
		{
			clearBoardPosts( board );
			raiseEvent( new MessageBoardClearedEvent( board.getMessageBoardId() ) ); //clear the posts
		}

		//update our own internal knowledge that we are connected to these boards
		joinedBoardIds.add( board.getMessageBoardId() );

		//notify listeners that we have joined this board
		MessageBoardJoinEvent.MessageBoardJoinSuccessfulEvent successfulEvent = new MessageBoardJoinEvent.MessageBoardJoinSuccessfulEvent( board );

		raiseEvent( successfulEvent );
	}

	///update the given board so it knows its state is not joined
	private void markBoardLeft( MessageBoard board )
	{
		//update our own internal knowledge that we are disconnected from this board
		joinedBoardIds.remove( board.getMessageBoardId() );

		//notify listeners that we have left this board
		MessageBoardLeaveEvent.MessageBoardLeaveSuccessfulEvent successfulEvent = new MessageBoardLeaveEvent.MessageBoardLeaveSuccessfulEvent( board );

		raiseEvent( successfulEvent );

		// Posts are thrown away after the leave event, so listeners handling that event still see
		// the board's posts.
		discardBoardPosts( board );
	}

	//update the posts to reflect the deletions that may have just taken place
	private void handleDeletedPosts( DeviceDeletedDiscussionMessageList deletedPostsList )
	{
		addPosts( deletedPostsList.getPosts(), false );
	}

	//update the posts to reflect any like status changes that may have occurred
	private void handleLikeList( DeviceDiscussionMessageLikeList likeList )
	{
		// The post array is created if missing, so likes for an unseen board start a new array.
		List<MessageBoardPost> updatedPosts = getPostArray( likeList.topicId ).handleLikes( likeList.likes );

		MessageBoardPostsEvent postsListEvent = new MessageBoardPostsEvent( updatedPosts );

		raiseEvent( postsListEvent );
	}

	//update the posts to reflect any like count changes that may have occurred
	private void handleLikeCount( DeviceDiscussionMessageLikeCount likeCount )
	{
		// The returned post may be null if the post is not held, and the event below would then
		// carry a single null entry.
		MessageBoardPost post = getPostArray( likeCount.topicId ).updateMessageLikeCount( likeCount.messageId, likeCount.likeCount );
		MessageBoardListAdapter adapter = getPostArray( likeCount.topicId ).getMessageBoardAdapter();

		if( adapter != null )
		{
			adapter.notifyDataSetChanged();
		}

		// Arrays.asList gives a fixed-size list of one post.
		MessageBoardPostsEvent postsListEvent = new MessageBoardPostsEvent( Arrays.asList( post ) );

		raiseEvent( postsListEvent );
	}

	//update the posts to reflect any like count changes that may have occurred
	private void handleLikeCountList( DeviceDiscussionMessageLikeCountList likeCountList )
	{
		PostArray postArray = getPostArray( likeCountList.topicId );
		List<MessageBoardPost> posts = new ArrayList<>();

		for( DeviceDiscussionMessageLikeCount msgCount : likeCountList.likeCounts )
		{
			MessageBoardPost post = postArray.updateMessageLikeCount( msgCount.messageId, msgCount.likeCount );

			// Like counts for posts that are not held are skipped.
			if( post != null )
			{
				posts.add( post );
			}
		}

		//update the ui
		if( postArray.getMessageBoardAdapter() != null )
		{
			postArray.getMessageBoardAdapter().notifyDataSetChanged();
		}

		MessageBoardPostsEvent postsListEvent = new MessageBoardPostsEvent( posts );

		raiseEvent( postsListEvent );
	}

	//passes the posts to the post array of the first post's board
	private void addPosts( List<MessageBoardPost> posts, boolean append_posts )
	{
		// An empty list is ignored so that no post array is created for an unknown board.
		if( posts.size() > 0 ) //do nothing if nothing came in
		{
			// All posts in one batch are assumed to belong to the board of the first post; a mixed
			// batch would be filed entirely under that first board.
			PostArray postArray = getPostArray( posts.get( 0 ).getMessageBoardId() );

			postArray.handlePosts( posts, append_posts );
		}
	}

	//clears out all posts of a board, including the post list. Marks board to have no like tracking
	private void discardBoardPosts( MessageBoard board )
	{
		// The containsKey check stops getPostArray from creating an array only to remove it again.
		if( board != null && postArrays.containsKey( board.getMessageBoardId() ) )
		{
			PostArray postArray = getPostArray( board.getMessageBoardId() );

			//clear the adapter
			postArray.clearAdapter();
			postArray.clearLikes();
			postArray.clear();

			//remove the received array
			postArrays.remove( board.getMessageBoardId() );
		}
	}

	//clears all posts (except for the list), leaving it in a state of no messages of the board
	private void clearBoardPosts( MessageBoard board )
	{
		// Checked first so clearing a board with no array does not create an empty one.
		if( board != null && postArrays.containsKey( board.getMessageBoardId() ) )
		{
			getPostArray( board.getMessageBoardId() ).clearPosts();
		}
	}

	//clears every post array and removes them all
	private void clearAllPosts()
	{
		for( PostArray postArray : postArrays.values() )
		{
			//clear the adapter
			postArray.clearAdapter();
			postArray.clearLikes();
			postArray.clear();
		}

		//remove any received arrays
		postArrays.clear();
	}

	//resolves how a message should be sent to the server
	private SendMode resolveSendMode()
	{
		// The check is filled in by whoever handles the internal message; the default mode set
		// below is always overwritten.
		InternalAnonymousCheck anonymousCheck = new InternalAnonymousCheck();
		SendMode sendMode = SendMode.SEND_AS_ANONYMOUS;

		raiseInternalMessage( anonymousCheck );

		// Sending is allowed only when the user's and the project's anonymous settings match; the
		// match decides whether the post goes out anonymous or with a profile.
		if( anonymousCheck.getIsProjectAnonymous() == anonymousCheck.getIsUserAnonymous() )
		{
			if( anonymousCheck.getIsUserAnonymous() )
			{
				//both are anonymous, user can anonymous post
				sendMode = SendMode.SEND_AS_ANONYMOUS;
			}
			else
			{
				//both are registered, user must have registered name still
				sendMode = SendMode.SEND_WITH_PROFILE;
			}
		}
		else
		{
			//mode doesn't agree with project rule
			if( anonymousCheck.getIsUserAnonymous() )
			{
				//user is anonymous, but project is not. Not allowed to compose messages
				sendMode = SendMode.PROJECT_TYPE_DOES_NOT_ALLOW_ANONYMOUS;
			}
			else
			{
				//user is registered, but project is anonymous. Not allowed to compose messages
				sendMode = SendMode.PROJECT_TYPE_DOES_NOT_ALLOW_PROFILES;
			}
		}

		return sendMode;
	}

	//updates the sender name for any posts that this has responsibility over that have the given user id
	private void updateSenderName( String user_id, String sender_name )
	{
		for( PostArray postArray : postArrays.values() )
		{
			postArray.updateSenderName( user_id, sender_name );
		}
	}

	//resolves the posts associated with a particular message board ID. Creates one if none exists
	private PostArray getPostArray( Integer message_board_id )
	{
		// Any id, including one from a board that is not tracked, gets an array created on first
		// use; callers that must not create one check containsKey first.
		if( !postArrays.containsKey( message_board_id ) )
		{
			postArrays.put( message_board_id, new PostArray( coreModule, this, message_board_id ) );
		}

		return postArrays.get( message_board_id );
	}

	//gets a board we are currently joined to
	private MessageBoard getJoinedBoard( Integer messageBoardId )
	{
		// Both sets must agree: a joined id with no cached board counts as not joined.
		if( joinedBoardIds.contains( messageBoardId ) && messageBoards.containsKey( messageBoardId ) )
		{
			return messageBoards.get( messageBoardId );
		}

		return null;
	}

	//returns a list of the boards for the given session
	private List<MessageBoard> getBoardsForSession( Integer session_id )
	{
		List<MessageBoard> boards = new ArrayList<>();

		for( MessageBoard board : messageBoards.values() )
		{
			// Compares by intValue because the ids are boxed Integers and == on them would compare
			// references; a null session id on either side throws here.
			if( board.getSessionId().intValue() == session_id.intValue() )
			{
				boards.add( board );
			}
		}

		return boards;
	}

	//SendMode represents the mode that a message will be sent to the server as
	private enum SendMode
	{
		SEND_AS_ANONYMOUS,
		SEND_WITH_PROFILE,
		PROJECT_TYPE_DOES_NOT_ALLOW_ANONYMOUS,
		PROJECT_TYPE_DOES_NOT_ALLOW_PROFILES
	}
}
