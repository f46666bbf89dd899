/*
 * Shows the current user's pin as a caption and as a generated QR code image, with the screen kept
 * on at full brightness. bindFragments looks up the caption view, and styleViews and bindContents
 * both use it, so bindFragments must have run before they do. bindContents reads the user's
 * attendee record, uses its pin id for both the text and the QR image, and invalidates the record
 * afterwards.
 */
package com.dralatix.conference.contactexchange.view;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.dralatix.conference.attendees.QMAttendeesComponent;
import com.dralatix.conference.attendees.model.QMAttendee;
import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.BitmapDrawableUtility;

public class QRCodeActivity extends QMToolbarFragmentActivity {

    private TextView mQRCodeText;

    @Override
    protected int getActivityLayout() {
        return R.layout.qr_code_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window flags and the brightness override are applied before super.onCreate. They
        // last only while this activity's window is showing.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        this.getWindow().setAttributes(params);

        super.onCreate(savedInstanceState);

        setupActivity();
        bindContents();
        styleViews();
    }

    @Override
    protected void bindFragments() {
        mQRCodeText = (TextView) findViewById(R.id.qr_code_text);
    }

    @Override
    protected void styleViews() {
        findViewById(R.id.layout).setBackgroundColor(Color.WHITE);
        mQRCodeText.setTextColor(Color.DKGRAY);
    }

    @Override
    protected void bindContents() {
        QMAttendeesComponent component = qmQuickEvent.getQuickEventComponent().getAttendeesComponent();

        QMAttendee attendee = component.getQPAttendeeDAO().init(qmQuickEvent.getQMUserManager().getUserAttendeeId());
        // The caption and the QR image below both use the same pin id.
        mQRCodeText.setText(qmQuickEvent.getLocaler().getString(L.LABEL_YOUR_PINCODE, attendee.getPinId()));

        Drawable qrCode = BitmapDrawableUtility.generateQRCode(this, qmQuickEvent.getQMContext(), attendee.getPinId());
        findViewById(R.id.imageView).setBackground(qrCode);

        // The attendee is invalidated only after its pin id has been used for both the text and
        // the image.
        attendee.invalidate();
    }

}
