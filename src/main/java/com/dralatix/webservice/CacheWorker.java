/*
 * Drains the web-service requests stored for one app and resends them in the background, one at a
 * time. The constructor takes the cache manager from the current quick event, or from the
 * container event when there is none. start runs sendOutCache on RxJava's single scheduler. Each
 * stored request goes to sendCachedRESTRequest or sendCache according to its REST flag. Both feed
 * onCachedRequestSent, which deletes sent rows, raises the stored attempt count of failed ones and
 * broadcasts the outcome under the request's callback key. The pass stops as soon as the device is
 * offline, and the backoff fields are shared state that is reset between items.
 */
package com.dralatix.webservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.core.QMContext;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.networking.NetworkManagerInterface;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.AppComponentAccessor;
import com.dralatix.quickstart.configuration.CachedRequestBundle;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.ActivityUtility;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;

public class CacheWorker {

	private Context mContext;
	private QMContext qmContext;
	/**
	 * Used by waitToRetry. Because it compares with <=, up to four waits (backoff counts 0 to 3)
	 * can happen for one item before it is skipped.
	 */
	private static final int MAX_TRY = 3;
	/**
	 * Number of waits already spent on the current item. It is reset before each new item.
	 */
	private int mBackoffCount = 0;
	/**
	 * Set by onCachedRequestSent when a failed row was deleted for running out of attempts, so
	 * sendOutCache moves on instead of retrying it.
	 */
	private boolean mCacheDropped = false;

	/**
	 * Stays null when neither quick event exists, and sendOutCache then returns at once.
	 */
	WebserviceCacheManagerInterface mCacheManager;
	private Disposable sendOutDisposable;

	public CacheWorker(Context context, String appKey) {
		this.mContext = context;
		this.qmContext = new QMContext(appKey);
		AppComponentAccessor appComponentAccessor = new AppComponentAccessor(context);
		QMMultiEventManager qmMultiEventManager = appComponentAccessor.getMultiEventManager();
		QMQuickEvent qmEvent = qmMultiEventManager.getCurrentQuickEvent();
		// If both lookups return null, the worker has no cache manager and does nothing.
		if (qmEvent == null) {
			qmEvent = qmMultiEventManager.getContainerQuickEvent();
		}
		Set<String> trustedDomains = new HashSet<String>();
		if (qmEvent != null) {
			trustedDomains.addAll(qmEvent.getTrustedDomains());
		}

		if (qmEvent != null) {
			mCacheManager = qmEvent.getQuickEventComponent().getWebCacheManager();
		}
	}

	/**
	 * synchronized so that two concurrent calls cannot both replace the handle. Only one run is
	 * kept: an earlier run is disposed before a new one is subscribed.
	 */
	public synchronized void start() {
		if (sendOutDisposable != null) {
			sendOutDisposable.dispose();
		}
		// Schedulers.single uses one shared thread, so runs queue behind each other and behind any
		// other work on that scheduler.
		sendOutDisposable = Observable.fromCallable(new CacheWorkerCallable())
				.subscribeOn(Schedulers.single())
				.subscribe();
	}

	public void tearDown() {
		if (sendOutDisposable != null) {
			sendOutDisposable.dispose();
		}
	}

	private class CacheWorkerCallable implements Callable {
		@Override
		public Object call() throws Exception {

			try {
				// An InterruptedException from the sleeps in sendOutCache ends the pass quietly.
				// Other exceptions, such as the IllegalArgumentException from sendCache, are not
				// caught here.
				sendOutCache();
			} catch (InterruptedException ex) {
				// catch thread interrupts and exit.
			}
			// Returns a non-null value because RxJava 2 fromCallable treats a null result as an
			// error.
			return CacheWorkerCallable.this;
		}
	}

	void sendOutCache() throws InterruptedException {
		resetRetryState();
		if (mCacheManager == null) {
			return;
		}
		// Rows come back highest priority first and are read once, so rows queued during this pass
		// wait for the next start.
		ArrayList<CachedRequestBundle> caches = mCacheManager.getCachedRequests(qmContext.getAppId());
		for (int i = 0; i < caches.size(); ) {
			CachedRequestBundle bundle = caches.get(i);
			// Going offline stops the whole pass instead of skipping the item, so the remaining
			// rows stay stored for a later run.
			if (isOnline(mContext)) {
				boolean cachedSend = false;
				if (bundle.getIsREST()) {
					cachedSend = sendCachedRESTRequest(bundle);
				} else {
					cachedSend = sendCache(bundle);
				}
				// On failure, waitToRetry sleeps and the same index is tried again without
				// advancing; once backoff is exhausted or the row was dropped the item is skipped
				// by falling through to i++.
				if (!cachedSend && !mCacheDropped) {
					// Trace for a row stored with attempt 0 that keeps failing. Failures one to
					// three raise attempt to 3 and wait about 1, 2 and 4 seconds, each plus up to
					// 1 second of jitter. The fourth failure finds attempt 3, the row is deleted,
					// mCacheDropped is set and the loop moves on.
					if (waitToRetry()) {
						// continue skips the reset and pause below, so the backoff count keeps
						// growing for this item.
						continue;
					}
				}
				i++;
			} else {
				break;
			}

			// Fresh backoff state and a one-second pause before the next item.
			resetRetryState();
			Thread.sleep(1000);
		}
	}

	boolean sendCachedRESTRequest(CachedRequestBundle bundle) {
		Bundle cache = new Bundle();
		// The id travels in a Bundle so that onCachedRequestSent can read it under the key ID.
		cache.putLong("ID", bundle.getId());

		boolean cachedSend = false;
		try {
			// Any exception here is logged and counted as a failed send, including one from
			// RESTMethod.valueOf on an unknown method name.
			cachedSend = mCacheManager.getCacheNetworkHelper().sendCachedRESTRequest(bundle.getId(),
					bundle.getCallbackKey(),
					bundle.getAppId(),
					bundle.getUrl(),
					bundle.getComponentUrl(),
					NetworkManagerInterface.RESTMethod.valueOf(bundle.getMethod()),
					bundle.getCachedParams(),
					bundle.getHeaders(),
					bundle.getParameters());
		} catch (Exception ex) {
			QL.with(qmContext, this).e("Network Error in performing webservice method call: " + bundle.getMethod(), ex);
		}

		onCachedRequestSent(bundle, cache, cachedSend);

		return cachedSend;
	}

	boolean sendCache(CachedRequestBundle bundle) {
		boolean cachedSend = false;
		Bundle cache = new Bundle();
		cache.putLong("ID", bundle.getId());

		// An empty params string ends the whole pass, since neither sendOutCache nor the callable
		// catches this exception.
		if (TextUtils.isEmpty(bundle.getCachedParams())) {
			throw new IllegalArgumentException("SendCache is called with no cache params.");
		}

		try {
			// params holds the Gson JSON array written by cacheJSON. A parse failure is logged and
			// treated as a failed send.
			JSONArray params = new JSONArray(bundle.getCachedParams());


			cachedSend = mCacheManager.getCacheNetworkHelper().sendCacheSynchronous(bundle.getId(),
					bundle.getCallbackKey(),
					bundle.getAppId(),
					bundle.getUrl(),
					bundle.getMethod(),
					bundle.getMethodType(),
					params,
					bundle.getHeaders());

		} catch (JSONException e) {
			QL.with(qmContext, this).e("JSON Error in performing webservice method call: " + bundle.getMethod(), e);
		} catch (NetworkManagerException e) {
			QL.with(qmContext, this).e("Network Error in performing webservice method call: " + bundle.getMethod(), e);
		}

		onCachedRequestSent(bundle, cache, cachedSend);

		return cachedSend;

	}

	/**
	 * Both callers put the row id under ID, so the containsKey checks pass for them.
	 */
	void onCachedRequestSent(CachedRequestBundle bundle, Bundle cache, boolean cachedSend) {
		if (cachedSend) {
			if (cache.containsKey("ID")) {
				// A sent row is deleted before the success broadcast, so it is already gone when
				// listeners hear of it.
				mCacheManager.deleteCache(cache.getLong("ID"));
				if (!TextUtils.isEmpty(bundle.getCallbackKey())) {
					Intent intent = new Intent(bundle.getCallbackKey());
					Bundle cacheBundle = bundle.toBundle();
					cacheBundle.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_RETRY_STATUS,
							WebServiceCacheManagerImpl.WEBSERVICE_CACHE_SEND_STATUS.successful.name());
					intent.putExtras(cacheBundle);
					// From Android O, implicit broadcasts do not reach most manifest-declared
					// receivers. On those versions the intent is copied to each matching receiver
					// explicitly.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						sendImplicitBroadcast(mContext, intent);
					} else {
						mContext.sendBroadcast(intent);
					}
				}
			}
		} else {
			if (cache.containsKey("ID")) {
				WebServiceCacheManagerImpl.WEBSERVICE_CACHE_SEND_STATUS status = WebServiceCacheManagerImpl.WEBSERVICE_CACHE_SEND_STATUS.fail_no_more_chances;
				// Returns true while the row exists exactly once and its stored attempt count is
				// below 3. Otherwise the row is deleted and the status stays fail_no_more_chances.
				if (mCacheManager.increaseAttemptCount(cache.getLong("ID"))) {
					status = WebServiceCacheManagerImpl.WEBSERVICE_CACHE_SEND_STATUS.fail_but_will_retry_again;
				} else {
					mCacheManager.deleteCache(cache.getLong("ID"));
					mCacheDropped = true;
				}
				if (!TextUtils.isEmpty(bundle.getCallbackKey())) {
					Intent intent = new Intent(bundle.getCallbackKey());
					Bundle cacheBundle = bundle.toBundle();
					cacheBundle.putString(QMBundleKeys.WEBSERVICE_REQUEST_BUNDLE_RETRY_STATUS, status.name());
					intent.putExtras(cacheBundle);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						sendImplicitBroadcast(mContext, intent);
					} else {
						mContext.sendBroadcast(intent);
					}
				}
			}
		}
	}

	boolean isOnline(Context context) {
		return ActivityUtility.isOnline(context);
	}

	void setCacheManager(WebServiceCacheManagerImpl mCacheManager) {
		this.mCacheManager = mCacheManager;
	}

	private void resetRetryState() {
		mBackoffCount = 0;
		mCacheDropped = false;
	}

	private boolean waitToRetry() throws InterruptedException {
		if (mBackoffCount <= MAX_TRY) {
			// Example: mBackoffCount 2 gives 1000 * 2^2 = 4000 ms plus a random 0 to 999 ms, so a
			// wait of 4000 to 4999 ms.
			Thread.sleep((long) (1000 * Math.pow(2, mBackoffCount)) + new SecureRandom().nextInt(1000));
			mBackoffCount++;
			return true;
		}
		return false;
	}

	/***
	 * Sends the broadcast explicitly to every receiver that matches the intent.
	 * @param context Context
	 * @param intent Intent
	 */
	private void sendImplicitBroadcast(Context context, Intent intent) {
		PackageManager pm = context.getPackageManager();
		// queryBroadcastReceivers lists the manifest receivers that match this action. Each gets
		// its own copy of the intent, addressed by package and class name.
		List<ResolveInfo> matches = pm.queryBroadcastReceivers(intent, 0);

		for (ResolveInfo resolveInfo : matches) {
			Intent explicit = new Intent(intent);
			ComponentName cn = new ComponentName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
			explicit.setComponent(cn);
			context.sendBroadcast(explicit);
		}
	}
}
