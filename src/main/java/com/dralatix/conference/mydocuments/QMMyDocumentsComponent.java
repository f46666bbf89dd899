/*
 * Keeps the attendee's saved documents ("My Documents") on top of the documents component: the
 * favourite rows are stored locally through MyDocumentDAO and mirrored to the server through
 * MyDocumentsNetworkHelper. setup must run before onPostSetup, because the network helper reads
 * this component's DAO when it is built. Adding or removing a document changes the local favourite
 * row first and then calls the server. The component also builds an email intent that lists the
 * shareable saved documents. On the post-login event it refreshes from the server and then passes
 * the refresh on to the next available component.
 */
package com.dralatix.conference.mydocuments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.event.QMDocumentAddedEvent;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.conference.logon.event.QMPostLoginMyDocumentsRefreshEvent;
import com.dralatix.conference.mydocuments.dao.MyDocumentDAO;
import com.dralatix.conference.mydocuments.dao.MyDocumentDAOImpl;
import com.dralatix.conference.mydocuments.service.MyDocumentsNetworkHelper;
import com.dralatix.conference.mydocuments.service.MyDocumentsNetworkHelperImpl;
import com.dralatix.conference.myfavourites.model.QMMyFavorite;
import com.dralatix.conference.myfavourites.view.MyFavoriteRecyclerViewLoaderFragment;
import com.dralatix.conference.social.QMSocialComponent;
import com.dralatix.conference.social.loader.QMSocialListLoaderHelper;
import com.dralatix.conference.social.loader.QMSocialListLoaderProvider;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.bus.RxBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.events.QMRecyclerViewRefreshEvent;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.IOUtility;
import com.dralatix.utility.QMDataRefreshEventDispatcher;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class QMMyDocumentsComponent extends QMDocumentsComponent implements QMSocialListLoaderProvider {

    private static final String COMPONENT_NAME = "My Documents";
    private static final String COMPONENT_KEY = "my-documents";

    public QMMyDocumentsComponent(Context context, QMQuickEvent quickEvent) {
        super(context, quickEvent);
    }

    public static String getComponentName() {
        return COMPONENT_NAME;
    }

    public static String getComponentKey() {
        return COMPONENT_KEY;
    }

    /**
     * Set in setup and replaceable with setMyDocumentDAO, but the network helper keeps whatever
     * DAO it read in onPostSetup; standardListProvider and mNetworkHelper stay null until
     * onPostSetup runs.
     */
    private MyDocumentDAO myDocumentDAO;
    private MyDocumentsStandardListProviderImpl standardListProvider;
    private MyDocumentsNetworkHelper mNetworkHelper;

    @Override
    public void setup(Context context) {
        super.setup(context);
        myDocumentDAO = new MyDocumentDAOImpl(getQMQuickEvent().getQMContext(),
                getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
    }

    @Override
    public void onPostSetup(Context context) {
        super.onPostSetup(context);
        standardListProvider = new MyDocumentsStandardListProviderImpl(this);
        // The helper is built here rather than in setup because it needs the DAO from setup and
        // the last-update type, which is the component name.
        mNetworkHelper = new MyDocumentsNetworkHelperImpl(getQMQuickEvent(), this, getQMQuickEvent().getLastServerUpdateDAO(),
                getLastServerUpdateType(), getQuickEventComponent().getNetworkManager());
    }

    @Override
    protected Set<String> getDependentComponentKeys() {
        Set<String> dependentComponents = new HashSet<>();
        // Only the documents component is declared, since the document DAO, titles and cached file
        // names used below all come from it.
        dependentComponents.add(QMDocumentsComponent.getComponentKey());
        return dependentComponents;
    }

    //Data Methods
    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
        // A server fetch whose results the helper writes into the local favourites; a null
        // mNetworkHelper here means onPostSetup has not run yet.
        mNetworkHelper.getMyDocuments(callback);
    }

    //Intent Methods
    @Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMStandardListFragmentActivity.class);
        intent.putExtras(prepareBundle(context));
        return intent;
    }

    @Override
    public QMFragment getMainFragment(Bundle extras) {
        Bundle bundle = prepareBundle(extras);
        // The main screen reuses the generic favourites list fragment, fed with the bundle from
        // prepareBundle.
        QMFragment frag = new MyFavoriteRecyclerViewLoaderFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        // Always returns null after logging a warning; isSearchAvailable reports false to match.
        QL.with(getQMQuickEvent().getQMContext(), this).w("Search fragment for My Documents is currently unsupported. Please use getDetailIntent() instead");
        return null;
    }

    /**
     * Reads every row of the cursor through the document DAO and returns an email intent whose
     * body lists the title and URL of each shareable document, with a divider line after each
     * entry.
     */
    public Intent getExportMyDocumentsIntent(Context mContext, Cursor cursor) {
        String subject = "";
        String exportMyDocumentsString = "";
        // The subject is set only when this component has a title; otherwise it stays empty.
        if (!TextUtils.isEmpty(getTitle())) {
            subject = getLocaler().getString(L.ALERT_MAIL_EXPORT_SUBJECT);
        }
        QMDocumentsComponent documentComponent = getQMQuickEvent().getQuickEventComponent().getDocumentsComponent();
        // The intro text and its trailing ":\n\n" are added only when the documents component has
        // a title, and a note about bulk export is appended only when PDF annotation is on.
        if (!TextUtils.isEmpty(documentComponent.getTitle())) {
            exportMyDocumentsString = getLocaler().getString(L.ALERT_MAIL_EXPORT_BODY);
            if (documentComponent.isPDFAnnotationEnabled()) {
                exportMyDocumentsString += "\n" + getLocaler().getString(L.ALERT_PDF_ANNOTATION_NO_BULK_EXPORT, documentComponent.getTitle());
            }
            exportMyDocumentsString += ":\n\n";
        }
        File dir = IOUtility.getExternalFilesDir(mContext);
        // Annotated copies are looked for in the "DralaTix" folder under the external files
        // directory, with ".pdf" added to the cached file name.
        File dir1 = new File(dir, "/DralaTix/");
        ArrayList<Uri> uris = new ArrayList<Uri>();
        QMDocument document = null;
        for (int i = 0; i < cursor.getCount(); i++) {
            document = getDocumentDAO().init(cursor, i);
            boolean okToShare = true;
            // With annotation on, a document is left out when an annotated copy named "<cached
            // file name>.pdf" exists in the folder above. For example, with two shareable rows of
            // which one has an annotated copy, only the other row appears in the body.
            if (documentComponent.isPDFAnnotationEnabled()) {

                String docFileName = documentComponent.getCachedDocumentFileName(mContext, document.getDocumentUrl());

                docFileName += ".pdf";
                File docFile = new File(dir1, docFileName);
                if (docFile.exists()) {
                    okToShare = false;
                }
            }
            if (document.getShareable() && okToShare) {
                String title = document.getTitle();
                // A missing title becomes an empty string, so the entry starts with a bare newline
                // instead of the text "null".
                title = TextUtils.isEmpty(title) ? "" : title;
                String url = document.getDocumentUrl();
                exportMyDocumentsString = TextUtility.concatStrings(exportMyDocumentsString, title + "\n");
                exportMyDocumentsString = TextUtility.concatStrings(exportMyDocumentsString, url + "\n");
                exportMyDocumentsString = TextUtility.concatStrings(exportMyDocumentsString, "\n-------------------------------------------------------\n\n");
            }
        }
        // Only the document object from the final iteration is invalidated here, and only when the
        // cursor had at least one row.
        if (document != null) {
            document.invalidate();
        }
        return ActivityUtility.getEmailComposerIntentWithAttachment(mContext, "", subject, exportMyDocumentsString, L.getString(mContext, L.ALERT_SENDING_EMAIL), uris);
    }

    /**
     * Sets the My Documents DAO that MyDocumentsComponent holds
     *
     * @param dao - custom DAO
     */
    public void setMyDocumentDAO(MyDocumentDAO dao) {
        this.myDocumentDAO = dao;
    }

    /**
     * Gets the DAO that specializes in My Documents data manipulations
     *
     * @return MyDocumentDAO
     */
    public MyDocumentDAO getMyDocumentDAO() {
        return myDocumentDAO;
    }

    @Override
    public QMRecyclerViewStandardListProvider getRecyclerViewFragmentInterface() {
        return standardListProvider;
    }

    public void removeFromMyDocuments(Context context, final QMCallback<Boolean> uiCallback, QMDocument document, String attendeeId) {
        // The local row is marked inactive, not deleted, and only if it already exists. The server
        // delete and the refresh event follow whether or not a row was found.
        QMMyFavorite myFavourite = myDocumentDAO.init(document.getDocumentId(), attendeeId, getDocumentDAO().getObjectTypeName());

        if (myFavourite != null && myFavourite.exists()) {
            myFavourite.inActivate();
        }
        mNetworkHelper.deleteMyDocument(uiCallback, document.getDocumentId());
        // Posted right after the delete request is queued, so lists reload from the local inactive
        // row without waiting for the server response.
        RxBus.getInstance().post(new QMRecyclerViewRefreshEvent());
    }


    /**
     * Nothing happens when the favourite is already stored, and in that case uiCallback is never
     * called.
     */
    public void addToMyDocuments(final QMCallback<Boolean> uiCallback, QMDocument document, String attendeeId) {
        if (!myDocumentDAO.isMyFavouriteInDB(attendeeId, getDocumentDAO().getObjectTypeName(), document.getDocumentId())) {
            QMMyFavorite myFavourite = myDocumentDAO.init(document, attendeeId, getDocumentDAO().getObjectTypeName());
            try {
                myFavourite.save();
                myFavourite.invalidate();
                // The event is posted only after the row has been saved; if the save throws, the
                // error is logged and the event is skipped.
                getEventBusInstance().post(new QMDocumentAddedEvent());
            } catch (Exception e) {
                QL.with(getQMQuickEvent().getQMContext(), this).key(QL.LOG_KEY.SQL).e("Unable to save document to my documents");
            }
            // The server request is still sent after a failed local save, so the server can hold a
            // favourite that the local database lacks.
            mNetworkHelper.addMyDocument(uiCallback, document.getDocumentId());
        }
    }

    protected String getLastServerUpdateType() {
        // The component name is the key under which the helper stores and reads the last-update
        // timestamp.
        return getComponentName();
    }

    @Subscribe
    public void onPostLoginRefresh(QMPostLoginMyDocumentsRefreshEvent event) {
        // In both branches the refresh chain moves on: directly when this component is
        // unavailable, or from the callback after the fetch finishes.
        if (isAvailable()) {
            refresh(getPostLogonCallback());
        } else {
            QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), this);
        }
    }

    private QMCallback getPostLogonCallback() {
        return new QMCallback() {
            @Override
            public void done(Object response, Exception e) {
                // Runs on success and on failure alike, because the response and the error are
                // ignored.
                QMDataRefreshEventDispatcher.getInstance().postToNextAvailable(getQMQuickEvent(), QMMyDocumentsComponent.this);
            }
        };
    }

    /**
     * addToMyDocuments posts through this method, so a subclass can return another bus.
     */
    protected QMEventBus getEventBusInstance() {
        return QMEventBus.getInstance();
    }

    /**
     * Replaces the helper that refresh, add and remove all use.
     */
    protected void setmNetworkHelper(MyDocumentsNetworkHelper networkHelper) {
        this.mNetworkHelper = networkHelper;
    }

    @Override
    public QMSocialListLoaderHelper getSocialListLoaderHelper() {
        // These overrides return null or false, so this component is its own social list provider
        // but with social features off.
        return null;
    }

    @Override
    public QMSocialComponent getSocialComponent() {
        return null;
    }

    @Override
    public String getTargetComponentName() {
        return null;
    }

    @Override
    public boolean isSocialEnabled() {
        return false;
    }

    @Override
    public boolean isSearchAvailable() {
        return false;
    }

    @Override
    public QMSocialListLoaderProvider getSocialListLoaderProvider() {
        return this;
    }
}
