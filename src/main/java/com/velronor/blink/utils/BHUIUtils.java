/*
 * Shared UI helpers: a divider size, HTML and CSS templates for hotel info text, a recoloured
 * button background, an image fetcher factory and a single-row list refresh. getStyledContent
 * fills one of the item templates from a BHHotelInfo, and HTML_FORMATTER wraps a CSS string and
 * body markup into a full page.
 */
package com.velronor.blink.utils;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.velronor.blink.core.model.BHHotelInfo;
import com.velronor.blink.utils.image.ImageFetcher;
import com.sbits.blink.R;

public class BHUIUtils {

	@SuppressWarnings("unused")
	private static final String TAG = LogUtils.makeLogTag(BHUIUtils.class);

	private final static float DIVIDER_SIZE_DP = 0.5f;
	/**
	 * Computed once when the class loads, by converting 0.5 dp to pixels through UIUtils.
	 */
	public static int DIVIDER_SIZE = UIUtils.densityPointsToPixels(DIVIDER_SIZE_DP);

	/**
	 * formatter for fullscreen html,
	 * parameters: 1) css, 2) messages
	 */
	public final static String HTML_FORMATTER = "<html><head><style type='text/css'>%1$s</style></head><body>%2$s</body></html>";

	/**
	 * Basic html structure for text floor
	 * parameters: 1) field, 2) value
	 */
	public final static String HTML_CONTENT = "<div class='item-container'><div class='item-header'><p>%1$s</p></div><div class='item-body'><p>%2$s</p></div></div>";

	/**
	 * Takes one parameter, the slogan text, styled by the slogan rules in HTML_STYLE.
	 */
	public final static String HTML_SLOGAN = "<div class='item-container slogan'>" +
			" <div class='item-body'><p>%1$s</p></div>" +
			"</div>";

	/**
	 * Takes two parameters, header and body; the special class centres the header under the rules
	 * in HTML_STYLE.
	 */
	public final static String HTML_FEATURES = "<div class='item-container special'>" +
			"<div class='item-header'><p>%1$s</p></div>" +
			"<div class='item-body'><p>%2$s</p></div></div>";

	/**
	 * Html structure for text floor with icon
	 * parameters: 1) icon, 2) label, 3) value
	 */
	public final static String HTML_ICON_AND_CONTENT = "<div class='item-container'><div class='item-header'><p><img src=\"%1$s\"/>%2$s</p></div>" +
			"<div class='item-body'><p>%3$s</p></div></div>";

	/**
	 * Default css style for html formatter
	 */
	public final static String HTML_STYLE = "body{background:#fff;font-family:Helvetica,sans-serif;color:#696969;margin:10px 0 0 0;font-size:14px;line-height:1.45em}" +
			".item-container{padding-bottom:10px;border-bottom:1px solid #c8c8c8}" +
			".item-header{padding:0 10px;font-weight:bold;font-size:15px}" +
			".item-header p{margin:10px 0 0 0}" +
			".item-header p img{margin-top:-10px;margin-right:5px;vertical-align:middle;width:30px;height:30px}" +
			".item-body{padding:0 10px}" +
			".item-body p{margin:0}" +
			".item-container.slogan{background:#ececec;margin:0 5px;padding:4px;border-bottom:0}" +
			".item-container.slogan .item-body{padding:0 5px}" +
			".item-container.special{margin:10px 5px 0 5px}" +
			".item-container.special .item-header{color:#545454;text-align:center;margin-bottom:10px;padding:0;border-bottom:1px solid #c8c8c8}" +
			".item-container.special{font-size:15px}";

	public static void setButtonStyledBackground(Context context, Button button, int color) {
		StateListDrawable states = new StateListDrawable();

		// Normal
		LayerDrawable layerNormal = (LayerDrawable) context.getResources().getDrawable(R.drawable.shape_button_styled).mutate();
		// Recolours the layer third from the last; the pressed drawable below recolours the fourth
		// from the last.
		GradientDrawable shapeNormal = (GradientDrawable) layerNormal.getDrawable(layerNormal.getNumberOfLayers() - 3);
		shapeNormal.setColor(color);

		// Pressed
		LayerDrawable layerPressed = (LayerDrawable) context.getResources().getDrawable(R.drawable.shape_button_styled_pressed).mutate();
		GradientDrawable shapePressed = (GradientDrawable) layerPressed.getDrawable(layerPressed.getNumberOfLayers() - 4);
		shapePressed.setColor(color);

		// The pressed state is added first because a StateListDrawable uses the first matching
		// entry; the empty state set matches everything, so it must come last.
		states.addState(new int[] {android.R.attr.state_pressed}, layerPressed);
		states.addState(new int[] {}, layerNormal);

		button.setBackgroundDrawable(states);
		button.invalidate();
	}

	public static ImageFetcher getImageFetcher(FragmentActivity context) {
		// Each call builds a new fetcher with a cache attached for the given activity.
		ImageFetcher imageWorker = new ImageFetcher(context);
		imageWorker.addImageCache(context);
		return imageWorker;
	}

	/**
	 * Rebinds one visible row in place by passing its current child view to the adapter as the
	 * view to reuse; positions outside the visible range are skipped. E.g. first visible 10, last
	 * 15, position 12 rebinds child 2.
	 */
	public static void updateSingleListItem(ListView listView, int position) {
		int start = listView.getFirstVisiblePosition();
		int end = listView.getLastVisiblePosition();

		if (position < start || position > end) {
			return;
		}

		View v = listView.getChildAt(position - start);

		// The returned view is ignored, so this relies on the adapter updating the passed view
		// rather than returning a new one.
		listView.getAdapter().getView(position, v, listView);
	}

	public static String getStyledContent(BHHotelInfo hotelInfo) {
		String formattedContent;
		// With an icon, the icon goes in as the img source before the field label; otherwise the
		// two-part template is used.
		if (hotelInfo.hasIcon()) {
			formattedContent = String.format(BHUIUtils.HTML_ICON_AND_CONTENT, hotelInfo.getIcon(), hotelInfo.getField(), hotelInfo.getValue());
		} else {
			formattedContent = String.format(BHUIUtils.HTML_CONTENT, hotelInfo.getField(), hotelInfo.getValue());
		}
		return formattedContent;
	}

}
