package com.dralatix.common;

import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.codedLists.CodeType;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;

/**
 * Abstract implementation of {@link com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper} that allows for the displaying of a Pin Code via the given ComponentData details
 * that acts as the masking for an underlying component's data visibility. The intended structure of this class is that the developer creates a componentDetailFragment that uses a given
 * view helper type implementing this class to manage it's view and functional behaviors.
 *
 * @param <T> a type extending {@link QMPinCodeArguments} that is the means of setting Pin Code specific settings on this view
 * @param <F> a type extending {@link QMFragment} that generically represents the containing fragment of the implemented class. Ex. QMDetailFragment
 */
public abstract class QMPinCodeFragmentViewHelper<T extends QMPinCodeArguments, F extends QMFragment> extends QMDetailViewFragmentHelper<F> {

    /**
     * Pin code component whose settings and code type drive this helper. Subclasses read it, and
     * it may be replaced after construction.
     */
    protected QMPinCodeComponent<T, F> qmPinCodeComponent;

    /**
     * Only stores the component. The fragment behind mFragment is attached separately, so it can
     * still be null here.
     */
    public QMPinCodeFragmentViewHelper(final QMPinCodeComponent<T, F> pinCodeComponent) {
        this.qmPinCodeComponent = pinCodeComponent;
    }

    /**
     * Subclasses redraw the pin code view from the component's current state.
     */
    public abstract void refresh();
    public abstract void hideKeyboard();

    /**
     * Sets the loading indicator of the attached fragment, if there is one.
     * @param value whether the loading indicator is shown
     */
    public void setLoadingProgressBarVisible(boolean value) {
        if (mFragment != null) {
            mFragment.setLoadingProgressBarVisible(value);
        }
    }

    /**
     * Get the CodeType of the component, defaulting to PIN_OR_QR when none is set
     * @return the CodeType to use
     */
    protected CodeType getCodeType() {
        CodeType codeType = qmPinCodeComponent.getComponentCodeType();
        // A component with no configured code type accepts either a PIN or a QR code.
        if (codeType == null) {
            codeType = CodeType.PIN_OR_QR;
        }
        return codeType;
    }
}
