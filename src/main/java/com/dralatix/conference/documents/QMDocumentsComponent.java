/*
 * Coordinates the documents feature: it builds the intents, fragments and search hooks for
 * document lists and details, turns beacon hits into document notifications, and manages a local
 * file cache of downloaded documents. Its "download all" mode fills a queue of (list position,
 * document id) pairs in startDownloadAll, downloads the head of that queue, and chains each next
 * download from the completion callback until the queue drains or cancelDownloadAll clears it.
 * Progress events from the event bus are matched against the queue head's notification tag to
 * refresh a single list row. setup must run before the DAO, localizer and list-provider fields are
 * used.
 */
package com.dralatix.conference.documents;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;

import com.dralatix.common.DocumentViewer;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.conference.attendees.dao.AttendeeDAOImpl;
import com.dralatix.conference.beacons.BeaconsComponent;
import com.dralatix.conference.beacons.QMBeaconsComponent;
import com.dralatix.conference.beacons.service.BeaconEvent;
import com.dralatix.conference.deeplinking.QMDeepLinking;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.documents.dao.DocumentDAOImpl;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.documents.view.details.DocumentDetailsHelper;
import com.dralatix.conference.documents.view.search.DocumentSearchActivity;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.conference.pdfannotation.view.details.PDFAnnotationActivity;
import com.dralatix.conference.pdfannotation.view.details.PDFAnnotationListFragment;
import com.dralatix.conference.search.SearchComponent;
import com.dralatix.core.conference.navigation.QMComponentNavigator;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.WidgetDetailsFragmentActivity;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMDocumentWidget;
import com.dralatix.qmactivity.events.QMRecyclerViewRefreshEvent;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListFragment;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.IOUtility;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

public class QMDocumentsComponent extends QMComponentBase implements
        BeaconsComponent, SearchComponent, QMDeepLinking {
    public static final String COMPONENT_NAME = "Documents";
    private static final String COMPONENT_KEY = "documents";
    private static final String DOCUMENT_COMPONENT_TYPE = "Document";
    /**
     * True from the start of a download-all until the queue drains or the batch is cancelled; the
     * list UI can read it through isDownloadingAll.
     */
    private boolean mDownloadingAll = false;
    /**
     * Configuration field keys read with getField; each switch is on only when its value equals
     * "true", ignoring case.
     */
    private static final String ENABLE_PDF_ANNOTATION = "enablePDFAnnotation";
    private static final String AGENT_ENABLE_PDF_ANNOTATION = "agentEnablePDFAnnotation";
    private static final String ENABLE_PDF_WATERMARK = "enablePDFWatermark";
    private static final String ENABLE_DOWNLOAD_ALL = "enableDownloadAll";

    Context context;
    private DocumentDAO documentDAO;
    private AttendeeDAO attendeeDAO;
    private DocumentDetailsHelper documentDetailHelper;
    /**
     * Download-all queue of (list row position, document id); the head is the document currently
     * being downloaded, and the position lets refresh events target a single row.
     */
    private ConcurrentLinkedQueue<Pair<Integer, Long>> mDownloadAllList;
    /**
     * Last download percentage reported to the list; reset to -1 before each download so the first
     * progress event always passes the change check.
     */
    private int mLastPercent;
    private Localer mLocaler;

    public QMDocumentsComponent(Context context,
                                QMQuickEvent quickEvent) {
        super(context, quickEvent);
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    @Override
    public String getAnalyticComponentType() {
        return DOCUMENT_COMPONENT_TYPE;
    }

    public DocumentDAO getDocumentDAO() {
        return this.documentDAO;
    }

    @Override
    public void setup(Context context) {
        this.context = context;
        documentDAO = new DocumentDAOImpl(getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
        attendeeDAO = new AttendeeDAOImpl(getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager(),
                getQMQuickEvent().getQMUserManager());
        mLocaler = getQMQuickEvent().getLocaler();
        QMEventBus.getInstance().register(this);
        mDownloadAllList = getDownloadAllList();
        mRVListProvider = new QMDocumentRecyclerViewStandardListProvider(this, mLocaler);
    }

    /**
     * Lazily creates the queue, so callers reached before setup still get a non-null, empty queue
     * rather than null.
     */
    public ConcurrentLinkedQueue<Pair<Integer, Long>> getDownloadAllList() {
        if (mDownloadAllList == null) {
            mDownloadAllList = new ConcurrentLinkedQueue<>();
        }
        return mDownloadAllList;
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        Set<String> dependentComponents = new HashSet<String>();
        dependentComponents.add(QMMyDocumentsComponent.getComponentKey());
        return dependentComponents;
    }

    @Override
    public void tearDown() {
        if (documentDetailHelper != null) {
            documentDetailHelper.teardown();
            documentDetailHelper = null;
        }
        QMEventBus.getInstance().unregister(this);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    @Override
    public QMDetailViewFragmentHelper getDetailFragmentInterface() {
        // Created on first request and cached until tearDown.
        if (documentDetailHelper == null) {
            documentDetailHelper = new DocumentDetailsHelper(this.getQMQuickEvent());
        }
        return documentDetailHelper;
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject obj) {
        Intent i = null;
        if (getDownloadAllList().isEmpty()) {
            i = new Intent(context, WidgetDetailsFragmentActivity.class);
            Bundle b = this.prepareBundle(context, obj);
            b.putString("activity_title", mLocaler.getString(L.LABEL_DETAILS));
            i.putExtras(b);
        }
        return i;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject obj) {
        WidgetDetailsFragment fragment = new WidgetDetailsFragment();
        Bundle extras = prepareBundle(context, obj);
        extras.putString("activity_title", getLocaler().getString(L.LABEL_DETAILS));
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        Intent i = new Intent(context,
                QMStandardListFragmentActivity.class);
        Bundle b = this.prepareBundle(context);
        i.putExtras(b);
        return i;
    }

    @Override
    public QMFragment getMainFragment(Bundle bundle) {
        Bundle data = this.prepareBundle(bundle);
        QMRecyclerViewStandardListFragment fragment = new QMRecyclerViewStandardListFragment();
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        Intent i = new Intent(context,
                DocumentSearchActivity.class);
        Bundle b = this.prepareBundle(context);
        i.putExtras(b);
        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return i;
    }

    public Intent getDocumentViewerIntent(Context context, String url) {
        Intent i = new Intent(context, DocumentViewer.class);
        Bundle b = this.prepareBundle(context);
        b.putString(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL, url);
        i.putExtras(b);
        return i;
    }

    public Intent getPDFAnnotationIntent(Context context, String url, long id) {
        Intent i = new Intent(context, PDFAnnotationActivity.class);
        Bundle b = this.prepareBundle(context);
        b.putString(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL, url);
        b.putLong("ID", id);
        i.putExtras(b);
        return i;
    }

    public PDFAnnotationListFragment getPDFAnnotationListFragment(long documentId, ArrayList<String> initialAnnotations) {
        Bundle arguments = this.prepareBundle();
        arguments.putLong("ID", documentId);
        arguments.putStringArrayList("activityArgument", initialAnnotations);
        PDFAnnotationListFragment fragment = new PDFAnnotationListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public AttendeeDAO getAttendeeDAO() {
        return this.attendeeDAO;
    }

    public void setDocumentDAO(DocumentDAO documentDAO) {
        this.documentDAO = documentDAO;
    }

    @Override
    public Fragment getOnListItemClickedFragment(Context
                                                         context, int position, long id, Cursor cursor) {
        QL.with(getQMQuickEvent().getQMContext(),
                "not being used, document widget calls getDetailIntent");
        return null;
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, Cursor cursor) {
        QL.with(getQMQuickEvent().getQMContext(),
                "not being used, document widget calls getDetailIntent");
        return null;
    }

    /**
     * Tags are the component name followed by the id, so id 42 gives "Documents42"; the same tag
     * is used to start a download, to match its progress events and to cancel it.
     */
    public String getDocumentNotificationTag(QMDocument document) {
        return getDocumentNotificationTag(document.getId());
    }

    public String getDocumentNotificationTag(long id) {
        return getComponentName() + id;
    }

    boolean isDownloadingAll() {
        return mDownloadingAll;
    }

    QMDocumentRecyclerViewStandardListProvider mRVListProvider;

    /**
     * Resets the queue, then walks every row of the provider's list cursor and queues only
     * documents with no cached file. Example: with four rows where rows 1 and 3 are uncached, the
     * queue becomes [(1, idA), (3, idB)]. Row 1 is refreshed and idA starts downloading; the
     * completion callback then continues with idB. If nothing is uncached, the flag stays set and
     * nothing is posted.
     */
    void startDownloadAll(Context ctx) {
        getDownloadAllList().clear();
        mDownloadingAll = true;
        Cursor cursor = mRVListProvider.getListData(ctx);
        QMDocument document = null;
        String url, firstDocumentId = null;
        for (int i = 0; i < cursor.getCount(); i++) {
            // One QMDocument is initialized per row and only the last one is invalidated after the
            // loop.
            document = documentDAO.init(cursor, i);
            if (getCachedDocument(ctx, document) == null) {
                if (firstDocumentId == null) {
                    firstDocumentId = document.getDocumentId();
                }
                getDownloadAllList().add(
                        new Pair<Integer, Long>(i, document.getId()));
            }
        }
        if (document != null) {
            document.invalidate();
        }
        if (firstDocumentId != null) {
            // Refreshes the head row so it can show its in-progress state before any progress
            // event arrives.
            RxBus.getInstance().post(new QMRecyclerViewRefreshEvent(getDownloadAllList().peek().first));
            QMDocument firstDocument = this.documentDAO.init(firstDocumentId);
            url = firstDocument.getDocumentUrl();
            // The download starts only when the device is online; the queue was filled either way.
            if (ActivityUtility.isOnlineForAction(ctx)) {
                mLastPercent = -1;
                getQMQuickEvent().getFileDownloader().downloadFile(ctx, getOnFileDownloadCompleteCallback(ctx),
                        url, getCachedDocumentPath(ctx, url),
                        getDocumentNotificationTag(firstDocument.getId()));
            }
            firstDocument.invalidate();
        }
    }

    /**
     * Starts the batch directly on Wi-Fi; on another connection it first shows a Wi-Fi-recommended
     * dialog where OK starts the batch and Cancel does nothing. Offline, nothing happens.
     */
    void downloadAllDocuments(final Context ctx) {
        if (ActivityUtility.isOnlineForAction(ctx)) {
            if (!ActivityUtility.isOnlineWithWIFI(ctx)) {
                ActivityUtility.getAlertDialogBuilder(ctx).setTitle(mLocaler.getString(L.ALERT_WIFI_RECOMMENDED))
                        .setMessage(mLocaler.getString(L.ALERT_DOWNLOAD_ALL))
                        .setPositiveButton(mLocaler.getString
                                (L.BUTTON_OK), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                startDownloadAll(ctx);
                            }

                        }).setNegativeButton(mLocaler.getString(L.BUTTON_CANCEL), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            } else {
                startDownloadAll(ctx);
            }
        }
    }

    /**
     * Each download gets its own callback instance, and each instance starts at most one next
     * download, so only one file is in flight per batch. The exception argument is not inspected;
     * a finished or failed transfer both advance the queue.
     */
    QMCallback<File> getOnFileDownloadCompleteCallback(final Context ctx) {
        return new QMCallback<File>() {
            @Override
            public void done(File obj, Exception e) {
                // Losing connectivity between downloads stops the whole batch through
                // cancelDownloadAll instead of advancing.
                if (ActivityUtility.isOnlineForAction(ctx)) {
                    // Drops the just-finished head and refreshes its row with the flag set to
                    // true.
                    Pair download = getDownloadAllList().remove();
                    RxBus.getInstance().post(new QMRecyclerViewRefreshEvent((int) download.first, true));
                    download = null;
                    QMDocument document = null;
                    long id;
                    // Skips queued documents that became cached in the meantime, refreshing their
                    // rows, until it finds one that still needs downloading; the break leaves that
                    // entry at the head so progress matching and cancel target it.
                    while (!getDownloadAllList().isEmpty()) {
                        id = getDownloadAllList().peek().second;
                        document = documentDAO.init(id);
                        if (getCachedDocument(ctx, document) == null) {
                            mLastPercent = -1;
                            getQMQuickEvent().getFileDownloader().downloadFile(ctx,
                                    getOnFileDownloadCompleteCallback(ctx),
                                    document.getDocumentUrl(), getCachedDocumentPath(ctx, document.getDocumentUrl()),
                                    getDocumentNotificationTag(document.getId()));
                            break;
                        } else {
                            download = getDownloadAllList().remove();
                            RxBus.getInstance().post(new QMRecyclerViewRefreshEvent((int)download.first));
                            download = null;
                            document.invalidate();
                        }
                    }
                    if (document != null) {
                        document.invalidate();
                    }
                    // An empty queue here means the batch is done: the flag is cleared and a
                    // full-list refresh is posted.
                    if(getDownloadAllList().isEmpty()) {
                        mDownloadingAll = false;
                        RxBus.getInstance().post(new QMRecyclerViewRefreshEvent(true));
                    }
                } else {
                    cancelDownloadAll(ctx);
                }
            }
        };
    }

    /**
     * Reads the head id before clearing, because only the head has an active download whose tag
     * can be cancelled; queued entries behind it were never started.
     */
    void cancelDownloadAll(Context ctx) {
        mDownloadingAll = false;
        if(!getDownloadAllList().isEmpty()) {
            long id = getDownloadAllList().peek().second;
            getDownloadAllList().clear();
            getQMQuickEvent().getFileDownloader().cancelDownloadFile(getDocumentNotificationTag(id));
        }
        // Posted even when the queue was already empty, so the list always redraws out of download
        // mode.
        RxBus.getInstance().post(new QMRecyclerViewRefreshEvent(true));
    }

    @Subscribe
    public void onFileDownloadProgressUpdateEvent(final QMOnFileDownloadProgressUpdateEvent event) {
        Pair<Integer, Long> download = getDownloadAllList().peek();
        if (download != null && download.second != null && mLastPercent != event.percentage) {
            if (event.tag.equals(getDocumentNotificationTag(download.second))) {
                mLastPercent = event.percentage;
                RxBus.getInstance().post(new QMRecyclerViewRefreshEvent(download.first));
            }
        }
    }

    /**
     * Builds a cache file name from the download name, with spaces and dots replaced by
     * underscores; if that name were "my doc.pdf" it would become "my_doc_pdf". With PDF
     * annotation on and a user logged in, "_" plus the hash code of the attendee id is appended,
     * so each user gets a separate copy of an annotated file.
     */
    public String getCachedDocumentFileName(Context context, String docUrl) {
        String docFileName = IOUtility.getUniqueFileNameForDownload(context,
                docUrl).replaceAll(" |\\.", "_");
        if (this.isPDFAnnotationEnabled()
                && getQMQuickEvent().getQMUserManager().getUserLoggedIn()) {
            docFileName += "_"
                    + getQMQuickEvent().getQMUserManager().getUserAttendeeId().hashCode();
        }
        return docFileName;
    }

    /**
     * Cached files live in a fixed subdirectory of the app's external files directory;
     * getCachedDocument and deleteCachedDocument use the same directory.
     */
    public String getCachedDocumentPath(Context ctx, String docUrl) {
        File dir = IOUtility.getExternalFilesDir(ctx);
        String docFileName = getCachedDocumentFileName(ctx, docUrl);
        return dir.getPath() + "/DralaTix/" + docFileName;
    }

    /**
     * Stops at the first uncached document, so it returns false as soon as one is missing and true
     * for an empty or null cursor.
     */
    boolean isAllDocumentCached(Context ctx) {
        boolean downloadedAll = true;
        Cursor cursor = mRVListProvider.getListData(ctx);
        QMDocument document = null;
        // Reads from the cursor's current position and moves it forward, so the result depends on
        // where the provider's cursor is positioned.
        while (cursor != null && !cursor.isAfterLast()) {
            document = documentDAO.init(cursor);
            if (getCachedDocument(ctx, document) == null) {
                downloadedAll = false;
                break;
            }
            cursor.moveToNext();
        }
        if (document != null) {
            document.invalidate();
        }
        return downloadedAll;
    }

    /**
     * Matches by prefix, so any file whose name starts with the computed cache name counts as
     * cached, and the first match is returned. Returns null when the directory does not exist,
     * since listFiles then returns null, or when nothing matches.
     */
    public File getCachedDocument(final Context ctx,
                                   QMDocument document) {
        final File dir = IOUtility.getExternalFilesDir(ctx);
        String docFileName = getCachedDocumentFileName(ctx, document.getDocumentUrl());
        String path = dir.getPath() + "/DralaTix/";
        File[] files = new File(path).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File folder, String docName) {
                return IOUtility.pathMatches(docName, docFileName + "*");
            }
        });
        return files != null && files.length > 0 ? files[0] : null;
    }

    /**
     * Uses the same prefix match as getCachedDocument, so every file for this document and user is
     * removed, not only the first one. Results of the individual deletes are ignored.
     */
    public void deleteCachedDocument(final Context ctx, QMDocument document) {
        final File dir = IOUtility.getExternalFilesDir(ctx);
        String docFileName = getCachedDocumentFileName(ctx, document.getDocumentUrl());
        String path = dir.getPath() + "/DralaTix/";
        File[] files = new File(path).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File folder, String docName) {
                return IOUtility.pathMatches(docName, docFileName + "*");
            }
        });
        if(files != null && files.length > 0) {
            for(File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Both the component switch and the agent switch must be "true"; a missing field counts as
     * off, since equalsIgnoreCase returns false for null.
     */
    public boolean isPDFAnnotationEnabled() {
        return "true".equalsIgnoreCase(this
                .getField(ENABLE_PDF_ANNOTATION))
                && "true".equalsIgnoreCase(this
                .getField(AGENT_ENABLE_PDF_ANNOTATION));
    }

    public boolean isWatermarkRequired() {
        return "true".equalsIgnoreCase(this
                .getField(ENABLE_PDF_WATERMARK));
    }

    public boolean isDownloadAllEnabled() {
        return "true".equalsIgnoreCase(this
                .getField(ENABLE_DOWNLOAD_ALL));
    }

    @Override
    public BeaconEvent getBeaconEvent(Context context, QMBeaconsComponent beacon, String objectID,
                                      QMComponentNavigator componentNavigator) {
        QMDocument doc = null;
        BeaconEvent beaconEvent = null;
        if (beacon != null && beacon.isMessagingEnabled()) {
            try {
                doc = this.getDocumentDAO().init(objectID);
                if (!doc.exists() || !doc.isActive()) {
                    return null;
                }
                Uri deeplink = componentNavigator.createDeepLinkUri(this, doc.getDocumentId());
                Intent intent = new Intent(Intent.ACTION_VIEW, deeplink);
                intent.addCategory("com.dralatix.cepmeetings17");
                beaconEvent = new BeaconEvent(intent, "", getQMQuickEvent().getLocaler().getString(L.ALERT_DOCUMENT_MESSAGE, doc
                        .getTitle()));
                beaconEvent.setNotificationSecondaryMessage(getQMQuickEvent().getLocaler().getString(L
                        .LABEL_DOCUMENT_NOTIFICATION_MESSAGE, doc.getTitle()));
                beaconEvent.setTargetObjectId(doc.getDocumentId());

                // The same object id is looked up a second time to build the follow-up message,
                // which is set only when that record exists.
                QMDocument associatedDocument = this.getDocumentDAO().init(
                        objectID);
                if (associatedDocument.exists()) {
                    String followUpMessage = this.getLocaler().getString(
                            L.LABEL_DOCUMENT_FOLLOW_UP_MESSAGE, associatedDocument.getTitle(),
                            this.getName());
                    beaconEvent.setFollowUpMessage(followUpMessage);
                }
                associatedDocument.invalidate();
                associatedDocument = null;

                // Apply document visibility: secured documents are ignored for messaging
                if (doc.getSecurityType()) {
                    beaconEvent.setIgnoreForObject(true);
                } else {
                    beaconEvent.setIgnoreForObject(false);
                }
            } finally {
                if (doc != null) {
                    doc.invalidate();
                    doc = null;
                }
            }
        }
        return beaconEvent;
    }

    @Override
    public QMObject getDetailObject(String objectId) {
        return documentDAO.init(objectId);
    }

    @Override
    public Boolean isAllowedToDisplayObject(QMObject object) {
        QMDocument document = (QMDocument) object;
        return !document.getSecurityType() && document.getPublish() == 1;
    }

    @Override
    public QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface() {
        return mRVListProvider;
    }

    @Override
    public Cursor getSearchQuery(String searchTerm) {
        // Search matches documents by title only.
        return getDocumentDAO().getDocumentsByTitle(searchTerm);
    }

    @Override
    public QMBaseDAO<? extends QMObject> getSearchDao() {
        return getDocumentDAO();
    }

    @Override
    public QMWidget getSearchWidget(Context context, Cursor cursor, int position) {
        return new QMDocumentWidget(context, getQMQuickEvent().getQMContext(), getQMQuickEvent().getStyleSheet(),
                getQMQuickEvent().getQPicContext(), this);
    }

    @Override
    public boolean isSearchAvailable() {
        return isPubliclyAvailable();
    }
}
