/*
 * Serializable holder of one city, in which id, name and group come from the parsed reply and are
 * only read, while the two country fields are only written.
 */
package com.velronor.blink.core.model;

import java.io.Serializable;

/**
 * A city of a country's list; country and countryId are stamped by BHCountry.updateCityGroups.
 */
public class BHCity implements Serializable {

    private static final long serialVersionUID = -2604818712357306455L;

    private int cityId;
    private String name;
    private String group;
    private int groupId;
    /**
     * Write-only here, since there is no getter for country or countryId.
     */
    private String country;
    private int countryId;

    public int getCityId() {
        return cityId;
    }

    public String getName() {
        return name;
    }

    public String getGroup() {
        return group;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }
}
