/*
 * An activity that adds a right-side drawer to BHMenuDrawerActivity. The drawer list shows a date
 * selector row (a today/tomorrow switch and a nights seek bar), then the subarea names, under two
 * section headers. onCreate seeds the activity's fields from intent extras or restores them from
 * the saved bundle, and syncDrawer copies them into the inner adapter in onStart. When the user
 * changes a widget, the adapter updates its own copy, and private wrappers then update the
 * activity fields and call empty protected hooks for subclasses. Subarea clicks reach
 * onDrawerItemClickListener, which turns list positions back into subarea indexes.
 */
package com.velronor.blink.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;

import com.velronor.blink.ui.views.BHDrawerItemViewCompat;
import com.velronor.blink.utils.CustomSwitch;
import com.velronor.blink.utils.LogUtils;
import com.velronor.blink.utils.SimpleSectionedListAdapter;
import com.sbits.blink.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A subclass of BHMenuDrawerActivity that provides additional controls in the form
 * of the sectioned list of neighborhood items affixed on the right side
 */
public class BHDoubleMenuDrawerActivity extends BHMenuDrawerActivity {

    private static final String TAG = LogUtils.makeLogTag(BHDoubleMenuDrawerActivity.class);

    /**
     * The right drawer list, looked up in onCreate; every method that touches it relies on
     * onCreate having run.
     */
    private ListView mDrawerList;
    /**
     * Wraps mDrawerListAdapter with section headers, so positions reported by mDrawerList are
     * sectioned positions and must be converted before use as subarea indexes.
     */
    private SimpleSectionedListAdapter mAdapter;
    /**
     * The inner adapter, where position 0 is the date selector and positions 1..n are the
     * subareas.
     */
    private SecondaryDrawerListAdapter mDrawerListAdapter;

    // State in BHDoubleMenuDrawerActivity
    private long mTodayDate;
    /**
     * The adapter keeps its own copy of this and of the night counts, brought into line by
     * syncDrawer and the public setters.
     */
    private boolean mCheckInTomorrow;
    private short mNumberOfNights;
    private short mMaxNumberOfNights;
    /**
     * May be null, in which case the drawer shows only the date selector row.
     */
    private String[] mSubareas;
    /**
     * An index into mSubareas, not a list position; it is shifted by one and by the headers
     * whenever it is checked in mDrawerList.
     */
    private int mSelectedSubarea;

    // Intent extras
    public static final String EXTRA_CHECK_IN_TOMORROW = "com.velronor.blink.CheckInTomorrow";
    /**
     * These extras are read only on a fresh start, when onCreate has no saved state.
     */
    public static final String EXTRA_NUM_NIGHTS = "com.velronor.blink.NumberOfNights";
    public static final String EXTRA_MAX_NUM_NIGHTS = "com.velronor.blink.MaxNumberOfNights";
    public static final String EXTRA_TODAY_DATE = "com.velronor.blink.TodayDate";

    // Bundle keys for instance state
    private static final String CHECK_IN_TOMORROW_BUNDLE_KEY = "com.velronor.blink.CheckInTomorrow";
    /**
     * Written in onSaveInstanceState and read back in onCreate; some share strings with the extras
     * but live in a different Bundle.
     */
    private static final String NUM_NIGHTS_BUNDLE_KEY = "com.velronor.blink.NumberOfNights";
    private static final String MAX_NUM_NIGHTS_BUNDLE_KEY = "com.velronor.blink.MaxNumberOfNights";
    private static final String SUBAREAS_BUNDLE_KEY = "com.velronor.blink.Subareas";
    private static final String SELECTED_SUBAREA_BUNDLE_KEY = "com.velronor.blink.SelectedSubarea";
    private static final String TODAY_DATE_BUNDLE_KEY = "com.velronor.blink.TodayDate";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide a ListView with id right_drawer, checked just below.
        setContentView(R.layout.activity_drawer_double);

        mDrawerList = (ListView) findViewById(R.id.right_drawer);
        if (mDrawerList == null) {
            throw new RuntimeException("Your content must have a ListView whose id attribute is " +
                    "'right_drawer'");
        }
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        // The shadow is set for the right edge because this drawer slides in from the right.
        getDrawerLayout().setDrawerShadow(R.drawable.drawer_shadow_inverse, Gravity.RIGHT);

        if (savedInstanceState == null) {
            final Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A missing extra falls back to one night, today, and a maximum of seven nights.
                mNumberOfNights = extras.getShort(EXTRA_NUM_NIGHTS, (short) 1);
                mCheckInTomorrow = extras.getBoolean(EXTRA_CHECK_IN_TOMORROW, false);
                mMaxNumberOfNights = extras.getShort(EXTRA_MAX_NUM_NIGHTS, (short) 7);
                // With no default given, an absent date reads as 0.
                mTodayDate = extras.getLong(EXTRA_TODAY_DATE);
            } else {
                mNumberOfNights = 1;
                mCheckInTomorrow = false;
                mMaxNumberOfNights = 7;
                mTodayDate = 0;
            }
            mSubareas = null;
            mSelectedSubarea = 0;
        } else {
            // The keys read here are the ones onSaveInstanceState writes, so a saved bundle holds
            // every field.
            mNumberOfNights = savedInstanceState.getShort(NUM_NIGHTS_BUNDLE_KEY);
            mCheckInTomorrow = savedInstanceState.getBoolean(CHECK_IN_TOMORROW_BUNDLE_KEY);
            mSubareas = savedInstanceState.getStringArray(SUBAREAS_BUNDLE_KEY);
            mSelectedSubarea = savedInstanceState.getInt(SELECTED_SUBAREA_BUNDLE_KEY);
            // An index left over from a longer or null array is reset to the first subarea so the
            // checked-row math below stays in range.
            if (mSubareas == null || mSelectedSubarea >= mSubareas.length) {
                mSelectedSubarea = 0;
            }
            mMaxNumberOfNights = savedInstanceState.getShort(MAX_NUM_NIGHTS_BUNDLE_KEY);
            mTodayDate = savedInstanceState.getLong(TODAY_DATE_BUNDLE_KEY);
        }

        mDrawerListAdapter = new SecondaryDrawerListAdapter(this);
        mAdapter = new SimpleSectionedListAdapter(this, R.layout.drawer_list_item_header, mDrawerListAdapter);
        List<SimpleSectionedListAdapter.Section> sections = new ArrayList<>();
        // Each Section pairs an inner-adapter position with a header title: dates before position
        // 0, the date selector, and neighborhoods before position 1, the first subarea.
        sections.add(new SimpleSectionedListAdapter.Section(0, getString(R.string.header_filter_dates)));
        sections.add(new SimpleSectionedListAdapter.Section(1, getString(R.string.header_filter_neighborhoods)));
        // The array is sized exactly, so toArray fills it rather than allocating a new one.
        SimpleSectionedListAdapter.Section[] dummy = new SimpleSectionedListAdapter.Section[sections.size()];
        mAdapter.setSections(sections.toArray(dummy));
        mDrawerList.setAdapter(mAdapter);
        // Calculate the offset to the adapter's position which includes a section header,
        // and the fact that there is one item in mDrawerList before the rest of the subareas
        mDrawerList.setItemChecked(mAdapter.positionToSectionedPosition(mSelectedSubarea + 1), true);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putShort(NUM_NIGHTS_BUNDLE_KEY, mNumberOfNights);
        outState.putShort(MAX_NUM_NIGHTS_BUNDLE_KEY, mMaxNumberOfNights);
        outState.putBoolean(CHECK_IN_TOMORROW_BUNDLE_KEY, mCheckInTomorrow);
        // A null array is stored as null; onCreate then resets the selection to 0 on restore.
        outState.putStringArray(SUBAREAS_BUNDLE_KEY, mSubareas);
        outState.putInt(SELECTED_SUBAREA_BUNDLE_KEY, mSelectedSubarea);
        outState.putLong(TODAY_DATE_BUNDLE_KEY, mTodayDate);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start so the adapter reflects state restored in onCreate or set through
        // the setters before the activity became visible.
        syncDrawer();
    }

    public final ListView getSecondaryDrawerList() {
        return mDrawerList;
    }

    public final ListAdapter getSecondaryDrawerAdapter() {
        return mAdapter;
    }

    public final short getNumberOfNights() {
        return mNumberOfNights;
    }

    public final boolean getCheckInTomorrow() {
        return mCheckInTomorrow;
    }

    public final int getSelectedSubarea() {
        return mSelectedSubarea;
    }

    @Override
    protected void onDrawerItemClickListener(final AdapterView parent, final View view,
                                             final int position, final long id) {
        super.onDrawerItemClickListener(parent, view, position, id);
        // Only clicks from the right drawer list are handled here; all other clicks go to the
        // superclass alone.
        if (parent == getSecondaryDrawerList()) {
            mDrawerList.setItemChecked(position, true);
            // This undoes the offset used in onCreate: if sectionedPositionToPosition gives inner
            // position 3, the subarea index is 2.
            mSelectedSubarea = mAdapter.sectionedPositionToPosition(position) - 1;
            onSubareaClicked(mSelectedSubarea);
            // The drawer closes after a pick, so the subclass hook runs while it is still open.
            getDrawerLayout().closeDrawer(mDrawerList);
        }
    }

    /**
     * Internal date switch
     * @param checkInTomorrow
     */
    private void _onCheckInTomorrowChanged(final boolean checkInTomorrow) {
        // The field is updated before the hook runs, so getCheckInTomorrow and getCheckInDate
        // already return the new value inside onCheckInTomorrowChanged.
        mCheckInTomorrow = checkInTomorrow;
        onCheckInTomorrowChanged(checkInTomorrow);
    }

    /**
     * Implement this for date switch callbacks
     * @param checkInTomorrow
     */
    protected void onCheckInTomorrowChanged(final boolean checkInTomorrow) { }

    /**
     * Internal number of nights wrapper
     * @param numberOfNights
     */
    private void _onNumberOfNightsChanged(final short numberOfNights) {
        // The field is set before the hook for the same reason, so getNumberOfNights is current
        // inside onNumberOfNightsChanged.
        mNumberOfNights = numberOfNights;
        onNumberOfNightsChanged(numberOfNights);
    }

    /**
     * Implement this for number of nights callbacks
     * @param numberOfNights
     */
    protected void onNumberOfNightsChanged(final short numberOfNights) { }

    /**
     * Override this to handle subarea clicks
     * @param subarea The index of the subarea that was selected
     */
    protected void onSubareaClicked(final int subarea) { }

    /**
     * Each adapter setter ignores unchanged values, so calling this on every start only redraws
     * when something differs.
     */
    private void syncDrawer() {
        mDrawerListAdapter.setCheckInTomorrow(mCheckInTomorrow);
        mDrawerListAdapter.setNumberOfNights(mNumberOfNights);
        mDrawerListAdapter.setMaxNumberOfNights(mMaxNumberOfNights);
        mDrawerListAdapter.setSubAreas(mSubareas);
    }
    /**
     * Adapter for the right drawer: a date selector followed by the subareas
     */
    protected class SecondaryDrawerListAdapter extends BaseAdapter {

        /**
         * Two view types let the list recycle date selector rows and subarea rows apart, so
         * getView never receives a convertView of the wrong type.
         */
        private static final int TYPE_ITEM = 0;
        private static final int TYPE_DATE_SELECTOR = 1;
        private static final int TYPE_MAX_COUNT = 2;

        private LayoutInflater mLayoutInflater;
        private Context mContext;
        private String[] mSubareas;
        private boolean mCheckInTomorrow;
        private short mNumberOfNights;
        private short mMaxNumberOfNights;

        /**
         * Shared by the switch and the seek bar so that horizontal drags on them are not taken
         * over by the parent list or the drawer.
         */
        private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Disallow the touch request for parent scroll
                        // on touch of child view
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        // Re-allow parent events
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    }
                    default:
                        break;
                }
                // The event is passed on by hand because returning true consumes it, and the
                // widget would otherwise never toggle or slide.
                v.onTouchEvent(event);
                return true;
            }
        };

        public SecondaryDrawerListAdapter(final Context context) {
            // Defaults to one night and today; the maximum is set to seven in the other
            // constructor.
            this(context, (short) 1, false);
        }

        public SecondaryDrawerListAdapter(final Context context, final short numberOfNights,
                                          final boolean checkInTomorrow) {
            mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mContext = context;
            mMaxNumberOfNights = 7;
            mNumberOfNights = numberOfNights;
            mCheckInTomorrow = checkInTomorrow;
        }

        /**
         * Always notifies, even for the same array, since entries may have changed in place.
         */
        public void setSubAreas(final String[] subareas) {
            mSubareas = subareas;
            notifyDataSetChanged();
        }

        public void setMaxNumberOfNights(final short maxNumberOfNights) {
            // Non-positive and unchanged values are ignored; a change redraws the row so the seek
            // bar gets its new max.
            if ((maxNumberOfNights != mMaxNumberOfNights) && maxNumberOfNights > 0) {
                mMaxNumberOfNights = maxNumberOfNights;
                if (maxNumberOfNights > mMaxNumberOfNights) {
                    mNumberOfNights = 1;
                }
                notifyDataSetChanged();
            }
        }

        public void setNumberOfNights(final short numberOfNights) {
            // Zero or negative night counts are ignored, so the adapter's value stays at least 1.
            if ((numberOfNights != mNumberOfNights) && numberOfNights > 0) {
                mNumberOfNights = numberOfNights;
                notifyDataSetChanged();
            }
        }

        public void setCheckInTomorrow(final boolean checkInTomorrow) {
            if (checkInTomorrow != mCheckInTomorrow) {
                mCheckInTomorrow = checkInTomorrow;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            // One extra row for the date selector, e.g. three subareas give a count of 4; with no
            // subareas the count is 1.
            return (mSubareas != null) ? mSubareas.length + 1 : 1;
        }

        @Override
        public Object getItem(int position) {
            // Position 0, and any position while the array is null, has no title and returns null.
            return (position == 0 || mSubareas == null) ? null : mSubareas[position - 1];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? TYPE_DATE_SELECTOR : TYPE_ITEM;
        }

        @Override
        public int getViewTypeCount() {
            return TYPE_MAX_COUNT;
        }

        @Override
        public boolean isEnabled(int position) {
            // The date selector row is not clickable as a list item, so item clicks only reach
            // subarea rows; its widgets still take touches.
            return position != 0;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            View view = convertView;
            switch (getItemViewType(position)) {
                case TYPE_DATE_SELECTOR:
                    if (view == null) {
                        // Passing the parent with attachToRoot false keeps the layout params from
                        // the XML without adding the view twice.
                        view = mLayoutInflater.inflate(R.layout.view_date_picker, parent, false);
                        // Cache the switch and the seekbar
                        final DateSelectorViewHolder viewHolder = new DateSelectorViewHolder();
                        viewHolder.todayTomorrowSwitch =
                                (CustomSwitch) view.findViewById(R.id.view_date_picker_switch);
                        viewHolder.todayTomorrowSwitch.setOnCheckedChangeListener(
                                new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                                        // The guard keeps rebinding in getView, which sets the
                                        // switch to the current value, from firing the hook again.
                                        if (isChecked != mCheckInTomorrow) {
                                            mCheckInTomorrow = isChecked;
                                            // Inside this adapter, mCheckInTomorrow is the
                                            // adapter's own field; the wrapper then copies the
                                            // value into the activity's field and calls the hook.
                                            _onCheckInTomorrowChanged(mCheckInTomorrow);
                                        }
                                    }
                                }
                        );
                        viewHolder.todayTomorrowSwitch.setOnTouchListener(mOnTouchListener);
                        // The today and tomorrow labels only move the switch, which then fires the
                        // listener above.
                        view.findViewById(R.id.view_date_picker_today).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewHolder.todayTomorrowSwitch.setChecked(false);
                            }
                        });
                        view.findViewById(R.id.view_date_picker_tomorrow).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                viewHolder.todayTomorrowSwitch.setChecked(true);
                            }
                        });

                        viewHolder.seekBar = (SeekBar) view.findViewById(R.id.view_date_picker_seekbar);
                        viewHolder.seekBar.setOnTouchListener(mOnTouchListener);
                        viewHolder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(final SeekBar seekBar, final int progress, boolean fromUser) {
                                // Progress is zero-based, so with a maximum of 7 nights the bar
                                // runs 0..6 and progress 3 means 4 nights.
                                final short numberOfNights = (short) (progress + 1);
                                if (numberOfNights != mNumberOfNights) {
                                    mNumberOfNights = numberOfNights;
                                    _onNumberOfNightsChanged(mNumberOfNights);
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {}

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {}
                        });
                        // The holder is stored on the view so recycled rows skip the findViewById
                        // lookups and keep their listeners.
                        view.setTag(viewHolder);
                    }
                    // Runs for both fresh and recycled rows to push the adapter's current values
                    // into the widgets.
                    final DateSelectorViewHolder viewHolder = (DateSelectorViewHolder) view.getTag();
                    viewHolder.todayTomorrowSwitch.setChecked(mCheckInTomorrow);
                    // Setting the progress can call onProgressChanged, but the value matches
                    // mNumberOfNights, so no callback fires on rebind; set before the max, which
                    // reports the progress too (a new bar's 0 would read as one night).
                    viewHolder.seekBar.setProgress(mNumberOfNights - 1);
                    viewHolder.seekBar.setMax(mMaxNumberOfNights - 1);
                    break;
                case TYPE_ITEM:
                    if (view == null) {
                        // Subarea rows are built in code rather than inflated, and recycled rows
                        // are reused as-is.
                        view = new BHDrawerItemViewCompat(mContext);
                    }
                    ((BHDrawerItemViewCompat) view).setTitle((String) getItem(position));
                    break;
                default:
                    break;
            }
            return view;
        }

        /**
         * Holds the two widgets of a date selector row so they are looked up only once per
         * inflated view.
         */
        private class DateSelectorViewHolder {
            public CustomSwitch todayTomorrowSwitch;
            public SeekBar seekBar;
        }
    }

    /**
     * Update params after or instead of using an intent
     * @param nightsInt
     */
    public void setNumberOfNights(final short nightsInt) {
        // Updates the activity field and then the adapter; unlike user changes, this does not call
        // onNumberOfNightsChanged.
        if (mNumberOfNights != nightsInt) {
            mNumberOfNights = nightsInt;
            mDrawerListAdapter.setNumberOfNights(nightsInt);
        }
    }

    /**
     * Update params after or instead of using an intent
     * @param checkInTomorrow
     */
    public void setCheckInTomorrow(final boolean checkInTomorrow) {
        // Like the nights setter, this does not call onCheckInTomorrowChanged.
        if (mCheckInTomorrow != checkInTomorrow) {
            mCheckInTomorrow = checkInTomorrow;
            mDrawerListAdapter.setCheckInTomorrow(checkInTomorrow);
        }
    }

    /**
     * Update params after or instead of using an intent
     * @param maxNights
     */
    public void setMaxNumberOfNights(final short maxNights) {
        // The activity stores any changed value, but the adapter only applies it if it is
        // positive.
        if (maxNights != mMaxNumberOfNights) {
            mMaxNumberOfNights = maxNights;
            mDrawerListAdapter.setMaxNumberOfNights(maxNights);
        }
    }

    /**
     * Update params after or instead of using an intent
     * @param todayDate
     */
    public void setTodayDate(final long todayDate) {
        // Only the activity keeps this value; it is used by getCheckInDate and saved in instance
        // state, not shown in the drawer.
        if (todayDate != mTodayDate) {
            mTodayDate = todayDate;
        }
    }

    public long getTodayDate() {
        return mTodayDate;
    }

    public long getCheckInDate() {
        // The value added is DAY_IN_MILLIS / 1000, i.e. 86400, so mTodayDate is treated as
        // seconds: 1000 today gives 87400 for tomorrow.
        return mCheckInTomorrow ? mTodayDate + DateUtils.DAY_IN_MILLIS / 1000 : mTodayDate;
    }

    public void setSubareas(final String[] subareas) {
        // The selected index is left as it is even if the new array is shorter.
        mSubareas = subareas;
        mDrawerListAdapter.setSubAreas(subareas);
    }

    /**
     * Directly update the selected subarea.
     * Does not trigger onSubareaClicked.
     * @param selectedSubarea
     */
    public void setSelectedSubarea(final int selectedSubarea) {
        // Ignored when the index is unchanged, when there are no subareas, or when the index is
        // past the end; the checked row uses the same offset as onCreate.
        if (mSelectedSubarea != selectedSubarea && mSubareas != null && selectedSubarea < mSubareas.length) {
            mSelectedSubarea = selectedSubarea;
            mDrawerList.setItemChecked(mAdapter.positionToSectionedPosition(selectedSubarea + 1), true);
        }
    }

    /**
     * Forwards item clicks to onDrawerItemClickListener
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(final AdapterView parent, final View view, final int position,
                                final long id) {
            // Routing through the overridable method lets subclasses see both drawers' clicks in
            // one place.
            onDrawerItemClickListener(parent, view, position, id);
        }
    }
}
