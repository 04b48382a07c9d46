/*
 * Dialog that pages through layout resources passed as arguments, with a dot indicator that is
 * hidden when there is a single page. Tapping a page advances to the next one; tapping the last
 * page or swiping past the end dismisses the dialog. On dismissal while resumed inside
 * BHSplashActivity, that activity is recreated.
 */
package com.velronor.blink.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velronor.blink.utils.BasePagerAdapter;
import com.velronor.blink.utils.CustomViewPager;
import com.sbits.blink.R;
import com.viewpagerindicator.CirclePageIndicator;

public class BHTutorialDialogFragment
        extends DialogFragment {

    private static final String ARG_LAYOUTS = "com.velronor.blink.Layouts";

    private int[] mLayouts;
    private CustomViewPager mViewPager;
    private CirclePageIndicator mCirclePageIndicator;
    private TutorialPagerAdapter mTutorialPagerAdapter;

    public static BHTutorialDialogFragment newInstance(int[] layouts) {
        BHTutorialDialogFragment fragment = new BHTutorialDialogFragment();
        Bundle args = new Bundle();
        args.putIntArray(ARG_LAYOUTS, layouts);
        fragment.setArguments(args);
        return fragment;
    }

    public BHTutorialDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Blink_Dialog_Tutorial);
        // The layouts array is required; the adapter and the single-page check both use it.
        mLayouts = getArguments().getIntArray(ARG_LAYOUTS);

        // Built once in onCreate, so a recreated view reuses the same adapter.
        mTutorialPagerAdapter = new TutorialPagerAdapter(getActivity(), mLayouts);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_tutorial, container, false);

        mViewPager = (CustomViewPager) view.findViewById(R.id.fragment_dialog_tutorial_pager);
        mViewPager.setAdapter(mTutorialPagerAdapter);
        // Swiping past the last page closes the dialog, the same as tapping it.
        mViewPager.setOnSwipeOutListener(new CustomViewPager.OnSwipeOutListener() {
            @Override
            public void onSwipeOutAtEnd() {
                dismiss();
            }
        });

        mCirclePageIndicator = (CirclePageIndicator) view.findViewById(R.id.fragment_dialog_tutorial_indicator);
        mCirclePageIndicator.setViewPager(mViewPager);

        // One page needs no position dots.
        if ( mLayouts.length == 1 ) {
            mCirclePageIndicator.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The splash waits behind the first-run tutorial; once closed, it resumes on to the main
        // screen.
        if (isResumed() && getActivity() instanceof BHSplashActivity) {
            // Recreation runs onCreate again with the launched flag now set, so onResume goes to
            // the main screen.
            getActivity().recreate();
        }
    }

    /**
     * Builds each page by inflating one layout resource from the array, in array order.
     */
    private class TutorialPagerAdapter
            extends BasePagerAdapter {

        private LayoutInflater mLayoutInflater;
        private int[] mLayouts;

        public TutorialPagerAdapter(Context context, int[] layouts) {
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mLayouts = layouts;
        }

        @Override
        public int getCount() {
            return mLayouts.length;
        }

        @Override
        protected Object getItem(int position) {
            // Returns the layout resource id, boxed, for getView to inflate.
            return mLayouts[position];
        }

        @Override
        protected View getView(int position, View convertView, ViewGroup parent) {
            // A new view is inflated every time; convertView is not reused.
            View view = mLayoutInflater.inflate((Integer) getItem(position), null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With 3 layouts, taps on pages 0 and 1 advance the pager and a tap on page 2
                    // dismisses the dialog.
                    if ( mViewPager.getCurrentItem() < mLayouts.length-1 ) {
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem()+1);
                    } else {
                        dismiss();
                    }
                }
            });
            return view;
        }
    }

}
