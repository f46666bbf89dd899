/*
 * Swaps one fragment for another in a container view through the support FragmentManager. Each
 * public method looks up the fragment now in the container and, if it is a QMFragment, calls
 * onBeforeReplaced and hides it. It then puts the new fragment in under a fresh random tag and
 * commits while allowing state loss. set replaces with no animation and no back stack entry. enter
 * slides the new fragment in and carries the fragmentIgnoreBackground flag forward, while fade
 * cross-fades. Both add rather than replace, so the old fragment stays in the manager, hidden, and
 * popping the back stack brings it back.
 */
package com.dralatix.utility;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dralatix.conference13.R;
import com.dralatix.qmactivity.QMFragment;

import java.util.UUID;

public final class FragmentUtility {

    /**
     * Returns null when the container is empty, because Class.cast(null) yields null. It also
     * returns null when the fragment there is not of fragmentType, because the ClassCastException
     * from cast is swallowed.
     */
    private static <F extends QMFragment> F getCurrentFragmentForContainer(FragmentManager manager, int container, Class<F> fragmentType) {
        Fragment fragment = manager.findFragmentById(container);
        QMFragment currentFragment = null;
        try {
            currentFragment = fragmentType.cast(fragment);
        } catch(Exception e) {}
        return (F) currentFragment;
    }

    public static void set(FragmentManager manager, int container, Fragment fragment) {
        FragmentTransaction transaction = manager.beginTransaction();

        QMFragment currentFragment = getCurrentFragmentForContainer(manager, container, QMFragment.class);

        if(currentFragment != null) {
            currentFragment.onBeforeReplaced();
            transaction.hide(currentFragment);
        }

        String tag = generateTag();

        // replace removes whatever fragments were added to this container before it adds the new
        // one, so the hidden current fragment leaves the manager here.
        transaction.replace(container, fragment, tag);

        // commitAllowingStateLoss lets the commit happen even after the activity has saved its
        // state, at the cost that the change may not survive a state restore.
        transaction.commitAllowingStateLoss();
    }

    public static void enter(FragmentManager manager, int container, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = manager.beginTransaction();

        QMFragment currentFragment = getCurrentFragmentForContainer(manager, container, QMFragment.class);
        // The four animations are, in order, enter, exit, pop-enter and pop-exit. The new fragment
        // slides in from the right and the old one leaves to the left, and popping the back stack
        // runs the reverse.
        transaction.setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
        );

        if(currentFragment != null) {
            currentFragment.onBeforeReplaced();
            transaction.hide(currentFragment);
            Bundle currentFragmentBundle = currentFragment.getArguments();
            if(currentFragmentBundle != null) {
                // A missing flag on the current fragment counts as false.
                boolean ignoringBackground = currentFragmentBundle.getBoolean("fragmentIgnoreBackground", false);
                Bundle nextFragmentBundle = fragment.getArguments();
                // The flag is copied only into a next fragment whose arguments already contain the
                // key. For example, current true and next holding false gives next true, while a
                // next fragment without the key is left alone.
                if(nextFragmentBundle != null && nextFragmentBundle.containsKey("fragmentIgnoreBackground")) {
                    nextFragmentBundle.putBoolean("fragmentIgnoreBackground", ignoringBackground);
                }
            }
        }

        String tag = generateTag();

        // add keeps the current fragment attached but hidden, so it is still there when the new
        // one is popped.
        transaction.add(container, fragment, tag);

        if(addToBackStack) {
            // The back stack entry is named with the same tag as the fragment.
            transaction.addToBackStack(tag);
        }

        transaction.commitAllowingStateLoss();
    }

    public static void fade(FragmentManager manager, int container, Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = manager.beginTransaction();

        QMFragment currentFragment = getCurrentFragmentForContainer(manager, container, QMFragment.class);
        transaction.setCustomAnimations(
                R.anim.fade_in,
                R.anim.fade_out,
                R.anim.fade_in,
                R.anim.fade_out);

        if(currentFragment != null) {
            currentFragment.onBeforeReplaced();
            transaction.hide(currentFragment);
        }

        String tag = generateTag();

        transaction.add(container, fragment, tag);

        if(addToBackStack) {
            transaction.addToBackStack(tag);
        }

        transaction.commitAllowingStateLoss();
    }

    /**
     * A random UUID gives each transaction a unique tag, so these fragments cannot be found again
     * by a fixed tag.
     */
    public static String generateTag() {
        return UUID.randomUUID().toString();
    }
}
