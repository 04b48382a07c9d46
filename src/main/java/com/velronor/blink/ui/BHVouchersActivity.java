/*
 * Shows the voucher list for one hotel and price and returns the user's pick to the caller.
 * onCreate checks the launch extras and adds the list fragment, which also gets the session's
 * promocode setting. The fragment reports a choice through onVoucherSelected, which sets it as the
 * activity result and closes.
 */
package com.velronor.blink.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velronor.blink.BHSessionManager;
import com.velronor.blink.core.thrift.model.Voucher;
import com.sbits.blink.R;

public class BHVouchersActivity extends BHActivity
        implements
        BHVouchersFragment.OnVoucherSelectListener {
    public final static String EXTRA_SELECTED_VOUCHER_ID = "com.velronor.blink.SelectedVoucherID";
    public final static String EXTRA_HOTEL_ID = "com.velronor.blink.HotelID";
    public final static String EXTRA_PRICE = "com.velronor.blink.Price";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vouchers);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras();
            if (args == null) {
                throw new RuntimeException("getIntent().getExtras() can't be empty. At least, it must have a value for the key 'EXTRA_HOTEL_ID'");
            }

            long hotelId = args.getLong(EXTRA_HOTEL_ID);
            // getLong returns 0 for a missing key, so zero is treated as absent.
            if (hotelId == 0) {
                throw new RuntimeException("getIntent().getExtras() arguments must have a value for the key 'EXTRA_HOTEL_ID'");
            }

            // Presence is checked by key because a price of 0 is a valid value.
            if (!args.containsKey(EXTRA_PRICE)) {
                throw new RuntimeException("getIntent().getExtras() arguments must have a value for the key 'EXTRA_PRICE'");
            }

            float price = args.getFloat(EXTRA_PRICE, 0);
            // -1 means no voucher was preselected.
            long selectedVoucherId = args.getLong(EXTRA_SELECTED_VOUCHER_ID, -1);

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_container,
                            BHVouchersFragment.newInstance(
                                    BHSessionManager.getInstance().getSettings().isRedeemPromocodeAvailable(),
                                    hotelId,
                                    price,
                                    selectedVoucherId)).commit();
        }

        setTitle(R.string.title_vouchers);
    }


    @Override
    public void onVoucherSelected(Voucher voucher) {
        Intent data = new Intent();
        // A null voucher still returns RESULT_OK, but without the ID extra.
        if (voucher != null) {
            data.putExtra(EXTRA_SELECTED_VOUCHER_ID, voucher.fakeId);
        }

        this.setResult(Activity.RESULT_OK, data);
        this.finish();
    }

    @Override
    public void onDialogPositiveClick(BHAlertDialogFragment dialog) {
        // Only the session-expired dialog logs out and closes; other positive clicks are ignored
        // here.
        if (dialog.getTag().equals("fragment_dialog_session_expired")) {
            BHSessionManager.getInstance().logout(false);
            finish();
        }
    }
}
