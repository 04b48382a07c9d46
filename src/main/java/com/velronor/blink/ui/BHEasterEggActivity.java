/*
 * Shows a fixed screen by inflating the easter egg layout once the base activity is created.
 */
package com.velronor.blink.ui;

import android.os.Bundle;

import com.sbits.blink.R;

public class BHEasterEggActivity extends BHActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_easter_egg);
    }
}
