package com.velronor.blink.utils;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Pager adapter that defers view work to finishUpdate so views of destroyed pages are reused for
 * newly instantiated ones within the same update pass.
 */
public abstract class BasePagerAdapter extends PagerAdapter {
    public class ViewHolder {
        Object instantiatedObject;
        int position;
    }

    // array of instantiated items for the last startUpdate/finishUpdate
    SparseArray<Object> instantiatedItems = new SparseArray<Object>();
    /**
     * Keeps positions in insertion order, since finishUpdate walks items by index and needs the
     * real position to look each one up.
     */
    ArrayList<Integer> instantiatedItemsKeys = new ArrayList<Integer>();
    // array of destroyed items for the last startUpdate/finishUpdate
    ArrayList<Object> destroyedItems = new ArrayList<Object>();
    // array of views available for recycling
    ArrayList<View> recycledViews = new ArrayList<View>();
    private ViewGroup mContainer;


    /**
     * Same contract as a list adapter: convertView is a recycled page view or null, and the
     * returned view must not be null because its tag is read afterwards.
     */
    protected abstract View getView(int position, View convertView, ViewGroup parent);

    protected abstract Object getItem(int position);

    @Override
    public void notifyDataSetChanged() {
        // Need to update objects in ViewHolders for current visible views
        if (mContainer != null) {
            for (int i = 0; i < mContainer.getChildCount(); i++) {
                View v = mContainer.getChildAt(i);
                // Only children tagged by this adapter are refreshed; the tag's position decides
                // which item is rebound, so positions must still be valid after the data change.
                if (v.getTag() instanceof ViewHolder) {
                    int position = ((ViewHolder) v.getTag()).position;
                    ((ViewHolder) getView(position, v, mContainer).getTag()).instantiatedObject = getItem(position);
                }
            }
        }
        // Called after rebinding so the pager sees the updated objects when it re-queries item
        // positions.
        super.notifyDataSetChanged();
    }

    // resets the bookkeeping for a new startUpdate/finishUpdate session
    @Override
    public final void startUpdate(ViewGroup container) {
        mContainer = container;
        instantiatedItems.clear();
        instantiatedItemsKeys.clear();
        destroyedItems.clear();
        recycledViews.clear();
    }

    // only records the item; its view is created or recycled in finishUpdate
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        Object instantiatedObject = getItem(position);
        instantiatedItems.put(position, instantiatedObject);
        instantiatedItemsKeys.add(position);
        return instantiatedObject;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays attached until finishUpdate, where it can be recycled instead of thrown
        // away.
        destroyedItems.add(object);
    }

    // called after instantiateItem and destroyItem calls -
    // this is where we can update all the items in the pager
    @Override
    public final void finishUpdate(ViewGroup container) {
        int i;

        // Stops early once every destroyed item is matched. A removed child shifts later children
        // down, so the index steps back to look at the child moved into its slot.
        for (i = 0; i < container.getChildCount() && destroyedItems.size() > 0; i++) {
            View v = container.getChildAt(i);
            for (int j = 0; j < destroyedItems.size(); j++) {
                Object destroyedItem = destroyedItems.get(j);
                if (isViewFromObject(v, destroyedItem)) {
                    container.removeView(v);
                    i--;
                    recycledViews.add(v);
                    // Removing inside the inner loop is fine only because of the break right after
                    // it.
                    destroyedItems.remove(j);
                    break;
                }
            }
        }

        for (i = 0; i < instantiatedItems.size(); i++) {
            int position = instantiatedItemsKeys.get(i);
            Object instantiatedItem = instantiatedItems.get(position);
            View viewForAddingIntoContainer = null;

            // Recycled views are handed out oldest first; any left over after all items are bound
            // are dropped by the clear below.
            if (recycledViews.size() > 0) {
                viewForAddingIntoContainer = recycledViews.remove(0);
            }

            viewForAddingIntoContainer = getView(position, viewForAddingIntoContainer, container);

            // A view returned from getView that already carries a ViewHolder is reused as is, so
            // the holder always reflects the latest object and position.
            if (viewForAddingIntoContainer.getTag() != null && viewForAddingIntoContainer.getTag() instanceof ViewHolder) {
                ((ViewHolder) viewForAddingIntoContainer.getTag()).instantiatedObject = instantiatedItem;
                ((ViewHolder) viewForAddingIntoContainer.getTag()).position = position;
            }
            else {
                ViewHolder viewTag = new ViewHolder();
                viewTag.instantiatedObject = instantiatedItem;
                viewTag.position = position;
                viewForAddingIntoContainer.setTag(viewTag);
            }
            container.addView(viewForAddingIntoContainer);
        }

        // Cleared again so a following notifyDataSetChanged or update pass never sees stale items
        // or keeps views alive.
        instantiatedItems.clear();
        instantiatedItemsKeys.clear();
        destroyedItems.clear();
        recycledViews.clear();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Matches either a tag that is the object itself or a ViewHolder holding it; identity
        // comparison, so getItem must return the same instance for a page to stay matched.
        return view.getTag() != null && (view.getTag() == object ||
                (view.getTag() instanceof ViewHolder && ((ViewHolder) view.getTag()).instantiatedObject == object));
    }
}
