/*
 * Shows a dialog fragment in a single transaction that first drops any fragment held under the
 * same tag.
 */
package com.velronor.blink.utils;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class DialogFragmentUtils {

    /**
     * A dialog already shown under the same tag is removed first, so two copies are never shown
     * at once.
     */
    public static void showDialog(final FragmentActivity activity, final DialogFragment dialogFragment, final String tag) {
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        final Fragment previousFragmentDialog = fragmentManager.findFragmentByTag(tag);
        if (previousFragmentDialog != null) {
            fragmentTransaction.remove(previousFragmentDialog);
        }
        // Putting the transaction on the back stack lets a later pop undo it as one step.
        fragmentTransaction.addToBackStack(null);

        // show adds the dialog under the tag to this same transaction and commits it, so the
        // removal and the addition take effect together.
        dialogFragment.show(fragmentTransaction, tag);
    }
}
