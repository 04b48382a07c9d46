/*
 * The factory methods inflate a row and store a holder of its views in the view's tag; the
 * is...ListItemView checks and each refresh method read that tag back, so a row must come from the
 * matching factory method before it is refreshed. Opening rows share a container of child rows
 * that the expand and collapse methods show, hide or animate. Refreshing closes the container when
 * the row now stands for a different area or country, so a recycled row does not keep another item
 * open.
 */
package com.velronor.blink.ui;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velronor.blink.core.thrift.model.Area;
import com.velronor.blink.core.thrift.model.Country;
import com.velronor.blink.core.thrift.model.Subarea;
import com.velronor.blink.utils.animation.CollapseAnimation;
import com.velronor.blink.utils.animation.ExpandAnimation;
import com.velronor.blink.utils.image.ImageFetcher;
import com.sbits.blink.R;

/**
 * Builds and binds the rows of the destinations list: plain areas, areas that open into their
 * subareas, and the country selector that opens into the other countries. The kind of a row is
 * told by the holder in its tag.
 */
public final class BHGeoListItemUtils {

  /**
   * No instances; every member is static.
   */
  private BHGeoListItemUtils() {
  }

  public interface OnSubareaListItemClickListener {
    void onSubareaListItemClicked(Area area, Subarea subarea);
  }

  public interface OnCountryListItemClickListener {
    void onCountryListItemClicked(Country country);
  }

  public static class Factory {

    public static View getAreaListItemView(Context context) {
      // Inflated with no parent, so the layout attributes of the root are not applied.
      View view = LayoutInflater.from(context).inflate(R.layout.list_item_area, null);
      AreaViewHolder holder = new AreaViewHolder();
      holder.name = (TextView) view.findViewById(R.id.list_item_area_name);
      holder.distance = (TextView) view.findViewById(R.id.list_item_area_distance);
      view.setTag(holder);
      return view;
    }

    public static View getExpandableAreaListItemView(Context context, OnSubareaListItemClickListener listener) {
      View view = LayoutInflater.from(context).inflate(R.layout.list_item_expandable_area, null);
      ExpandableAreaViewHolder holder = new ExpandableAreaViewHolder();
      holder.name = (TextView) view.findViewById(R.id.list_item_expandable_area_name);
      holder.distance = (TextView) view.findViewById(R.id.list_item_expandable_area_distance);
      holder.container = (LinearLayout) view.findViewById(R.id.list_item_expandable_area_subareas);
      // The listener lives in the holder and is read when a child is clicked, so it stays with the
      // row when the row is recycled.
      holder.listener = listener;
      view.setTag(holder);
      return view;
    }

    public static View getCountryListItemView(Context context, OnCountryListItemClickListener listener) {
      View view = LayoutInflater.from(context).inflate(R.layout.list_item_country, null);
      CountryViewHolder holder = new CountryViewHolder();
      holder.name = (TextView) view.findViewById(R.id.list_item_country_name);
      holder.container = (LinearLayout) view.findViewById(R.id.list_item_country_others);
      holder.listener = listener;
      view.setTag(holder);
      return view;
    }
  }

  public static boolean isAreaListItemView(View view) {
    // A view with no holder, or with another kind of holder, returns false.
    return view.getTag() instanceof AreaViewHolder;
  }

  /**
   * ExpandableAreaViewHolder and CountryViewHolder share only ExpandableViewHolder, and
   * AreaViewHolder stands apart, so at most one of these checks is true for a given row.
   */
  public static boolean isExpandableAreaListItemView(View view) {
    return view.getTag() instanceof ExpandableAreaViewHolder;
  }

  public static boolean isCountryListItemView(View view) {
    return view.getTag() instanceof CountryViewHolder;
  }

  /**
   * @param location the user's location for a row of the nearby block, which then shows the
   *                 distance to the area; null for other rows.
   */
  public static void refreshAreaListItemView(View view, Area area, Location location) {
    // Throws ClassCastException if the row was not built by getAreaListItemView.
    AreaViewHolder holder = (AreaViewHolder) view.getTag();
    holder.name.setText(area.name);
    refreshDistance(holder.distance, area, location);
  }

  /**
   * A recycled row bound to another area is closed and gets that area's subareas.
   */
  public static void refreshExpandableAreaListItemView(View view, Area area, Location location) {
    final ExpandableAreaViewHolder holder = (ExpandableAreaViewHolder) view.getTag();
    holder.name.setText(area.name);
    refreshDistance(holder.distance, area, location);

    // For the same area object, the child rows and the open state are left untouched, so rebinding
    // does not collapse an open row.
    if (holder.area != area) {
      // A different object with the same id, such as from a reloaded list, keeps its open state
      // but still gets its children rebuilt.
      if (holder.area == null || holder.area.id != area.id) {
        holder.container.setVisibility(View.GONE);
      }
      holder.area = area;

      LayoutInflater inflater = LayoutInflater.from(view.getContext());
      // Old child rows are removed before new ones are added, so each subarea appears only once.
      holder.container.removeAllViews();
      // An area with no subareas leaves the container empty.
      for (final Subarea subarea : area.subareas) {
        TextView subareaView = (TextView) inflater.inflate(R.layout.list_item_subarea, holder.container, false);
        subareaView.setText(subarea.name);
        subareaView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Reads holder.area at click time instead of the captured area; the two stay equal
            // until the row is rebound, and rebinding rebuilds the children anyway.
            holder.listener.onSubareaListItemClicked(holder.area, subarea);
          }
        });
        holder.container.addView(subareaView);
      }
    }
  }

  /**
   * The row shows the selected country and opens into the others. Countries carry no image, so
   * the image fetcher is not used.
   */
  public static void refreshCountryListItemView(View view, Country selectedCountry, Country[] otherCountries, ImageFetcher imageFetcher) {
    final CountryViewHolder holder = (CountryViewHolder) view.getTag();
    holder.name.setText(selectedCountry.name);

    // Unlike the area row, the children here are rebuilt on every call, even for the same country.
    if (holder.country == null || holder.country.id != selectedCountry.id) {
      holder.container.setVisibility(View.GONE);
    }
    holder.country = selectedCountry;

    LayoutInflater inflater = LayoutInflater.from(view.getContext());
    holder.container.removeAllViews();
    // Each of the other countries becomes one tappable child row, in the given order.
    for (final Country country : otherCountries) {
      TextView countryView = (TextView) inflater.inflate(R.layout.list_item_country_other, holder.container, false);
      countryView.setText(country.name);
      countryView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          holder.listener.onCountryListItemClicked(country);
        }
      });
      holder.container.addView(countryView);
    }
  }

  /**
   * Works on both kinds of opening rows, areas and the country selector.
   */
  public static boolean isAreaExpanded(View view) {
    // Only for rows from the two opening factory methods; a plain area row fails the cast.
    return ((ExpandableViewHolder) view.getTag()).container.getVisibility() == View.VISIBLE;
  }

  /**
   * The listener is told of the animation, so it is only called when animated.
   */
  public static void expandItem(View view, boolean animated, Animation.AnimationListener listener) {
    LinearLayout container = ((ExpandableViewHolder) view.getTag()).container;
    if (animated) {
      // The hidden part is measured at the row's width to know the height to open to.
      int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
      // When the row has no width yet, the width is left unconstrained. For example, a row 480 px
      // wide with 16 px padding on each side is measured at 448 px.
      container.measure(
          (width > 0) ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY) : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
          View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
      // The measured height is passed to ExpandAnimation as its target.
      startAnimation(container, new ExpandAnimation(container, ExpandAnimation.ExpandType.HEIGHT, container.getMeasuredHeight()), listener);
    } else {
      // The height is reset to wrap content before showing, so the container sizes itself to its
      // children.
      container.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
      container.setVisibility(View.VISIBLE);
    }
  }

  /**
   * The listener is told of the animation, so it is only called when animated.
   */
  public static void collapseItem(View view, boolean animated, Animation.AnimationListener listener) {
    LinearLayout container = ((ExpandableViewHolder) view.getTag()).container;
    if (animated) {
      startAnimation(container, new CollapseAnimation(container, CollapseAnimation.CollapseType.HEIGHT), listener);
    } else {
      // The layout height is left as it is; the non-animated expand resets it.
      container.setVisibility(View.GONE);
    }
  }

  private static void startAnimation(View view, Animation animation, Animation.AnimationListener listener) {
    // The duration is the platform's short animation time.
    animation.setDuration(view.getResources().getInteger(android.R.integer.config_shortAnimTime));
    // A null listener leaves the animation without one.
    if (listener != null) {
      animation.setAnimationListener(listener);
    }
    view.startAnimation(animation);
  }

  private static void refreshDistance(TextView distanceView, Area area, Location location) {
    // A null location hides the distance, so a recycled row does not show a stale value.
    if (location != null) {
      // A throwaway Location built only to call distanceTo; the provider name is just a label.
      Location areaLocation = new Location("Area Location");
      areaLocation.setLatitude(area.location.latitude);
      areaLocation.setLongitude(area.location.longitude);
      // Shown in kilometres, e.g. 2345 m as "2.3 km".
      distanceView.setText(distanceView.getContext().getString(R.string.format_distance_km, location.distanceTo(areaLocation) / 1000f));
      distanceView.setVisibility(View.VISIBLE);
    } else {
      distanceView.setVisibility(View.GONE);
    }
  }

  private static class AreaViewHolder {
    TextView name;
    TextView distance;
  }

  /**
   * Base of the two opening holders, which lets expand, collapse and isAreaExpanded work on either
   * kind.
   */
  private static class ExpandableViewHolder {
    LinearLayout container;
  }

  private static class ExpandableAreaViewHolder extends ExpandableViewHolder {
    TextView name;
    TextView distance;
    /**
     * The area currently bound, null until the first refresh; it is compared by reference and by
     * id to decide whether to rebuild and close.
     */
    Area area;
    OnSubareaListItemClickListener listener;
  }

  private static class CountryViewHolder extends ExpandableViewHolder {
    TextView name;
    /**
     * The selected country last bound; it is compared by id to decide whether to close the row.
     */
    Country country;
    OnCountryListItemClickListener listener;
  }
}
