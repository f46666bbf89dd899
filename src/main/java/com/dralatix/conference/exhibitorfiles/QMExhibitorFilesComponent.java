/*
 * Wires the exhibitor-files feature into the shared documents component. setup builds an
 * ExhibitorDocumentDAOImpl first, then an ExhibitorFilesNetworkHelperImpl that is handed that DAO,
 * the event's last-update DAO, the update type and the network manager. Unlock and fetch requests
 * are passed on to the helper, and getDocumentDAO exposes the exhibitor DAO to inherited document
 * code. getSubmitCallback turns a helper result into a toast on the main thread and reloads the
 * fragment when documents became available. Both fields stay null until setup runs.
 */
package com.dralatix.conference.exhibitorfiles;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.dralatix.conference.documents.QMDocumentsComponent;
import com.dralatix.conference.documents.dao.DocumentDAO;
import com.dralatix.conference.exhibitorfiles.dao.ExhibitorDocumentDAO;
import com.dralatix.conference.exhibitorfiles.dao.ExhibitorDocumentDAOImpl;
import com.dralatix.conference.exhibitorfiles.service.ExhibitorFilesNetworkHelper;
import com.dralatix.conference.exhibitorfiles.service.ExhibitorFilesNetworkHelperImpl;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.qmactivity.recyclerview.QMRecyclerViewDetailsFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;

public class QMExhibitorFilesComponent extends QMDocumentsComponent {

	protected ExhibitorDocumentDAO exhibitorDocumentDAO;
	protected ExhibitorFilesNetworkHelper networkHelper;

	public QMExhibitorFilesComponent(Context context, QMQuickEvent qpQuickEvent) {
		super(context, qpQuickEvent);
	}

	/**
	 * The DAO is created before the helper because the helper's constructor receives it; replacing
	 * the DAO later through setDocumentDAO does not rebuild the helper.
	 */
	@Override
	public void setup(Context context) {

		QMQuickEvent quickEvent = getQMQuickEvent();
		QMContext qpContext = quickEvent.getQMContext();
		QMLocaleManager localeManager = quickEvent.getQMEventLocaleManager();

		exhibitorDocumentDAO = new ExhibitorDocumentDAOImpl(qpContext, localeManager, getDatabaseManager());
		networkHelper = new ExhibitorFilesNetworkHelperImpl(quickEvent,
				exhibitorDocumentDAO,
				quickEvent.getLastServerUpdateDAO(),
				getLastServerUpdateType(),
				getQuickEventComponent().getNetworkManager());
	}

	public ExhibitorDocumentDAO getExhibitorDocumentDAO() {
		return exhibitorDocumentDAO;
	}

	public void getUnlockedDocuments(Context context, String exhibitorId, QMCallback<Boolean> callback) {
		networkHelper.getUnlockedDocuments(context, exhibitorId, callback);
	}

	public void unlockDocuments(Context context, String pin, String exhibitorId, QMCallback<Boolean> callback) {
		networkHelper.unlockDocuments(context, pin, exhibitorId, callback);
	}

	/**
	 * Overrides the inherited accessor so shared document code reads from the exhibitor DAO; the
	 * value is null before setup.
	 */
	@Override
	public DocumentDAO getDocumentDAO() {
		return exhibitorDocumentDAO;
	}

	public void setDocumentDAO(ExhibitorDocumentDAO exhibitorDocumentDAO) {
		this.exhibitorDocumentDAO = exhibitorDocumentDAO;
	}

	public static String getComponentName() {
		return "ExhibitorFiles";
	}

	public boolean shouldNotifySuccess() {
		return true;
	}

	/**
	 * True when at least one active, published exhibitor document is linked to exhibitorID,
	 * whether it is secured or not.
	 */
	public boolean hasAnyExhibitorDocuments(String exhibitorID) {
		return exhibitorDocumentDAO.getAllExhibitorDocumentCount(exhibitorID)>0;
	}

	/**
	 * Reuses the component name, so the last-update record passed to the helper in setup is keyed
	 * by the string ExhibitorFiles.
	 */
	public String getLastServerUpdateType() {
		return getComponentName();
	}

	public QMCallback<Boolean> getSubmitCallback(final Context context, final QMRecyclerViewDetailsFragment fragment) {
		QMCallback<Boolean> submitCallback = new QMCallback<Boolean>() {
			@Override
			public void done(final Boolean exists, final Exception e) {
				// done may be called off the main thread, so the toasts and the loader restart are
				// posted to the context's main looper.
				Handler handler = new Handler(context.getMainLooper());
				final Localer localer = getLocaler();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (e==null) {
							// exists false means the unlock added new documents, so success is
							// shown and the list reloads; exists true only shows the duplicate
							// message and does not reload.
							if (!exists) {
								ActivityUtility.showShortToastMessage(context, localer.getString(L.ALERT_EXHIBITOR_FILE_UNLOCKED));
								fragment.startContentLoader();
							} else {
								ActivityUtility.showShortToastMessage(context, localer.getString(L.ALERT_DUPLICATE_EXHIBITOR_FILE_MESSAGE));
							}
						} else {
							// Network error carrying the server's response data
							NetworkManagerException networkManagerException = (NetworkManagerException) e;
							String responseData = networkManagerException.getResponseData();
							try {
								// An empty or null body is read as a wrong pin.
								if (TextUtils.isEmpty(responseData)) {
									ActivityUtility.showShortToastMessage(context, localer.getString(L.ALERT_INVALID_CODE));
								} else {
									// Response data holds the name of a localization key
									L key = L.valueOf(responseData);
									// A duplicate reported by the server still reloads the list.
									// For example, a body of
									// ALERT_DUPLICATE_EXHIBITOR_FILE_MESSAGE shows that message
									// and restarts the loader, while any other key name falls back
									// to the invalid-code message.
									if (L.ALERT_DUPLICATE_EXHIBITOR_FILE_MESSAGE.equals(key)) {
										ActivityUtility.showShortToastMessage(context, localer.getString(L.ALERT_DUPLICATE_EXHIBITOR_FILE_MESSAGE));
										fragment.startContentLoader();
									} else {
										ActivityUtility.showShortToastMessage(context, localer.getString(L.ALERT_INVALID_CODE));
									}
								}
							} catch (Exception e) {
								// Enum.valueOf throws IllegalArgumentException when the body names
								// no L constant, and that path ends here with the invalid-code
								// message.
								ActivityUtility.showShortToastMessage(context, localer.getString(L.ALERT_INVALID_CODE));
							}
						}
					}
				});
			}
		};
		return submitCallback;
	}
}
