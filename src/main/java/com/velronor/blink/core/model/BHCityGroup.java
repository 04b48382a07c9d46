/*
 * Holds a named group of cities with an id and a distance, and provides two comparators for
 * sorting groups: by ascending distance and by name using locale-aware collation. The constructor
 * does not set distance, so it stays 0.0 until setDistance is called.
 */
package com.velronor.blink.core.model;

import java.io.Serializable;
import java.text.Collator;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class BHCityGroup implements Serializable {
    private static final long serialVersionUID = 1794330433877786027L;
    private String name;
    private List<BHCity> cities;
    private double distance;
    private int id;

    public BHCityGroup(int id, String name, List<BHCity> cities) {
        this.id = id;
        this.name = name;
        this.cities = cities;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<BHCity> getCities() {
        return cities;
    }

    public void setCities(List<BHCity> cities) {
        this.cities = cities;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Orders groups by ascending distance; for distances 2.5 and 4.0 it returns -1, and equal
     * distances return 0.
     */
    public static final Comparator<BHCityGroup> CityGroupDistanceComparator = new Comparator<BHCityGroup>() {
        @Override
        public int compare(BHCityGroup object1, BHCityGroup object2) {
            return object1.getDistance() < object2.getDistance() ? -1 : (object1.getDistance() == object2.getDistance() ? 0 : 1);
        }
    };

    public static final Comparator<BHCityGroup> CityGroupNameComparator = new Comparator<BHCityGroup>() {
        @Override
        public int compare(BHCityGroup object1, BHCityGroup object2) {
            Collator collator = Collator.getInstance(Locale.getDefault());
            // PRIMARY strength compares base letters only, so names that differ just in case or
            // accents, such as "Malaga" and "málaga", compare as equal.
            collator.setStrength(Collator.PRIMARY);
            return collator.compare(object1.getName(), object2.getName());
        }
    };
}
