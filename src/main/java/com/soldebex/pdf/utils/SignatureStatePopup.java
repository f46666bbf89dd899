/*
 * Shows a small popup with one image button that toggles a string state between the stamper and
 * signature values. The button displays the icon for the state it would switch to, which
 * initStateButtons builds from a drawable named after oppositeState. Clicking the button flips the
 * stored state and dismisses the popup, after which callers read the result through
 * getSignatureState. updateView sets a new state and refreshes the icon.
 */
package com.soldebex.pdf.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.soldebex.pdf.tools.R;

public class SignatureStatePopup extends PopupWindow {

    public static final String QM_STAMPER = "stamper";
    public static final String QM_SIGNATURE = "signature";
    private ImageButton mStateButton;

    private Context mContext;
    private String mSignatureState;
    private int mIconColor;

    public SignatureStatePopup(Context context, String signatureState, int bgColor, int iconColor) {
        super(context);

        mContext = context;
        mSignatureState = signatureState;
        mIconColor = iconColor;

        View layout = LayoutInflater.from(mContext).inflate(R.layout.tools_annotation_toolbar_state_popup, null);

        layout.setBackgroundColor(bgColor);
        mStateButton = (ImageButton) layout.findViewById(R.id.tools_annotation_toolbar_state_image_button);

        initStateButtons();

        mStateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignatureState = oppositeState();
                dismiss();
            }
        });

        setContentView(layout);
        setOutsideTouchable(true);
        // Outside touches are allowed while the popup stays unfocusable, so it does not take key
        // focus from the window below.
        setFocusable(false);

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.Controls_AnnotationPopupAnimation);

    }

    public void show(View parent, int x, int y) {
        try {
            showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
        } catch (Exception ex) {
            // Failures to show are reported to analytics instead of reaching the caller.
            AnalyticsHandlerAdapter.getInstance().sendException(ex);
        }
    }
    public String getSignatureState() {
        return mSignatureState;
    }

    public void updateView(String signatureState) {
        mSignatureState = signatureState;
        initStateButtons();
    }

    private String oppositeState() {
        // Maps stamper to signature and signature to stamper; any other string maps to stamper.
        return mSignatureState.equals(QM_STAMPER) ? QM_SIGNATURE : (mSignatureState.equals(QM_SIGNATURE) ? QM_STAMPER : QM_STAMPER);
    }

    private void initStateButtons() {

        // For state stamper, this looks up the drawable named annotation_signature in the app
        // package.
        int stateId = mContext.getResources().getIdentifier("annotation_" + oppositeState(), "drawable", mContext.getPackageName());
        Drawable stateDrawable = Utils.createImageDrawableSelector(mContext, stateId, mIconColor);
        mStateButton.setImageDrawable(stateDrawable);
    }
}
