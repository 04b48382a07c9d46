package com.velronor.blink.ui;

public class BHHotelDealsActivity extends BHDoubleMenuDrawerActivity {
}
