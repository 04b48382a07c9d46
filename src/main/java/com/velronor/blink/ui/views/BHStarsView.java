/*
 * Shows a rating as a row of star views inflated from a small-stars layout.
 */
package com.velronor.blink.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sbits.blink.R;

public class BHStarsView extends LinearLayout {

    public BHStarsView(Context context) {
        super(context);
        init(context);
    }

    public BHStarsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_stars_small, this, true);
    }

    /**
     * Looks up five children tagged star0 to star4 in the inflated root and shows the first rating
     * of them, removing the rest; e.g. rating 3 shows star0 to star2. Ratings above 5 show all, 0
     * or less show none.
     */
    public void setStarRating(int rating) {
        for (int i = 0; i < 5; i++) {
            View starsView = getChildAt(0);
            View starView = starsView.findViewWithTag("star" + i);
            starView.setVisibility((i < rating) ? View.VISIBLE : View.GONE);
        }
    }
}
