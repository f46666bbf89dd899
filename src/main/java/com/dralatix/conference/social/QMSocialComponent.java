/*
 * Decides whether like and comment features are on for other components, and supplies the lists of
 * likers and comments. Each feature check needs the component to be configured, a logged-in user
 * and the matching config field to equal "true". Name switches such as "Events" or "Gallery" route
 * to those checks. Network work goes through a QMSocialNetworkHelper built in onPostSetup, so the
 * methods that delegate to it need onPostSetup or setNetworkHelper to have run first. Intents
 * built here carry a fragmentTag for getMainFragment, and setCurrentFragmentTag must set the tag,
 * component and object before getListAdapter and getListData run.
 */
package com.dralatix.conference.social;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.social.adapter.SocialCommentsWidgetListAdapter;
import com.dralatix.conference.social.adapter.SocialLikesWidgetAdapter;
import com.dralatix.conference.social.event.QMSocialStatusFeedInitEvent;
import com.dralatix.conference.social.event.QMSocialStatusInitEvent;
import com.dralatix.conference.social.model.QMSocialCommentObject;
import com.dralatix.conference.social.model.QMSocialStatusObject;
import com.dralatix.conference.social.service.QMSocialNetworkHelper;
import com.dralatix.conference.social.service.QMSocialNetworkHelperImpl;
import com.dralatix.conference.social.view.QMSocialCommentPostActivity;
import com.dralatix.conference.social.view.QMSocialCommentsListFragment;
import com.dralatix.conference.social.view.QMSocialLikesListFragment;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.loader.helper.ArrayWidgetListLoaderHelper;
import com.dralatix.core.loader.helper.ListAdapterLoaderHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves as its own list provider: getListFragmentInterface returns this object, so the standard
 * list activity gets data, adapters and menu hooks from it.
 */
public class QMSocialComponent extends QMComponentBase implements QMStandardListProvider<QMWidgetListAdapter<QMObject>, ArrayList<QMObject>> {

    private static final String COMPONENT_NAME = "Like & Comment";
    private static final String COMPONENT_KEY = "social";
    private static final String ALLOW_EMOJI_STICKERS = "allowStickers";

    /**
     * Config keys for likes on each target type. TextUtils.equals makes the match exact, so a
     * missing value or "TRUE" counts as off.
     */
    static final String AUTHOR_LIKES = "authorLikes";
    static final String PHOTO_LIKES = "photoLikes";
    static final String SESSION_LIKES = "sessionLikes";
    static final String SPEAKER_LIKES = "speakerLikes";
    static final String EXHIBITOR_LIKES = "exhibitorLikes";
    static final String SPEAKOUT_LIKES = "speakoutLikes";

    /**
     * Comment keys. There is no exhibitor key, so comments are never enabled for "Exhibitors" even
     * when its likes are.
     */
    static final String AUTHOR_COMMENTS = "authorComments";
    static final String PHOTO_COMMENTS = "photoComments";
    static final String SESSION_COMMENTS = "sessionComments";
    static final String SPEAKER_COMMENTS = "speakerComments";
    static final String SPEAKOUT_COMMENTS = "speakoutComments";

    /**
     * Values of the "fragmentTag" extra. getMainFragment and both list methods compare against
     * them.
     */
    public static final String COMMENT_LIST_FRAGMENT = "commentsList";
    public static final String WHO_LIKED_LIST_FRAGMENT = "whoLikedList";

    private QMSocialNetworkHelper helper;
    /**
     * Starts empty rather than null, so the equals checks in getListAdapter and getListData pick
     * the likes branch until setCurrentFragmentTag runs.
     */
    private String mCurrentFragment = "";

    /**
     * Target component name and object id of the list being shown. They stay null until
     * setCurrentFragmentTag sets them.
     */
    private String mCurrentComponent;
    private String mCurrentObject;
    /**
     * Serves as the page size requested from the helper and as the hard cap on the sorted comment
     * list.
     */
    private static final int MAX_COMMENTS = 100;

    /**
     * With a single worker thread, bus events are handled one at a time in the order they were
     * submitted, off the thread that posted them.
     */
    private ExecutorService executorService = Executors.newSingleThreadScheduledExecutor();

    public QMSocialComponent(final Context context, final QMQuickEvent qmQuickEvent) {
        super(context, qmQuickEvent);
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    /**
     * The checks short-circuit, so the user manager is not consulted when the component is
     * unconfigured. Example: configured, logged in and authorLikes "true" gives true, while "yes"
     * gives false. No name in isLikesEnabledForComponent reaches this check.
     */
    public boolean isAuthorLikesEnabled() {
        return isConfigured()
            && this.getQMQuickEvent().getQMUserManager().getUserLoggedIn()
            && TextUtils.equals(getField(AUTHOR_LIKES), "true");
    }

    public boolean isPhotoLikesEnabled() {
        return isConfigured()
            && this.getQMQuickEvent().getQMUserManager().getUserLoggedIn()
            && TextUtils.equals(getField(PHOTO_LIKES), "true");
    }

    public boolean isSessionLikesEnabled() {
        return isConfigured()
            && this.getQMQuickEvent().getQMUserManager().getUserLoggedIn()
            && TextUtils.equals(getField(SESSION_LIKES), "true");
    }

    public boolean isSpeakerLikesEnabled() {
        return isConfigured()
            && this.getQMQuickEvent().getQMUserManager().getUserLoggedIn()
            && TextUtils.equals(getField(SPEAKER_LIKES), "true");
    }

    public boolean isExhibitorLikesEnabled() {
        return isConfigured()
            && this.getQMQuickEvent().getQMUserManager().getUserLoggedIn()
            && TextUtils.equals(getField(EXHIBITOR_LIKES), "true");
    }

    public boolean isSpeakOutLikesEnabled() {
        return isConfigured()
            && this.getQMQuickEvent().getQMUserManager().getUserLoggedIn()
            && TextUtils.equals(getField(SPEAKOUT_LIKES), "true");
    }

    /**
     * Like the author likes check, no target name in isCommentsEnabledForComponent maps here.
     */
    public boolean isAuthorCommentsEnabled() {
        return isConfigured()
            && this.getQMQuickEvent().getQMUserManager().getUserLoggedIn()
            && TextUtils.equals(getField(AUTHOR_COMMENTS), "true");
    }

    public boolean isPhotoCommentsEnabled() {
        return isConfigured()
            && this.getQMQuickEvent().getQMUserManager().getUserLoggedIn()
            && TextUtils.equals(getField(PHOTO_COMMENTS), "true");
    }

    public boolean isSessionCommentsEnabled() {
        return isConfigured()
            && this.getQMQuickEvent().getQMUserManager().getUserLoggedIn()
            && TextUtils.equals(getField(SESSION_COMMENTS), "true");
    }

    public boolean isSpeakerCommentsEnabled() {
        return isConfigured()
            && this.getQMQuickEvent().getQMUserManager().getUserLoggedIn()
            && TextUtils.equals(getField(SPEAKER_COMMENTS), "true");
    }

    public boolean isSpeakOutCommentsEnabled() {
        return isConfigured()
            && this.getQMQuickEvent().getQMUserManager().getUserLoggedIn()
            && TextUtils.equals(getField(SPEAKOUT_COMMENTS), "true");
    }

    /**
     * Unlike the like and comment checks, this ignores configuration and login state and reads
     * only the field.
     */
    public boolean allowQMEmojiStickers() {
        return TextUtils.equals(getField(ALLOW_EMOJI_STICKERS), "true");
    }

    @Override
    public void setup(final Context context) {
        // Registering with the bus is what lets the @Subscribe handlers below receive status
        // events; tearDown removes the registration.
        QMEventBus.getInstance().register(this);
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        // The helper needs the network manager, so it is created here and not in setup. Until this
        // runs or setNetworkHelper is called, the delegating methods have no helper.
        helper = new QMSocialNetworkHelperImpl(getQMQuickEvent(), this, context, this.getQuickEventComponent().getNetworkManager());
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        Set<String> dependentComponents = new HashSet<String>();

        // Gallery and Attendees are declared as dependencies. getListAdapter and getListData look
        // up the attendees component by key and use its DAO directly.
        dependentComponents.add(QMGalleryComponent.getComponentKey());
        dependentComponents.add(QMAttendeesComponent.getComponentKey());

        return dependentComponents;
    }

    @Override
    public void tearDown() {
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public void refresh() {
        // Only logs a warning; nothing is reloaded.
        QL.with(this.getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Social Component");
    }

    @Override
    public void refresh(QMCallback refreshCompleteCallback) {
        // Logs the same warning, and the completion callback is not invoked.
        QL.with(this.getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the Social Component");
    }

    @Override
    public Intent getDetailIntent(Context ctx, QMObject qmObjectToLoad) {
        // Returns null after logging, so callers must cope with having no detail intent.
        QL.with(this.getQMQuickEvent().getQMContext(), this).w("Detail Intent is currently unsupported.");
        return null;
    }

    @Override
    public QMFragment getDetailFragment(Context ctx, QMObject qmObjectToLoad) {
        // Returns null after logging; MyProfileDetailsFragmentActivity-style hosts that ask for a
        // detail fragment get none from this component.
        QL.with(this.getQMQuickEvent().getQMContext(), this).w("Detail fragment is currently unsupported.");

        return null;
    }

    /**
     * Retrieve an Intent to launch the list of who liked an object.
     *
     * @return the intent to open likes list
     */
    public Intent getWhoLikesIntent(Context context, String componentName, String objectId) {
        // Opens the generic list activity. The "fragmentTag" extra set below makes getMainFragment
        // build the likes list for this component name and object id.
        Intent qmSocialListIntent = new Intent(context, QMStandardListFragmentActivity.class);
        qmSocialListIntent.putExtra("component_id", getComponentId());
        qmSocialListIntent.putExtra("activity_title", getLocaler().getString(L.LABEL_TITLE_LIKES));
        qmSocialListIntent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        qmSocialListIntent.putExtra("ID", objectId);
        qmSocialListIntent.putExtra("component_name", componentName);
        qmSocialListIntent.putExtra("fragmentTag", WHO_LIKED_LIST_FRAGMENT);
        return qmSocialListIntent;
    }

    /**
     * Retrieve an Intent to launch QMSocialCommentPostActivity.
     *
     * @return the intent to post or edit a comment
     */
    public Intent getCommentPostIntent(Context context, String componentName, String objectId, String comment, String commentId) {
        Intent commentsIntent = new Intent(context, QMSocialCommentPostActivity.class);
        commentsIntent.putExtra("component_id", getComponentId());
        commentsIntent.putExtra("activity_title", getLocaler().getString(L.LABEL_TITLE_COMMENT));
        commentsIntent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        commentsIntent.putExtra("ID", objectId);
        commentsIntent.putExtra("component_name", componentName);
        // A null comment or id becomes an empty string, so the post screen always receives a
        // String for both extras.
        commentsIntent.putExtra(QMBundleKeys.SOCIAL_COMMENT_CONTENT, comment == null ? "" : comment);
        commentsIntent.putExtra(QMBundleKeys.SOCIAL_COMMENT_ID, commentId == null ? "" : commentId);
        return commentsIntent;
    }

    public Intent getCommentsListViewIntent(Context context, String componentName, String objectId) {
        // Uses the same extras as getWhoLikesIntent, apart from the comments title and the
        // COMMENT_LIST_FRAGMENT tag.
        Intent qmSocialListIntent = new Intent(context, QMStandardListFragmentActivity.class);
        qmSocialListIntent.putExtra("component_id", getComponentId());
        qmSocialListIntent.putExtra("activity_title", getLocaler().getString(L.LABEL_TITLE_COMMENTS));
        qmSocialListIntent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        qmSocialListIntent.putExtra("ID", objectId);
        qmSocialListIntent.putExtra("component_name", componentName);
        qmSocialListIntent.putExtra("fragmentTag", COMMENT_LIST_FRAGMENT);
        return qmSocialListIntent;
    }

    @Override
    public Intent getMainViewIntent(Context ctx) {
        QL.with(this.getQMQuickEvent().getQMContext(), this).w("Main View is currently unsupported.");
        return null;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        QMFragment fragment = null;

        // A null bundle yields a null fragment.
        if(bundle != null) {
            String tag = bundle.getString("fragmentTag");
            switch(tag){
                case COMMENT_LIST_FRAGMENT:
                    fragment = QMSocialCommentsListFragment.newInstance(bundle);
                    break;
                case WHO_LIKED_LIST_FRAGMENT:
                // Any tag other than COMMENT_LIST_FRAGMENT, including an unknown one, gets the
                // likes list.
                default:
                    fragment = QMSocialLikesListFragment.newInstance(bundle);
                    break;
            }
        }

        return fragment;
    }

    @Override
    public Intent getSearchIntent(Context ctx) {
        QL.with(this.getQMQuickEvent().getQMContext(), this).w("Search intent is currently unsupported");
        return null;
    }

    public Map<String, QMSocialStatusObject> initSocialStatusForObjects(final String targetComponentName, final String[] targetObjectIds) {
        Map<String, QMSocialStatusObject> statuses = null;

        // Returns null when the user is logged out or the component is unconfigured, so callers
        // must treat null as no statuses.
        if(getQMQuickEvent().getQMUserManager().getUserLoggedIn() && isConfigured()) {
            statuses = helper.initSocialStatusForObjects(targetComponentName, targetObjectIds);
        }

        return statuses;
    }

    public void initSocialStatusForActivityFeed(Map<String, String[]> componentObjects) {
        // Does nothing when logged out or unconfigured; this guard also covers the feed event
        // handler.
        if(getQMQuickEvent().getQMUserManager().getUserLoggedIn() && isConfigured()) {
            helper.initSocialStatusForActivityFeed(componentObjects);
        }
    }

    public Map<String, QMSocialCommentObject> initCommentsForObject(final String targetComponentName, final String targetObjectId, int loadOffset, int commentsPerLoad) {
        // Unlike the two init methods above, this has no login or configuration guard and relies
        // on the helper being set.
        return helper.initCommentsForObject(targetComponentName, targetObjectId, loadOffset, commentsPerLoad);
    }

    public Map<String, QMSocialStatusObject> getSocialStatusForComponent(final String targetComponentName) {
        return helper.getSocialStatusForComponent(targetComponentName);
    }

    public QMSocialStatusObject getSocialStatusForResource(final String targetComponentName, final String targetObjectId) {
        return helper.getSocialStatusForResource(targetComponentName, targetObjectId);
    }

    public void whatDoYouThinkOfThisResource(final String targetComponentName, final String targetObjectId, final QMSocialNetworkHelper.SocialAction action, QMCallback<Boolean> callback) {
        helper.whatDoYouThinkOfThisObject(targetComponentName, targetObjectId, action, callback);
    }

    public List<String> getWhoLikes(final String targetComponent, final String objectId, QMCallback<List<String>> callback) {
        // Passes 0 and 0 as the helper's two numeric arguments. getListData calls this with a null
        // callback and uses only the returned list.
        return helper.getWhoLikes(targetComponent, objectId, 0, 0, callback);
    }

    public void comment(final String targetComponentName, final String targetObjectId, final String commentId, final String commentText, final QMSocialNetworkHelper.SocialAction action, QMCallback<Boolean> callback) {
        helper.commentThisObject(targetComponentName, targetObjectId, commentId, commentText, action, callback);
    }

    public void flag(final String targetComponent, final String targetObjectId, final String socialCommentId, final QMSocialNetworkHelper.SocialAction action, QMCallback<Boolean> callback) {
        helper.reportThisObject(targetComponent, targetObjectId, socialCommentId, action, callback);
    }

    public void setNetworkHelper(QMSocialNetworkHelper helper) {
        // Replaces the helper. A helper set before onPostSetup is overwritten when onPostSetup
        // creates its own.
        this.helper = helper;
    }

    public boolean isLikesEnabledForComponent(String targetComponentName) {
        // Matching is case-sensitive, and any name not listed gives false. Example: "Gallery"
        // returns isPhotoLikesEnabled(), while "gallery" returns false.
        switch(targetComponentName) {
            case "Events":
                return isSessionLikesEnabled();
            case "Speakers":
                return isSpeakerLikesEnabled();
            case "Exhibitors":
                return isExhibitorLikesEnabled();
            case "Gallery":
                return isPhotoLikesEnabled();
            case "Speakouts":
                return isSpeakOutLikesEnabled();
            default:
                return false;
        }
    }

    public boolean isCommentsEnabledForComponent(String targetComponentName) {
        // Same mapping as for likes, minus "Exhibitors", which falls to false.
        switch(targetComponentName) {
            case "Events":
                return isSessionCommentsEnabled();
            case "Speakers":
                return isSpeakerCommentsEnabled();
            case "Gallery":
                return isPhotoCommentsEnabled();
            case "Speakouts":
                return isSpeakOutCommentsEnabled();
            default:
                return false;
        }
    }

    /**
     * Must be called before the list activity asks for data or an adapter, since both branch on
     * these three fields.
     */
    public void setCurrentFragmentTag(String fragmentTag, String component, String objectId) {
        mCurrentFragment = fragmentTag;
        mCurrentComponent = component;
        mCurrentObject = objectId;
    }

    @Override
    public QMStandardListProvider getListFragmentInterface() {
        return this;
    }

    @Override
    public ListAdapterLoaderHelper<QMWidgetListAdapter<QMObject>, ArrayList<QMObject>> getLoaderHelper() {
        // Creates a new loader helper on every call; no instance is kept.
        return new ArrayWidgetListLoaderHelper<>(true);
    }

    @SuppressWarnings("rawtypes")
    @Override
    public QMWidgetListAdapter getListAdapter(Context context, ArrayList data) {

        // Depends on the attendees component being registered under its key, which
        // getDependentComponentKeys declares.
        QMAttendeesComponent qmAttendeesComponent = (QMAttendeesComponent) getQMQuickEvent().getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
        AttendeeDAO attendeeDAO = qmAttendeesComponent.getQPAttendeeDAO();

        // Only the comments adapter receives the attendee DAO. The likes adapter gets rows that
        // getListData has already resolved to attendees.
        if(mCurrentFragment.equals(COMMENT_LIST_FRAGMENT)) {
            return new SocialCommentsWidgetListAdapter(context,
                                                       data,
                                                       getQMQuickEvent(),
                                                       getQMQuickEvent().getStyleSheet(),
                                                       attendeeDAO);
        } else {
            return new SocialLikesWidgetAdapter(context,
                                                data,
                                                getQMQuickEvent(),
                                                getQMQuickEvent().getStyleSheet());
        }
    }

    @SuppressWarnings("rawtypes")
    @Override
    public ArrayList getListData(Context context) {
        ArrayList items;

        if(mCurrentFragment.equals(COMMENT_LIST_FRAGMENT)) {
            // Requests up to MAX_COMMENTS comments starting at offset 0 for the object set by
            // setCurrentFragmentTag.
            Map<String, QMSocialCommentObject> commentObjectMap = initCommentsForObject(mCurrentComponent, mCurrentObject, 0, MAX_COMMENTS);
            if (commentObjectMap != null) {
                items = new ArrayList<>(commentObjectMap.values());
                // Sorts oldest first. Comments with a timestamp come before those without, and two
                // empty timestamps tie. Example: times parsing to 3000, empty and 1000 sort to
                // 1000, 3000, empty. A non-empty time that fails to parse sorts as time 0.
                Collections.sort(items, new Comparator<QMSocialCommentObject>() {
                    @Override
                    public int compare(QMSocialCommentObject comment1, QMSocialCommentObject comment2) {
                        if (TextUtility.isEmpty(comment1.getCommentCreatedTime()) && TextUtility.isEmpty(comment2.getCommentCreatedTime())) {
                            return 0;
                        } else if (!TextUtility.isEmpty(comment1.getCommentCreatedTime()) && TextUtility.isEmpty(comment2.getCommentCreatedTime())) {
                            return -1;
                        } else if (TextUtility.isEmpty(comment1.getCommentCreatedTime()) && !TextUtility.isEmpty(comment2.getCommentCreatedTime())) {
                            return 1;
                        }

                        return Long.compare(getUnixTime(comment1.getCommentCreatedTime()), getUnixTime(comment2.getCommentCreatedTime()));
                    }
                });
                // Trims anything beyond MAX_COMMENTS after sorting. With 130 entries, indices 0 to
                // 99 are kept and the rest are cleared in place.
                if (items.size() > MAX_COMMENTS) {
                    items.subList(MAX_COMMENTS, items.size()).clear();
                }
            } else {
                // A null map gives an empty list, so the list activity never receives null from
                // this branch.
                items = new ArrayList<>();
            }
        } else {
            QMAttendeesComponent qmAttendeesComponent = (QMAttendeesComponent) getQMQuickEvent().getQMComponentsByKey().get(QMAttendeesComponent.getComponentKey());
            AttendeeDAO attendeeDAO = qmAttendeesComponent.getQPAttendeeDAO();
            // The likes branch loads its own attendee DAO because likes arrive as attendee ids,
            // not objects.
            List<String> likeIds = getWhoLikes(mCurrentComponent, mCurrentObject, null);

            if (likeIds != null) {
                ArrayList<QMAttendee> likers = new ArrayList<>();

                for (String id : likeIds) {
                    // Each id is loaded through the DAO. Unpublished attendees are left out of the
                    // list and invalidate is called on them instead.
                    QMAttendee attendee = attendeeDAO.init(id);
                    if (attendee.getPublish()) {
                        likers.add(attendee);
                    } else {
                        attendee.invalidate();
                    }
                }

                // Sorts by last name, ignoring accents and case, with first name breaking ties.
                // Example: "É" and "e" last names compare equal, so the first names decide the
                // order.
                Collections.sort(likers, new Comparator<QMAttendee>() {
                    @Override
                    public int compare(QMAttendee o1, QMAttendee o2) {
                        int toReturn = 0;

                        toReturn = TextUtility.removeAccents(o1.
                        getLastName())
                                .compareToIgnoreCase(TextUtility.removeAccents(o2.getLastName()));

                        if (toReturn == 0) {
                            toReturn = TextUtility.removeAccents(o1.getFirstName()).compareToIgnoreCase(TextUtility.removeAccents(o2.getFirstName()));
                        }

                        return toReturn;
                    }
                });

                // The list holds QMAttendee objects, which matches the SocialLikesWidgetAdapter
                // branch in getListAdapter only while mCurrentFragment is unchanged.
                items = likers;
            } else {
                items = new ArrayList<>();
            }
        }

        return items;
    }


    //No default implementation
    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, ArrayList data) {
        return null;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context context, int position, long id, ArrayList<QMObject> data) {
        return null;
    }

    //No default
    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, @SuppressWarnings("rawtypes") ArrayList data) {
    }

    //No default
    @Override
    public void getOnCreateContextMenu(Context ctx, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, @SuppressWarnings("rawtypes") ArrayList data) {
    }

    //No default
    @Override
    public boolean getOnOptionsItemSelected(Context ctx, MenuItem item,  @SuppressWarnings("rawtypes") ArrayList data) {
        return false;
    }

    //No default
    @Override
    public boolean getOnContextItemSelected(Context ctx, MenuItem item, @SuppressWarnings("rawtypes") ArrayList data) {
        return false;
    }

    //No default
    @Override
    public boolean providesOptionsMenu() {
        return false;
    }

    //No default
    @Override
    public int getPlaceholderResourceId() {
        return 0;
    }

    @Override
    public String getListTitle(Context ctx) {
        return null;
    }

    @Override
    public String getListHeaderMessage(Context ctx) {
        return null;
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Subscribe
    public void onSocialStatusInitEvent(final QMSocialStatusInitEvent event) {
        // The helper calls run on the executor's single thread, so each status reload waits for
        // the previous one to finish.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // Cache invalidation runs before the reload and does not depend on login state,
                // because only initSocialStatusForObjects checks login.
                if(event.skipCache) {
                    helper.invalidateCache(event.componentName);
                }
                // A null target id passes a null array rather than an array holding null; the
                // returned map is discarded.
                initSocialStatusForObjects(event.componentName, event.targetObjectId == null ? null : new String[] { event.targetObjectId });

            }
        });
    }

    @Subscribe
    public void onSocialStatusFeedInitEvent(final QMSocialStatusFeedInitEvent event) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // Login and configuration are checked inside initSocialStatusForActivityFeed, so
                // logged-out users trigger no helper call.
                initSocialStatusForActivityFeed(event.mComponentObjects);
            }
        });
    }

    /**
     * Used only by the comment comparator. It returns 0 on a ParseException, so a bad timestamp
     * still sorts instead of aborting the list load.
     */
    public long getUnixTime(String commentCreatedTime) {
        long time = 0L;
        try {
            // The pattern expects a date, a literal T, a time to the second and a numeric zone
            // offset; any other shape falls into the catch.
            time = DateTimeExtensions.parseFormattedDate(commentCreatedTime, "yyyy-MM-dd'T'HH:mm:ssZ").getTime();
        } catch (ParseException e) {
            // unparsable timestamps count as 0
        }

        return time;
    }
}
