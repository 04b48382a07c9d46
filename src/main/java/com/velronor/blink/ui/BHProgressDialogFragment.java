/*
 * Builds a ProgressDialog from a title, a message and the indeterminate and cancelable flags
 * stored in the fragment's arguments, so a recreated fragment rebuilds the same dialog. When the
 * dialog is cancelled, the host activity is notified if it implements OnDialogCancelListener.
 */
package com.velronor.blink.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

public class BHProgressDialogFragment
        extends DialogFragment {

    /**
     * Argument keys shared by newInstance and onCreateDialog.
     */
    private static final String ARG_TITLE = "com.velronor.blink.Title";
    private static final String ARG_MESSAGE = "com.velronor.blink.Message";
    private static final String ARG_INDETERMINATE = "com.velronor.blink.Indeterminate";
    private static final String ARG_CANCELABLE = "com.velronor.blink.Cancelable";

    private OnDialogCancelListener mOnCancelListener;

    public static interface OnDialogCancelListener {
        public void onDialogCancel(BHProgressDialogFragment dialog);
    }

    public static BHProgressDialogFragment newInstance(String title, String message, boolean indeterminate, boolean cancelable) {
        BHProgressDialogFragment fragment = new BHProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putBoolean(ARG_INDETERMINATE, indeterminate);
        args.putBoolean(ARG_CANCELABLE, cancelable);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Empty public constructor, which the framework needs to recreate the fragment; settings
     * travel only through the arguments.
     */
    public BHProgressDialogFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Hosts that do not implement the interface get no cancel notice.
        if ( activity instanceof OnDialogCancelListener ) {
            mOnCancelListener = (OnDialogCancelListener) activity;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(getArguments().getString(ARG_TITLE));
        dialog.setMessage(getArguments().getString(ARG_MESSAGE));
        // Flags missing from the arguments default to false.
        dialog.setIndeterminate(getArguments().getBoolean(ARG_INDETERMINATE, false));
        dialog.setCancelable(getArguments().getBoolean(ARG_CANCELABLE, false));
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        FragmentActivity activity = getActivity();
        // Skips notification once the fragment is detached from its activity.
        if ( activity != null ) {
            if ( mOnCancelListener != null ) {
                mOnCancelListener.onDialogCancel(this);
            }
        }
    }

}
