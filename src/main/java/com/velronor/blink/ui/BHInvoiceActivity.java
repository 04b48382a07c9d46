/*
 * Hosts an invoice screen for a logged-in user and closes at once when there is no session or
 * user. On first creation it builds the invoice fragment from one of two launch extras, both with
 * the origin flag. It uses a serialized invoice if one was passed, and otherwise a booking id.
 * When the fragment reports an invoice, the activity stores it as its OK result for the launching
 * screen to read.
 */
package com.velronor.blink.ui;

import android.content.Intent;
import android.os.Bundle;

import com.velronor.blink.BHSessionManager;
import com.velronor.blink.core.model.BHInvoice;
import com.sbits.blink.R;

public class BHInvoiceActivity extends BHActivity implements BHInvoiceFragment.OnInvoiceReceiveListener {
    public static final String EXTRA_BOOKING_ID = "com.velronor.blink.BookingId";
    public static final String EXTRA_INVOICE = "com.velronor.blink.Invoice";
    public static final String EXTRA_IS_BLINK_ORIGIN = "com.velronor.blink.IsBlinkOrigin";

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!BHSessionManager.getInstance().isSessionInitialized() ||
            BHSessionManager.getInstance().getUser() == null) {
            //trying to show details when user is logged out
            finish();
            return;
        }
        setContentView(R.layout.activity_invoice);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_invoice);
        // Skipped on recreation because the fragment manager restores the existing fragment, and
        // adding again would stack a second one.
        if (savedInstanceState == null) {
            BHInvoiceFragment fragment;
            Bundle params = getIntent().getExtras();
            // An invoice extra takes priority, and a missing booking id reads as 0.
            if (params.containsKey(EXTRA_INVOICE)) {
                fragment = BHInvoiceFragment.newInstance((BHInvoice)params.getSerializable(EXTRA_INVOICE),
                                                  params.getBoolean(EXTRA_IS_BLINK_ORIGIN));
            } else {
                fragment = BHInvoiceFragment.newInstance(params.getInt(EXTRA_BOOKING_ID),
                                                         params.getBoolean(EXTRA_IS_BLINK_ORIGIN));
            }
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.root_container, fragment)
                    .commit();
        }
    }

    @Override
    public void onInvoiceReceived(BHInvoice invoice) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_INVOICE, invoice);
        // Only sets the result, so the activity stays open until the user leaves it.
        setResult(RESULT_OK, resultIntent);
    }
}
