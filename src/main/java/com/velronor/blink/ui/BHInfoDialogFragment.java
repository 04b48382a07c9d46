package com.velronor.blink.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sbits.blink.R;

/**
 * Simple fragment for displaying generic information to user with close on touch behavior.
 */
public class BHInfoDialogFragment extends DialogFragment {
    /**
     * Keys under which newInstance stores the title and body in the fragment arguments.
     */
    private static final String ARG_TITLE = "com.velronor.blink.Title";
    private static final String ARG_BODY = "com.velronor.blink.Body";

    private String mTitle;
    private String mBody;

    /**
     * Creates and initializes new fragment with parameters passed to it.
     *
     * @param title
     *         title to display
     * @param body
     *         body of the fragment
     * @return new instance of the fragment
     */
    public static BHInfoDialogFragment newInstance(final String title, final String body) {
        // Values travel in the arguments Bundle so they are restored when the system recreates the
        // fragment through its no-argument constructor.
        final BHInfoDialogFragment fragment = new BHInfoDialogFragment();
        final Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_BODY, body);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is non-null only when the fragment was built through newInstance, so
        // direct construction fails here.
        mTitle = getArguments().getString(ARG_TITLE);
        mBody = getArguments().getString(ARG_BODY);
        // Applied in onCreate, before the dialog is built, so the style and theme take effect.
        setStyle(STYLE_NO_TITLE, R.style.Theme_Blink_Dialog_Info);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_info, container, false);
        ((TextView)rootView.findViewById(R.id.fragment_dialog_info_title)).setText(mTitle);
        ((TextView)rootView.findViewById(R.id.fragment_dialog_info_body)).setText(mBody);
        // A tap anywhere on the root view closes the dialog.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return rootView;
    }
}
