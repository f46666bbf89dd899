/*
 * Gets a push token from Firebase, caches it in shared preferences under "registrationKey", and
 * registers it with the backend through PushRegisterNetworkHelper. register() uses the cached
 * token if one exists; otherwise it asks Firebase asynchronously and registers once the token
 * arrives. registerWithQP skips the call when the component already reports registration for the
 * access token, and the callbacks record the outcome with setRegisteredForPush under that same
 * token. unregisterFromQS sends the cached token and clears the flag on success.
 */
package com.dralatix.conference.pushmessaging.service;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.dralatix.conference.pushmessaging.QMPushMessagingComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;
import com.dralatix.utility.TextUtility;

public class QMFirebaseImpl {
  @Deprecated
  public static final String SenderId = "YOUR_SENDER_ID";


  private static final String TAG = QMFirebaseImpl.class.getName();
  /**
   * Shared-preferences key under which the static getInstanceId and setInstanceId store the token.
   */
  private static String REGISTRATION_KEY = "registrationKey";

  QMMultiEventManager mMultiEventManager;
  QMPushMessagingComponent mPushMessagingComponent;
  QMContext mQMContext;
  PushRegisterNetworkHelper mPushRegisterNetworkHelper;


  public QMFirebaseImpl(QMMultiEventManager multiEventManager, QMPushMessagingComponent pushMessagingComponent, PushRegisterNetworkHelper pushRegisterNetworkHelper) {
    this.mMultiEventManager = multiEventManager;
    this.mPushMessagingComponent = pushMessagingComponent;
    this.mPushRegisterNetworkHelper = pushRegisterNetworkHelper;
    // The logging context is taken once from the component's quick event and used by every QL call
    // in this class.
    mQMContext = pushMessagingComponent.getQMQuickEvent().getQMContext();
  }

  public void register(Context context, String accessToken) {
    // When the Play Services check fails, nothing is registered and nothing is logged.
    if (!ActivityUtility.checkPlayServices(context)) {
    } else {
      String regId = getInstanceId(context);
      if (TextUtility.isEmpty(regId)) {
        registerWithGoogle(context, accessToken); // It will register with our server after getting the id from Firebase.
      } else {
        registerWithQP(context, accessToken); // We already have the id so register with our server.
      }
    }
  }

  /**
   * When the supplied id differs from the cached one, the registered flag is cleared both for this
   * token and for "" (the logged-out key). For example, cached "A" and new "B" clear both flags,
   * store "B", and the call to register then sends "B" to the backend; an unchanged id keeps the
   * flags, so it may return early.
   */
  public void register(Context context, String accessToken, String id) {
    if (!TextUtils.equals(id, getInstanceId(context))) {
      mPushMessagingComponent.setRegisteredForPush(false, accessToken);
      mPushMessagingComponent.setRegisteredForPush(false, "");
    }
    setInstanceId(context, id);
    register(context, accessToken);
  }


  private void registerWithGoogle(final Context context, final String accessToken) {
    // This runs asynchronously; on failure only the error is logged, so no token is stored and no
    // backend call is made.
    FirebaseInstanceId.getInstance().getInstanceId()
        .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
          @Override
          public void onComplete(@NonNull Task<InstanceIdResult> task) {
            if (!task.isSuccessful()) {
              QL.with(mQMContext, this).e(task.getException().getMessage());
              return;
            }
            String regId = task.getResult().getToken();
            // Stores the token, then registers it with the backend.
            setInstanceId(context, regId);
            registerWithQP(context, accessToken);
          }
        });
  }

  private void registerWithQP(Context context, String accessToken) {
    // A logged-out user registers with an empty token, so their registration is tracked under ""
    // separately from the logged-in token.
    if (!mPushMessagingComponent.getQMQuickEvent().getQMUserManager().getUserLoggedIn()) {
      accessToken = "";
    }
    if (mPushMessagingComponent.isRegisteredForPush(accessToken)) {
      return; //Success - already registered.
    }
    String regId = getInstanceId(context);
    // The stored token can still be empty here, for example after an empty id is passed to
    // register(context, token, id); the backend call is then skipped.
    if (TextUtils.isEmpty(regId)) {
      QL.with(mQMContext, this).e("RegistrationId is empty. Abort registration with backend");
      return;
    }
    // The callback captures the token after blanking, so the outcome is recorded under the same
    // key that isRegisteredForPush checked above.
    final QMCallback<Boolean> registerPushCallback = getRegisterWithQSCallback(accessToken);
    mPushRegisterNetworkHelper.registerPush(registerPushCallback, regId, accessToken);
  }


  /**
   * An exception or a false result records "not registered" for the token; only a true result with
   * no exception records "registered".
   */
  protected QMCallback<Boolean> getRegisterWithQSCallback(final String accessToken) {
    return new QMCallback<Boolean>() {
      @Override
      public void done(Boolean success, Exception e) {
        if (e != null) {
          QL.with(mQMContext, this).e("*** Error in registering for push. " + e.getMessage(), e);
          mPushMessagingComponent.setRegisteredForPush(false, accessToken);
        } else if (!success) {
          QL.with(mQMContext, this).e("*** Error in registering for push.");
          mPushMessagingComponent.setRegisteredForPush(false, accessToken);
        } else {
          QL.with(mQMContext, this).d("*** push registered with QS");
          mPushMessagingComponent.setRegisteredForPush(true, accessToken);
        }
      }
    };
  }

  /**
   * Returns "" when nothing has been stored yet, which register() treats as a reason to fetch a
   * token from Firebase.
   */
  public static final String getInstanceId(final Context context) {
    QMSharedPreferenceManager qmSharedPreferenceManager = new QMSPManagerImpl(context);
    return qmSharedPreferenceManager.getStringSharedPreferences(REGISTRATION_KEY, "");
  }

  public static final void setInstanceId(final Context context, String registrationKey) {
    QMSharedPreferenceManager qmSharedPreferenceManager = new QMSPManagerImpl(context);
    qmSharedPreferenceManager.putStringSharedPreferences(REGISTRATION_KEY, registrationKey);
  }


  /**
   * The cached token is sent as is, with no empty check, unlike registerWithQP.
   */
  public void unregisterFromQS(final Context context, String accessToken) {
    QMCallback<Boolean> unregisterFromQSCallback = getUnregisterWithQSCallback(accessToken);
    String regId = getInstanceId(context);
    mPushRegisterNetworkHelper.unregisterPush(unregisterFromQSCallback, regId);
  }


  /**
   * On an exception, the flag is cleared only when the message equals L.ALERT_MESSAGE_CACHED's
   * name; other errors and a false result leave it set, and success clears it.
   */
  protected QMCallback<Boolean> getUnregisterWithQSCallback(final String accessToken) {
    return new QMCallback<Boolean>() {
      @Override
      public void done(Boolean success, Exception e) {
        if (e != null) {
          QL.with(mQMContext, this).e("error with the unregistration " + e.getMessage(), e);
          if (TextUtils.equals(L.ALERT_MESSAGE_CACHED.name(), e.getMessage())) {
            mPushMessagingComponent.setRegisteredForPush(false, accessToken);
          }
        } else if (!success) {
          QL.with(mQMContext, this).e("error with the unregistration.");
        } else {
          QL.with(mQMContext, this).i("unregistered");
          mPushMessagingComponent.setRegisteredForPush(false, accessToken);
        }
      }
    };
  }
}
