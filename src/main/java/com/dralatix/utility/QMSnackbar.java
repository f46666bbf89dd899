/*
 * Shows a message as a design-library Snackbar inside a view found from the caller, or as a Toast
 * when no view is available. Callers build an instance with make, may chain setAction and
 * setCallback, and then call show. These settings are read only when show runs. The background
 * colour is static, so one setBackgroundColor call applies to every later snackbar from any
 * instance.
 */
package com.dralatix.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatix.conference13.R;

public class QMSnackbar {

    /**
     * Starts as 0, a fully transparent colour int, until setBackgroundColor is called.
     */
    private static int backgroundColor;

    public static void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    @NonNull
    public static QMSnackbar make(@NonNull Context context, @NonNull CharSequence text, int duration) {
        return new QMSnackbar(context, text, duration);
    }

    @NonNull
    public static QMSnackbar make(@NonNull View container, @NonNull CharSequence text, int duration) {
        return new QMSnackbar(container, text, duration);
    }

    @Nullable
    private Snackbar.Callback externalCallback;
    @Nullable
    private Action action;

    @NonNull
    public QMSnackbar setCallback(@Nullable Snackbar.Callback callback) {
        this.externalCallback = callback;
        return this;
    }

    @NonNull
    public QMSnackbar setAction(CharSequence text, View.OnClickListener listener) {
        this.action = new Action(text, listener);
        return this;
    }

    /**
     * Tries three layout ids in order and uses the first one found. A Context that is not an
     * Activity, or an Activity without any of these ids, yields null, which leads to a Toast
     * later.
     */
    private static View getSnackBarContainer(Context context) {
        View container = null;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            container = activity.findViewById(R.id.coordinatorLayout);
            if (container == null) {
                container = activity.findViewById(R.id.layout);
            }
            if (container == null) {
                container = activity.findViewById(R.id.containerLayout);
            }
        }
        return container;
    }

    private QMSnackbar(@NonNull Context context, @NonNull CharSequence text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
        this.snackBarContainer = getSnackBarContainer(context);
    }

    private QMSnackbar(@NonNull View container, @NonNull CharSequence text, int duration) {
        this.snackBarContainer = container;
        this.text = text;
        this.duration = duration;
        // A null container leaves context null as well, so show displays nothing.
        if (container != null) {
            this.context = container.getContext();
        }
    }

    @Nullable
    private View snackBarContainer;
    @Nullable
    private Context context;

    private final CharSequence text;
    private final int duration;

    public void show() {
        if (snackBarContainer != null) {
            Snackbar snackbar = Snackbar.make(snackBarContainer, this.text, this.duration);
            // Action text is always white, whatever background colour has been set.
            snackbar.setActionTextColor(Color.WHITE);
            View snackBarView = snackbar.getView();
            snackBarView.setBackgroundColor(backgroundColor);

            TextView snackBarTextView = (TextView) snackBarView.findViewById(android.support.design.R.id.snackbar_text);
            // Lets long messages wrap instead of being cut to one line.
            snackBarTextView.setSingleLine(false);
            if (action != null) {
                snackbar.setAction(action.text, action.listener);
            }
            if (externalCallback != null) {
                snackbar.setCallback(externalCallback);
            }
            snackbar.show();
        } else if (context != null) {
            // The duration int goes unchanged to Toast.makeText, so it is read against Toast's own
            // duration constants.
            Toast.makeText(context, this.text, this.duration).show();
        }
    }

    private static class Action {
        private final CharSequence text;
        private final View.OnClickListener listener;

        public Action(CharSequence text, View.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }

}
