/*
 * Builds alert dialogs from an arguments bundle and reports button taps, item choices, show and
 * dismiss to the hosting activity. newInstance stores the title, message and button labels, and
 * optionally the items and a choice mode. onCreateDialog reads the bundle back and adds only the
 * parts whose keys are present. onAttach picks up whichever listener interfaces the activity
 * implements, and each callback is skipped when its listener is null.
 */
package com.velronor.blink.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sbits.blink.R;

public class BHAlertDialogFragment extends DialogFragment {

    /**
     * Argument keys. Whether a button, message or list is added depends on the key being present,
     * not on a null check of its value.
     */
    private static final String ARG_TITLE = "com.velronor.blink.Title";

    private static final String ARG_MESSAGE = "com.velronor.blink.Message";

    private static final String ARG_POSITIVE_BUTTON_TITLE = "com.velronor.blink.PositiveButtonTitle";

    private static final String ARG_NEGATIVE_BUTTON_TITLE = "com.velronor.blink.NegativeButtonTitle";

    private static final String ARG_NEUTRAL_BUTTON_TITLE = "com.velronor.blink.NeutralButtonTitle";

    private static final String ARG_CHOICE_MODE = "com.velronor.blink.ChoiceMode";

    private static final String ARG_ITEMS = "com.velronor.blink.Items";

    /**
     * The title is always stored, even when null. The message and each button label are stored
     * only when non-null, so passing null drops that part from the dialog.
     */
    public static BHAlertDialogFragment newInstance(String title, String message,
                                                    String positiveButtonTitle, String negativeButtonTitle, String neutralButtonTitle) {
        BHAlertDialogFragment fragment = new BHAlertDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        if (message != null) {
            args.putString(ARG_MESSAGE, message);
        }
        if (positiveButtonTitle != null) {
            args.putString(ARG_POSITIVE_BUTTON_TITLE, positiveButtonTitle);
        }
        if (negativeButtonTitle != null) {
            args.putString(ARG_NEGATIVE_BUTTON_TITLE, negativeButtonTitle);
        }
        if (neutralButtonTitle != null) {
            args.putString(ARG_NEUTRAL_BUTTON_TITLE, neutralButtonTitle);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reuses the first factory and adds the items and choice mode to the same bundle. choiceMode
     * takes the ListView CHOICE_MODE_ constants that onCreateDialog switches on.
     */
    public static BHAlertDialogFragment newInstance(String title, String message,
                                                    String positiveButtonTitle, String negativeButtonTitle, String neutralButtonTitle,
                                                    String[] items, int choiceMode) {
        BHAlertDialogFragment fragment = newInstance(title, message, positiveButtonTitle,
            negativeButtonTitle, neutralButtonTitle);
        Bundle args = fragment.getArguments();
        args.putStringArray(ARG_ITEMS, items);
        args.putInt(ARG_CHOICE_MODE, choiceMode);
        return fragment;
    }

    /**
     * Listener fields stay null unless the activity implements the matching interface.
     */
    private OnDialogPositiveClickListener mOnDialogPositiveClickListener;

    private OnDialogNegativeClickListener mOnDialogNegativeClickListener;

    private OnDialogNeutralClickListener mOnDialogNeutralClickListener;

    private OnDialogItemClickListener mOnDialogItemClickListener;

    private OnDialogShowListener mOnDialogShowListener;
    private OnDialogDismissListener mOnDialogDismissListener;

    /**
     * Each interface is checked on its own, so an activity may handle any subset of events, and a
     * missing one causes no error.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof OnDialogPositiveClickListener) {
            mOnDialogPositiveClickListener = (OnDialogPositiveClickListener) activity;
        }

        if (activity instanceof OnDialogNegativeClickListener) {
            mOnDialogNegativeClickListener = (OnDialogNegativeClickListener) activity;
        }

        if (activity instanceof OnDialogNeutralClickListener) {
            mOnDialogNeutralClickListener = (OnDialogNeutralClickListener) activity;
        }

        if (activity instanceof OnDialogItemClickListener) {
            mOnDialogItemClickListener = (OnDialogItemClickListener) activity;
        }

        if (activity instanceof OnDialogShowListener) {
            mOnDialogShowListener = (OnDialogShowListener) activity;
        }

        if (activity instanceof OnDialogDismissListener) {
            mOnDialogDismissListener = (OnDialogDismissListener) activity;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle(getArguments().getString(ARG_TITLE));

        // A button appears only if its label key was stored. A tap notifies the listener if there
        // is one, and AlertDialog's default button handling then closes the dialog.
        if (getArguments().containsKey(ARG_POSITIVE_BUTTON_TITLE)) {
            builder.setPositiveButton(getArguments().getString(ARG_POSITIVE_BUTTON_TITLE),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (mOnDialogPositiveClickListener != null) {
                            mOnDialogPositiveClickListener.onDialogPositiveClick(BHAlertDialogFragment.this);
                        }
                    }
                });
        }

        if (getArguments().containsKey(ARG_NEGATIVE_BUTTON_TITLE)) {
            builder.setNegativeButton(getArguments().getString(ARG_NEGATIVE_BUTTON_TITLE),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (mOnDialogNegativeClickListener != null) {
                            mOnDialogNegativeClickListener.onDialogNegativeClick(BHAlertDialogFragment.this);
                        }
                    }
                });
        }

        if (getArguments().containsKey(ARG_NEUTRAL_BUTTON_TITLE)) {
            builder.setNeutralButton(getArguments().getString(ARG_NEUTRAL_BUTTON_TITLE),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (mOnDialogNeutralClickListener != null) {
                            mOnDialogNeutralClickListener.onDialogNeutralClick(BHAlertDialogFragment.this);
                        }
                    }
                });
        }

        // A message combined with items uses a custom layout holding both. Here the list is always
        // single-choice, whatever choiceMode was passed.
        if (getArguments().containsKey(ARG_MESSAGE) && getArguments().containsKey(ARG_ITEMS)) {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.alert_message_list, null);

            String message = getArguments().getString(ARG_MESSAGE);
            if (message != null) {
                ((TextView) view.findViewById(R.id.message)).setText(message);
            } else {
                view.findViewById(R.id.message).setVisibility(View.GONE);
            }

            ListView listView = (ListView) view.findViewById(R.id.list);
            listView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_single_choice, getArguments().getStringArray(ARG_ITEMS)));
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // A tap reports the row position; the list keeps the row checked, and the dialog stays
            // open.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (mOnDialogItemClickListener != null) {
                        mOnDialogItemClickListener.onDialogItemClick(BHAlertDialogFragment.this,
                            position);
                    }
                }
            });
            builder.setView(view);
        } else if (getArguments().containsKey(ARG_MESSAGE)) {
            builder.setMessage(getArguments().getString(ARG_MESSAGE));
        } else {
            // With no message, the choice mode picks the list style. getInt returns 0 when the key
            // is absent, which matches CHOICE_MODE_NONE.
            switch (getArguments().getInt(ARG_CHOICE_MODE)) {
                case ListView.CHOICE_MODE_NONE:
                    // A plain list: a tap reports the index and the builder closes the dialog.
                    builder.setItems(getArguments().getStringArray(ARG_ITEMS),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mOnDialogItemClickListener != null) {
                                    mOnDialogItemClickListener.onDialogItemClick(
                                        BHAlertDialogFragment.this, which);
                                }
                            }
                        });
                    break;
                case ListView.CHOICE_MODE_SINGLE:
                    // A checked item of -1 starts with nothing selected; a tap reports the index
                    // and leaves the dialog open.
                    builder.setSingleChoiceItems(getArguments().getStringArray(ARG_ITEMS), -1,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mOnDialogItemClickListener != null) {
                                    mOnDialogItemClickListener.onDialogItemClick(
                                        BHAlertDialogFragment.this, which);
                                }
                            }
                        });
                    break;
                case ListView.CHOICE_MODE_MULTIPLE:
                    // A null checked array starts with every item unchecked. The callback passes
                    // only the index, so the listener cannot tell a check from an uncheck.
                    builder.setMultiChoiceItems(getArguments().getStringArray(ARG_ITEMS), null,
                        new DialogInterface.OnMultiChoiceClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which,
                                                boolean isChecked) {
                                if (mOnDialogItemClickListener != null) {
                                    mOnDialogItemClickListener.onDialogItemClick(
                                        BHAlertDialogFragment.this, which);
                                }
                            }

                        });
                    break;
                // Any other mode value falls back to the same plain list as CHOICE_MODE_NONE.
                default:
                    builder.setItems(getArguments().getStringArray(ARG_ITEMS),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mOnDialogItemClickListener != null) {
                                    mOnDialogItemClickListener.onDialogItemClick(
                                        BHAlertDialogFragment.this, which);
                                }
                            }
                        });
                    break;
            }
        }

        AlertDialog dialog = builder.create();
        // The show listener is set on the dialog itself after create(), so the callback fires once
        // the dialog is on screen.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (mOnDialogShowListener != null) {
                    mOnDialogShowListener.onDialogShow(BHAlertDialogFragment.this);
                }
            }
        });
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The dismiss callback fires only while the fragment is still attached to an activity.
        final Activity activity = getActivity();
        if (activity != null && mOnDialogDismissListener != null) {
            mOnDialogDismissListener.onDialogDismiss(this);
        }
    }

    /**
     * Each callback passes the fragment that raised it, so one activity can serve several dialogs
     * and tell them apart.
     */
    public interface OnDialogPositiveClickListener {

        void onDialogPositiveClick(BHAlertDialogFragment dialog);

    }

    public interface OnDialogNegativeClickListener {

        void onDialogNegativeClick(BHAlertDialogFragment dialog);

    }

    public interface OnDialogNeutralClickListener {

        void onDialogNeutralClick(BHAlertDialogFragment dialog);

    }

    /**
     * which is the zero-based row index in every list mode.
     */
    public interface OnDialogItemClickListener {

        void onDialogItemClick(BHAlertDialogFragment dialog, int which);

    }

    public interface OnDialogShowListener {

        void onDialogShow(BHAlertDialogFragment dialog);
    }

    public interface OnDialogDismissListener {

        void onDialogDismiss(BHAlertDialogFragment dialog);

    }

}
