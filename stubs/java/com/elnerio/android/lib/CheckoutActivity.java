// Stand-in for the payment SDK's checkout screen (billing): answers unpaid (RESULT_CANCELED, no data)
// unless a test's own call to payNextCheckoutWith sets the next checkout to pay with a transaction id.
package com.elnerio.android.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnerio.android.lib.util.ResourceHelper;

public class CheckoutActivity extends Activity {
    private static String sNextTransactionId;

    /** The next checkout pays with this transaction id (once); null leaves it unpaid. */
    public static void payNextCheckoutWith(String transactionId) {
        sNextTransactionId = transactionId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResourceHelper.init(this);
        if (sNextTransactionId != null) {
            setResult(RESULT_OK, new Intent().putExtra("com.elnerio.android.lib.ZOOZ_TRANSACTION_ID", sNextTransactionId));
            sNextTransactionId = null;
        }
        finish();
    }
}
