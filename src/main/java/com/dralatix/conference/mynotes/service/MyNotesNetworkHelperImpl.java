/*
 * Keeps the signed-in attendee's notes in sync with the "notes" REST endpoint through the injected
 * network manager. Each public operation builds a fresh NetworkContext, sends a GET, POST, PUT or
 * DELETE, and passes the response to a completion callback. That callback first lets
 * NetworkRESTCompletionBaseCallback look at it, then mirrors the change into the local note DAO,
 * then reports to the caller's QMCallback. Fetching sends the stored last-update timestamp and,
 * once every returned note is saved, stores the response's Last-Modified time for the next fetch.
 * An error whose message equals the name of L.ALERT_MESSAGE_CACHED is treated like success for
 * add, update and delete, and the local change is still applied.
 */
package com.dralatix.conference.mynotes.service;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.dao.MyNoteDAO;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.networking.ComponentNetworkRESTHelper;
import com.dralatix.core.networking.NetworkContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.networking.NetworkRESTCompletionBaseCallback;
import com.dralatix.core.networking.NetworkRESTCompletionCallback;
import com.dralatix.core.networking.retrofit.QPRESTRequestResponse;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNotesNetworkHelperImpl extends ComponentNetworkRESTHelper implements MyNotesNetworkHelper {

    /**
     * Every request in this class goes through this injected manager rather than through the
     * superclass.
     */
    NetworkManagerInterface networkManager;
    private MyNoteDAO mMyNoteDAO;
    private LastServerUpdateDAO mLastServerUpdateDAO;
    /**
     * Key under which the fetch timestamp is stored per attendee in LastServerUpdateDAO. It is
     * read before each fetch and written after a fetch succeeds.
     */
    private String lastServerUpdateType;

    QMContext mQMContext;

    public MyNotesNetworkHelperImpl(QMQuickEvent connectInfoContext, QMMyNotesComponent component, LastServerUpdateDAO lastServerUpdateDAO, String lastServerUpdateType, NetworkManagerInterface networkManager) {
        super(connectInfoContext, component);

        mMyNoteDAO = component.getMyNoteDAO();
        // mQuickEvent and mUserManager are inherited from ComponentNetworkRESTHelper and are
        // usable here because the super constructor has already run.
        mQMContext = mQuickEvent.getQMContext();

        mLastServerUpdateDAO = lastServerUpdateDAO;
        this.lastServerUpdateType = lastServerUpdateType;
        this.networkManager = networkManager;
    }


    @Override
    public String getRESTComponentPath() {
        // Collection path. Update and delete append "/" and the note id to it.
        return "notes";
    }

    public void getMyNotes(QMCallback<Integer> callback) {

        NetworkRESTCompletionCallback networkCompletionCallback = getAllNotesCallback(callback);
        NetworkContext networkContext = getCurrentContext();
        // Only the fetch turns caching off. Add, update and delete keep the true value that
        // getCurrentContext sets.
        networkContext.cacheRequired = false;

        String baseComponentUrl = getFullComponentRESTURL();
        String componentUrl = getRESTComponentPath();

        // The stored value is in seconds, because updateLastServerUpdateTimestamp divides
        // milliseconds by 1000 before saving it.
        long lastServerUpdate = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null);

        Map<String, String> parameters = new HashMap<>();
        parameters.put("timestamp", String.valueOf(lastServerUpdate));
        networkManager.callREST(NetworkManagerInterface.RESTMethod.GET, baseComponentUrl,
                componentUrl, networkContext, null, getBaseQPHeaders(), parameters, networkCompletionCallback);

    }

    public void addNewNote(QMCallback<String> callback,
                           String note, String referenceEntity, String referenceEntityId) {

        NetworkRESTCompletionCallback networkRESTCompletionCallback = getAddNewNoteCallback(callback, note, referenceEntity, referenceEntityId);
        NetworkContext networkContext = getCurrentContext();
        // Only the add request tags its context with the component name. The other requests keep
        // the empty key.
        networkContext.callbackKey = QMMyNotesComponent.getComponentName();
        String baseComponentUrl = getFullComponentRESTURL();

        String componentUrl = getRESTComponentPath();

        JSONObject obj = new JSONObject();
        String json = null;
        try {
            obj.put("note", note);
            obj.put("entityReference", referenceEntity);
            obj.put("entityReferenceId", referenceEntityId);

            json = obj.toString();
        } catch (JSONException e) {
            // If JSONObject throws, the body is assembled by hand with the same three keys and the
            // error is logged.
            json = "{\"note\":\"" + note + "\",\"entityReference\":\"" + referenceEntity + "\",\"entityReferenceId\":\"" + referenceEntityId + "\"}";
            QL.tag(mQMContext, "AddMyNote").e("unable to create json note", e);
        }


        networkManager.callREST(NetworkManagerInterface.RESTMethod.POST, baseComponentUrl, componentUrl,
                networkContext, json, getBaseQPHeaders(), null, networkRESTCompletionCallback);
    }

    public void updateNote(QMCallback<String> callback, String noteId, String note,
                           String referenceEntity, String referenceEntityId) {
        NetworkRESTCompletionCallback networkRESTCompletionCallback = getUpdateNoteCallback(callback, noteId, note, referenceEntity, referenceEntityId);
        String baseComponentUrl = getFullComponentRESTURL();
        // The PUT body carries only the note text. The reference entity and id are kept only so
        // the callback can re-send the note as a new one.
        String componentUrl = getRESTComponentPath() + "/" + noteId;

        String json = null;
        try {
            JSONObject obj = new JSONObject();
            obj.put("note", note);
            json = obj.toString();
        } catch (JSONException e) {
            json = "{\"note\":\"" + note + "\"}";
            QL.tag(mQMContext, "UpdateMyNotes").e("unable to create json note", e);
        }

        networkManager.callREST(NetworkManagerInterface.RESTMethod.PUT, baseComponentUrl, componentUrl,
                getCurrentContext(), json, getBaseQPHeaders(), null, networkRESTCompletionCallback);

    }

    public void deleteNote(QMCallback<String> callback, String noteId) {
        NetworkRESTCompletionCallback networkRESTCompletionCallback = getDeleteNoteCallback(callback, noteId);
        String baseComponentUrl = getFullComponentRESTURL();
        String componentUrl = getRESTComponentPath() + "/" + noteId;
        NetworkContext networkContext = getCurrentContext();
        networkManager.callREST(NetworkManagerInterface.RESTMethod.DELETE, baseComponentUrl, componentUrl,
                networkContext, null, getBaseQPHeaders(), null, networkRESTCompletionCallback);

    }

    //Supporting methods
    private NetworkContext getCurrentContext() {
        // A new context is made for every request, so changing one request's flags does not affect
        // another.
        NetworkContext currentContext = new NetworkContext();
        currentContext.setAppId(mQuickEvent.getAppId());
        currentContext.attendeeId = mUserManager.getUserAttendeeId();
        currentContext.callbackKey = "";
        currentContext.cacheRequired = true;
        return currentContext;
    }

    /**
     * Returns true only when a caller callback is present and at least one note was saved with no
     * exception. A fetch with no caller callback therefore returns false even after saving notes.
     */
    protected NetworkRESTCompletionCallback getAllNotesCallback(final QMCallback<Integer> callback) {
        return new NetworkRESTCompletionBaseCallback(mUserManager) {
            @Override
            public boolean done(String result, QPRESTRequestResponse restResponse, NetworkManagerException e) {
                boolean succeeded = false;
                // If the base callback has handled an error, the caller's callback is not invoked
                // at all.
                boolean handled = super.done(result, restResponse, e);
                if (e != null && !handled) {
                    if (callback != null) {
                        callback.done(0, e);
                    }
                } else if (e == null) {
                    int successfullyLoadedObjects = 0;
                    JSONArray jsonArray;
                    Exception exception = null;
                    try {
                        // Each array element is saved as soon as it is parsed, so when element 3
                        // of 5 fails, the first two stay saved and the callback receives 2
                        // together with the exception.
                        jsonArray = new JSONArray(result);
                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(index);
                            QMMyNote qpMyNote = parseMyNoteObject(jsonObject);
                            qpMyNote.save();
                            qpMyNote.invalidate();
                            successfullyLoadedObjects++;
                        }
                        // Runs only after every element has been saved, so a parse failure leaves
                        // the stored timestamp unchanged for the next fetch.
                        updateLastServerUpdateTimestamp(restResponse);
                    } catch (Exception err) {
                        exception = err;
                    }
                    if (callback != null) {
                        callback.done(successfullyLoadedObjects, exception);
                        QL.with(mQMContext, this).d("Parsing the Notes body from QP was successful");
                        if (exception != null) {
                            QL.with(mQMContext, this).d("Exception: " + exception.getMessage());
                        }
                        succeeded = successfullyLoadedObjects > 0 && exception == null;
                    }
                }
                return succeeded;
            }
        };
    }

    /**
     * Reuses the stored note with this id when there is one, or else creates a new model carrying
     * the server id. getString throws JSONException for a missing key, which aborts the whole
     * fetch loop.
     */
    private QMMyNote parseMyNoteObject(JSONObject jsonObject) throws JSONException {
        String noteId = jsonObject.getString("noteId");
        QMMyNote myNote = mMyNoteDAO.init(noteId);
        if (!myNote.exists()) {
            myNote = mMyNoteDAO.init();
            myNote.setMyNoteId(noteId);
        }
        myNote.setObjectType(jsonObject.getString("entityReference"));
        myNote.setMyNoteObjectId(jsonObject.getString("entityReferenceId"));
        myNote.setNote(jsonObject.getString("note"));
        myNote.setAttendeeId(mUserManager.getUserAttendeeId());
        // Only the exact string "1" marks the note active. Any other value makes it inactive.
        myNote.setIsActive(jsonObject.getString("qmActive").equals("1"));

        try {
            // If the date cannot be parsed, the error is logged and the note keeps its previous
            // time, which is none for a new note. The milliseconds are divided by 1000 to store
            // seconds.
            Date date = DateTimeExtensions.parseFormattedDate(jsonObject.getString("lastMod"), "yyyy-MM-dd'T'HH:mm:ssZ");
            myNote.setTime(date.getTime() / 1000);
        } catch (ParseException e) {
            QL.with(mQMContext,this).e(e.getMessage());
        }
        return myNote;
    }

    /**
     * When the Last-Modified header is missing or empty, the current stored value is written back
     * unchanged. A header that fails to parse throws, and the fetch callback turns that into the
     * exception it reports.
     */
    protected void updateLastServerUpdateTimestamp(QPRESTRequestResponse restResponse) throws ParseException {
        String lastModifiedTimeString = restResponse.getResponseHeaders().get("Last-Modified");
        long myNotesUpdateVintageTimeStamp = mLastServerUpdateDAO.getLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null);
        if (!TextUtility.isEmpty(lastModifiedTimeString)) {
            Date dateTime = DateTimeExtensions.parseFormattedDate(lastModifiedTimeString, "EEE',' dd MMM yyyy HH:mm:ss z");
            myNotesUpdateVintageTimeStamp = dateTime.getTime() / 1000;
        }
        mLastServerUpdateDAO.setLastServerUpdate(mUserManager.getUserAttendeeId(), lastServerUpdateType, null, myNotesUpdateVintageTimeStamp);
    }

    /**
     * On success, or on the cached-message error with non-empty response data, stores the note
     * locally under the id returned and passes that id to the caller.
     */
    protected NetworkRESTCompletionCallback getAddNewNoteCallback(@Nullable final QMCallback<String> callback,
                                                                  final String note,
                                                                  final String referenceEntity,
                                                                  final String referenceEntityId) {
        return new NetworkRESTCompletionBaseCallback(mUserManager) {

            // Fields are filled only for a note not yet stored under this id. An existing note is
            // saved again as it is.
            private void saveNewNote(String responseNoteId) throws Exception {
                QMMyNote myNote = mMyNoteDAO.init(responseNoteId);
                if (!myNote.exists()) {
                    myNote.setMyNoteId(responseNoteId);
                    // Time is stored as whole seconds since the epoch.
                    myNote.setTime(Integer.valueOf("" + System.currentTimeMillis() / 1000));

                    myNote.setAttendeeId(mQuickEvent.getQMUserManager().getUserAttendeeId());
                    myNote.setNote(note);
                    myNote.setMyNoteObjectId(referenceEntityId);
                    myNote.setObjectType(referenceEntity);
                    myNote.setIsActive(true);
                }
                myNote.save();
                myNote.invalidate();
            }

            @Override
            public boolean done(String result, QPRESTRequestResponse qpRESTRequestResponse, NetworkManagerException e) {
                boolean successfullyInsertedNote = false;
                boolean handled = super.done(result, qpRESTRequestResponse, e);
                if (e != null && !handled) {
                    // Here the response data of the error is used as the note id. If it is empty,
                    // the caller gets null and the error instead.
                    if (TextUtils.equals(L.ALERT_MESSAGE_CACHED.name(), e.getErrorMessage()) && !TextUtils.isEmpty(e.getResponseData())) {
                        try {
                            String noteId = e.getResponseData();
                            saveNewNote(noteId);
                            if (callback != null) {
                                // The caller receives the id together with the exception, so it
                                // can tell this path apart from a plain success.
                                callback.done(noteId, e);
                            }
                            successfullyInsertedNote = true;

                        } catch (Exception noteDataException) {
                            if (callback != null) {
                                callback.done(null, noteDataException);
                            }
                        }
                    } else if (callback != null) {
                        callback.done(null, e);
                    }

                } else if (e == null) {
                    try {
                        // String.valueOf accepts a noteId given as either a number or a string in
                        // the response body.
                        final String noteId = String.valueOf(new JSONObject(result).get("noteId"));
                        saveNewNote(noteId);
                        if (callback != null) {
                            callback.done(noteId, e);
                        }
                        successfullyInsertedNote = true;
                    } catch (Exception exception) {
                        if (callback != null) {
                            callback.done(null, exception);
                        }
                    }
                }
                return successfullyInsertedNote;
            }
        };
    }

    /**
     * On success or on the cached-message error, updates the local copy. A note that is not stored
     * locally is not created here.
     */
    protected NetworkRESTCompletionCallback getUpdateNoteCallback(final QMCallback<String> callback,
                                                                  final String noteId,
                                                                  final String note,
                                                                  final String referenceEntity,
                                                                  final String referenceEntityId) {
        return new NetworkRESTCompletionBaseCallback(mUserManager) {
            // Only the text and the time change locally. The reference fields of the stored note
            // are left as they are.
            private void updateNote(String noteId) throws Exception {
                QMMyNote myNote = mMyNoteDAO.init(noteId);
                if (myNote.exists()) {
                    myNote.setNote(note);
                    myNote.setTime(System.currentTimeMillis() / 1000);
                    myNote.save();
                }
                myNote.invalidate();
            }

            @Override
            public boolean done(String result, QPRESTRequestResponse qpRESTRequestResponse, NetworkManagerException e) {
                boolean handled = super.done(result, qpRESTRequestResponse, e);
                if (e != null && !handled) {
                    // Unlike the add callback, this path does not need any response data, because
                    // the note id is already known.
                    if (TextUtils.equals(L.ALERT_MESSAGE_CACHED.name(), e.getErrorMessage())) {
                        try {
                            updateNote(noteId);
                            if (callback != null) {
                                callback.done(noteId, e);
                            }
                            return true;
                        } catch (Exception noteDataException) {
                            if (callback != null) {
                                callback.done(null, noteDataException);
                            }
                            return false;
                        }
                    } else if (qpRESTRequestResponse.getStatus() == 404) {
                        //add new note instead of update
                        addNewNote(callback, note, referenceEntity, referenceEntityId);
                    } else {
                        if (callback != null) {
                            callback.done(null, e);
                        }
                        return false;
                    }
                } else if (e == null) {
                    try {
                        updateNote(noteId);
                        if (callback != null) {
                            callback.done(noteId, e);
                        }
                        return true;
                    } catch (Exception exception) {
                        if (callback != null) {
                            callback.done(null, exception);
                        }
                        return false;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Deleting locally marks the note inactive rather than removing it, both on success and on the
     * cached-message error.
     */
    protected NetworkRESTCompletionCallback getDeleteNoteCallback(final QMCallback<String> callback, final String noteId) {
        return new NetworkRESTCompletionBaseCallback(mUserManager) {
            private void deleteNote(String noteId) {
                QMMyNote myNote = mMyNoteDAO.init(noteId);
                myNote.inActivate();
                myNote.invalidate();
            }

            @Override
            public boolean done(String result, QPRESTRequestResponse qpRESTRequestResponse, NetworkManagerException e) {
                boolean handled = super.done(result, qpRESTRequestResponse, e);
                QL.with(mQMContext, this).d(e == null
                        ? "Note successfully deleted in QP"
                        : "Did not delete note from QP");

                // When the error is neither handled nor cached and there is no caller callback,
                // control falls through to the final return false.
                if (e != null && !handled) {
                    if (TextUtils.equals(L.ALERT_MESSAGE_CACHED.name(), e.getErrorMessage())) {
                        deleteNote(noteId);
                        if (callback != null) {
                            callback.done(noteId, e);
                        }
                        return true;
                    } else if (callback != null) {
                        callback.done(null, e);
                        return false;
                    }
                } else if (e == null) {
                    deleteNote(noteId);
                    if (callback != null) {
                        callback.done(noteId, null);
                    }
                    return true;
                }
                return false;
            }
        };
    }

    /**
     * Replaces the DAO used for parsing and by the callbacks. The callbacks read this field when
     * they run, so any callbacks still pending also use the new DAO.
     */
    public void setMyNoteDAO(MyNoteDAO myNoteDAO) {
        mMyNoteDAO = myNoteDAO;
    }
}
