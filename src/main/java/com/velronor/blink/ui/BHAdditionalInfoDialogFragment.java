/*
 * Shows a no-title dialog of sample hotel deal figures: a rating, a discount and two price pairs.
 * The figures come from the hosting activity, which must implement DataSource. onAttach binds the
 * activity as the source, and onDetach swaps in a stub that returns no deals. onActivityCreated
 * then calls refereshView, which fills each field from the first four deals of the current
 * SubareaDeals and keeps fixed sample strings where data is missing. Each side's prices are drawn
 * as one spannable string with styled and struck-through parts, and a tap anywhere on the view
 * dismisses the dialog.
 */
package com.velronor.blink.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velronor.blink.BHSessionManager;
import com.velronor.blink.core.thrift.model.HotelDeal;
import com.velronor.blink.core.thrift.model.SubareaDeals;
import com.velronor.blink.utils.BHUtils;
import com.sbits.blink.R;
import com.viewpagerindicator.TitlePageIndicator;

/**
 * Dialog for hotel deal additional info.
 */
public class BHAdditionalInfoDialogFragment extends DialogFragment {

    /**
     * Data broker interface.
     */
    public static interface DataSource {
        /**
         * Returns deals for active subarea.
         */
        public SubareaDeals getSubareaDeals();

        /**
         * Returns should or shouldn't hide pagers indicator.
         */
        public boolean hideIndicator();
    }

    /**
     * Stub used after detach: it reports no deals, so a later refereshView keeps every sample
     * value instead of reading the departed activity.
     */
    private static DataSource sDummyDataSource = new DataSource() {
        @Override
        public SubareaDeals getSubareaDeals() {
            return null;
        }

        @Override
        public boolean hideIndicator() {
            return false;
        }
    };

    private TitlePageIndicator mIndicator;

    private TextView mRating;
    private TextView mDiscountPercentage;
    private TextView mPriceLeft;
    private TextView mPriceRight;

    /**
     * Set to the activity in onAttach and to the stub in onDetach; it is null only before the
     * first attach, when getView() is also null, so refereshView never reaches it unset.
     */
    private DataSource mDataSource;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Make sure that the container activity implements the callback interface
        if (activity instanceof DataSource) {
            mDataSource = (DataSource) activity;
        } else {
            throw new ClassCastException(activity.getClass().getName() + "must implement the interface "
                + DataSource.class.getName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mDataSource = sDummyDataSource;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Theme_Blink_Dialog_Tutorial);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the dialog owns the view; the
        // lookups below depend on these ids being in this layout.
        View view = inflater.inflate(R.layout.view_tutorial_hotel_deals_3, container, false);
        mIndicator = (TitlePageIndicator) view.findViewById(R.id.view_tutorial_hotel_deals_indicator);
        mRating = (TextView) view.findViewById(R.id.view_tutorial_hotel_deals_rating);
        mDiscountPercentage = (TextView) view.findViewById(R.id.view_tutorial_hotel_deals_percentage);
        mPriceLeft = (TextView) view.findViewById(R.id.view_tutorial_hotel_deals_prices_left);
        mPriceRight = (TextView) view.findViewById(R.id.view_tutorial_hotel_deals_prices_right);

        // The whole root view acts as the close control, since the layout offers no buttons.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Called here because by now both the view and the data source are set.
        refereshView();
    }

    /**
     * Refreshes dialog view.
     */
    public void refereshView() {
        // Makes the method a no-op before onCreateView or after the view is destroyed, when the
        // view fields are unset or stale.
        if (getView() != null) {
            mIndicator.setVisibility(mDataSource.hideIndicator() ? View.GONE : View.INVISIBLE);

            // Sample values shown whenever the source has no deals or a deal lacks availability.
            String rating = "4.5";

            String discountTotal = "20%";

            String referencePriceLeft = "90€";
            String blinkPriceLeft = "72€";

            String referencePriceRight = "90€";
            String blinkPriceRight = "72€";

            // Each field uses a fixed deal position: index 0 gives the rating, 1 the discount, 2
            // the left price pair and 3 the right pair. The size checks are nested, so with two
            // deals only the rating and discount change, and both price pairs keep their samples.
            SubareaDeals deals = mDataSource.getSubareaDeals();
            if (deals != null) {
                if (deals.getHotelsDealSize() > 0) {
                    HotelDeal hotelDeal = deals.hotelsDeal.get(0);
                    rating = hotelDeal.rating;
                }
                if (deals.getHotelsDealSize() > 1) {
                    HotelDeal hotelDeal = deals.hotelsDeal.get(1);

                    if (hotelDeal.availability != null) {
                        // The amount is formatted with the currency that the session manager
                        // returns for the amount's currency id.
                        discountTotal = BHUtils.formatMoney(
                            hotelDeal.availability.discountTotal.value,
                            BHSessionManager.getInstance().getCurrencies()
                                .get(hotelDeal.availability.discountTotal.currencyId));
                    }
                    if (deals.getHotelsDealSize() > 2) {
                        hotelDeal = deals.hotelsDeal.get(2);

                        if (hotelDeal.availability != null) {
                            referencePriceLeft = BHUtils.formatMoney(
                                hotelDeal.availability.referencePriceTotal.value,
                                BHSessionManager.getInstance().getCurrencies()
                                    .get(hotelDeal.availability.referencePriceTotal.currencyId));
                            blinkPriceLeft = BHUtils.formatMoney(
                                hotelDeal.availability.blinkPriceTotal.value,
                                BHSessionManager.getInstance().getCurrencies()
                                    .get(hotelDeal.availability.blinkPriceTotal.currencyId));
                        }
                        if (deals.getHotelsDealSize() > 3) {
                            hotelDeal = deals.hotelsDeal.get(3);

                            if (hotelDeal.availability != null) {
                                referencePriceRight = BHUtils.formatMoney(
                                    hotelDeal.availability.referencePriceTotal.value,
                                    BHSessionManager.getInstance().getCurrencies()
                                        .get(hotelDeal.availability.referencePriceTotal.currencyId));
                                blinkPriceRight = BHUtils.formatMoney(
                                    hotelDeal.availability.blinkPriceTotal.value,
                                    BHSessionManager.getInstance().getCurrencies()
                                        .get(hotelDeal.availability.blinkPriceTotal.currencyId));
                            }
                        }
                    }
                }
            }

            mRating.setText(rating);
            mDiscountPercentage.setText(discountTotal);

            // The left side puts the blink price first. For "72€" and "90€" the text is "72€ 90€":
            // the blink style covers 0–3, start skips the space to 4, and the reference style plus
            // strikethrough cover 4–7.
            String pricesLeft = blinkPriceLeft + " " + referencePriceLeft;
            SpannableString styledPricesLeft = new SpannableString(pricesLeft);
            int start = 0;
            int end = blinkPriceLeft.length();
            styledPricesLeft.setSpan(
                new TextAppearanceSpan(getActivity(), R.style.HotelDealBlinkPrice), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = end + 1;
            end = start + referencePriceLeft.length();
            styledPricesLeft.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledPricesLeft.setSpan(
                new TextAppearanceSpan(getActivity(), R.style.HotelDealReferencePrice), start,
                end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPriceLeft.setText(styledPricesLeft, TextView.BufferType.SPANNABLE);

            // The right side reverses the order: the struck-through reference price spans 0–3 and
            // the blink price runs from 4 to the end of the built string.
            String pricesRight = referencePriceRight + " " + blinkPriceRight;
            SpannableString styledPricesRight = new SpannableString(pricesRight);
            start = 0;
            end = referencePriceRight.length();
            styledPricesRight.setSpan(new TextAppearanceSpan(getActivity(), R.style.HotelDealReferencePrice),
                                      start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            styledPricesRight.setSpan(new StrikethroughSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = end + 1;
            end = styledPricesRight.length();
            styledPricesRight.setSpan(new TextAppearanceSpan(getActivity(), R.style.HotelDealBlinkPrice), start,
                                      end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mPriceRight.setText(styledPricesRight, TextView.BufferType.SPANNABLE);
        }
    }

}
