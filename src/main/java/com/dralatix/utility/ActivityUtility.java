/*
 * Static Android helpers that launch other screens and apps (device browser, in-app web view,
 * Custom Tabs, calendar editor, dialer, mail composer, document viewer and deeplink navigation)
 * and show short snackbar messages. They also report on connectivity, debuggable builds, Play
 * Services and screen metrics, convert between dip and pixels, and manage progress dialog
 * fragments and fragment placement. The only shared state is the pair of cached screen dimensions,
 * filled on the first call to getWindowWidth or getWindowHeight. Several methods chain:
 * openInDeviceBrowser and isOnlineForAction check isOnline first and fall back to
 * showMissingInternetToast, which goes through showShortToastMessage and QMSnackbar.
 * launchCustomTab asks getAvailablePackageNameForWebUse for a browser package, which in turn
 * consults hasSpecializedHandlerIntents.
 */
package com.dralatix.utility;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.dralatix.common.DocumentViewer;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.ApplicationInitialLoadActivity;
import com.dralatix.conference.pushmessaging.model.QMPushMessage;
import com.dralatix.conference13.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.conference.navigation.QMComponentNavigationActivity;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMProgressDialogFragment;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.configuration.QMQuickEventBase;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityUtility {

    /**
     * Cached screen size in pixels. Zero means not yet measured. The first call to getWindowWidth
     * or getWindowHeight fills it, and nothing shown here resets it.
     */
    private static int SCREEN_WIDTH = 0;
    private static int SCREEN_HEIGHT = 0;
    /**
     * An UNSPECIFIED measure spec places no limit, so a view measured with it reports the size it
     * wants rather than one clamped to a parent.
     */
    private static final int UNBOUNDED = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

    public static String getObjectTag(Object object) {
        // Uses the runtime class, so a subclass instance yields the subclass's simple name,
        // without its package.
        return object.getClass().getSimpleName();
    }

    public static void runOnUiThread(Context context,
            Runnable runnable) {
        // The handler is bound to the main looper of the given context. Posting always queues the
        // runnable, so even a caller already on the main thread sees it run after the current
        // message rather than inline.
        Handler mainHandler = new Handler(context.getMainLooper());
        mainHandler.post(runnable);
    }

    public static void openInDeviceBrowser(Context appContext, String url) {
        // Without an active network, the missing-internet message is shown and no intent is
        // started.
        if (!ActivityUtility.isOnline(appContext)) {
            ActivityUtility.showMissingInternetToast(appContext);
            return;
        }

        if (!url.startsWith("http") && !url.startsWith("qmlink")) {
            url = "http://" + url;
        }

        Intent internetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets this start from a non-Activity context such as the application context.
        internetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (url.startsWith("qmlink")) {
            // For the app's own qmlink scheme, the existing task is cleared so the target opens on
            // a fresh task instead of stacking on the current screen.
            internetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        internetIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        appContext.startActivity(internetIntent);
    }

    public static void openUrlInAppBrowser(final Context context, String title, String url, String componentId, String appId) {
        Intent myIntent = new Intent(context, QMWebActivity.class);
        QMWebViewOptions builder = new QMWebViewOptions();
        // The web view options builder packs zooming, JavaScript, the title and the URL into a
        // bundle. Content is explicitly null so the activity loads the URL.
        Bundle bundle = builder.enableZooming(true)
                .enableJavaScript(true)
                .titleActivity(title)
                .url(url)
                .content(null)
                .build();
        // The component and app ids travel as separate extras next to the options bundle.
        myIntent.putExtra("component_id", componentId);
        myIntent.putExtra("snapEventAppId", appId);
        myIntent.putExtras(bundle);
        context.startActivity(myIntent);
    }

    public static void createCalendarEventOnDevice(final Context context, Localer localer,
            final String title, final String description, long localStartTime, long localEndTime,
            final String location) {
        // Inputs are in seconds and the calendar extras take milliseconds. For example, 60 becomes
        // 60000.
        final long startTime = 1000 * localStartTime;
        final long endTime = 1000 * localEndTime;
        // The editor is opened only from the callback, after the write-calendar permission has
        // been asked for if it was needed.
        RuntimePermissionUtility.requestIfNeeded(context,localer, Manifest.permission.WRITE_CALENDAR, new QMCallback<Boolean>() {
            @SuppressWarnings("deprecation")
            @Override
            public void done(Boolean result, Exception e) {
                // Nothing is opened and no message is shown when the permission result is false.
                if (result) {
                    Intent intent = new Intent(Intent.ACTION_EDIT);
                    intent.setType("vnd.android.cursor.item/event");
                    intent.putExtra("allDay", false);
                    intent.putExtra("description", description);
                    intent.putExtra("eventLocation", location);
                    // The time zone is sent as the display name of the zone that
                    // DateTimeExtensions reports for this context.
                    intent.putExtra("eventTimezone", DateTimeExtensions.getCurrentTimeZone(context).getDisplayName());
                    intent.putExtra("beginTime", startTime);
                    intent.putExtra("endTime", endTime);
                    intent.putExtra("title", title);
                    context.startActivity(intent);
                }
            }
        });
    }

    public static boolean dialNumber(Context context, Uri numberUri) {
        boolean dialed = true;
        // Dial only when some activity can handle ACTION_DIAL. Otherwise the number is shown to
        // the user and false is returned.
        if (isIntentAvailable(context, Intent.ACTION_DIAL)) {
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL, numberUri);
            context.startActivity(phoneIntent);
        } else {
            String telPrefix = "tel:";
            String phoneNumber = numberUri.toString();
            // The "tel:" prefix is located case-insensitively and everything after it is kept. For
            // example, "TEL:5551234" gives index 0 and the substring from 4, "5551234".
            int indexOfTelPrefix = TextUtility.toLower(phoneNumber).indexOf(telPrefix);
            phoneNumber = phoneNumber.substring(indexOfTelPrefix + telPrefix.length());
            String messageToUser = L.getString(context, L.ALERT_PLEASE_CALL, phoneNumber);
            showShortToastMessage(context, messageToUser);
            // A false return tells callers that only a message was shown and no dialer was opened.
            dialed = false;
        }
        return dialed;
    }

    public static boolean isIntentAvailable(Context context, String action) {
        // Resolves a bare intent with just the action and no data. It is available when at least
        // one activity matches it as a default-category handler.
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        @SuppressWarnings("deprecation")
        List<ResolveInfo> resolveInfo =
                packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return resolveInfo.size() > 0;
    }

    public static Intent getEmailComposerIntent(final Context appContext,
            String recipientEmail, String subjectLine, String bodyText) {
        String defaultChooserTitle = L.getString(appContext,
                L.ALERT_SENDING_EMAIL);
        return getEmailComposerIntent(appContext,
                recipientEmail, subjectLine, bodyText, defaultChooserTitle);
    }

    public static Intent getEmailComposerIntent(final Context appContext, String recipientEmail, String subjectLine, String bodyText, String chooserTitle) {
        // Null arguments become empty strings, so the mailto URI always carries both subject and
        // body parameters.
        recipientEmail = recipientEmail == null ? "" : recipientEmail;
        subjectLine = subjectLine == null ? "" : subjectLine;
        bodyText = bodyText == null ? "" : bodyText;

        Intent emailIntent = new Intent(android.content.Intent.ACTION_VIEW);
        StringBuilder prepareMailBuffer = new StringBuilder("mailto:");
        // Only the subject and body are percent-encoded. The recipient goes in raw. For example,
        // subject "Hi there" becomes "subject=Hi%20there".
        prepareMailBuffer.append(recipientEmail)
                .append("?subject=")
                .append(Uri.encode(subjectLine))
                .append("&body=")    .append(Uri.encode(bodyText));
        emailIntent.setData(Uri.parse(prepareMailBuffer.toString()));
        // Wrapped in a chooser so the user picks the mail app, with the given title on the picker.
        return Intent.createChooser(emailIntent, chooserTitle);
    }

    public static Intent getEmailComposerIntentWithAttachment(final Context appContext,
            String recipientEmail, String subjectLine, String bodyText, String chooserTitle, ArrayList<Uri> uris) {

        recipientEmail = recipientEmail == null ? "" : recipientEmail;
        subjectLine = subjectLine == null ? "" : subjectLine;
        bodyText = bodyText == null ? "" : bodyText;

        // SEND_MULTIPLE is chosen whenever a list is passed, even an empty one. Only a null list
        // gives plain SEND.
        String action = uris != null ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND;

        Intent emailIntent = new Intent(action);
        // The rfc822 type narrows the candidate apps to mail clients.
        emailIntent.setType("message/rfc822");
        // EXTRA_EMAIL must be a String array. A single recipient, possibly empty, is wrapped in
        // one.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { recipientEmail });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subjectLine);
        emailIntent.putExtra(Intent.EXTRA_TEXT, bodyText);
        if (uris != null) {
            emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }

        return emailIntent;
    }

    public static void showMissingInternetToast(Context ctx) {
        // The message text comes from the localized ALERT_WIFI key, with the bundled string
        // resource of the same name also passed in.
        ActivityUtility.showShortToastMessage(ctx, L
                .getContainerString(ctx, L.ALERT_WIFI, ctx
                        .getString(R.string.ALERT_WIFI)));
    }

    public static void showShortLocalizedToastMessage(Context ctx, L localizedStringKey) {
        showShortToastMessage(ctx, L.getString(ctx, localizedStringKey));
    }

    public static final void showShortToastMessage(Context context, String toastMessage) {
        // Despite the name, the message is shown as a snackbar through QMSnackbar, not as a Toast.
        QMSnackbar.make(context, toastMessage, Snackbar.LENGTH_SHORT).show();
    }

    public static final void showLongToastMessage(Context context, String toastMessage) {
        QMSnackbar.make(context, toastMessage, Snackbar.LENGTH_LONG).show();
    }

    public static final void showSmartToastMessage(Context context, @Nullable String toastMessage) {
        // Null or empty text shows nothing. The duration grows 40 ms per character with a floor of
        // 2000 ms. For example, 30 characters give 1200, raised to 2000, while 100 characters give
        // 4000.
        if (!TextUtility.isEmpty(toastMessage)) {
            int duration = toastMessage.length() * 40;
            if (duration < 2000) {
                duration = 2000;
            }
            QMSnackbar.make(context, toastMessage, duration).show();
        }
    }

    public static final void showSmartToastMessage(View view, @Nullable String toastMessage) {
        if (!TextUtility.isEmpty(toastMessage)) {
            // Same duration rule as the Context overload, anchored to the given view instead.
            int duration = toastMessage.length() * 40;
            if (duration < 2000) {
                duration = 2000;
            }
            QMSnackbar.make(view, toastMessage, duration).show();
        }
    }

    public static boolean isOnlineForAction(Context ctx) {
        // Combines the check with the user-facing message, so callers only need to test the
        // returned value.
        boolean isOnline = ActivityUtility.isOnline(ctx);
        if (!isOnline) {
            showMissingInternetToast(ctx);
        }
        return isOnline;
    }

    public static void showDebugMessage(Context ctx, String debugMessage, int lengthColor) {
        // Shown only in debuggable installs. The third argument is not used in deciding or
        // displaying.
        if (isRunningDebugMode(ctx))
            showShortToastMessage(ctx, debugMessage);
    }

    public static void showDebugMessage(Context ctx, String debugMessage) {
        // Passes -1 as the third argument of the full overload.
        showDebugMessage(ctx, debugMessage, -1);
    }

    public static Intent getOpenDocumentIntentWithUrl(Context context, QMContext qmContext,
            String docUrl) {
        // The viewer receives the document URL and the app id from the QMContext as extras. The
        // file is not downloaded here.
        Intent intent = new Intent(context, DocumentViewer.class);
        Bundle args = new Bundle();
        args.putString(QMBundleKeys.DOCUMENT_VIEWER_DOC_URL, docUrl);
        args.putString("snapEventAppId", qmContext.getAppId());
        intent.putExtras(args);
        return intent;
    }

    public static Intent getOpenDocumentIntent(Context context, String filePath) {
        Intent intent = null;
        File file = new File(filePath);
        // The extension is the text after the last dot. For example, "/a/report.pdf" gives "pdf".
        // A path with no dot yields the whole path as the "extension".
        String[] tmpArray = filePath.split("\\.");
        String fileExtension = "";
        if (tmpArray.length > 0) {
            fileExtension = tmpArray[tmpArray.length - 1];
        }

        // Unknown extensions make the method return null, so callers must handle a null intent.
        boolean knownFileType = MimeTypeMap.getSingleton().hasExtension(fileExtension);
        if (knownFileType) {
            // The file is exposed through the app's FileProvider authority rather than as a file
            // URI, so the viewing app gets a content URI.
            Uri uri = FileProvider.getUriForFile(context, IOUtility.getFileProviderAutority(context), file);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType);
            // The flags are distinct bits, so adding them combines them as OR would. The grant
            // flags give the receiving app access to the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_GRANT_READ_URI_PERMISSION
                    + Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        return intent;
    }

    public static int getTotalNumberOfIconsPerPage(Context context) {
        int numOfColumns = QMQuickEventBase.HOME_NUMBER_OF_COLUMNS;
        int numOfRows = QMQuickEventBase.HOME_NUMBER_OF_ROWS;
        // Grid size of the home screen, from the two QMQuickEventBase constants. The context
        // argument is not used. For example, 3 columns and 4 rows would give 12.
        int totalNumberOfIconsPerPage = numOfColumns * numOfRows;
        return totalNumberOfIconsPerPage;
    }

    public static boolean isDeviceTablet(Context context) {
        if (context != null) {
            // The answer comes from a boolean resource, so it follows whatever resource qualifiers
            // select for the current configuration. A null context gives false.
            return context.getResources().getBoolean(com.drabevan.sdkui.R.bool.isLandscapeTablet);
        } else {
            return false;
        }
    }

    public static int getWindowHeightAfterStatusAndActionBar(Context ctx) {
        // The 48 is passed through the dip-to-px conversion, so the amount taken off depends on
        // the screen density. Example: at density 2 it subtracts 96.
        return (int) (getWindowHeight(ctx) - getStatusBarHeight(ctx) - convertDipToPx(ctx, 48));
    }

    public static int getStatusBarHeight(Context ctx) {
        // Looks up the platform's status_bar_height dimension by name. When the identifier is not
        // found, 0 is returned.
        int result = 0;
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = ctx.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getWindowHeight(Context ctx) {
        // After the first measurement, the cached value is returned regardless of the context
        // passed or any later change in the display.
        if (SCREEN_HEIGHT > 0) {
            return SCREEN_HEIGHT;
        } else {
            WindowManager wm = (WindowManager) ctx
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            // Metrics come from the default display of the window service.
            wm.getDefaultDisplay().getMetrics(dm);

            //sets the global static variable in order to prevent continued cycles
            SCREEN_HEIGHT = dm.heightPixels;
            return SCREEN_HEIGHT;
        }
    }

    public static int getWindowWidth(Context ctx) {
        if (SCREEN_WIDTH > 0) {
            // Same lazy cache as getWindowHeight, applied to the width.
            return SCREEN_WIDTH;
        } else {
            WindowManager wm = (WindowManager) ctx
                    .getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);

            //sets the global static variable in order to prevent continued cycles
            SCREEN_WIDTH = dm.widthPixels;
            return SCREEN_WIDTH;
        }
    }

    public static float convertPxToDip(Context context, float px) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Pixels divided by density. For example, 96 px at density 2 gives 48 dip.
        float dpi = px / displayMetrics.density;
        return dpi;
    }

    public static float convertDipToPx(Context context, float dpi) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Density times dip. For example, 10 dip at density 1.5 gives 15 px.
        float pixel = displayMetrics.density * dpi;
        return pixel;
    }

    public static int convertDipToPxInt(Context context, int dpi) {
        // Math.round rounds halves up. For example, 3 dip at density 1.5 is 4.5, which becomes 5
        // px.
        return Math.round(ActivityUtility.convertDipToPx(context, dpi));
    }

    /**
     * Buckets of the display density factor, assigned by getDeviceDensity.
     */
    public static enum DEVICE_DENSITY {
        low, medium, high, x_high, xx_high
    };

    public static DEVICE_DENSITY getDeviceDensity(Context context) {
        DEVICE_DENSITY density = DEVICE_DENSITY.high;
        if (context != null) {
            float densityAsValue = context.getApplicationContext().getResources().getDisplayMetrics().density;
            // Upper bounds per bucket are 0.75, 1, 1.5 and 2, and anything above is xx_high. For
            // example, 1.5 gives high and 3.0 gives xx_high. A null context leaves the default,
            // high.
            density = densityAsValue <= .75 ? DEVICE_DENSITY.low : densityAsValue <= 1 ? DEVICE_DENSITY.medium
                    : densityAsValue <= 1.5 ? DEVICE_DENSITY.high : densityAsValue <= 2 ? DEVICE_DENSITY.x_high : DEVICE_DENSITY.xx_high;
        }
        return density;
    }

    public static AlertDialog.Builder getAlertDialogBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    public static ProgressDialog getProgressDialog(Context context, boolean inDeterminate, String message) {
        // The dialog is created but not shown. Callers must call show().
        ProgressDialog pd = new ProgressDialog(context);
        pd.setIndeterminate(inDeterminate);
        pd.setMessage(message);
        return pd;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @SuppressWarnings("deprecation")
    public static ProgressDialog getProgressDialog(Context context, boolean inDeterminate, String title, String message) {
        ProgressDialog pd;
        // Older versions get the default theme. HONEYCOMB and later get the dark Holo dialog
        // theme.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            pd = new ProgressDialog(context);
        } else {
            pd = new ProgressDialog(context, AlertDialog.THEME_HOLO_DARK);
        }
        pd.setIndeterminate(inDeterminate);
        pd.setTitle(title);
        pd.setMessage(message);
        return pd;
    }

    public static void allowRotation(Context context, boolean flag) {
        // The context is cast to Activity, so passing any other Context throws ClassCastException.
        // The orientation is changed only when it differs, to avoid setting it again.
        int curOrientation = ((Activity)context).getRequestedOrientation();
        if (flag && curOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else if (!flag && curOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            ((Activity)context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // True whenever the system reports an active network. The network's connected state is not
        // checked.
        return networkInfo != null;
    }

    public static boolean isOnlineWithWIFI(Context _context) {

        boolean wifiOnline = false;
        ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean networkAvailable = activeNetwork != null;
        if (networkAvailable) {

            int networkType = activeNetwork.getType();
            // Only TYPE_WIFI sets the flag. Every other network type, and no network, gives false.
            switch (networkType) {
                case ConnectivityManager.TYPE_WIFI:
                    wifiOnline = true;
            }
        }
        return wifiOnline;
    }

    /**
     * @return true if the application is installed as debuggable
     */
    public static boolean isRunningDebugMode(Context context) {
        try {
            // Reads this app's own package info. Flag 0 requests no extra sections.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Check if package is installed in debug mode
            int flags = packageInfo.applicationInfo.flags;
            return ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        } catch (NameNotFoundException e) {
            return false;
        } catch (NullPointerException e) {
            // A missing package or application info leads to a logged stack trace and false, not a
            // crash.
            e.printStackTrace();
            return false;
        }
    }

    public static void killAppInDebug(Context context) {
        if (isRunningDebugMode(context)) {
            // Kills only this app's own process, and only in debuggable installs. Release builds
            // are unaffected.
            int pid = android.os.Process.myPid();
            android.os.Process.killProcess(pid);
        }
    }

    /**
     * Checks whether Google Play Services is available on the device.
     */
    public static boolean checkPlayServices(Context context) {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

        // Any status other than SUCCESS gives false, including states the user could resolve by
        // updating Play Services.
        if (resultCode != ConnectionResult.SUCCESS) {
            return false;
        }
        return true;
    }

    public static QMProgressDialogFragment showProgressDialog(final FragmentManager fragmentManager, String msg) {
        QMProgressDialogFragment frag;

        // An existing dialog with the same tag is removed first, so repeated calls replace the
        // dialog instead of stacking several.
        ActivityUtility.dismissProgressDialog(fragmentManager);

        frag = QMProgressDialogFragment.newInstance(msg);
        frag.show(fragmentManager, QMProgressDialogFragment.TAG);

        return frag;
    }

    public static void dismissProgressDialog(FragmentManager fragmentManager) {
        Fragment frag = fragmentManager.findFragmentByTag(QMProgressDialogFragment.TAG);

        dismissProgressDialog(fragmentManager, frag);
    }

    public static void dismissProgressDialog(FragmentManager fragmentManager, Fragment frag) {
        // Nothing happens without a fragment or once the manager is destroyed.
        // commitAllowingStateLoss lets the removal run even after the host has saved its state,
        // where a plain commit would throw.
        if (frag != null && !fragmentManager.isDestroyed()) {
            fragmentManager
                    .beginTransaction()
                    .remove(frag)
                    .commitAllowingStateLoss();
        }
    }

    public static void setActivityFragmentContent(FragmentActivity activity, Fragment frag) {
        // Defaults to single-pane placement with the transaction added to the back stack.
        setActivityFragmentContent(activity, frag, false, true);
    }

    public static void setActivityFragmentContent(FragmentActivity activity, Fragment frag, boolean isShowDualPane) {
        setActivityFragmentContent(activity, frag, isShowDualPane, true);
    }

    public static void setActivityFragmentContent(FragmentActivity activity, Fragment frag, boolean isShowDualPane,
            boolean addToBackStack) {
        // No-op for a null activity or fragment, or while the activity is finishing.
        if (activity != null && frag != null && !activity.isFinishing()) {
            ViewGroup content_details = (ViewGroup) activity
                    .findViewById(R.id.content_details);
            FragmentManager fragmentManager = activity
                    .getSupportFragmentManager();

            // Dual pane needs both the flag and a content_details container in the current layout.
            // Otherwise the fragment goes into the main content container.
            if (content_details != null && isShowDualPane) {
                if (content_details != null) {
                    content_details.setVisibility(View.VISIBLE);
                }

                ViewGroup content = (ViewGroup) activity.findViewById(R.id.content);
                if (content != null) {
                    // The cast assumes the content view sits in a LinearLayout. Weight 0.5 lets it
                    // share the row with the now visible details pane.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) content
                            .getLayoutParams();
                    params.weight = .5F;
                    content.setLayoutParams(params);
                }

                FragmentUtility.enter(fragmentManager, R.id.content_details, frag, addToBackStack);
            } else {
                // Single-pane path: the fragment replaces or enters content via FragmentUtility,
                // with the same back stack choice.
                FragmentUtility.enter(fragmentManager, R.id.content, frag, addToBackStack);
            }
        }
    }


    /**
     * Get the package name for the preferred provider that supports custom
     * tabs.
     * @param context              ApplicationContext
     * @return                     The package name recommended to use for
     *                             connecting to custom tabs related components.
     */
    @SuppressWarnings("deprecation")
    public static String getAvailablePackageNameForWebUse(Context context) {
        // Stays the empty string only when several packages support Custom Tabs and none passes
        // the later checks. No support at all yields null.
        String preferredPackage = "";
        final String ACTION_CUSTOM_TABS_CONNECTION =
                "android.support.customtabs.action.CustomTabsService";
        final String CHROME_PACKAGE = "com.android.chrome";
        final String CHROME_LOCAL_PACKAGE = "com.google.android.apps.chrome";

        PackageManager pm = context.getPackageManager();
        // Get default VIEW intent handler.
        Intent activityIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://www.google.com"));

        // Resolving a web URL with flag 0 returns the user's default browser when one is set, or
        // the disambiguation entry otherwise.
        ResolveInfo defaultViewHandlerInfo = pm.resolveActivity(activityIntent, 0);
        String defaultViewHandlerPackageName = null;
        if (defaultViewHandlerInfo != null) {
            defaultViewHandlerPackageName = defaultViewHandlerInfo.activityInfo.packageName;
        }
        // Get all apps that can handle VIEW intents.
        List<ResolveInfo> resolvedActivityList = pm.queryIntentActivities(activityIntent, 0);
        List<String> packagesSupportingCustomTabs = new ArrayList<>();
        for (ResolveInfo info : resolvedActivityList) {
            Intent serviceIntent = new Intent();
            serviceIntent.setAction(ACTION_CUSTOM_TABS_CONNECTION);
            serviceIntent.setPackage(info.activityInfo.packageName);
            // A browser counts only if the same package also exposes the Custom Tabs service
            // action.
            if (pm.resolveService(serviceIntent, 0) != null) {
                packagesSupportingCustomTabs.add(info.activityInfo.packageName);
            }
        }
        // Now packagesSupportingCustomTabs contains all apps that can handle both VIEW intents
        // and service calls.
        if (packagesSupportingCustomTabs.isEmpty()) {
            preferredPackage = null;
        } else if (packagesSupportingCustomTabs.size() == 1) {
            preferredPackage = packagesSupportingCustomTabs.get(0);
        } else if (!TextUtils.isEmpty(defaultViewHandlerPackageName)
                && !hasSpecializedHandlerIntents(context, activityIntent)
                && packagesSupportingCustomTabs.contains(defaultViewHandlerPackageName)) {
            // With two or more candidates, the default handler wins if it supports Custom Tabs and
            // no app has a specialized filter for web links.
            preferredPackage = defaultViewHandlerPackageName;
        } else if (packagesSupportingCustomTabs.contains(CHROME_PACKAGE)) {
            // Next in order is the stable Chrome package, then the local build package. Otherwise
            // the initial empty string is returned.
            preferredPackage = CHROME_PACKAGE;
        } else if (packagesSupportingCustomTabs.contains(CHROME_LOCAL_PACKAGE)) {
            preferredPackage = CHROME_LOCAL_PACKAGE;
        }
        return preferredPackage;
    }

    /**
     * Used to check for specialized intents.
     * @param context       The application context.
     * @param intent        The intent to search for specialized handlers for.
     * @return              Whether there are specialized handlers for the given intent.
     */
    private static boolean hasSpecializedHandlerIntents(Context context, Intent intent) {
        try {
            PackageManager pm = context.getPackageManager();
            List<ResolveInfo> handlers =
                    pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
            // A null or empty handler list means no specialized handler.
            if (handlers == null || handlers.size() == 0) {
                return false;
            }
            for (ResolveInfo resolveInfo : handlers) {
                IntentFilter filter = resolveInfo.filter;
                if (filter == null ) continue;
                // A handler is specialized only when its filter declares at least one data
                // authority and one data path. Generic browsers with no such filters are skipped.
                if (filter.countDataAuthorities() == 0 || filter.countDataPaths() == 0) continue;
                if (resolveInfo.activityInfo == null ) continue;
                return true;
            }
        } catch (RuntimeException e) {
            // Package manager failures are logged and reported as false, so callers treat them as
            // "no specialized handler".
            Log.e(ActivityUtility.class.getSimpleName(), "Runtime exception while getting specialized handlers", e);
        }
        return false;
    }

    /**
     * Returns the item height for an item in the list view at a given position
     * @param adapter The adapter for the List View
     * @param parent The parent container view for the List View
     * @param position The position of the item in the List View
     * @return The height of the item in pixels
     */
    public static int getItemHeightOfListViewItem(ListAdapter adapter, ViewGroup parent, int position) {
        // Passing null as the convert view makes the adapter build a fresh view each call, so this
        // is costly for many positions.
        View mView = adapter.getView(position, null, parent);
        // Both dimensions are unbounded, so the height is the item's natural height, not one
        // limited by the list's width or height.
        mView.measure(UNBOUNDED, UNBOUNDED);
        return mView.getMeasuredHeight();
    }

    /**
     * Leverages the Custom Tabs framework
     * @param context should be Activity Context
     * @param quickEvent associated with the context
     * @param url to load on the Custom Tab
     *
     * @return true if a chrome custom tab was launched
     */
    public static boolean launchCustomTab(final Context context, QMQuickEvent quickEvent, String url) {
        boolean launched = false;
        // Requires an Activity context, a quick event and a non-empty URL. Otherwise false is
        // returned without any attempt.
        if (context instanceof Activity && quickEvent != null && !TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                url = "http://" + url;
            }

            try {
                // A tab is launched only when the URL is not recognized as a trusted domain.
                // Trusted URLs return false so callers can use another path.
                if (!quickEvent.getQuickEventComponent().getTrustedDomainManager().isTrustedDomainWithURL(url)) {
                        String packageName = getAvailablePackageNameForWebUse(context);
                        if (!TextUtils.isEmpty(packageName)) {
                            // The tab takes the event's header bar color, shows the page title,
                            // and uses the app's slide animations and back-arrow icon for closing.
                            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                                    .setShowTitle(true)
                                    .setToolbarColor(quickEvent.getStyleSheet().getHeaderBarColor())
                                    .setExitAnimations(context, R.anim.enter_from_left, R.anim.exit_to_right)
                                    .setCloseButtonIcon(BitmapFactory.decodeResource
                                            (context.getResources(), R.drawable.button_arrow_left))
                                    .build();

                            // Pinning the package makes the URL open in the browser chosen above
                            // instead of letting the system pick.
                            customTabsIntent.intent.setPackage(packageName);
                            customTabsIntent.launchUrl((Activity)context, Uri.parse(url));
                            launched = true;
                        }
                    }
            }
            catch(Exception e) {
                // Any failure is logged under the LaunchCustomTab tag and reported as false.
                QL.tag(quickEvent.getQMContext(), "LaunchCustomTab").e("Failed to launch chrome tab", e);
            }
        }
        return launched;
    }

    /**
     * Looks up a redirect intent bundled with activity extras and attempts to navigate there
     * @param activity the activity that launches the redirect
     * @param extras has the intent keys bundled with the activity
     */
    public static void checkAndLaunchRedirectIntent(Activity activity, Bundle extras) {
        if (activity != null && extras != null) {
            // The redirect is an Intent stored as a parcelable under the initial-load activity's
            // key.
            Intent redirectIntent = extras.getParcelable(ApplicationInitialLoadActivity.KEY_REDIRECT_INTENT);
            if (redirectIntent != null) {
                Uri redirectUri = redirectIntent.getData();
                // Redirects whose data URI has no path segments are ignored.
                if (redirectUri.getPathSegments() != null && redirectUri.getPathSegments().size() != 0) {
                    // Retargets the intent at the navigation activity while keeping its action,
                    // data and extras.
                    redirectIntent.setComponent(new ComponentName(activity, QMComponentNavigationActivity.class));
                    activity.startActivity(redirectIntent);
                }
            }
        }
    }

    /**
     * Parse the deeplink uri from the strings in the QPPushMessage
     *
     * @param deeplink push target in the form uuid/component/item
     * @param hasUid whether to append the uuid as a query parameter
     * @return A URI to open the relevant component of the client
     */
    public static Uri getDeeplinkUri(String deeplink, boolean hasUid) {
        Uri returnUri = null;
        // Input without a slash gives null.
        if (!TextUtility.isEmpty(deeplink) && deeplink.contains("/")) {
            String itemId = null;
            String componentId = null;
            String uid = null;
            String[] values = deeplink.split("/");
            // Cases: "u1/comp/item" gives three parts and "u1/comp" gives two. "u1/" splits to one
            // part because trailing empty parts are dropped. More than three parts returns null at
            // once.
            switch (values.length) {
                case 1:
                    break;
                case 3:
                    // Falls through to case 2 on purpose, so three parts set both the item and the
                    // component.
                    itemId = values[2];
                case 2:
                    componentId = values[1];
                    break;
                default:
                    return returnUri;
            }
            // The first part is always taken as the uid, even when it is empty.
            uid = values[0];

            StringBuilder deeplinkUri = new StringBuilder();
            deeplinkUri.append("qmlink").append("://").append("component").append("/");

            if (!TextUtility.isEmpty(componentId)) {
                deeplinkUri.append(componentId).append("/");
            }
            if (!TextUtility.isEmpty(itemId)) {
                deeplinkUri.append(itemId).append("/");
            }
            if (hasUid) {
                deeplinkUri.append("?uuid").append("=").append(uid);
            }
            returnUri = Uri.parse(deeplinkUri.toString());
        }
        return returnUri;
    }

    /**
     * Returns the intent to launch an activity from a QP push notification
     * @param context the application context
     * @param qpPushMessage from which to launch the intent
     * @return the intent as parsed
     */
    @Nullable
    public static Intent getIntentFromQPPushMessage(Context context, QMPushMessage qpPushMessage) {
        Intent returnIntent = null;
        // Returns null when the message has no deeplink. Otherwise the stored URI string is opened
        // through the navigation activity.
        if (!TextUtility.isEmpty(qpPushMessage.getDeeplinkUri())){
            returnIntent = new Intent(Intent.ACTION_VIEW);
            returnIntent.setComponent(new ComponentName(context,QMComponentNavigationActivity.class));
            returnIntent.setData(Uri.parse(qpPushMessage.getDeeplinkUri()));
        }
        return returnIntent;
    }
}
