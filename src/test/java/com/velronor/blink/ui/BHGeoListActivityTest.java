/*
 * Robolectric tests of the destinations screen: countries, categories, areas and subareas from the
 * server, the nearby section driven by the device location, search, the drawer's tutorial, and the
 * tutorial pager and progress bar views. The location is the GPS last known fix that locateAt sets
 * on the LocationManager shadow, and the country comes from the SpainGeocoder shadow installed
 * through @Config. Tests that need more data add it to the store before startDestinations.
 */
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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.sbits.blink.R;
import com.velronor.blink.BHSessionManager;
import com.velronor.blink.server.Store;
import com.velronor.blink.ui.views.BHProgressBar;
import com.velronor.blink.utils.CustomViewPager;
import com.velronor.blink.utils.DialogFragmentUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BHGeoListActivityTest.SpainGeocoder.class)
public class BHGeoListActivityTest extends BHAppTestCase {
    /** The platform geocoder, placing every location in Spain but the sea's 0,0, in no country. */
    @Implements(Geocoder.class)
    public static class SpainGeocoder {
        /**
         * Replaces Geocoder.getFromLocation for every test of this class; maxResults is ignored
         * and at most one address comes back.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Exactly 0,0 gives an empty list, which the app gets as no country, as in locateAt(0,
            // 0).
            if (latitude == 0 && longitude == 0) {
                return Collections.emptyList();
            }
            Address address = new Address(Locale.getDefault());
            address.setCountryCode("ES");
            return Collections.singletonList(address);
        }
    }


    @Test
    public void listShowsTheCountriesCategoriesAreasAndSubareasOfTheServer() {
        // the United Kingdom has beaches only
        mStore.countries.get(1).categories.get(0).typeId = 2;
        startDestinations();
        assertEquals("Destinations", mDriver.title());
        assertTrue(mDriver.texts().containsAll(Arrays.asList("Spain", "Cities", "Beach", "Madrid", "Seville")));

        mDriver.tap("Beach");
        assertTrue(mDriver.texts().contains("Malaga"));
        assertFalse(mDriver.texts().contains("Madrid"));

        // Another country is chosen by tapping the current one, then the other in the list that
        // opens.
        mDriver.tap("Spain");
        mDriver.tap("United Kingdom");
        assertTrue(mDriver.texts().contains("Beach"));
        assertFalse(mDriver.texts().contains("Cities"));
        mDriver.tap("London");
        mDriver.tap("South Bank");

        // Tapping a subarea starts the deals screen; the area and subarea ids are read from the
        // intent the application started.
        Intent deals = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BHHotelDealsActivity.class.getName(), deals.getComponent().getClassName());
        assertEquals(20L, deals.getLongExtra("com.velronor.blink.AreaID", 0));
        assertEquals(202L, deals.getLongExtra("com.velronor.blink.SubareaID", 0));
    }

    @Test
    public void sessionStartsFromAnInitWithoutServices() {
        mStore.serviceTypes.clear();
        // With no service types on the server the session must still initialise; the assertion
        // checks it once waitForServer returns.
        BHSessionManager.getInstance().startSession(RuntimeEnvironment.getApplication(), null, null);
        mDriver.waitForServer(() -> BHSessionManager.getInstance().isSessionInitialized());
        assertTrue(BHSessionManager.getInstance().isSessionInitialized());
    }

    @Test
    public void nearbySectionListsTheClosestAreasOfAKnownLocation() {
        locateInValencia();
        Activity activity = startDestinations();

        // Valencia, Madrid and Bilbao are ranked by distance from the fix; Valencia and Bilbao
        // come from locateInValencia.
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
        // Another country hides the nearby header and every distance text ending in " km".
        assertFalse(mDriver.texts().contains(nearby));
        assertFalse(mDriver.texts().toString(), mDriver.texts().stream().anyMatch(text -> text.endsWith(" km")));
    }

    @Test
    public void nearbySectionLeavesWhenTheDeviceMovesOutOfEveryCountryWhileItsAreasAreFound() {
        locateInValencia();
        Activity activity = startDestinations();
        // the background work runs when the test says
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        // The device moves to 0,0, where the geocoder finds no country, and the session is asked
        // to update the location.
        locateAt(0, 0);
        BHSessionManager.getInstance().updateLocation(activity);
        mDriver.settle();

        background.runNext(); // the sea's country: none
        mDriver.settle();
        background.runAll(); // the nearest areas
        mDriver.settle();
        // Once both background steps ran, the nearby header is gone even though nearest areas were
        // found.
        assertFalse(mDriver.texts().contains(activity.getString(R.string.header_nearby_destinations)));
    }

    @Test
    public void nearbySectionComesBackWhenTheScreenIsRecreated() {
        locateInValencia();
        startDestinations();

        // recreate builds a new activity, so the nearby rows must be built again from the same
        // fix.
        Activity activity = mDriver.recreate();

        assertEquals(Arrays.asList("Valencia", "Madrid", "Bilbao"), nearbyAreas(activity));
    }

    /** Adds two Spanish cities, so Spain's cities outnumber the nearby rows, and locates the device in Valencia. */
    private void locateInValencia() {
        Gson gson = new Gson();
        List<Store.Area> cities = mDriver.getServer().getStore().countries.get(0).categories.get(0).areas;
        // Gson's fromJson reads leniently, so the unquoted keys and strings parse; each name maps
        // a language code to its text.
        cities.add(gson.fromJson("{id:13,name:{en:Valencia},latitude:39.4699,longitude:-0.3763,subareas:[{id:131,name:{en:Port}}]}", Store.Area.class));
        cities.add(gson.fromJson("{id:14,name:{en:Bilbao},latitude:43.263,longitude:-2.935,subareas:[{id:141,name:{en:'Old town'}}]}", Store.Area.class));
        // The fix lies next to the Valencia entry above, so Valencia ranks first.
        locateAt(39.47, -0.376);
    }

    private void locateAt(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The shadow returns this location as the GPS provider's last known one.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    /** The names of the rows under the nearby header, each followed by its distance. */
    private List<String> nearbyAreas(Activity activity) {
        List<String> texts = mDriver.texts();
        // A name and its distance alternate after the header, so the names sit at offsets 1, 3 and
        // 5; nearby > 0 also asserts that the header is present and is not the first text.
        int nearby = texts.indexOf(activity.getString(R.string.header_nearby_destinations));
        assertTrue(texts.toString(), nearby > 0);
        return Arrays.asList(texts.get(nearby + 1), texts.get(nearby + 3), texts.get(nearby + 5));
    }

    @Test
    public void searchFindsAreasOfEveryCountryByNamePrefix() {
        Activity activity = startDestinations();
        // The search item comes from the shadow's options menu; it is expanded and the looper
        // settled before the SearchView is used.
        MenuItem search = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search);
        assertTrue(search.isVisible());
        search.expandActionView();
        mDriver.settle();
        SearchView searchView = (SearchView) search.getActionView();

        // "ma" matches name prefixes in any category: Madrid under Cities and Malaga under Beach,
        // but not Seville.
        searchView.setQuery("ma", false);
        mDriver.settle();
        assertTrue(mDriver.texts().containsAll(Arrays.asList("Cities", "Madrid", "Beach", "Malaga")));
        assertFalse(mDriver.texts().contains("Seville"));

        // "lon" reaches another country's area, London, and drops the Spanish ones.
        searchView.setQuery("lon", false);
        mDriver.settle();
        assertTrue(mDriver.texts().contains("London"));
        assertFalse(mDriver.texts().contains("Madrid"));
    }

    @Test
    public void howItWorksInTheDrawerShowsTheTutorial() {
        Activity activity = startDestinations();
        // android.R.id.home opens the drawer; scrolling by its height brings the help row into
        // view.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        mDriver.settle();
        ListView drawer = ((BHDrawerActivity) activity).getDrawerList();
        drawer.scrollListBy(drawer.getHeight());
        mDriver.settle();

        mDriver.tap(activity.getString(R.string.menu_action_help_howitworks));
        assertNotNull(mDriver.dialog(BHTutorialDialogFragment.class));
        // Each page's title is tapped in turn; after the third the dialog is gone, the activity
        // stays open and nothing new is started.
        mDriver.tap(activity.getString(R.string.tutorial_how_it_works_1_title));
        mDriver.tap(activity.getString(R.string.tutorial_how_it_works_2_title));
        mDriver.tap(activity.getString(R.string.tutorial_how_it_works_3_title));

        assertNull(mDriver.dialog(BHTutorialDialogFragment.class));
        assertFalse(activity.isFinishing());
        assertNull(mDriver.follow());
    }

    /** The tutorial with these pages over the destinations: its pager. */
    private CustomViewPager showTutorial(int... layouts) {
        // Shown on the destinations activity with the tag "tutorial"; after settle the pager is
        // found in the dialog's view.
        DialogFragmentUtils.showDialog((BHActivity) startDestinations(), BHTutorialDialogFragment.newInstance(layouts), "tutorial");
        mDriver.settle();
        return (CustomViewPager) mDriver.dialog(BHTutorialDialogFragment.class).getView().findViewById(R.id.fragment_dialog_tutorial_pager);
    }

    @Test
    public void aTutorialJumpingSeveralPagesKeepsOnlyThePagesAroundTheNewOne() {
        CustomViewPager pager = showTutorial(R.layout.view_tutorial_how_it_works_1, R.layout.view_tutorial_how_it_works_2,
                R.layout.view_tutorial_how_it_works_3, R.layout.view_tutorial_how_it_works_1, R.layout.view_tutorial_how_it_works_2);
        pager.setCurrentItem(1);
        mDriver.settle();
        // Jumping from page 1 to page 4 skips pages; the assertion expects two children, the new
        // page and its one neighbour, as page 4 is the last of five.
        pager.setCurrentItem(4);
        mDriver.settle();
        assertEquals(2, pager.getChildCount());
    }

    @Test
    public void aTapAfterASwipeOutOfTheTutorialIsNoSecondSwipeOut() {
        CustomViewPager pager = showTutorial(R.layout.view_tutorial_how_it_works_1);
        int[] swipeOuts = {0};
        pager.setOnSwipeOutListener(() -> swipeOuts[0]++);
        // Each row is an action and an x: down, move and up from 300 to 100 make one swipe out of
        // the single page, and the down and up at 200 make a tap that must not count again.
        int[][] touches = {{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_MOVE, 100},
                {MotionEvent.ACTION_UP, 100}, {MotionEvent.ACTION_DOWN, 200}, {MotionEvent.ACTION_UP, 200}};
        for (int[] touch : touches) {
            // MotionEvent.obtain takes down time, event time, action, x, y and meta state, so y
            // stays at 100.
            pager.onTouchEvent(MotionEvent.obtain(0, 0, touch[0], touch[1], 100, 0));
        }
        assertEquals(1, swipeOuts[0]);
    }

    @Test
    public void aProgressBarOfFixedWidthSpinsAboutTheSpinnersCentre() {
        BHProgressBar progressBar = new BHProgressBar(startDestinations());
        // 200 wide with wrapped height; startLoading must leave the spinner measured so that its
        // pivotY is half its measured height and above zero.
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar.startLoading();
        View spinner = progressBar.findViewById(R.id.view_progressbar_image_indeterminate);
        assertEquals(spinner.getMeasuredHeight() / 2f, spinner.getPivotY(), 0.01f);
        assertTrue(spinner.getPivotY() > 0);
    }
}
