/*
 * Builds the sections of a document detail screen and handles viewing and bookmarking the document
 * shown there. The sections are a title and description card with a download button, and an
 * optional list of the document's authors. A click on the button opens a cached copy of the file
 * or starts a download. Event-bus progress and completion events, matched by the document's
 * notification tag, update that button. The options menu adds the document to My Documents or
 * removes it, asking for login first when needed; the results come back through onActivityResult
 * and the sync-completed event. mActiveDocument and mContext are set only by getWidgetSections, so
 * it must run before any click, menu or event handler.
 */
package com.dralatix.conference.documents.view.details;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.authors.QMAuthorsComponent;
import com.dralatix.conference.authors.dao.AuthorDAO;
import com.dralatix.conference.authors.model.QMAuthor;
import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.documents.event.QMDocumentAddedEvent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.mydocuments.QMMyDocumentsComponent;
import com.dralatix.conference.mydocuments.dao.MyDocumentDAO;
import com.dralatix.conference.mydocuments.event.QMMyDocumentsSyncCompletedEvent;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.download.event.QMOnFileDownloadCompleteEvent;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.WidgetDetailsFragment;
import com.dralatix.qmactivity.detailwidget.QMWidgetDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetActionListener;
import com.dralatix.qmactivity.detailwidget.adapter.AuthorsWidgetCursorAdapter;
import com.dralatix.qmactivity.detailwidget.datamapper.QMDownloadProgressButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.widget.WidgetBackgroundRoundedType;
import com.dralatix.qmactivity.detailwidget.widget.button.QMDownloadProgressButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.list.QMBaseListWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTwoTextWidget;
import com.dralatix.qmactivity.events.QMRecyclerViewRefreshEvent;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Acts as its own DocumentDownloadActionListener, so button clicks created here call back into
 * this instance through mDownloadActionListener.
 */
public class DocumentDetailsHelper extends QMWidgetDetailViewFragmentHelper implements DocumentDownloadActionListener{

    /**
     * Rebuilt from scratch on every getWidgetSections call, so sections from an earlier call are
     * not kept.
     */
    private ArrayList<QMWidgetSectionInterface> mSections;

    private DocumentDAO mDocumentDAO;
    private AuthorDAO mAuthorDAO;
    private QMAuthorsComponent mAuthorsComponent;
    /**
     * The document every download, cancel, tag comparison and favourite check works on; it is
     * replaced each time getInfoAndDownloadSection runs.
     */
    private QMDocument mActiveDocument;
    private QMDocumentsComponent mDocumentsComponent;
    private MyDocumentDAO mMyDocumentDAO;
    private QMMyDocumentsComponent mMyDocumentsComponent;
    private QMContext mQMContext;
    /**
     * Set only in getWidgetSections and null until then; toasts, intents and downloads all use
     * this context.
     */
    private Context mContext;
    private QMStyleSheet mStyleSheet;
    private DocumentDownloadActionListener mDownloadActionListener;
    /**
     * Only the widget from the latest getInfoAndDownloadSection call is kept, so progress and
     * button resets always go to the newest one.
     */
    private QMDownloadProgressButtonWidget mDownloadProgressButtonWidget;
    private Localer mLocaler;
    private QMQuickEvent mQuickEvent;
    /**
     * Set when the user cancels. The download-complete callback reads it to skip opening the file,
     * then clears it.
     */
    private boolean mHasCancelledDownload = false;
    /**
     * Remembers that the user tried to bookmark while a login was required, so the add can be
     * finished when My Documents reports a completed sync.
     */
    private boolean mPendingAddAfterLogin = false;

    /**
     * Request code for the plain login started from the bookmark action; onActivityResult only
     * acknowledges it.
     */
    private static final int LOGIN_INTENT_CODE = 200;
    /**
     * Request code for the login needed before an annotated PDF opens; onActivityResult reads the
     * file path back from the result data.
     */
    private static final int PDF_LOGIN_INTENT_CODE = 201;

    /**
     * The stylesheet taken here is replaced by the one passed to getWidgetSections. setup()
     * registers this object on the event bus, so teardown() must be called to unregister it.
     */
    public DocumentDetailsHelper(QMQuickEvent quickEvent){
        mQuickEvent = quickEvent;
        mQMContext = quickEvent.getQMContext();
        mDownloadActionListener = this;
        mLocaler = quickEvent.getLocaler();
        mStyleSheet = quickEvent.getStyleSheet();
        setup();
    }

    /**
     * Counterpart of the registration done in setup(); after it, progress, completion,
     * document-added and sync events are no longer delivered.
     */
    public void teardown(){
        QMEventBus.getInstance().unregister(this);
    }

    /**
     * Looks up the documents, My Documents and authors components by their keys. Each one may be
     * missing from the map, and its DAO is then left null instead of throwing here. Registration
     * happens last, after all fields are filled.
     */
    public void setup(){
        Map<String,QMComponent> components = mQuickEvent.getQMComponentsByKey();
        mDocumentsComponent = (QMDocumentsComponent)components.get(QMDocumentsComponent.getComponentKey());
        mMyDocumentsComponent = (QMMyDocumentsComponent)components.get(QMMyDocumentsComponent.getComponentKey());
        mAuthorsComponent = (QMAuthorsComponent)components.get(QMAuthorsComponent.getComponentKey());
        mDocumentDAO = mDocumentsComponent != null ? mDocumentsComponent.getDocumentDAO() : null;
        mMyDocumentDAO = mMyDocumentsComponent != null ? mMyDocumentsComponent.getMyDocumentDAO() : null;
        mAuthorDAO = mAuthorsComponent != null ? mAuthorsComponent.getAuthorDAO() : null;
        QMEventBus.getInstance().register(this);
    }

    /**
     * The info-and-download section always comes first; the authors section follows only when one
     * is built. The object is cast to QMDocument, so any other QMObject type fails here.
     */
    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject obj, FragmentManager fragmentManager) {
        mContext = context;
        mStyleSheet = styleSheet;
        mSections = new ArrayList<>();
        mSections.add(getInfoAndDownloadSection((QMDocument)obj));
        QMWidgetSectionInterface mSectionWithBuiltInHeader = getAuthorsSection((QMDocument)obj);
        if(mSectionWithBuiltInHeader != null){
            mSections.add(mSectionWithBuiltInHeader);
        }
        return mSections;
    }

    /**
     * Returns null when the authors component is absent or unconfigured, or when the document has
     * no authors. The cursor is added to the inherited mCursorList before the empty check, so it
     * is recorded even when no section is built.
     */
    private QMWidgetSectionInterface getAuthorsSection(QMDocument document) {
        QMWidgetSectionWithBuiltInHeader mSectionWithBuiltInHeader = null;
        if(mAuthorsComponent != null && mAuthorsComponent.isConfigured()){
            Cursor cursor = mAuthorDAO.getAuthorsByDocumentId(document.getObjectId());
            mCursorList.add(cursor);
            // A null cursor or one with zero rows leaves the section null, and getWidgetSections
            // then leaves it out.
            if(cursor != null && cursor.getCount() != 0){
                mSectionWithBuiltInHeader = new QMWidgetSectionWithBuiltInHeader(mContext,mStyleSheet, mAuthorsComponent.getTitle(),"");
                AuthorsWidgetCursorAdapter mCursorAdapter = new AuthorsWidgetCursorAdapter(mContext, cursor, mQuickEvent, mStyleSheet, mAuthorDAO,false);
                QMBaseListWidget<QMAuthor> mAuthorsWidget = new QMBaseListWidget<>(mContext, mQMContext, mCursorAdapter,mStyleSheet,mLocaler);
                mSectionWithBuiltInHeader.addWidget(mAuthorsWidget);
            }
        }
        return mSectionWithBuiltInHeader;
    }

    /**
     * Stores the document as mActiveDocument before building anything. The title widget's
     * top-rounded background and the button's bottom-rounded background make the two widgets look
     * like one card.
     */
    protected QMWidgetSectionInterface getInfoAndDownloadSection(QMDocument document){
        mActiveDocument = document;
        QMWidgetSection infoAndDownloadSection = new QMWidgetSection(mContext);

        QMTwoTextWidget documentTitleWidget = new QMTwoTextWidget(mContext, mQMContext, mStyleSheet);
        // The top background is applied only when a stylesheet exists, while the button below gets
        // its bottom background and transparent color in every case.
        if(mStyleSheet != null){
            documentTitleWidget.setBackgroundByType(WidgetBackgroundRoundedType.top, false);
        }

        String title = document.getTitle();
        String description = document.getDescription();

        QMPresentationWidgetDataMapper documentTitleDataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);

        documentTitleDataMapper.setTextView1Data(title);
        documentTitleDataMapper.setTextView2Data(description);
        documentTitleWidget.setDataMapper(documentTitleDataMapper);

        mDownloadProgressButtonWidget = new QMDownloadProgressButtonWidget(mContext, mQMContext, mStyleSheet);
        mDownloadProgressButtonWidget.setBackgroundByType(WidgetBackgroundRoundedType.bottom);
        mDownloadProgressButtonWidget.setBackgroundColor(Color.TRANSPARENT);

        String downloadLabel = mLocaler.getString(L.BUTTON_VIEW_DOCUMENT);

        QMDownloadProgressButtonWidgetDataMapper downloadDocumentButtonWidgetDataMapper =
                new QMDownloadProgressButtonWidgetDataMapper(downloadLabel);

        // Both the view click and the cancel click go through mDownloadActionListener, so they act
        // on mActiveDocument rather than on a document captured here.
        mDownloadProgressButtonWidget.setItemClick(getDownloadDocumentWidgetAction(mContext, mActiveDocument));
        downloadDocumentButtonWidgetDataMapper.setCancelButtonWidgetAction(getDownloadCancelDocumentWidgetAction(mContext));
        mDownloadProgressButtonWidget.setDataMapper(downloadDocumentButtonWidgetDataMapper);

        infoAndDownloadSection.addWidget(documentTitleWidget);
        infoAndDownloadSection.addWidget(mDownloadProgressButtonWidget);

        return infoAndDownloadSection;
    }

    /*package*/QMWidgetAction<QMDocument> getDownloadDocumentWidgetAction(Context context, QMDocument document) {
        return new QMWidgetAction<QMDocument>(context, document) {
            @Override
            public void click(View view, QMDocument obj) throws Exception {
                mDownloadActionListener.onViewDocumentDownloadClick();
            }
        };
    }

    public QMWidgetActionListener getDownloadCancelDocumentWidgetAction(Context context){
        return new QMWidgetActionListener(context){
            @Override
            public void onClick(View v) {
                mDownloadActionListener.onCancelDownloadClick();
            }
        };
    }


    /**
     * Touches the widget directly, so it must run on the UI thread; updateProgressBar wraps it for
     * callers on other threads.
     */
    public void updateProgress(int progress){
        mDownloadProgressButtonWidget.updateProgress(progress);
    }

    /**
     * Posts the reset to the UI thread, so download callbacks and bus events on background threads
     * can call it.
     */
    public void showDownloadButton(){
        mFragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDownloadProgressButtonWidget.showDownloadButton();
            }
        });
    }

    //region Event Handlers

    @Subscribe
    public void onDocumentProgressUpdate(QMOnFileDownloadProgressUpdateEvent event){
        // Progress events from every download reach this handler; only those whose tag equals the
        // active document's notification tag move the bar, so progress for another document is
        // ignored.
        if(mDocumentsComponent.getDocumentNotificationTag(mActiveDocument).equals(event.tag)){
            int percentage = event.percentage;
            updateProgressBar(percentage);
        }
    }

    @Subscribe
    public void onDocumentDownloadComplete(QMOnFileDownloadCompleteEvent event){
        // Handles only completions tagged for the active document. A failure is logged and a
        // connectivity toast is shown on the UI thread, and the button is restored in either case.
        if(mDocumentsComponent.getDocumentNotificationTag(mActiveDocument).equals(event.tag)){
            // Counts as a failure either when an exception is attached or when isSuccess is false,
            // even with no exception.
            if(event.exception != null || !event.isSuccess){
                QL.with(mQuickEvent.getQMContext(),this).key("Document Download").e("Could not download document with id "+mActiveDocument.getObjectId(),event.exception);
                mFragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_WIFI));
                    }
                });
            }
            // Runs on success as well, so the progress view is always replaced by the button once
            // the download ends.
            showDownloadButton();
        }
    }
    //endregion

    //region Event Subscribers

    @Subscribe
    public void onDocumentAddedToMyDocument(QMDocumentAddedEvent event){
        // Makes the menu be prepared again, so onPrepareOptionsMenu can switch the bookmark icon
        // and title.
        mFragment.invalidateOptionsMenu();
    }
    //endregion

    //region Helpers
    protected void updateProgressBar(final int percentage){
        // Copies the percentage into a final variable for the runnable and applies it on the UI
        // thread.
        mFragment.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateProgress(percentage);
            }
        });
    }

    /**
     * Chooses one of three paths. A cached file is opened at once; otherwise a non-empty URL
     * starts a download when the device is online; otherwise an item-unavailable toast is shown.
     * With a URL but no connection, this method does nothing further.
     */
    private void downloadDocument(){
        String docUrl = mActiveDocument.getDocumentUrl();
        File document =mDocumentsComponent.getCachedDocument(mContext,mActiveDocument);
        if(document != null){
            // Restores the button before opening, since no download will take place to reset it.
            showDownloadButton();
            try{
                // The cached file's canonical path is passed through sanitizedFilePath together
                // with a pattern rooted at the app's external files dir under "/DralaTix/".
                // Canonical paths resolve any "." or ".." segments before the path is handed on to
                // open.
                String safePath = IOUtility.sanitizedFilePath(document.getCanonicalPath(),
                        IOUtility.mergePath(IOUtility.getExternalFilesDir(mContext).getCanonicalPath(),
                                "/DralaTix/", "*"));

                // Opens the file at the path that sanitizedFilePath returned.
                openExistingDocument(safePath);
            }catch (IOException e){
                QL.with(mQuickEvent.getQMContext(), this).e("Error making canonical path : " + e.getLocalizedMessage());
            }

        }else if(!TextUtils.isEmpty(docUrl)){
            if(ActivityUtility.isOnlineForAction(mContext)){
                // The file is saved to the cache path derived from the URL, so the next click
                // finds it through getCachedDocument. The notification tag lets the progress and
                // completion handlers and cancel match this download.
                mQuickEvent.getFileDownloader().downloadFile(mContext, getOnFileDownloadCompleteCallback(),
                        docUrl,
                        mDocumentsComponent.getCachedDocumentPath(mContext, docUrl),
                        mDocumentsComponent.getDocumentNotificationTag(mActiveDocument));
            }
        }else{
            showDownloadButton();
            String msg = mLocaler.getString(L.ALERT_ITEM_UNAVAILABLE_MESSAGE);
            ActivityUtility.showShortToastMessage(mContext, msg);
        }
    }

    /**
     * Non-PDF files, or any file when PDF annotation is off, go to a generic viewer intent. A PDF
     * with annotation on needs a logged-in user first. The extension check is lowercased, so with
     * annotation on, "Notes.PDF" takes the annotation path.
     */
    private void openExistingDocument(String path){
        try{
            if(!mDocumentsComponent.isPDFAnnotationEnabled() || !TextUtility.toLower(path).endsWith(".pdf")){
                Intent openDocumentIntent = ActivityUtility.getOpenDocumentIntent(mContext, path);
                // A null intent means no viewer could be resolved, and a no-app toast is shown
                // instead of starting anything.
                if(openDocumentIntent != null){
                    mContext.startActivity(openDocumentIntent);
                }else{
                    ActivityUtility.showShortToastMessage(mContext,
                            mLocaler.getString(L.ALERT_NO_APP_AVAILABLE_FOR_DOCUMENT));
                }
            }else{
                // The path travels in the login intent's extras, so onActivityResult can open the
                // annotation view for the same file once login succeeds with
                // PDF_LOGIN_INTENT_CODE.
                if(!mQuickEvent.getQMUserManager().getUserLoggedIn()){
                    Intent loginIntent = mQuickEvent.getQMUserManager().getLogOnView();
                    loginIntent.putExtra(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL, path);
                    loginIntent.putExtra(QMBundleKeys.DIALOG_TITLE, mLocaler.getString(L.ALERT_LOGIN_REQUIRED_FOR_FEATURE));
                    mFragment.startActivityForResult(loginIntent, PDF_LOGIN_INTENT_CODE);
                } else{
                    mContext.startActivity(mDocumentsComponent.getPDFAnnotationIntent(mContext, path, mActiveDocument.getId()));
                }
            }
        }catch (ActivityNotFoundException anfe){
            ActivityUtility.showShortToastMessage(mContext,mLocaler.getString(L.ALERT_NO_APP_AVAILABLE_FOR_DOCUMENT));
        }
    }

    /**
     * Callback used by FileDownloader when the File Download completes
     * @return callback used by FileDownloader when the File Download has completed.
     */
    protected QMCallback<File> getOnFileDownloadCompleteCallback(){
        return new QMCallback<File>() {
            @Override
            public void done(final File file, Exception e) {
                if(e != null){
                    QL.with(mQuickEvent.getQMContext(),this).e("Failed to get document "+e.getMessage());
                    mHasCancelledDownload = false;
                    showDownloadButton();
                }else{
                    mFragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A cancel that raced with a finished download still blocks the file
                            // from opening here.
                            if(!mHasCancelledDownload){
                                try {
                                    String canonicalPath = file.getCanonicalPath();
                                    openExistingDocument(canonicalPath);
                                } catch (IOException e) {
                                    QL.with(mQuickEvent.getQMContext(), this).e("Failed to get document " + e.getMessage());
                                }
                            }
                            // Cleared after every successful completion, so the next download
                            // opens normally.
                            mHasCancelledDownload = false;
                        }
                    });
                    // Posted from the callback's own thread, outside the runnable, so it may
                    // arrive before the document is opened.
                    RxBus.getInstance().post(new QMRecyclerViewRefreshEvent(true));
                }
            }
        };
    }
    //endregion

    //region Click Handlers
    @Override
    public void onViewDocumentDownloadClick() {
        downloadDocument();
    }

    @Override
    public void onCancelDownloadClick(){
       // Cancels by the same tag the download was started with. The flag is set after that call,
       // and the completion callback reads it if the download still reports success.
       mQuickEvent.getFileDownloader().cancelDownloadFile(mDocumentsComponent.getDocumentNotificationTag(mActiveDocument));
        mHasCancelledDownload = true;
    }

    /**
     * Despite its name, no dialog is shown: it toggles the bookmark. When login is required, it
     * only sets the pending flag and opens login, and onMyDocumentsSyncCompleted later performs
     * the add. Otherwise it removes the document when it is already stored for the attendee, and
     * adds it when it is not.
     */
    protected void showAddRemoveDocumentDialog(){
        if(isLoginRequired()) {
            mPendingAddAfterLogin = true;
            launchLogOn();
        }else if(mMyDocumentDAO.isMyFavouriteInDB(mQuickEvent.getQMUserManager().getUserAttendeeId(), mDocumentDAO.getObjectTypeName(), mActiveDocument.getObjectId())) {
            removeDocumentFromFavorites(mActiveDocument, mQuickEvent.getQMUserManager().getUserAttendeeId());
        } else {
            addDocumentToFavorites(mActiveDocument, mQuickEvent.getQMUserManager().getUserAttendeeId());
        }
    }

    /**
     * Login is needed only when the My Documents component demands it and no user is logged in.
     */
    protected boolean isLoginRequired(){
        return mMyDocumentsComponent.isLoginRequired() && !mQuickEvent.getQMUserManager().getUserLoggedIn();
    }

    /**
     * Analytics are reported only when addToMyDocuments does not throw; a thrown exception is
     * logged as a warning. The menu is invalidated in both cases. The UI callback refreshes the
     * fragment once the add finishes.
     */
    protected void addDocumentToFavorites(QMDocument document, String userId) {
        try {
            mMyDocumentsComponent.addToMyDocuments(getUICallback(), document, userId);
            mFragment.reportAnalyticsWithName(QMMyDocumentsComponent.getComponentName(), "add:primary", document.getObjectId());
        } catch (Exception e) {
            QL.with(mQuickEvent.getQMContext(), this).w(String.format("Could not add document [%s] to favorites", document.getDocumentId()));
        }
        mFragment.invalidateOptionsMenu();
    }

    /**
     * Mirrors addDocumentToFavorites, except that removal also takes the context and is reported
     * as "delete:primary".
     */
    protected void removeDocumentFromFavorites(QMDocument document, String userId) {
        try {
            mMyDocumentsComponent.removeFromMyDocuments(mContext, getUICallback(), document, userId);
            mFragment.reportAnalyticsWithName(QMMyDocumentsComponent.getComponentName(), "delete:primary", document.getObjectId());
        } catch (Exception e) {
            QL.with(mQuickEvent.getQMContext(), this).w(String.format("Could not remove document [%s] from favorites", document.getDocumentId()));
        }
        mFragment.invalidateOptionsMenu();
    }

    //endregion

    //region Implementation
    void launchLogOn(){
        // The result comes back with LOGIN_INTENT_CODE; any pending add is finished by the
        // sync-completed event, not by the activity result.
        Intent intent = mQuickEvent.getQMUserManager().getLogOnView();
        mFragment.startActivityForResult(intent, LOGIN_INTENT_CODE);
    }
    //endregion

    //region Overrides
    @Override
    public boolean hasOptionsMenu() {
        // The menu appears only when the My Documents component exists, is configured and is
        // visible.
        return (mMyDocumentsComponent != null)
                && mMyDocumentsComponent.isConfigured()
                && mMyDocumentsComponent.isVisible();
    }

    @Override
    public int getMenuLayout() {
        return R.menu.menu_document_detail;
    }

    @Override
    public String getBackgroundImageUrl(Context context) {
        // Resolves the stylesheet's main background file name to a full path inside the Artifacts
        // storage folder.
        QMFileManager fileManager = new QMFileManagerCore(context);
        String imagePath = fileManager.getCompleteFilePath(mQMContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, mStyleSheet.getMainBackground());
        return imagePath;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Walks every item, but only add_to_favourite is changed; other items keep their icons and
        // titles.
        for(int i = 0; i < menu.size(); i++){
            MenuItem menuItem = menu.getItem(i);
            switch (menuItem.getItemId()){
                case R.id.add_to_favourite:
                    QMComponent component = mQuickEvent.getQMComponentsByKey().get(QMMyDocumentsComponent.getComponentKey());
                    // Falls back to the component's static name when the component is not in the
                    // map, so the label always has a title.
                    String componentTitle =  component != null ? component.getTitle() : QMMyDocumentsComponent.getComponentName();
                    // With no active document, the add icon and title are shown without querying
                    // the database.
                    if(mActiveDocument != null
                        && mMyDocumentDAO.isMyFavouriteInDB(mQuickEvent.getQMUserManager().getUserAttendeeId(), mDocumentDAO.getObjectTypeName(), mActiveDocument.getObjectId())) {
                        menuItem.setIcon(R.drawable.button_remove_bookmark);
                        menuItem.setTitle(mLocaler.getString(L.LABEL_REMOVE_FROM_COMPONENT, componentTitle));
                    } else {
                        menuItem.setIcon(R.drawable.button_add_bookmark);
                        menuItem.setTitle(mLocaler.getString(L.LABEL_ADD_TO_COMPONENT, componentTitle));
                    }
                    break;
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.add_to_favourite:
                showAddRemoveDocumentDialog();
                return true;
        }
        return false;
    }

    @Override
    public Boolean getMenuItemIsVisible(int menuId) {
        // Only the bookmark item depends on the My Documents component's configured and visible
        // state; every other id is reported as visible.
        if(menuId == R.id.add_to_favourite){
            QMComponent component = mQuickEvent.getQMComponentsByKey().get(QMMyDocumentsComponent.getComponentKey());
            return component != null && component.isConfigured() && component.isVisible();
        }
        return true;
    }
    //endregion

    //region Implementation
    @Override
    public QMObject getQMObject(long id) {
        // Loads a document by id through the documents DAO.
        return mDocumentDAO.init(id);
    }
    //endregion

    //region Helpers
    @Override
    public boolean onActivityResult(int requestCode, boolean resultFromMask, Intent data) {

        // A LOGIN_INTENT_CODE result counts as handled only when resultFromMask is true. A
        // PDF_LOGIN_INTENT_CODE result with resultFromMask true reopens the PDF. Any other
        // combination returns false.
        if(requestCode == LOGIN_INTENT_CODE){
            if(resultFromMask){
                return true;
            }
        }else if(requestCode == PDF_LOGIN_INTENT_CODE && resultFromMask){
             // Reads back the path that openExistingDocument put into the login intent.
             final String path = data.getStringExtra(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL);
             mFragment.runOnUiThread(new Runnable() {
                 @Override
                 public void run() {
                     mContext.startActivity(mDocumentsComponent.getPDFAnnotationIntent(mContext, path, mActiveDocument.getId()));
                 }
             });
            return true;
        }
        return false;
    }
    //endregion

    //region Event Subscribers

    @Subscribe
    public void onMyDocumentsSyncCompleted(QMMyDocumentsSyncCompletedEvent syncCompletedEvent){
        // After a My Documents sync, the active document is added to favorites only if the user
        // asked to add it before logging in and it is not already stored. The menu is refreshed
        // in every case so the bookmark icon matches the database.
        if (mPendingAddAfterLogin && !mMyDocumentDAO.isMyFavouriteInDB(mQuickEvent.getQMUserManager().getUserAttendeeId(), mDocumentDAO.getObjectTypeName(), mActiveDocument.getObjectId())) {
            addDocumentToFavorites(mActiveDocument, mQuickEvent.getQMUserManager().getUserAttendeeId());
        }
        // Cleared after every sync, even when the add was skipped because the document was already
        // stored.
        mPendingAddAfterLogin = false;
        mFragment.invalidateOptionsMenu();
    }
    //endregion

    protected QMCallback<Boolean> getUICallback() {
        // Ignores both the result and the exception, and always refreshes the fragment on the UI
        // thread, whether the add or remove succeeded or failed.
        return new QMCallback<Boolean>() {
            @Override
            public void done(Boolean aBoolean, Exception e) {
                mFragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mFragment.refresh();
                    }
                });
            }
        };
    }
}
