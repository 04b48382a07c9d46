package com.velronor.blink.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.widget.ListView;

import com.google.gson.Gson;
import com.sbits.blink.R;
import com.velronor.blink.BHSessionManager;
import com.velronor.blink.server.Store;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BHGeoListActivityTest.SpainGeocoder.class)
public class BHGeoListActivityTest extends BHAppTestCase {
    /** The platform geocoder, placing every location in Spain. */
    @Implements(Geocoder.class)
    public static class SpainGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setCountryCode("ES");
            return Collections.singletonList(address);
        }
    }


    @Test
    public void listShowsTheCountriesCategoriesAreasAndSubareasOfTheServer() {
        startDestinations();
        assertEquals("Destinations", mDriver.title());
        assertTrue(mDriver.texts().containsAll(Arrays.asList("Spain", "Cities", "Beach", "Madrid", "Seville")));

        mDriver.tap("Beach");
        assertTrue(mDriver.texts().contains("Malaga"));
        assertFalse(mDriver.texts().contains("Madrid"));

        mDriver.tap("Spain");
        mDriver.tap("United Kingdom");
        mDriver.tap("London");
        mDriver.tap("South Bank");

        Intent deals = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BHHotelDealsActivity.class.getName(), deals.getComponent().getClassName());
        assertEquals(20L, deals.getLongExtra("com.velronor.blink.AreaID", 0));
        assertEquals(202L, deals.getLongExtra("com.velronor.blink.SubareaID", 0));
    }

    @Test
    public void sessionStartsFromAnInitWithoutServices() {
        mStore.serviceTypes.clear();
        BHSessionManager.getInstance().startSession(RuntimeEnvironment.getApplication(), null, null);
        mDriver.waitForServer(() -> BHSessionManager.getInstance().isSessionInitialized());
        assertTrue(BHSessionManager.getInstance().isSessionInitialized());
    }

    @Test
    public void nearbySectionListsTheClosestAreasOfAKnownLocation() {
        locateInValencia();
        Activity activity = startDestinations();

        assertEquals(Arrays.asList("Valencia", "Madrid", "Bilbao"), nearbyAreas(activity));
    }

    @Test
    public void choosingAnotherCountryBesideTheNearbySectionShowsItsAreas() {
        locateInValencia();
        Activity activity = startDestinations();
        String nearby = activity.getString(R.string.header_nearby_destinations);
        assertTrue(mDriver.texts().contains(nearby));

        mDriver.tap("Spain");
        mDriver.tap("United Kingdom");

        assertTrue(mDriver.texts().contains("London"));
        assertFalse(mDriver.texts().contains(nearby));
        assertFalse(mDriver.texts().toString(), mDriver.texts().stream().anyMatch(text -> text.endsWith(" km")));
    }

    @Test
    public void nearbySectionComesBackWhenTheScreenIsRecreated() {
        locateInValencia();
        startDestinations();

        Activity activity = mDriver.recreate();

        assertEquals(Arrays.asList("Valencia", "Madrid", "Bilbao"), nearbyAreas(activity));
    }

    /** Adds two Spanish cities, so Spain's cities outnumber the nearby rows, and locates the device in Valencia. */
    private void locateInValencia() {
        Gson gson = new Gson();
        List<Store.Area> cities = mDriver.getServer().getStore().countries.get(0).categories.get(0).areas;
        cities.add(gson.fromJson("{id:13,name:{en:Valencia},latitude:39.4699,longitude:-0.3763,subareas:[{id:131,name:{en:Port}}]}", Store.Area.class));
        cities.add(gson.fromJson("{id:14,name:{en:Bilbao},latitude:43.263,longitude:-2.935,subareas:[{id:141,name:{en:'Old town'}}]}", Store.Area.class));
        Location valencia = new Location(LocationManager.GPS_PROVIDER);
        valencia.setLatitude(39.47);
        valencia.setLongitude(-0.376);
        valencia.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, valencia);
    }

    /** The names of the rows under the nearby header, each followed by its distance. */
    private List<String> nearbyAreas(Activity activity) {
        List<String> texts = mDriver.texts();
        int nearby = texts.indexOf(activity.getString(R.string.header_nearby_destinations));
        assertTrue(texts.toString(), nearby > 0);
        return Arrays.asList(texts.get(nearby + 1), texts.get(nearby + 3), texts.get(nearby + 5));
    }

    @Test
    public void searchFindsAreasOfEveryCountryByNamePrefix() {
        Activity activity = startDestinations();
        MenuItem search = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search);
        assertTrue(search.isVisible());
        search.expandActionView();
        mDriver.settle();
        SearchView searchView = (SearchView) search.getActionView();

        searchView.setQuery("ma", false);
        mDriver.settle();
        assertTrue(mDriver.texts().containsAll(Arrays.asList("Cities", "Madrid", "Beach", "Malaga")));
        assertFalse(mDriver.texts().contains("Seville"));

        searchView.setQuery("lon", false);
        mDriver.settle();
        assertTrue(mDriver.texts().contains("London"));
        assertFalse(mDriver.texts().contains("Madrid"));
    }

    @Test
    public void howItWorksInTheDrawerShowsTheTutorial() {
        Activity activity = startDestinations();
        shadowOf(activity).clickMenuItem(android.R.id.home);
        mDriver.settle();
        ListView drawer = ((BHDrawerActivity) activity).getDrawerList();
        drawer.scrollListBy(drawer.getHeight());
        mDriver.settle();

        mDriver.tap(activity.getString(R.string.menu_action_help_howitworks));
        assertNotNull(mDriver.dialog(BHTutorialDialogFragment.class));
        mDriver.tap(activity.getString(R.string.tutorial_how_it_works_1_title));
        mDriver.tap(activity.getString(R.string.tutorial_how_it_works_2_title));
        mDriver.tap(activity.getString(R.string.tutorial_how_it_works_3_title));

        assertNull(mDriver.dialog(BHTutorialDialogFragment.class));
        assertFalse(activity.isFinishing());
        assertNull(mDriver.follow());
    }
}
