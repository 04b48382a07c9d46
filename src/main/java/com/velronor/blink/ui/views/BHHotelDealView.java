/*
 * A hotel deal tile showing an image, rating, name, type tag, discount tag and price box, whose
 * arrangement is mirrored for one of four corners. The corner comes from a constructor argument or
 * the dealOrientation XML attribute and defaults to top-left. init inflates the layout, finds the
 * views and reads pixel sizes, then calls setOrientation, which rebuilds every RelativeLayout rule
 * and background for that corner. setPrices reads the stored orientation to choose which price
 * comes first. Taps on four areas go to an optional Callback.
 */
package com.velronor.blink.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velronor.blink.utils.UIUtils;
import com.velronor.blink.utils.image.ImageFetcher;
import com.sbits.blink.R;

public class BHHotelDealView extends FrameLayout {
    /**
     * Receives taps together with the tile itself; it is set through setCallback, and taps are
     * ignored while it is null.
     */
    public interface Callback {
        /**
         * Fired by taps on the main container.
         */
        void onHotelImageClicked(BHHotelDealView hotelDealView);
        void onPriceClicked(BHHotelDealView hotelDealView);
        void onDiscountPercentageClicked(BHHotelDealView hotelDealView);
        void onRatingClicked(BHHotelDealView hotelDealView);
    }

    /**
     * Corner codes used by setOrientation and mOrientation. TOP codes put the rating and name at
     * the top and the percentage and prices at the bottom, BOTTOM codes swap that, and LEFT or
     * RIGHT is the side of the rating and percentage, with the prices on the opposite side.
     */
    private static final class Orientation {
        public static final int TOP_LEFT     = 0;
        public static final int TOP_RIGHT    = 1;
        public static final int BOTTOM_LEFT  = 2;
        public static final int BOTTOM_RIGHT = 3;
    }

    private RelativeLayout mMainContainer;
    private TextView mDiscountPercentage;
    private TextView mRating;
    private TextView mPrices;
    private TextView mHotelName;
    private TextView mHotelType;
    private ImageView mImage;
    private Callback mCallback;

    /**
     * Pixel sizes read once in init and used by setOrientation to build fresh layout params.
     */
    private int mRatingWidth;

    private int mPricesWidth;
    private int mPricesHeight;
    private TextView mSoldoutTextView;

    /**
     * Read by setPrices. It changes only at the end of setOrientation for a valid code, or from
     * the constructor or XML before init.
     */
    private int mOrientation = Orientation.TOP_LEFT;

    public BHHotelDealView(Context context) {
        super(context);
        init();
    }

    public BHHotelDealView(Context context, int orientation) {
        super(context);
        // Set before init so that its first setOrientation call uses this corner.
        mOrientation = orientation;
        init();
    }

    public BHHotelDealView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BHHotelDealView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void setOrientation(int orientation) {
        // New params on every call, so no rule from a previous orientation survives; the rating
        // box takes the rating width and the prices box height.
        RelativeLayout.LayoutParams layoutParamsRating = new RelativeLayout.LayoutParams(mRatingWidth, mPricesHeight);
        int ratingPadding = UIUtils.densityPointsToPixels(8);
        RelativeLayout.LayoutParams layoutParamsHotelName = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The type tag is 4dp narrower than the price box.
        RelativeLayout.LayoutParams layoutParamsHotelType = new RelativeLayout.LayoutParams(mPricesWidth - UIUtils.densityPointsToPixels(4), RelativeLayout.LayoutParams.WRAP_CONTENT);
        int percentageHorizontalPadding = UIUtils.densityPointsToPixels(6);
        int percentageVerticalPadding = UIUtils.densityPointsToPixels(12);
        RelativeLayout.LayoutParams layoutParamsPercentage = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams layoutParamsPrices = new RelativeLayout.LayoutParams(mPricesWidth, mPricesHeight);

        int backgroundImage;
        int ratingBackground;
        int hotelNameGravity;
        int percentageBackground;
        int pricesBackground;

        // Every valid case assigns all five resource variables, which have no defaults, before
        // they are applied below.
        switch (orientation) {
            case Orientation.TOP_LEFT: {
                backgroundImage = R.drawable.selector_hotel_deal_top;
                layoutParamsRating.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParamsRating.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // Rating padding goes on the side facing the name: right for left corners, left
                // for right corners; the other side is cleared of an earlier orientation's.
                mRating.setPadding(0, mRating.getPaddingTop(), ratingPadding, mRating.getPaddingBottom());
                ratingBackground = R.drawable.bg_shadow_rightdown;
                layoutParamsHotelName.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParamsHotelName.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // The name spans from the rating's edge to the far side of the parent, sharing the
                // rating's row.
                layoutParamsHotelName.addRule(RelativeLayout.RIGHT_OF, R.id.view_hotel_deal_rating);
                hotelNameGravity = Gravity.TOP | Gravity.RIGHT;
                layoutParamsHotelType.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                // At top corners the type tag sits below the name; at bottom corners it sits above
                // it.
                layoutParamsHotelType.addRule(RelativeLayout.BELOW, R.id.view_hotel_deal_title);
                layoutParamsPercentage.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParamsPercentage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                percentageBackground = R.drawable.bg_tag_leftbottom;
                // Padding is 12dp on the tag's vertical edge toward the tile's middle and 6dp on
                // its inward horizontal edge, with the other two edges zeroed; here the tag is
                // bottom-left, so that means top 12dp and right 6dp.
                mDiscountPercentage.setPadding(0, percentageVerticalPadding, percentageHorizontalPadding, 0);
                pricesBackground = R.drawable.bg_shadow_leftup;
                layoutParamsPrices.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParamsPrices.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            } break;
            case Orientation.TOP_RIGHT: {
                backgroundImage = R.drawable.selector_hotel_deal_top;
                layoutParamsRating.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParamsRating.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mRating.setPadding(ratingPadding, mRating.getPaddingTop(), 0, mRating.getPaddingBottom());
                ratingBackground = R.drawable.bg_shadow_leftdown;
                layoutParamsHotelName.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParamsHotelName.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParamsHotelName.addRule(RelativeLayout.LEFT_OF, R.id.view_hotel_deal_rating);
                hotelNameGravity = Gravity.TOP | Gravity.LEFT;
                layoutParamsHotelType.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParamsHotelType.addRule(RelativeLayout.BELOW, R.id.view_hotel_deal_title);
                layoutParamsPercentage.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParamsPercentage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                percentageBackground = R.drawable.bg_tag_rightbottom;
                mDiscountPercentage.setPadding(percentageHorizontalPadding, percentageVerticalPadding, 0, 0);
                pricesBackground = R.drawable.bg_shadow_rightup;
                layoutParamsPrices.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParamsPrices.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } break;
            case Orientation.BOTTOM_LEFT: {
                backgroundImage = R.drawable.selector_hotel_deal_bottom;
                layoutParamsRating.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParamsRating.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                mRating.setPadding(0, mRating.getPaddingTop(), ratingPadding, mRating.getPaddingBottom());
                ratingBackground = R.drawable.bg_shadow_rightup;
                layoutParamsHotelName.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParamsHotelName.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParamsHotelName.addRule(RelativeLayout.RIGHT_OF, R.id.view_hotel_deal_rating);
                hotelNameGravity = Gravity.BOTTOM | Gravity.RIGHT;
                layoutParamsHotelType.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParamsHotelType.addRule(RelativeLayout.ABOVE, R.id.view_hotel_deal_title);
                layoutParamsPercentage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParamsPercentage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                percentageBackground = R.drawable.bg_tag_lefttop;
                mDiscountPercentage.setPadding(0, 0, percentageHorizontalPadding, percentageVerticalPadding);
                pricesBackground = R.drawable.bg_shadow_leftdown;
                layoutParamsPrices.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParamsPrices.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }; break;
            case Orientation.BOTTOM_RIGHT: {
                backgroundImage = R.drawable.selector_hotel_deal_bottom;
                layoutParamsRating.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParamsRating.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                mRating.setPadding(ratingPadding, mRating.getPaddingTop(), 0, mRating.getPaddingBottom());
                ratingBackground = R.drawable.bg_shadow_leftup;
                layoutParamsHotelName.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParamsHotelName.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParamsHotelName.addRule(RelativeLayout.LEFT_OF, R.id.view_hotel_deal_rating);
                hotelNameGravity = Gravity.BOTTOM | Gravity.LEFT;
                layoutParamsHotelType.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParamsHotelType.addRule(RelativeLayout.ABOVE, R.id.view_hotel_deal_title);
                layoutParamsPercentage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParamsPercentage.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                percentageBackground = R.drawable.bg_tag_righttop;
                mDiscountPercentage.setPadding(percentageHorizontalPadding, 0, 0, percentageVerticalPadding);
                pricesBackground = R.drawable.bg_shadow_rightdown;
                layoutParamsPrices.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParamsPrices.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            } break;
            default:
                // An unknown code changes nothing, mOrientation included.
                return;
        }

        // Applied only after a valid case has filled every value.
        mMainContainer.setBackgroundResource(backgroundImage);
        mRating.setLayoutParams(layoutParamsRating);
        mRating.setBackgroundResource(ratingBackground);
        mHotelName.setLayoutParams(layoutParamsHotelName);
        mHotelName.setGravity(hotelNameGravity);
        mHotelType.setLayoutParams(layoutParamsHotelType);
        mDiscountPercentage.setBackgroundResource(percentageBackground);
        mDiscountPercentage.setLayoutParams(layoutParamsPercentage);
        mPrices.setBackgroundResource(pricesBackground);
        mPrices.setLayoutParams(layoutParamsPrices);

        // Stored last; text already set by setPrices keeps its old order until setPrices runs
        // again.
        mOrientation = orientation;
    }

    public void setRating(String rating) {
        mRating.setText(rating);
    }

    public void setDiscountPercentage(String discountPercentage) {
        mDiscountPercentage.setText(discountPercentage);
    }

    public void setHotelName(String hotelName) {
        mHotelName.setText(hotelName);
    }

    public void setHotelType(String typeName, int color) {
        mHotelType.setText(typeName);
        mHotelType.setBackgroundColor(color);
    }

    /**
     * For blinkPrice "€80" and referencePrice "€120" at a left corner, the text is "€80 €120":
     * chars 0–3 get the blink style, and chars 4–8 get strikethrough and the reference style. At a
     * right corner the text is "€120 €80": 0–4 is the struck reference price and 5–8 the blink
     * price.
     */
    public void setPrices(String referencePrice, String blinkPrice) {
        SpannableString spannableString;
        // Left corners lead with the blink price; right corners lead with the reference price.
        if (mOrientation == Orientation.TOP_LEFT || mOrientation == Orientation.BOTTOM_LEFT) {
            spannableString = new SpannableString(blinkPrice + " " + referencePrice);
            int startSpan = 0;
            int endSpan = blinkPrice.length();
            spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.HotelDealBlinkPrice), startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // +1 skips the single space separator.
            startSpan = endSpan + 1;
            endSpan = startSpan + referencePrice.length();
            spannableString.setSpan(new StrikethroughSpan(), startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.HotelDealReferencePrice), startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            spannableString = new SpannableString(referencePrice + " " + blinkPrice);
            int startSpan = 0;
            int endSpan = referencePrice.length();
            spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.HotelDealReferencePrice), startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new StrikethroughSpan(), startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            startSpan = endSpan + 1;
            // The rest of the string after the space is the blink price.
            endSpan = spannableString.length();
            spannableString.setSpan(new TextAppearanceSpan(getContext(), R.style.HotelDealBlinkPrice), startSpan, endSpan, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mPrices.setText(spannableString, TextView.BufferType.SPANNABLE);
    }

    public void setHotelImage(ImageFetcher imageFetcher, String imageURL) {
        // A null fetcher or URL clears any image shown earlier instead of loading one.
        if (imageFetcher != null && imageURL != null) {
            imageFetcher.loadThumbnailImage(imageURL, mImage);
        } else {
            mImage.setImageDrawable(null);
        }
    }

    /**
     * INVISIBLE rather than GONE keeps each field's space, so RelativeLayout rules anchored to the
     * rating and name still resolve and the tile does not shift.
     */
    public void setAvailability(boolean available) {
        if (available) {
            mSoldoutTextView.setVisibility(View.INVISIBLE);
            mHotelName.setVisibility(View.VISIBLE);
            mHotelType.setVisibility(View.VISIBLE);
            mPrices.setVisibility(View.VISIBLE);
            mRating.setVisibility(View.VISIBLE);
            mDiscountPercentage.setVisibility(View.VISIBLE);
        } else {
            mSoldoutTextView.setVisibility(View.VISIBLE);
            mHotelName.setVisibility(View.INVISIBLE);
            mHotelType.setVisibility(View.INVISIBLE);
            mPrices.setVisibility(View.INVISIBLE);
            mRating.setVisibility(View.INVISIBLE);
            mDiscountPercentage.setVisibility(View.INVISIBLE);
        }
    }

    private void init(AttributeSet attrs) {
        // In the layout editor no attributes are read, so the default top-left corner is used.
        if (!isInEditMode()) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.BHHotelDealView);
            if (typedArray != null) {
                mOrientation = typedArray.getInt(R.styleable.BHHotelDealView_dealOrientation, Orientation.TOP_LEFT);
            }
            typedArray.recycle();
        }

        init();
    }

    private void init() {
        ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_hotel_deal, this, true);
        mImage = (ImageView) findViewById(R.id.view_hotel_deal_image);
        mMainContainer = (RelativeLayout)findViewById(R.id.view_hotel_deal_container_main);
        mSoldoutTextView = (TextView)findViewById(R.id.view_hotel_deal_soldout);

        // Sizes and views must be loaded before setOrientation builds params and sets padding from
        // them.
        mRatingWidth = getResources().getDimensionPixelSize(R.dimen.hotel_deal_container_rating_width);
        mHotelName = (TextView) findViewById(R.id.view_hotel_deal_title);
        mHotelType = (TextView) findViewById(R.id.view_hotel_deal_type);
        mPrices = (TextView) findViewById(R.id.view_hotel_deal_prices);
        mDiscountPercentage = (TextView) findViewById(R.id.view_hotel_deal_percentage);
        mRating = (TextView) findViewById(R.id.view_hotel_deal_rating);

        mPricesWidth = getResources().getDimensionPixelSize(R.dimen.hotel_deal_container_prices_width);
        mPricesHeight = getResources().getDimensionPixelSize(R.dimen.hotel_deal_container_prices_height);

        // Applies the corner chosen by the constructor or XML.
        setOrientation(mOrientation);

        // Each listener reads mCallback at click time, so setCallback can be called at any point
        // after construction.
        mMainContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onHotelImageClicked(BHHotelDealView.this);
                }
            }
        });

        mRating.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onRatingClicked(BHHotelDealView.this);
                }
            }
        });

        mDiscountPercentage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onDiscountPercentageClicked(BHHotelDealView.this);
                }
            }
        });

        mPrices.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onPriceClicked(BHHotelDealView.this);
                }
            }
        });
    }
}
