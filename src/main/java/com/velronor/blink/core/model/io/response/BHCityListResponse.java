/*
 * Holds the countries sent by the server as an ArrayList of BHCountry, next to the inherited code,
 * message and error.
 */
package com.velronor.blink.core.model.io.response;

import com.velronor.blink.core.model.BHCountry;

import java.util.ArrayList;

public class BHCityListResponse extends BHResponse {
    private ArrayList<BHCountry> countries;

    public ArrayList<BHCountry> getCountries() {
        return countries;
    }

    public void setCountries(final ArrayList<BHCountry> countries) {
        this.countries = countries;
    }
}
