/*
 * Sets the screen title from the page kind carried in the launch intent, then puts the page
 * fragment into the root container. The fragment is added only on first creation; after a
 * recreation the fragment manager restores it.
 */
package com.velronor.blink.ui;

import android.os.Bundle;

import com.velronor.blink.utils.BHUtils;
import com.velronor.blink.utils.UIUtils;
import com.sbits.blink.R;

/**
 * Shows one page (FAQ, terms, privacy policy, hotel information or terms) in a BHWebViewFragment;
 * the intent extras become the fragment arguments.
 */
public class BHWebViewActivity extends BHActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The launch intent must carry the page kind, since switching on a null value throws.
        // TERMS and HOTEL_TERMS both fall to the terms title.
        switch ((BHUtils.DataType) getIntent().getSerializableExtra(BHWebViewFragment.ARG_DATA_TYPE)) {
            case FAQ:
                setTitle(R.string.title_faq);
                break;
            case PRIVACY_POLICY:
                setTitle(R.string.title_privacy_policy);
                break;
            case HOTEL_INFO:
                setTitle(R.string.title_hotel_info);
                break;
            default:
                setTitle(R.string.title_terms);
                break;
        }

        // Adding again after a restore would stack a second fragment over the restored one.
        if (savedInstanceState == null) {
            BHWebViewFragment fragment = new BHWebViewFragment();
            fragment.setArguments(UIUtils.intentToFragmentArguments(getIntent()));
            getSupportFragmentManager().beginTransaction().add(R.id.root_container, fragment).commit();
        }
    }
}
