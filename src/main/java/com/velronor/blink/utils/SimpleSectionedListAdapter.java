package com.velronor.blink.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Comparator;

/**
 * Wraps a list adapter and puts header rows between its items. A "position" is an index in the
 * wrapped adapter; a "sectioned position" is an index in this adapter, headers included.
 */
public class SimpleSectionedListAdapter extends BaseAdapter {

    private final LayoutInflater mLayoutInflater;
    private final int mSectionResourceId;
    private final ListAdapter mBaseAdapter;
    /**
     * Keyed by sectioned position, so the keys are in the same order as the sections.
     */
    private final SparseArray<Section> mSections = new SparseArray<Section>();

    public static class Section {
        int firstPosition;
        int sectionedPosition;
        CharSequence title;

        /**
         * @param firstPosition position of the wrapped adapter's item the header goes before.
         */
        public Section(int firstPosition, CharSequence title) {
            this.firstPosition = firstPosition;
            this.title = title;
        }
    }

    /**
     * @param sectionResourceId layout of a header row; its root is the TextView showing the title.
     */
    public SimpleSectionedListAdapter(Context context, int sectionResourceId, ListAdapter baseAdapter) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSectionResourceId = sectionResourceId;
        mBaseAdapter = baseAdapter;
        // Only change notices are forwarded. The section positions stay as setSections last
        // computed them.
        mBaseAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void setSections(Section[] sections) {
        mSections.clear();

        // This sorts the caller's array in place. Arrays.sort on objects is stable, so sections
        // with the same first position keep their given order and become consecutive headers.
        Arrays.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section o1, Section o2) {
                return (o1.firstPosition == o2.firstPosition) ? 0 : ((o1.firstPosition < o2.firstPosition) ? -1 : 1);
            }
        });

        // Each header is pushed down by the headers before it: headers before positions 1 and 5
        // sit at sectioned positions 1 and 6.
        int offset = 0;
        for (Section section : sections) {
            section.sectionedPosition = section.firstPosition + offset;
            // Keys grow strictly, since the offset rises each pass, so append keeps the
            // SparseArray ordered.
            mSections.append(section.sectionedPosition, section);
            offset++;
        }

        notifyDataSetChanged();
    }

    public int positionToSectionedPosition(int position) {
        int offset = 0;
        // This counts the headers placed at or before the item. With headers before 1 and 5,
        // position 5 becomes sectioned position 7.
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).firstPosition > position) {
                break;
            }
            offset++;
        }
        return position + offset;
    }

    /**
     * A header row has no position in the wrapped adapter and gives ListView.INVALID_POSITION.
     */
    public int sectionedPositionToPosition(int sectionedPosition) {
        if (isSectionHeaderPosition(sectionedPosition)) {
            return ListView.INVALID_POSITION;
        }

        int offset = 0;
        // This subtracts the headers at or before the row, so sectioned position 7 goes back to
        // position 5.
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).sectionedPosition > sectionedPosition) {
                break;
            }
            offset--;
        }
        return sectionedPosition + offset;
    }

    /**
     * Index of the last header at or before the sectioned position, or -1 for rows above the
     * first header.
     */
    public int positionToSection(int sectionedPosition) {
        int section = -1;
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).sectionedPosition > sectionedPosition) {
                break;
            }
            section = i;
        }
        return section;
    }

    /**
     * Sectioned position of the header row of the given section index.
     */
    public int sectionToSectionedPosition(int section) {
        // The section must be an index from 0 to the number of sections minus one.
        return mSections.valueAt(section).sectionedPosition;
    }

    private boolean isSectionHeaderPosition(int sectionedPosition) {
        return mSections.get(sectionedPosition) != null;
    }

    /**
     * Headers are shown only while the wrapped adapter has items.
     */
    @Override
    public int getCount() {
        // Without this, an empty wrapped adapter would still show its headers with nothing under
        // them.
        return mBaseAdapter.isEmpty() ? 0 : mBaseAdapter.getCount() + mSections.size();
    }

    @Override
    public Object getItem(int position) {
        return isSectionHeaderPosition(position)
                ? mSections.get(position)
                : mBaseAdapter.getItem(sectionedPositionToPosition(position));
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down by section index: the first header gets Integer.MAX_VALUE and the
        // second Integer.MAX_VALUE - 1.
        return isSectionHeaderPosition(position)
                ? Integer.MAX_VALUE - mSections.indexOfKey(position)
                : mBaseAdapter.getItemId(sectionedPositionToPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        return isSectionHeaderPosition(position)
                ? getViewTypeCount() - 1
                : mBaseAdapter.getItemViewType(sectionedPositionToPosition(position));
    }

    /**
     * The header rows have their own view type, one after the wrapped adapter's.
     */
    @Override
    public int getViewTypeCount() {
        return mBaseAdapter.getViewTypeCount() + 1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Header rows are disabled, so not every item is enabled.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isSectionHeaderPosition(position) && mBaseAdapter.isEnabled(sectionedPositionToPosition(position));
    }

    @Override
    public boolean hasStableIds() {
        return mBaseAdapter.hasStableIds();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isSectionHeaderPosition(position)) {
            // ListView recycles by view type, and headers have their own type, so a convertView
            // here is always a header view.
            TextView view = (TextView) convertView;
            if (view == null) {
                view = (TextView) mLayoutInflater.inflate(mSectionResourceId, parent, false);
            }
            view.setText(mSections.get(position).title);
            return view;
        }

        // Non-header convertViews come from the wrapped adapter's own view types, so they can be
        // handed on as they are.
        return mBaseAdapter.getView(sectionedPositionToPosition(position), convertView, parent);
    }
}
