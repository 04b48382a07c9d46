/*
 * Displays the destinations a user can pick: a country selector, a category selector, and the
 * areas of the selected category, optionally headed by the areas nearest the device. Once the
 * session reports INITIALIZED, a loader fetches the geo list, sorts it and merges it on a
 * background thread into mCountries and mFilterableCategories. Session location events fill
 * mCurrentLocation and mLocationCountry, and a background task then computes
 * mNearestAreasPerCategory. GeoListAdapter reads these fields directly and is wrapped by a
 * SimpleSectionedListAdapter; refreshView and the adapter's DataSetObserver rebuild its section
 * headers. The search view switches the adapter into a filter mode that lists matching areas from
 * every country, grouped by category.
 */
package com.velronor.blink.ui;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.util.LongSparseArray;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velronor.blink.BHSessionManager;
import com.velronor.blink.BHSharedPreferences;
import com.velronor.blink.BHThriftLoader;
import com.velronor.blink.BHTrackingManager;
import com.velronor.blink.core.thrift.BHException;
import com.velronor.blink.core.thrift.BHRequestFactory;
import com.velronor.blink.core.thrift.BHResponse;
import com.velronor.blink.core.thrift.model.Area;
import com.velronor.blink.core.thrift.model.Category;
import com.velronor.blink.core.thrift.model.CategoryType;
import com.velronor.blink.core.thrift.model.Country;
import com.velronor.blink.core.thrift.model.Media;
import com.velronor.blink.core.thrift.model.Subarea;
import com.velronor.blink.core.thrift.service.geo.GetListResponse;
import com.velronor.blink.ui.views.BHProgressBar;
import com.velronor.blink.utils.BHErrorUtils;
import com.velronor.blink.utils.BHUIUtils;
import com.velronor.blink.utils.SimpleSectionedListAdapter;
import com.velronor.blink.utils.image.ImageFetcher;
import com.sbits.blink.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static com.velronor.blink.ui.BHGeoListItemUtils.collapseItem;
import static com.velronor.blink.ui.BHGeoListItemUtils.expandItem;
import static com.velronor.blink.ui.BHGeoListItemUtils.isAreaExpanded;
import static com.velronor.blink.ui.BHGeoListItemUtils.isAreaListItemView;
import static com.velronor.blink.ui.BHGeoListItemUtils.isCountryListItemView;
import static com.velronor.blink.ui.BHGeoListItemUtils.isExpandableAreaListItemView;
import static com.velronor.blink.ui.BHGeoListItemUtils.refreshAreaListItemView;
import static com.velronor.blink.ui.BHGeoListItemUtils.refreshCountryListItemView;
import static com.velronor.blink.ui.BHGeoListItemUtils.refreshExpandableAreaListItemView;
import static com.velronor.blink.utils.LogUtils.LOGD;
import static com.velronor.blink.utils.LogUtils.makeLogTag;

/**
 * List the countries, categories and subareas
 */
public class BHGeoListFragment extends ListFragment {
  private static final String TAG = makeLogTag(BHGeoListFragment.class);

  /**
   * Size of the nearby block. A category gets nearest areas only when it has more than this many
   * areas, and getGeoListSections places the full-list header at 2 + 3 = 5 on that basis.
   */
  private static final int MAX_NEAREST_CITIES = 3;

  private BHProgressBar mProgressBar;
  private FrameLayout mListContainer;
  private ImageFetcher mImageFetcher;
  private TextView mEmptyTextView;
  private Drawable mCategoryDisabledDrawable;

  /**
   * Created when the fragment is constructed and used to post loader results, so that handling
   * runs as a later message on that thread.
   */
  private Handler mHandler = new Handler();
  /**
   * Written by the loader on its background thread and read on the main thread, hence volatile;
   * null means the geo list has not been loaded yet.
   */
  private volatile Country[] mCountries;
  private Country mSelectedCountry;
  private Category mSelectedCategory;
  /**
   * Category types from the session keyed by category id; they supply the display names and images
   * for the selector, the section headers and tracking.
   */
  private LongSparseArray<CategoryType> mCategories;
  private Location mCurrentLocation;
  private String mLocationCountryName;
  private Country mLocationCountry;
  /**
   * Maps a category id to its nearest areas of the location country; null whenever there is no
   * location or the location country is unknown.
   */
  private LongSparseArray<Area[]> mNearestAreasPerCategory;

  private GeoListAdapter mGeoListAdapter;
  private SimpleSectionedListAdapter mSectionedListAdapter;

  private SearchView mSearchView;

  // Whether the list (rather than the progress bar) is currently shown
  private boolean mListShown;
  /**
   * One merged Category per category id, holding the areas of all countries sorted by name. The
   * filter replaces it with its matches, so it backs the list only in filter mode.
   */
  private List<Category> mFilterableCategories;
  
  /**
   * Set by setSearchDestinationsEnabled; when false, the search item stays hidden whatever
   * mSearchMenuItemVisible says.
   */
  private boolean mSearchDestinationEnabled;
  /**
   * True once a country is selected; read by onCreateOptionsMenu after refreshView invalidates the
   * menu.
   */
  private boolean mSearchMenuItemVisible;

  /**
   * Registered in onStart and removed in onStop, so session events that arrive while the fragment
   * is stopped are never received here.
   */
  private BHSessionManager.SessionStatusCallback mBlinkCallback = new BHSessionManager.SessionStatusCallback() {
    @Override
    public void onSessionStatusChanged(BHSessionManager.SessionState sessionStatus, BHException error,
                                       com.velronor.blink.core.model.io.BHException oldError) {
      // INITIALIZED starts the geo-list load, and the LOCALIZED and LOCATION_COUNTRY_UPDATED cases
      // tie the device location to a loaded country.
      switch (sessionStatus) {
        case INITIALIZED:
          mCategories = BHSessionManager.getInstance().getCategories();
          BHSessionManager.getInstance().updateLocation(getActivity());

          // Request the geo list if it hasn't been loaded yet
          if (mCountries == null) {
            performGetListRequest();
          }

          break;
        case INITIALIZATION_FAILED:
          handleError(error);
          break;
        case LOCALIZED:
          mCurrentLocation = BHSessionManager.getInstance().getCurrentLocation();
          // The session reports its country only when it changes, so the one it already knows is
          // taken here: kept for a geo list still loading, or matched against the loaded one.
          mLocationCountryName = BHSessionManager.getInstance().getLocationCountryName();
          if (mCountries != null) {
            Country country;
            for (int i = 0; i < mCountries.length; i++) {
              country = mCountries[i];
              if (country.isoCode.equals(mLocationCountryName)) {
                mLocationCountry = country;
                refreshNearestAreas();
                break;
              }
            }
          }
          break;
        case LOCALIZATION_FAILED:
          // Clears nearby data and redraws only if a location had been held; otherwise there is
          // nothing shown to remove.
          if (mCurrentLocation != null) {
            mCurrentLocation = null;
            mNearestAreasPerCategory = null;
            refreshView();
          }
          break;
        // Unlike LOCALIZED, this loop does not break, so every country whose ISO code matches
        // starts its own nearest-area task. The case then falls through to default, which does
        // nothing.
        case LOCATION_COUNTRY_UPDATED:
          mLocationCountryName = BHSessionManager.getInstance().getLocationCountryName();
          if (mCountries != null) {
            if (mLocationCountryName != null) {
              Country country;
              for (int i = 0; i < mCountries.length; i++) {
                country = mCountries[i];
                if (country.isoCode.equals(mLocationCountryName)) {
                  mLocationCountry = country;
                  refreshNearestAreas();
                }
              }
            } else {
              mLocationCountry = null;
              mCurrentLocation = null;
              mNearestAreasPerCategory = null;
              refreshView();
            }
          }
        default:
          break;
      }
    }
  };

  /**
   * Subarea rows inside expanded area items open the deals for that subarea.
   */
  private BHGeoListItemUtils.OnSubareaListItemClickListener mOnSubareaListItemClickListener = new BHGeoListItemUtils.OnSubareaListItemClickListener() {
    @Override
    public void onSubareaListItemClicked(Area area, Subarea subarea) {
      goToAreaDeals(area, subarea);
    }
  };

  /**
   * Selecting another country records it at once, but the first category is only chosen and the
   * list only redrawn after the selector's collapse animation ends.
   */
  private BHGeoListItemUtils.OnCountryListItemClickListener mOnCountryListItemClickListener = new BHGeoListItemUtils.OnCountryListItemClickListener() {
    @Override
    public void onCountryListItemClicked(Country country) {
      mSelectedCountry = country;
      Map<String, String> properties = new HashMap<String, String>();
      properties.put("country_id", String.valueOf(mSelectedCountry.id));
      properties.put("country_name", mSelectedCountry.name);
      BHTrackingManager.getInstance().trackEvent("CountrySelected", "GEO", properties);

      collapseItem(mGeoListAdapter.getCountrySelector(), true, new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
          // Each country's first category becomes the selection. Nearby rows are shown only when
          // the chosen country is the location country, because the nearest areas were computed
          // from that country's categories.
          mSelectedCategory = mSelectedCountry.categories.get(0);
          mGeoListAdapter.setNearestAreasVisible(mNearestAreasPerCategory != null && mLocationCountry != null && mLocationCountry.id == mSelectedCountry.id);
          mGeoListAdapter.notifyDataSetChanged();
        }
      });
    }
  };

  private View.OnClickListener mOnCategoryListItemClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // The tag is the CategoryItemViewHolder built in getView. Its category is null for the
      // trailing slots of category types the selected country lacks.
      Category category = ((GeoListAdapter.CategoryItemViewHolder) view.getTag()).category;
      if (category != null) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("country_id", String.valueOf(mSelectedCountry.id));
        properties.put("country_name", mSelectedCountry.name);
        // These category properties are read from mSelectedCategory before the assignment below
        // replaces it.
        properties.put("category_id", String.valueOf(mSelectedCategory.id));
        // Needs mCategories to hold the category type, or get() returns null and .name throws.
        properties.put("category_name", mCategories.get(mSelectedCategory.id).name);
        BHTrackingManager.getInstance().trackEvent("CategorySelected", "GEO", properties);

        mSelectedCategory = category;
        refreshView();
      } else {
        // A disabled slot was tapped. Any dialog already shown under this tag is removed in the
        // same transaction, so at most one info dialog exists.
        String tag = "fragment_dialog_categories_info";
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        Fragment dialogFragment = fragmentManager.findFragmentByTag(tag);
        if (dialogFragment != null) {
          fragmentTransaction.remove(dialogFragment);
        }
        // Putting the transaction on the back stack lets Back pop the dialog.
        fragmentTransaction.addToBackStack(null);

        BHInfoDialogFragment infoDialogFragment = BHInfoDialogFragment.newInstance(
            getString(R.string.dialog_more_categories_title), getString(R.string.dialog_more_categories)
        );

        infoDialogFragment.show(fragmentTransaction, tag);
      }
    }
  };

  /**
   * Loader id 0 carries the geo-list request. performGetListRequest restarts it, so an earlier
   * run's result is dropped in favour of the new one.
   */
  private LoaderManager.LoaderCallbacks<BHResponse> mGetListRequestLoader = new LoaderManager.LoaderCallbacks<BHResponse>() {
    @Override
    public Loader<BHResponse> onCreateLoader(int id, Bundle args) {
      LOGD(TAG, "Sending GetGeoList request...");
      // Shows the progress view: it hides the list if the list is visible, or otherwise restarts
      // the spinner on a progress bar that is already showing, for example after an error.
      mProgressBar.setTitle(getString(R.string.progress_loading_destinations));
      if (mListShown) {
        setListShownNoAnimation(false);
      } else {
        mProgressBar.setActionButtonVisible(false);
        mProgressBar.setSpinnerVisible(true);
        mProgressBar.startLoading();
      }

      // The request is built for the device language, so names in the response follow it.
      return new BHThriftLoader(getActivity(), BHRequestFactory.createGetListRequest(Locale.getDefault().getLanguage())) {
        @Override
        public BHResponse loadInBackground() {
          BHResponse ret = super.loadInBackground();
          // On error, none of the fields are touched, and onLoadFinished reports the error.
          if (ret.getError() == null) {
            GetListResponse getListResponse = (GetListResponse) ret.getData();
            // The response is unpacked on the loader's background thread so that sorting and
            // merging do not block the UI; the first country and its first category become the
            // initial selection before mCountries, which the adapter reads first, is published.
            Country[] countries = new Country[getListResponse.getCountriesSize()];
            getListResponse.countries.toArray(countries);
            mSelectedCountry = countries[0];

            // Initially select the first category of the first country
            mSelectedCategory = mSelectedCountry.categories.get(0);
            mCountries = countries;

            // Merge the areas of each category across all countries to be used in the filter
            Category category;
            Category auxCategory;
            // Keyed by category id. For example, if two countries both have category 7 with areas
            // {A, B} and {C}, the merged category 7 holds A, B and C.
            LongSparseArray<Category> allCategories = new LongSparseArray<Category>();
            for (Country country: getListResponse.countries) {
              for (Category areaCategory: country.categories) {
                auxCategory = allCategories.get(areaCategory.id);
                if (auxCategory == null) {
                  auxCategory = new Category();
                  auxCategory.id = areaCategory.id;
                  auxCategory.areas = new ArrayList<Area>();
                  allCategories.put(areaCategory.id, auxCategory);
                }

                // Areas are added as the same objects the countries hold, so filter results point
                // to the areas shown in the normal list.
                auxCategory.areas.addAll(areaCategory.areas);
              }
            }

            int categoriesSize = allCategories.size();
            mFilterableCategories = new ArrayList<Category>(categoriesSize);
            for (int i = 0; i < categoriesSize; i++) {
              category = allCategories.valueAt(i);
              // Sorting here makes the filter output, which keeps this order, alphabetical within
              // each category.
              Collections.sort(category.areas, BHGeoListFragment.AreaNameComparator);
              mFilterableCategories.add(category);
            }
          }

          return ret;
        }
      };
    }

    @Override
    public void onLoadFinished(Loader<BHResponse> bhResponseLoader, final BHResponse bhResponse) {
      LOGD(TAG, "GetGeoList response received");

      // Posted rather than run directly, so this work happens in a later main-thread message
      // instead of inside the loader callback.
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          if (bhResponse.getError() != null) {
            handleError(bhResponse.getError());
          } else {
            // Both a location and a country name from the session are needed; without them the
            // default first country stays selected.
            if (mCurrentLocation != null && mLocationCountryName != null) {
              Country country;
              for (int i = 0; i < mCountries.length; i++) {
                country = mCountries[i];
                if (country.isoCode.equals(mLocationCountryName)) {
                  // The location country becomes the selection. refreshNearestAreas redraws the
                  // list once its task finishes, so no refreshView is called on this path.
                  mSelectedCountry = mLocationCountry = country;
                  mSelectedCategory = mSelectedCountry.categories.get(0);
                  refreshNearestAreas();
                  break;
                }
              }

              // No loaded country matched the session's country name, so the list is shown without
              // a nearby block.
              if (mLocationCountry == null) {
                refreshView();
              }
            } else {
              refreshView();
            }
          }
        }
      });
    }

    @Override
    public void onLoaderReset(Loader<BHResponse> bhResponseLoader) {
    }
  };

  /**
   * Compares area names with primary strength, which ignores case and accents, so "malaga" and
   * "Málaga" compare equal. A new Collator is fetched on every comparison.
   */
  public static final Comparator<Area> AreaNameComparator = new Comparator<Area>() {
    @Override
    public int compare(Area object1, Area object2) {
      Collator collator = Collator.getInstance(Locale.getDefault());
      collator.setStrength(Collator.PRIMARY);
      return collator.compare(object1.name, object2.name);
    }
  };

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The image fetcher is set up here because both the country selector and the category images
    // load through it.
    super.onCreate(savedInstanceState);

    // Create image fetcher
    mImageFetcher = BHUIUtils.getImageFetcher(getActivity());
    mImageFetcher.setImageFadeIn(false);

    // If the session was initialized before this fragment existed, the categories are read now,
    // since the INITIALIZED callback is the only other place that reads them.
    if (BHSessionManager.getInstance().isSessionInitialized()) {
      mCategories = BHSessionManager.getInstance().getCategories();
      BHSessionManager.getInstance().updateLocation(getActivity());
    }
    mSearchMenuItemVisible = false;

    mGeoListAdapter = new GeoListAdapter(getActivity());
    // Every adapter change, including filter results, rebuilds the headers for the current mode
    // and swaps in the empty message when the adapter has no rows. The view check skips this while
    // the fragment has no view.
    mGeoListAdapter.registerDataSetObserver(new DataSetObserver() {
      @Override
      public void onChanged() {
        if (BHGeoListFragment.this.getView() != null) {
          mSectionedListAdapter.setSections(mGeoListAdapter.isFilterEnabled() ? getFilteredGeoListSections() : getGeoListSections());
          // A count of zero happens, for example, when a search matches no area in any category.
          if (mGeoListAdapter.getCount() == 0) {
            mEmptyTextView.setVisibility(View.VISIBLE);
            getListView().setVisibility(View.GONE);
          } else {
            mEmptyTextView.setVisibility(View.GONE);
            getListView().setVisibility(View.VISIBLE);
          }
        }
      }
    });
    // The sectioned adapter wraps GeoListAdapter and inserts header rows, so list positions differ
    // from GeoListAdapter positions by the headers above them.
    mSectionedListAdapter = new SimpleSectionedListAdapter(getActivity(), R.layout.list_item_header, mGeoListAdapter);
    // Image shown in selector slots for category types the selected country does not offer.
    mCategoryDisabledDrawable = getResources().getDrawable(R.drawable.ic_category_disabled);

    mSearchDestinationEnabled = true;

    setHasOptionsMenu(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The layout must contain the list_container, progressBar and empty views looked up below.
    View ret = inflater.inflate(R.layout.list_content, container, false);

    mListContainer = (FrameLayout) ret.findViewById(R.id.list_container);

    mProgressBar = (BHProgressBar) ret.findViewById(R.id.progressBar);
    mProgressBar.setActionButtonVisible(false);
    mProgressBar.setOnActionButtonClickListener(new BHProgressBar.OnActionButtonClickListener() {
      @Override
      public void onActionButtonClicked() {
        // The action button retries through refreshData, which either restarts the session or
        // reloads the geo list.
        refreshData();
      }
    });

    mEmptyTextView = (TextView) ret.findViewById(R.id.empty);
    mEmptyTextView.setText(R.string.error_no_matching_cities);

    // The list starts as shown, so the first call to show progress goes through
    // setListShownNoAnimation(false) and swaps in the progress bar.
    mListShown = true;
    // A recreated view starts in normal mode, because the menu and its search view are also
    // recreated collapsed.
    mGeoListAdapter.setFilterEnabled(false);

    return ret;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    if (getActivity() != null) {
      getActivity().getMenuInflater().inflate(R.menu.menu_search, menu);

      MenuItem searchItem = menu.findItem(R.id.menu_search);

      // The search item appears only when searching is enabled and a country is loaded.
      if (mSearchDestinationEnabled) {
        searchItem.setVisible(mSearchMenuItemVisible);
      } else {
        searchItem.setVisible(false);
      }

      // The action view is taken through MenuItemCompat, which the support SearchView imported
      // here relies on.
      mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
      mSearchView.setQueryHint(getString(R.string.hint_search_destination));

      SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
      mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

      mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String s) {
          return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
          // Filter mode is on only while the query is non-empty. The filter runs asynchronously,
          // and its publishResults triggers the DataSetObserver that rebuilds the sections.
          mGeoListAdapter.setFilterEnabled(!TextUtils.isEmpty(s));
          mGeoListAdapter.getFilter().filter(s.toString());
          return false;
        }
      });

      MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
        @Override
        public boolean onMenuItemActionExpand(MenuItem menuItem) {
          return true;
        }

        @Override
        public boolean onMenuItemActionCollapse(MenuItem menuItem) {
          // Closing the search returns to normal mode. The last filter results stay in
          // mFilterableCategories, but normal mode does not read them.
          mGeoListAdapter.setFilterEnabled(false);
          mGeoListAdapter.notifyDataSetChanged();
          return true;
        }
      });
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The sectioned adapter, not GeoListAdapter, is the list adapter, so positions in
    // onListItemClick are sectioned positions.
    setListAdapter(mSectionedListAdapter);

    // A retained fragment whose view is recreated already has its data and only needs a redraw.
    if (mCountries == null) {
      refreshData();
    } else {
      refreshView();
    }
  }

  @Override
  public void onStart() {
    super.onStart();

    // The screen view is tracked on every start, including when returning from the deals screen.
    BHSessionManager.getInstance().addSessionStateCallback(mBlinkCallback);

    BHTrackingManager.getInstance().trackView("GeoCities", "GEO", null);
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onStop() {
    super.onStop();

    BHSessionManager.getInstance().removeSessionStateCallback(mBlinkCallback);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Close the image fetcher cache
    mImageFetcher.closeCache();
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    super.onListItemClick(l, v, position, id);

    // Position 0 of GeoListAdapter in normal mode is the country selector, which toggles its
    // expansion. Any other enabled row is an area.
    if ((mGeoListAdapter.isFilterEnabled()) || (mSectionedListAdapter.sectionedPositionToPosition(position) != 0)) {
      Area area = (Area) mSectionedListAdapter.getItem(position);
      // If the item has more than one subarea then we expand or collapse it. Otherwise, we go directly to the area deals
      if (area.getSubareasSize() > 1) {
        if (isAreaExpanded(v)) {
          collapseItem(v, true, null);
        } else {
          expandItem(v, true, null);
        }
      } else {
        // An area with one subarea opens that subarea's deals directly. An area with no subareas
        // would make get(0) throw.
        Subarea subarea = area.subareas.get(0);
        goToAreaDeals(area, subarea);
      }
    } else {
      if (isAreaExpanded(v)) {
        collapseItem(v, true, null);
      } else {
        expandItem(v, true, null);
      }
    }
  }

  public void setSearchDestinationsEnabled(boolean searchDestinationEnabled) {
    // The change is applied only while the view exists and the value differs; a call made before
    // onCreateView is ignored rather than stored.
    if ((getView() != null) && (mSearchDestinationEnabled != searchDestinationEnabled)) {
      mSearchDestinationEnabled = searchDestinationEnabled;
      // Refresh menu
      getActivity().supportInvalidateOptionsMenu();
    }
  }

  private void performGetListRequest() {
    // Restarting, rather than initializing, forces a new request even when a loaded result is
    // cached.
    getLoaderManager().restartLoader(0, null, mGetListRequestLoader);
  }

  private void refreshData() {
    if (getView() != null) {
      // A session that is neither initialized nor initialising is started, and the list is then
      // requested from the INITIALIZED callback. A session already initialising gets the request
      // sent right away.
      if (!BHSessionManager.getInstance().isSessionInitialized() && !BHSessionManager.getInstance().isSessionInitialising()) {
        mProgressBar.setTitle(getString(R.string.progress_initialising));
        if (mListShown) {
          setListShownNoAnimation(false);
        } else {
          mProgressBar.setActionButtonVisible(false);
          mProgressBar.setSpinnerVisible(true);
          mProgressBar.startLoading();
        }

        // The OTID from shared preferences and the image fetcher are handed to the session when it
        // starts.
        BHSessionManager.getInstance().startSession(getActivity(),
            BHSharedPreferences.getInstance().getOTID(), mImageFetcher);
      } else {
        performGetListRequest();
      }
    }
  }

  @Override
  public void setListShown(boolean shown) {
    setListShown(shown, true);
  }

  @Override
  public void setListShownNoAnimation(boolean shown) {
    setListShown(shown, false);
  }

  /**
   * mListShown guards against repeated calls, so each call that sets the same state is a no-op.
   * Nothing happens without a view.
   */
  private void setListShown(boolean shown, boolean animate) {
    if (getView() != null) {
      if (mListShown != shown) {
        mListShown = shown;
        if (shown) {
          if (animate) {
            // The progress bar fades out and stops its loading state only when the fade ends; the
            // list fades in at the same time.
            Animation progressBarAnimation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
            progressBarAnimation.setAnimationListener(new Animation.AnimationListener() {
              @Override
              public void onAnimationStart(Animation animation) {
              }

              @Override
              public void onAnimationRepeat(Animation animation) {
              }

              @Override
              public void onAnimationEnd(Animation animation) {
                mProgressBar.stopLoading();
              }
            });
            mProgressBar.startAnimation(progressBarAnimation);

            mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
          } else {
            mProgressBar.clearAnimation();
            mListContainer.clearAnimation();
          }
          mProgressBar.setVisibility(View.GONE);
          mListContainer.setVisibility(View.VISIBLE);
        } else {
          // Going back to progress can follow an error that stopped the loader, so loading is
          // restarted if it is not running.
          if (animate) {
            mProgressBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            mListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
          } else {
            mProgressBar.clearAnimation();
            mListContainer.clearAnimation();
          }
          mProgressBar.setVisibility(View.VISIBLE);
          mListContainer.setVisibility(View.GONE);

          if (!mProgressBar.isLoading()) {
            mProgressBar.startLoading();
          }
        }
      }
    }
  }

  /**
   * Redraws for the current state. Visibility of the nearby rows, the headers, the search item
   * visibility and the shown state are all recomputed here.
   */
  public void refreshView() {
    if (getView() != null) {
      // Nearby rows show only when nearest data exists and the selected country is the location
      // country.
      mGeoListAdapter.setNearestAreasVisible(mNearestAreasPerCategory != null && mLocationCountry != null && mLocationCountry.id == mSelectedCountry.id);

      mSectionedListAdapter.setSections((mGeoListAdapter.isFilterEnabled()) ? getFilteredGeoListSections() : getGeoListSections());

      mSearchMenuItemVisible = mSelectedCountry != null;

      // Refresh menu
      getActivity().supportInvalidateOptionsMenu();

      setListShown(true);
    }
  }

  /**
   * Tracks the selection, then opens the hotel deals screen for the area and subarea with up
   * navigation enabled.
   */
  private void goToAreaDeals(Area area, Subarea subarea) {
    Map<String, String> properties = new HashMap<String, String>();
    properties.put("country_id", String.valueOf(mSelectedCountry.id));
    properties.put("country_name", mSelectedCountry.name);
    properties.put("category_id", String.valueOf(mSelectedCategory.id));
    // Needs the selected category's type in mCategories for its name.
    properties.put("category_name", mCategories.get(mSelectedCategory.id).name);
    properties.put("area_id", String.valueOf(area.id));
    properties.put("area_name", area.name);
    properties.put("subarea_id", String.valueOf(subarea.id));
    properties.put("subarea_name", subarea.name);
    BHTrackingManager.getInstance().trackEvent("SubareaSelected", "GEO", properties);

    Intent intent = new Intent(getActivity(), BHHotelDealsActivity.class);
    intent.putExtra(BHHotelDealsActivity.EXTRA_AREA_ID, area.id);
    intent.putExtra(BHHotelDealsActivity.EXTRA_AREA_NAME, area.name);
    intent.putExtra(BHHotelDealsActivity.EXTRA_SUBAREA_ID, subarea.id);
    intent.putExtra(BHDrawerActivity.EXTRA_NAVIGATION_UP_ENABLED, true);
    startActivity(intent);
  }

  /**
   * Records the error code and message, then lets BHErrorUtils present it on the progress bar.
   */
  private void handleError(BHException error) {
    BHTrackingManager.getInstance().trackError("GEO", error.getCode().getValue(), error.getMessage());

    BHErrorUtils.handleError(getActivity(), error, mProgressBar);
  }

  /**
   * Each header sits at the GeoListAdapter position of its category's first area. For categories
   * with 3 and 2 areas, the counter becomes 2 after the first, giving headers at 0 and 1 + 2 = 3,
   * which matches getItem's layout of areas 0–2 and 3–4.
   */
  private SimpleSectionedListAdapter.Section[] getFilteredGeoListSections() {
    SimpleSectionedListAdapter.Section[] sections;
    if ((mCategories != null) && (mFilterableCategories != null)) {
      int sectionCounter = 0;
      Category category;
      List<SimpleSectionedListAdapter.Section> sectionList = new ArrayList<SimpleSectionedListAdapter.Section>();
      int categoriesSize = mFilterableCategories != null ? mFilterableCategories.size() : 0;
      for (int i = 0; i < categoriesSize; i++) {
        category = mFilterableCategories.get(i);
        // Needs every filtered category id to be present in mCategories for its name.
        sectionList.add(new SimpleSectionedListAdapter.Section(i + sectionCounter, mCategories.get(category.id).name));

        sectionCounter += category.getAreasSize() - 1;
      }

      SimpleSectionedListAdapter.Section[] dummy = new SimpleSectionedListAdapter.Section[sectionList.size()];
      sections = sectionList.toArray(dummy);
    } else {
      sections = new SimpleSectionedListAdapter.Section[0];
    }

    return sections;
  }

  /**
   * In normal mode, positions 0 and 1 are the selectors, so the first header sits at 2. With a
   * nearby block, its three rows occupy 2–4 and the full list header sits at 5.
   */
  private SimpleSectionedListAdapter.Section[] getGeoListSections() {
    List<SimpleSectionedListAdapter.Section> sectionList = new ArrayList<SimpleSectionedListAdapter.Section>();

    if (mSelectedCountry != null) {
      if (mNearestAreasPerCategory != null) {
        Area[] nearestAreas = mNearestAreasPerCategory.get(mSelectedCategory.id);
        // These are the same conditions under which the task filled an array and refreshView
        // turned on nearby rows, so headers and rows agree.
        if (nearestAreas != null && mSelectedCategory.getAreasSize() > MAX_NEAREST_CITIES && mLocationCountry != null && mLocationCountry.id == mSelectedCountry.id) {
          sectionList.add(new SimpleSectionedListAdapter.Section(2, getString(R.string.header_nearby_destinations)));
          sectionList.add(new SimpleSectionedListAdapter.Section(5, getString(R.string.header_destinations)));
        } else {
          sectionList.add(new SimpleSectionedListAdapter.Section(2, getString(R.string.header_destinations)));
        }
      } else {
        sectionList.add(new SimpleSectionedListAdapter.Section(2, getString(R.string.header_destinations)));
      }
    }

    SimpleSectionedListAdapter.Section[] dummy = new SimpleSectionedListAdapter.Section[sectionList.size()];
    return sectionList.toArray(dummy);
  }

  /**
   * Needs a location, a location country and a selected country. The result is always computed
   * from the location country's categories.
   */
  private void refreshNearestAreas() {
    if (mCurrentLocation != null && mLocationCountry != null && mSelectedCountry != null) {
      RefreshNearestAreasTask refreshNearestAreasTask = new RefreshNearestAreasTask(mCurrentLocation, mLocationCountry, mSelectedCountry, MAX_NEAREST_CITIES) {
        @Override
        protected void onPostExecute(Void aVoid) {
          // The redraw is skipped when the user has meanwhile selected a country other than the
          // location country, since its nearby rows would not be shown.
          if (BHGeoListFragment.this.mLocationCountry != null && BHGeoListFragment.this.mLocationCountry.id == BHGeoListFragment.this.mSelectedCountry.id) {
            refreshView();
          }
        }
      };

      refreshNearestAreasTask.execute();
    }
  }

  /**
   * Runs the nearest-area search off the main thread and assigns mNearestAreasPerCategory from the
   * background thread.
   */
  private class RefreshNearestAreasTask extends AsyncTask<Void, Void, Void> {
    private Location mLocation;
    private Country mLocationCountry;
    private int mMaxNearestAreas;

    /**
     * selectedCountry is accepted but not stored or used.
     */
    public RefreshNearestAreasTask(Location location, Country locationCountry, Country selectedCountry, int maxNearestAreas) {
      mLocation = location;
      mLocationCountry = locationCountry;
      mMaxNearestAreas = maxNearestAreas;
    }

    @Override
    protected Void doInBackground(Void... params) {
      // The whole map is replaced, never mutated, so readers see either the old map or the new
      // one.
      mNearestAreasPerCategory = getNearestAreasPerCategory(mLocationCountry.categories, mLocation, mMaxNearestAreas);

      return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
      super.onPostExecute(aVoid);
    }

    /**
     * This function returns a sparse array.
     * Each value of the array is an array with the nearest areas of the location for that category
     * The key for the values of the sparse array is the category id (the same as the key in categories sparse array)
     */
    private LongSparseArray<Area[]> getNearestAreasPerCategory(List<Category> categories, Location currentLocation, int maxNearestAreas) {
      LongSparseArray<Area[]> ret;

      // With no location or categories, the result is null, which hides the nearby block.
      if (currentLocation != null && categories != null) {
        ret = new LongSparseArray<Area[]>();
        Area[] nearestAreas;
        List<Area> nearestAreasAux;
        List<Double> distancesToNearestAreas;
        double areaDistance;

        for (Category category : categories) {
          // Categories with 3 or fewer areas get no entry, and getGeoListSections and getItem
          // treat a missing entry as no nearby rows.
          if (category.getAreasSize() > MAX_NEAREST_CITIES) {
            nearestAreas = new Area[maxNearestAreas];
            nearestAreasAux = new ArrayList<Area>();
            distancesToNearestAreas = new ArrayList<Double>();
            // Keeps the first min(size, max) entries of nearestAreasAux sorted by distance in
            // nearestAreasAux and distancesToNearestAreas. Entries beyond that are never read.
            for (Area area : category.areas) {
              if (nearestAreasAux.size() == 0) {
                nearestAreasAux.add(area);
                Location nearAreaLocation = new Location("Near Area Location");
                nearAreaLocation.setLatitude(area.location.latitude);
                nearAreaLocation.setLongitude(area.location.longitude);
                double distanceToNearArea = currentLocation.distanceTo(nearAreaLocation);
                distancesToNearestAreas.add(distanceToNearArea);
              } else {
                Location areaLocation = new Location("Area Location");
                areaLocation.setLatitude(area.location.latitude);
                areaLocation.setLongitude(area.location.longitude);
                areaDistance = currentLocation.distanceTo(areaLocation);

                // Only the first maxNearestAreas entries are compared, and the area is inserted
                // before the first farther one. With max 3 and distances 5, 2, 8, 1 the list grows
                // as [5], [2,5], [2,5,8], [1,2,5,8].
                for (int i = 0; i < nearestAreasAux.size() && i < maxNearestAreas; i++) {
                  double distanceToNearArea = distancesToNearestAreas.get(i);
                  if (areaDistance < distanceToNearArea) {
                    nearestAreasAux.add(i, area);
                    distancesToNearestAreas.add(i, areaDistance);
                    break;
                  } else if (i == nearestAreasAux.size() - 1) {
                    nearestAreasAux.add(area);
                    distancesToNearestAreas.add(areaDistance);
                  }
                }
              }
            }

            // Copies the nearest three. Because the category has more than three areas, every slot
            // of the array is filled.
            for (int i = 0; i < nearestAreasAux.size() && i < maxNearestAreas; i++) {
              nearestAreas[i] = nearestAreasAux.get(i);
            }

            ret.put(category.id, nearestAreas);
          }
        }
      } else {
        ret = null;
      }

      return ret;
    }
  }

  /**
   * In normal mode, position 0 is the country selector, position 1 is the category selector, then
   * the nearby areas if visible, then all areas of the selected category. In filter mode, every
   * position is an area, category after category.
   */
  private class GeoListAdapter extends BaseAdapter implements Filterable {
    private static final int TYPE_AREA = 0;
    private static final int TYPE_EXPANDABLE_AREA = 1;
    private static final int TYPE_COUNTRY_SELECTOR = 2;
    private static final int TYPE_CATEGORY_SELECTOR = 3;
    /**
     * getViewTypeCount returns this, so the four type values must stay 0–3.
     */
    private static final int TYPE_MAX_COUNT = TYPE_CATEGORY_SELECTOR + 1;

    private LayoutInflater mLayoutInflater;
    private Context mContext;
    private boolean mFilterEnabled;
    private View mCountrySelector;

    private boolean mNearestAreasVisible;

    private Filter mFilter;
    private List<Category> mOriginalFilterableCategories;

    public GeoListAdapter(Context context) {
      mContext = context;
      mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      mFilterEnabled = false;
    }

    /**
     * Only stores the flag; callers must notify or rebuild the sections themselves.
     */
    public void setFilterEnabled(boolean filterEnabled) {
      if (mFilterEnabled != filterEnabled) {
        mFilterEnabled = filterEnabled;
      }
    }

    public void setNearestAreasVisible(boolean nearestAreasVisible) {
      if (mNearestAreasVisible != nearestAreasVisible) {
        mNearestAreasVisible = nearestAreasVisible;
      }
    }

    public boolean isFilterEnabled() {
      return mFilterEnabled;
    }

    public View getCountrySelector() {
      return mCountrySelector;
    }

    /**
     * Normal mode counts 2 selectors plus the nearby rows plus the category's areas. With 3 nearby
     * and 10 areas, that is 15; nearby areas also appear again in the full list.
     */
    @Override
    public int getCount() {
      int size = 0;
      // Filter mode counts areas across all matching categories, not the categories.
      if (mFilterEnabled) {
        if (mFilterableCategories != null && mFilterableCategories.size() > 0) {
          for (Category category : mFilterableCategories) {
            size += category.getAreasSize();
          }
        }
      } else if (mCountries != null && mCategories != null) {
        size += 2; // Country and category selectors
        // The nearby rows count only when they are both visible and available for the selected
        // category.
        if (mNearestAreasVisible && mNearestAreasPerCategory != null) {
          Area[] nearestAreas = mNearestAreasPerCategory.get(mSelectedCategory.id);
          size = 2 + (nearestAreas != null ? nearestAreas.length : 0); //The 2 represents the country and category selector
        }

        size += mSelectedCategory.areas.size();
      }

      return size;
    }

    /**
     * Must match getCount's layout, since getItemViewType and onListItemClick cast the result by
     * position.
     */
    @Override
    public Object getItem(int position) {
      Object ret;
      if (mFilterEnabled) {
        // Walks the categories until the position falls inside one. For sizes 3 and 2 and position
        // 4: category 0 covers up to 2, so the counter becomes 3, category 1 covers up to 3 + 2 -
        // 1 = 4, and area 4 - 3 = 1 is returned.
        int i = 0;
        int categoryCounter = 0;
        while (i < mFilterableCategories.size()) {
          if ((categoryCounter + mFilterableCategories.get(i).getAreasSize() - 1) >= position) {
            break;
          } else {
            categoryCounter += mFilterableCategories.get(i).getAreasSize();
            i++;
          }
        }

        ret = mFilterableCategories.get(i).getAreas().get(position - categoryCounter);
      } else {
        // Positions 0 and 1 return the selected country and category for the two selector rows.
        if (position == 0) {
          ret = mSelectedCountry;
        } else if (position == 1) {
          ret = mSelectedCategory;
        } else {
          if (mNearestAreasVisible && mNearestAreasPerCategory != null) {
            Area[] auxAreas = mNearestAreasPerCategory.get(mSelectedCategory.id);
            if (auxAreas != null) {
              // For example, with three nearby areas, positions 2–4 are nearby areas 0–2 and
              // position 5 is area 0 of the full list.
              if (position < 2 + auxAreas.length) {
                ret = auxAreas[position - 2];
              } else {
                ret = mSelectedCategory.areas.get(position - (2 + auxAreas.length));
              }
            } else {
              ret = mSelectedCategory.areas.get(position - 2);
            }
          } else {
            ret = mSelectedCategory.areas.get(position - 2);
          }
        }
      }
      return ret;
    }

    /**
     * True only for rows in the nearby block, which get the current location when bound.
     */
    private boolean isNearestArea(int position) {
      if (!mFilterEnabled && mNearestAreasVisible && position > 1 && mNearestAreasPerCategory != null) {
        Area[] auxAreas = mNearestAreasPerCategory.get(mSelectedCategory.id);
        if (auxAreas != null && position < 2 + auxAreas.length) {
          return true;
        }
      }

      return false;
    }

    @Override
    public long getItemId(int position) {
      // Ids are positions, not area ids.
      return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
      View ret = view;

      switch (getItemViewType(position)) {
        case TYPE_AREA: {
          // A recycled view is reused only if it is of the same kind; otherwise a new one is
          // built.
          if (view == null || !isAreaListItemView(view)) {
            ret = BHGeoListItemUtils.Factory.getAreaListItemView(mContext);
          }

          Area area = (Area) getItem(position);

          refreshAreaListItemView(ret, area, isNearestArea(position) ? mCurrentLocation : null);

          break;
        }
        case TYPE_EXPANDABLE_AREA: {
          if (view == null || !isExpandableAreaListItemView(view)) {
            ret = BHGeoListItemUtils.Factory.getExpandableAreaListItemView(mContext, mOnSubareaListItemClickListener);
          }

          Area area = (Area) getItem(position);

          refreshExpandableAreaListItemView(ret, area, isNearestArea(position) ? mCurrentLocation : null);

          break;
        }
        case TYPE_COUNTRY_SELECTOR: {
          if (view == null || !isCountryListItemView(view)) {
            ret = BHGeoListItemUtils.Factory.getCountryListItemView(mContext, mOnCountryListItemClickListener);
            // Kept so that the country click listener can collapse the selector currently on
            // screen.
            mCountrySelector = ret;
          }

          Country selectedCountry = (Country) getItem(position);

          // The array has room for every country except the selected one, which matches the list
          // below when country ids are unique.
          int countryListSize = mCountries.length;
          Country[] aux = new Country[countryListSize - 1];
          List<Country> otherCountries = new ArrayList<Country>();
          for (Country country : mCountries) {
            if (country.id != selectedCountry.id) {
              otherCountries.add(country);
            }
          }

          refreshCountryListItemView(ret, selectedCountry, otherCountries.toArray(aux), mImageFetcher);

          break;
        }
        case TYPE_CATEGORY_SELECTOR: {
          // The selector is built once, with one slot per category type, and reused. Later passes
          // only rebind the slots below.
          if (view == null) {
            ret = mLayoutInflater.inflate(R.layout.view_category_selector, null);

            CategorySelectorViewHolder categorySelectorViewHolder = new CategorySelectorViewHolder();
            categorySelectorViewHolder.container = (LinearLayout) ret.findViewById(R.id.view_category_selector_container);

            CategoryType categoryType;
            View categoryItem;
            CategoryItemViewHolder categoryItemViewHolder;
            String imageUrl;

            for (int i = 0; i < mCategories.size(); i++) {
              categoryType = mCategories.valueAt(i);

              categoryItem = mLayoutInflater.inflate(R.layout.view_category_item, null);

              categoryItemViewHolder = new CategoryItemViewHolder();
              categoryItemViewHolder.image = (ImageView) categoryItem.findViewById(R.id.view_category_item_image);
              categoryItemViewHolder.title = (TextView) categoryItem.findViewById(R.id.view_category_item_title);

              imageUrl = null;
              // A slot's first image is the category type's "normal" media, if it has one.
              for (Media media : categoryType.medias) {
                if (media.type.equals("normal")) {
                  imageUrl = media.url;
                  break;
                }
              }

              if (imageUrl != null) {
                mImageFetcher.loadImage(imageUrl, categoryItemViewHolder.image, R.drawable.ic_category);
              }

              categoryItemViewHolder.title.setText(categoryType.name);

              categoryItem.setTag(categoryItemViewHolder);
              categoryItem.setOnClickListener(mOnCategoryListItemClickListener);
              categorySelectorViewHolder.container.addView(categoryItem);
            }

            ret.setTag(categorySelectorViewHolder);
          }

          // The first slots are bound by index to the selected country's categories, so the
          // country must not have more categories than there are category types.
          CategorySelectorViewHolder categorySelectorViewHolder = (CategorySelectorViewHolder) ret.getTag();
          String imageUrl;
          int countryCategoriesSize = mSelectedCountry.getCategoriesSize();
          Category category;
          CategoryType categoryType;
          CategoryItemViewHolder categoryItemViewHolder;
          String mediaType;

          for (int i = 0; i < countryCategoriesSize; i++) {
            category = mSelectedCountry.categories.get(i);
            categoryType = mCategories.get(category.id);
            categoryItemViewHolder = (CategoryItemViewHolder) categorySelectorViewHolder.container.getChildAt(i).getTag();

            // The selected category shows its "pressed" image, and the others show "normal".
            mediaType = (category.id == mSelectedCategory.id) ? "pressed" : "normal";

            imageUrl = null;
            for (Media media : categoryType.medias) {
              if (media.type.equals(mediaType)) {
                imageUrl = media.url;
                break;
              }
            }

            if (imageUrl != null) {
              mImageFetcher.loadImage(imageUrl, categoryItemViewHolder.image, R.drawable.ic_category);
            }

            categoryItemViewHolder.title.setText(categoryType.name);
            categoryItemViewHolder.title.setVisibility(View.VISIBLE);
            categoryItemViewHolder.category = category;
          }

          // Remaining slots are disabled: no title, the disabled image, and a null category, which
          // makes a click show the info dialog.
          for (int i = countryCategoriesSize;i < mCategories.size(); i++) {
            categoryItemViewHolder = (CategoryItemViewHolder) categorySelectorViewHolder.container.getChildAt(i).getTag();
            categoryItemViewHolder.title.setVisibility(View.INVISIBLE);
            categoryItemViewHolder.image.setImageDrawable(mCategoryDisabledDrawable);
            categoryItemViewHolder.category = null;
          }

          break;
        }
        default:
          break;
      }

      return ret;
    }

    @Override
    public int getItemViewType(int position) {
      int itemViewType;
      if (mFilterEnabled) {
        Area area = (Area) getItem(position);
        // Areas with more than one subarea use the expandable row; onListItemClick toggles them
        // instead of opening deals.
        if (area.getSubareasSize() > 1) {
          itemViewType = TYPE_EXPANDABLE_AREA;
        } else {
          itemViewType = TYPE_AREA;
        }
      } else {
        switch (position) {
          case 0:
            itemViewType = TYPE_COUNTRY_SELECTOR;
            break;
          case 1:
            itemViewType = TYPE_CATEGORY_SELECTOR;
            break;
          default:
            Area area = (Area) getItem(position);
            if (area.getSubareasSize() > 1) {
              itemViewType = TYPE_EXPANDABLE_AREA;
            } else {
              itemViewType = TYPE_AREA;
            }
            break;
        }
      }

      return itemViewType;
    }

    @Override
    public int getViewTypeCount() {
      return TYPE_MAX_COUNT;
    }

    @Override
    public boolean isEnabled(int position) {
      // Position 1, the category selector, is disabled in normal mode; its slots handle their own
      // clicks.
      return mFilterEnabled || (position != 1);
    }

    @Override
    public Filter getFilter() {
      // Created once and reused, so the filter keeps its snapshot of the unfiltered categories.
      if (mFilter == null) {
        mFilter = new GeoListAdapterFilter();
      }

      return mFilter;
    }

    public class CategoryItemViewHolder {
      public ImageView image;
      public TextView title;
      public Category category;
    }

    public class CategorySelectorViewHolder {
      public LinearLayout container;
    }

    /**
     * Filters area names against the query on the filter's worker thread and publishes
     * per-category matches into mFilterableCategories.
     */
    public class GeoListAdapterFilter extends Filter {
      @Override
      protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults ret;
        // Before the geo list loads there is nothing to filter; a null result leaves the data
        // unchanged.
        if (mFilterableCategories == null) {
          ret = null;
        } else {
          ret = new FilterResults();
          Collator collator = Collator.getInstance(Locale.getDefault());
          collator.setStrength(Collator.PRIMARY);

          // The snapshot is taken on the first filtering, so later queries search the full list
          // and not the last results.
          if (mOriginalFilterableCategories == null) {
            mOriginalFilterableCategories = new ArrayList<Category>(mFilterableCategories);
          }

          // An empty query restores every category from the snapshot.
          if (constraint == null || constraint.length() == 0) {
            ArrayList<Category> list = new ArrayList<Category>(mOriginalFilterableCategories);
            ret.values = list;
            ret.count = list.size();
          } else {
            // Matching is on lower-cased text. The collator comparison additionally ignores
            // accents, so "mal" matches "Málaga".
            String prefixString = constraint.toString().toLowerCase();

            ArrayList<Category> values = new ArrayList<Category>(mOriginalFilterableCategories);
            final List<Category> newValues = new ArrayList<Category>();

            for (Category category : values) {
              Category newCategory = new Category();
              newCategory.id = category.id;
              List<Area> newAreas = new ArrayList<Area>();

              for (Area value : category.getAreas()) {
                String valueText = value.getName().toLowerCase();

                // first match against the whole, non-splitted value
                if (valueText.startsWith(prefixString) || ((prefixString.length() > valueText.length()) ? false :
                    collator.compare(prefixString, valueText.substring(0, prefixString.length())) == 0)) {
                  newAreas.add(value);
                } else {
                  // No whole-name match, so each space-separated word is tried; "york" matches
                  // "new york".
                  final String[] words = valueText.split(" ");

                  // start at index 0, in case valueText starts with a space(s)
                  for (String word : words) {
                    if (word.startsWith(prefixString) || ((prefixString.length() > word.length()) ? false :
                        collator.compare(prefixString, word.substring(0, prefixString.length())) == 0)) {
                      newAreas.add(value);
                      break;
                    }
                  }
                }
              }

              // Categories with no matching area are left out, so headers appear only for
              // categories that have results.
              if (newAreas.size() > 0) {
                newCategory.setAreas(newAreas);
                newValues.add(newCategory);
              }
            }

            // The count is the number of matching categories, not areas.
            ret.values = newValues;
            ret.count = newValues.size();
          }
        }

        return ret;
      }

      @Override
      protected void publishResults(CharSequence constraint, FilterResults results) {
        // A null result keeps the current data, but observers are still notified.
        if (results != null) {
          mFilterableCategories = (List<Category>) results.values;
        }

        notifyDataSetChanged();
      }
    }
  }
}
