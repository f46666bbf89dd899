/*
 * Adds single sign-on handling to the web fragment. When its arguments carry the SSO cookie flag,
 * a page-finished callback reads the WebView cookies for each loaded URL and looks for an authData
 * cookie holding URL-encoded JSON with nameId and token. On success it returns both to the host
 * activity as an OK result and then asks to go back. Cookies are wiped after each inspected page
 * and again in onDestroy, and while attached the window resizes for the soft keyboard instead of
 * panning.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.TextUtility;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class QMWebSSOFragment extends QMWebFragment {

    /**
     * These names serve twice: as plain substrings the raw cookie string must contain before any
     * parsing, and as the JSON keys read from the decoded authData value.
     */
    private static String SSO_COOKIE_NAME_KEY = "nameId";
    private static String SSO_COOKIE_TOKEN_KEY = "token";
    private static String SSO_COOKIE_AUTH_DATA_KEY = "authData";

	public static QMWebSSOFragment newInstance(Bundle bundle) {
		QMWebSSOFragment fragment = new QMWebSSOFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

    @Override
    protected void setupWebView() {
        super.setupWebView();
        Bundle bundle = getArguments();
        // Only the presence of the flag key matters; its value is never read, and without it the
        // fragment behaves like a plain web fragment.
        if (bundle != null && bundle.containsKey(QMBundleKeys.SSO_LOGON_PARSE_COOKIE)) {
            getWebViewOptions().openLinksInBrowser(false);
            getWebViewClient().addPageCallback(new QMWebViewClient.PageCallback() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap icon) {
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // The cookie store is synced before reading, with flush from Lollipop on and
                    // the older CookieSyncManager below it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        CookieManager.getInstance().flush();
                    } else {
                        CookieSyncManager.getInstance().sync();
                    }
                    String cookies = CookieManager.getInstance().getCookie(url);
                    // This is a quick substring test on the whole cookie string. Returning here
                    // also skips cleanUpCookies, so cookies stay until a later page passes this
                    // test or onDestroy runs.
                    if (cookies == null || !cookies.contains(SSO_COOKIE_NAME_KEY) || !cookies.contains(SSO_COOKIE_TOKEN_KEY)) {
                        return;
                    }
                    String[] cookieParts = cookies.split(";");
                    for (String cookie : cookieParts) {
                        // For a cookie string like 'a=1; authData=<encoded JSON>', the second part
                        // splits into name and value, and the name is compared case-insensitively
                        // after trimming. Parts without '=' give one element and are skipped.
                        String[] split = cookie.split("=");
                        if (split.length > 1 && split[0].trim().equalsIgnoreCase(SSO_COOKIE_AUTH_DATA_KEY)) {
                            String nameId;
                            String token;
                            try {
                                String resultData = URLDecoder.decode(split[1].trim(), "UTF-8");
                                JSONObject qmCookieResult = new JSONObject(resultData);
                                nameId = qmCookieResult.getString(SSO_COOKIE_NAME_KEY);
                                token = qmCookieResult.getString(SSO_COOKIE_TOKEN_KEY);
                            } catch (JSONException e) {
                                QL.tag(qmContext, "QMWebSSOFragment").e("SSO Cookie not in JSON format");
                                // A malformed value ends the scan of the remaining cookies, but
                                // the cleanup below still runs.
                                break;
                            } catch (UnsupportedEncodingException e) {
                                QL.tag(qmContext, "QMWebSSOFragment").e("Unable to decode cookie value: " + e.getLocalizedMessage());
                                break;
                            }

                            // Both values must be non-empty; otherwise the loop keeps scanning
                            // later cookies.
                            if (!TextUtility.isEmpty(nameId) && !TextUtility.isEmpty(token)) {
                                Intent resultIntent = new Intent();
                                resultIntent.putExtra(QMBundleKeys.SSO_QM_NAME, nameId);
                                resultIntent.putExtra(QMBundleKeys.SSO_QM_TOKEN, token);
                                getActivity().setResult(Activity.RESULT_OK, resultIntent);

                                requestReturnToPreviousState();
                                break;
                            }
                        }
                    }
                    // Removes every cookie in the WebView store, not only the SSO ones, whether or
                    // not a token was found.
                    cleanUpCookies();
                }
            });
        }
    }

    private void cleanUpCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().removeAllCookies(null);
        } else {
            CookieManager.getInstance().removeAllCookie();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cleanUpCookies();
    }

    @Override
	public void onAttach(Context context) {
		super.onAttach(context);
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}
}
