/*
 * Represents a country with its name, id, media entries, cities and the city groups derived from
 * those cities, and supplies tracking parameters. updateCityGroups rebuilds cityGroups from cities
 * and copies the country name and id onto each city. Callers therefore need to set cities, name
 * and countryId before calling it.
 */
package com.velronor.blink.core.model;

import com.velronor.blink.core.model.io.BHTrackable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BHCountry implements Serializable, BHTrackable {

    private static final long serialVersionUID = 8711001262144873540L;

    private String name;
    private List<BHMedia> media;
    private List<BHCity> cities;
    private List<BHCityGroup> cityGroups;
    private int countryId;

    public int getCountryId() {
        return countryId;
    }
    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<BHMedia> getMedia() {
        return media;
    }

    public void setMedia(List<BHMedia> media) {
        this.media = media;
    }

    public List<BHCity> getCities() {
        return cities;
    }

    public void setCities(List<BHCity> cities) {
        this.cities = cities;
    }

    /**
     * Scans every media entry and keeps the trimmed URL of the last one whose type equals
     * imageType; returns null when media is null or no entry matches.
     */
    public String getImageURL(int imageType) {
        String urlToReturn = null;
        if (media != null) {
            for (BHMedia m : media) {
                if (m.getType() == imageType) {
                    urlToReturn = m.getUrl().trim();
                }
            }
        }

        return urlToReturn;
    }

    @Override
    public String toString() {
        return name;
    }

    public List<BHCityGroup> getCityGroups() {
        return cityGroups;
    }

    public void setCityGroups(List<BHCityGroup> cityGroups) {
        this.cityGroups = cityGroups;
    }

    /**
     * Requires cities to be non-null. Replaces cityGroups with one group per distinct
     * city.getGroup() value, e.g. cities A("North"), B("South"), C("North") give groups North [A,
     * C] and South [B]; group order follows the HashMap and is unspecified.
     */
    public void updateCityGroups() {
        cityGroups = new ArrayList<BHCityGroup>();
        Map<String, List<BHCity>> auxCityGroups = new HashMap<String, List<BHCity>>();
        for (BHCity city : cities) {
            city.setCountry(getName());
            city.setCountryId(getCountryId());
            List<BHCity> auxCities = auxCityGroups.get(city.getGroup());
            if (auxCities == null) {
                auxCities = new ArrayList<BHCity>();
                auxCityGroups.put(city.getGroup(), auxCities);
            }
            auxCities.add(city);
        }
        for (String key : auxCityGroups.keySet()) {
            List<BHCity> auxCities = auxCityGroups.get(key);
            // The group id is taken from the first city in each list, which is safe because every
            // list was created while adding a city and so holds at least one.
            BHCityGroup cityGroup = new BHCityGroup(auxCities.get(0).getGroupId(), key, auxCities);
            cityGroups.add(cityGroup);
        }
    }

    @Override
    public Map<String, String> getTrackParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("country_id", String.valueOf(countryId));
        params.put("country_name", name);
        return params;
    }
}
