/*
 * A small callout that shows a price text above or beside a BHStarsView, both inflated from one
 * layout. setPrice writes the text, and setStars passes the count straight to the stars view. All
 * three constructors run the same init, so both setters work whichever way the view was created.
 */
package com.velronor.blink.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sbits.blink.R;

public class BHHotelPriceCalloutView extends LinearLayout {

    private TextView mPriceTextView;
    private BHStarsView mStarsView;

    public BHHotelPriceCalloutView(Context context) {
        super(context);
        init();
    }

    public BHHotelPriceCalloutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BHHotelPriceCalloutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_callout_hotel_price, this, true);
        mPriceTextView = (TextView)findViewById(R.id.view_callout_hotel_price);
        mStarsView = (BHStarsView)findViewById(R.id.view_callout_hotel_stars);
    }

    public void setPrice(String price) {
        mPriceTextView.setText(price);
    }

    public void setStars(int stars) {
        mStarsView.setStarRating(stars);
    }
}
