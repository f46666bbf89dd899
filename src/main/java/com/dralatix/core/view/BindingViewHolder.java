package com.dralatix.core.view;

import android.databinding.ViewDataBinding;

/**
 * Provides a {@link ViewHolder} implementation that wraps a {@link ViewDataBinding}, giving consumers of the class
 * access to the layout binding.
 */
public class BindingViewHolder<T extends ViewDataBinding> extends ViewHolder {

    /**
     * Set once by the constructor and never reassigned within this class.
     */
    T mLayoutBinding;

    /**
     * The binding is stored as given; a null binding is accepted and later returned from
     * getLayoutBinding.
     */
    public BindingViewHolder(T layoutBinding) {
        mLayoutBinding = layoutBinding;
    }

    /**
     * @return The {@link ViewDataBinding} this {@link ViewHolder} wraps.
     */
    public T getLayoutBinding() {
        return mLayoutBinding;
    }
}
