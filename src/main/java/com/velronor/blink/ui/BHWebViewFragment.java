/*
 * Shows text content from the server in a WebView. Page types (FAQ, terms, privacy, hotel terms)
 * load through the page loader, and hotel info loads through the hotel-details loader. Each
 * loader's background step turns the response into a full HTML document and stores it in mData.
 * The finish callbacks then render mData through refreshView and replace the progress bar with the
 * WebView. On error they show the message with a retry button that runs performDataRequest again.
 * mData is saved in the instance state, so a recreated fragment renders it without a new request.
 */
package com.velronor.blink.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

import com.velronor.blink.BHLoader;
import com.velronor.blink.BHTrackingManager;
import com.velronor.blink.core.model.BHHotel;
import com.velronor.blink.core.model.BHHotelInfo;
import com.velronor.blink.core.model.BHPage;
import com.velronor.blink.core.model.BHPageSection;
import com.velronor.blink.core.model.io.BHRequestFactory;
import com.velronor.blink.core.model.io.response.BHHotelDetailsResponse;
import com.velronor.blink.core.model.io.response.BHPageResponse;
import com.velronor.blink.ui.views.BHProgressBar;
import com.velronor.blink.utils.BHErrorUtils;
import com.velronor.blink.utils.BHUIUtils;
import com.velronor.blink.utils.BHUtils.DataType;
import com.sbits.blink.R;

public class BHWebViewFragment extends Fragment {

    /**
     * Page names sent with the page request; HOTEL_TERMS also sets the terms name, but its request
     * is built from the hotel ID instead.
     */
    private static class PageName {
        public static final String PAGE_NAME_FAQ = "faq";
        public static final String PAGE_NAME_TERMS = "tac";
        public static final String PAGE_NAME_PRIVACY = "privacy";

    }

    /**
     * Holds the same string as ARG_HOTEL_ID; this constant keys the loader args bundle, while
     * ARG_HOTEL_ID keys the fragment arguments.
     */
    public static final String HOTEL_ID_BUNDLE_KEY = "com.velronor.blink.HotelId";
    public static final String PAGE_NAME_BUNDLE_KEY = "com.velronor.blink.PageName";
    /**
     * The fragment arguments must hold a DataType under this key; onCreate switches on it, and
     * switching on a null enum throws a NullPointerException.
     */
    public static final String ARG_DATA_TYPE = "com.velronor.blink.DataType";
    public static final String ARG_HOTEL_ID = "com.velronor.blink.HotelId";

    private static final String DATA_BUNDLE_KEY = "com.velronor.blink.Data";

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment;
     * page-load results are posted through it.
     */
    private Handler mHandler = new Handler();

    private BHProgressBar mProgressBar;
    private WebView mWebView;
    /**
     * True while the WebView is the visible view; setDataShown acts only when the requested state
     * differs from this flag.
     */
    private boolean mDataShown;
    private DataType mDataType;
    private String mPageName;
    private long mHotelId;
    /**
     * The finished HTML document; null until a load builds it, and restored from the saved state
     * after recreation.
     */
    private String mData;

    /**
     * Opening part of the page document, with its stylesheet; the page loader appends the sections
     * and then closes body and html.
     */
    private static String HTML_PAGE_HEADER = "<html>" +
            "<head>" +
            "<style>" +
            "body { background: #ffffff; font-size: 16px; font-family: Helvetica, sans-serif; color: #212b30; " +
            "text-align: center; margin: 0; padding: 10px 0 0 0; }" +
            " h1 { font-size: 16px; padding-bottom: 0; margin-bottom: 0; }" +
            " .item { padding: 15px 20px; } " +
            ".item.odd { background: #f4f4f4; } " +
            ".item div { padding-bottom: 10px; } " +
            "p { font-size: 14px; margin: 0; padding: o; } " +
            ".section { padding-bottom: 15px;}" +
            "</style>" +
            "</head>" +
            "<body>";

    /**
     * %1 is filled with the page title by plain string replace; the loader closes this div after
     * the page's items.
     */
    private static String HTML_PAGE_SECTION_HEADER = "<div class=\"section\">" +
            "<h1>%1</h1>";

    /**
     * %1 takes the even/odd class, %2 the section title and %3 its content, all inserted as raw
     * HTML.
     */
    private static String HTML_PAGE_SECTION_ITEM =
            "<div class=\"item %1\">" +
                    "<div>%2</div>" +
                    "<p>%3</p>" +
                    "</div>";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDataType = (DataType) getArguments().getSerializable(ARG_DATA_TYPE);
        switch (mDataType) {
            case FAQ:
                mPageName = PageName.PAGE_NAME_FAQ;
                break;
            case TERMS:
                mPageName = PageName.PAGE_NAME_TERMS;
                break;
            case PRIVACY_POLICY:
                mPageName = PageName.PAGE_NAME_PRIVACY;
                break;
            case HOTEL_INFO:
                // Hotel info uses only the hotel ID and leaves mPageName null.
                mHotelId = getArguments().getLong(ARG_HOTEL_ID);
                break;
            case HOTEL_TERMS:
                mPageName = PageName.PAGE_NAME_TERMS;
                mHotelId = getArguments().getLong(ARG_HOTEL_ID);
                break;
        }

        // Restoring mData here lets onActivityCreated render it instead of sending a new request.
        if (savedInstanceState != null) {
            mData = savedInstanceState.getString(DATA_BUNDLE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_webview, container, false);

        mProgressBar = (BHProgressBar) view.findViewById(R.id.fragment_webview_progressbar);
        mProgressBar.setActionButtonTitle(getString(R.string.action_retry));
        mProgressBar.setOnActionButtonClickListener(new BHProgressBar.OnActionButtonClickListener() {
            @Override
            public void onActionButtonClicked() {
                performDataRequest();
            }
        });

        mWebView = (WebView) view.findViewById(R.id.fragment_webiew_webview);
        // Starting in the shown state means the first page-loader onCreateLoader takes the
        // no-animation hide branch, which also starts the spinner.
        mDataShown = true;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // With no cached HTML, a request is sent; otherwise the cached document is rendered
        // directly.
        if (mData == null) {
            performDataRequest();
        } else {

            mWebView.loadDataWithBaseURL(
                    "fake://not/needed",
                    mData,
                    "text/html",
                    "utf-8",
                    "");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(DATA_BUNDLE_KEY, mData);
    }

    /**
     * Does nothing once the view is gone, so a late loader callback does not load into a destroyed
     * WebView. A null mData shows the fixed text "Info".
     */
    public void refreshView() {
        if (this.getView() == null) {
            return;
        }

        if (mData != null) {
            mWebView.loadDataWithBaseURL(
                    "fake://not/needed",
                    mData,
                    "text/html",
                    "utf-8",
                    "");
        } else {
            mWebView.loadData("Info", "text/html", "utf-8");
        }
    }

    private void performDataRequest() {
        Bundle args = new Bundle();

        // Loader IDs 0 and 1 keep the two request types apart. restartLoader drops any load still
        // running under that ID, so a retry always starts a fresh request.
        if (mDataType == DataType.HOTEL_INFO) {
            args.putLong(HOTEL_ID_BUNDLE_KEY, mHotelId);

            getLoaderManager().restartLoader(
                    0,
                    args,
                    mHotelDetailsRequestLoader);
        } else {
            // Hotel terms are requested by hotel ID; the other page types are requested by page
            // name.
            if (mDataType == DataType.HOTEL_TERMS)
                args.putLong(HOTEL_ID_BUNDLE_KEY, mHotelId);
            else
                args.putString(PAGE_NAME_BUNDLE_KEY, mPageName);

            getLoaderManager().restartLoader(
                    1,
                    args,
                    mPageRequestLoader);
        }
    }

    private LoaderManager.LoaderCallbacks<BHPageResponse> mPageRequestLoader = new LoaderManager.LoaderCallbacks<BHPageResponse>() {

        @Override
        public Loader<BHPageResponse> onCreateLoader(int id, final Bundle args) {
            // Runs on the main thread when the loader is created, before the request starts.
            mProgressBar.setTitle(getString(R.string.progress_loading));

            // If the content is visible, it is hidden and the progress bar starts loading.
            // Otherwise this is a retry from the error state, so the retry button is hidden and
            // the spinner restarted.
            if (mDataShown) {
                setDataShownNoAnimation(false);
            } else {
                mProgressBar.setActionButtonVisible(false);
                mProgressBar.setSpinnerVisible(true);
                mProgressBar.startLoading();
            }

            return new BHLoader<BHPageResponse>(
                    getActivity(),
                    mDataType == DataType.HOTEL_TERMS ? BHRequestFactory.getHotelTACRequest(args.getLong(HOTEL_ID_BUNDLE_KEY)) : BHRequestFactory.getPageRequest(args.getString(PAGE_NAME_BUNDLE_KEY)),
                    BHPageResponse.class) {

                @Override
                public BHPageResponse loadInBackground() {
                    // Builds the HTML on the loader's background thread and writes mData there. On
                    // error or null data, mData keeps its previous value.
                    BHPageResponse response = super.loadInBackground();

                    if (response.getError() == null && response.getData() != null) {
                        StringBuilder styledText = new StringBuilder(HTML_PAGE_HEADER);
                        for (BHPage pageItem : response.getData()) {
                            styledText.append(HTML_PAGE_SECTION_HEADER.replace("%1", pageItem.getTitle()));
                            for (int i = 0; i < pageItem.getSections().size(); i++) {
                                BHPageSection section = pageItem.getSections().get(i);

                                // Classes alternate from index 0: sections 0, 2, 4 are "even" and
                                // 1, 3 are "odd"; only .item.odd gets the grey background in the
                                // header stylesheet.
                                String pageToken = "even";
                                if (i % 2 != 0) {
                                    pageToken = "odd";
                                }

                                styledText.append(HTML_PAGE_SECTION_ITEM.replace("%1", pageToken)
                                        .replace("%2", section.getTitle()).replace("%3", section.getContent()));
                            }

                            styledText.append("</div>");
                        }

                        styledText.append("</body>").append("</html>");
                        mData = styledText.toString();
                    }

                    return response;
                }
            };
        }

        @Override
        public void onLoadFinished(Loader<BHPageResponse> loader, final BHPageResponse response) {
            // The UI update is posted to mHandler, so it runs as a later message on the handler's
            // thread rather than inside the loader callback.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Error path: the error is tracked, the spinner stops, and the message and
                    // retry button appear. The WebView stays hidden because mDataShown stays
                    // false.
                    if (response.getError() != null) {
                        BHTrackingManager.getInstance().trackError("GEO", response.getError().getExceptionType(), response.getError().getMessage());
                        mProgressBar.stopLoading();
                        mProgressBar.setSpinnerVisible(false);
                        mProgressBar.setTitle(BHErrorUtils.getErrorMessage(getActivity(), response.getError()));
                        mProgressBar.setActionButtonVisible(true);
                    } else {
                        // Renders the new mData, then fades the progress bar out and the WebView
                        // in.
                        refreshView();
                        setDataShown(true);
                    }
                }
            });
        }

        @Override
        public void onLoaderReset(Loader<BHPageResponse> loader) {

        }
    };

    private LoaderManager.LoaderCallbacks<BHHotelDetailsResponse> mHotelDetailsRequestLoader = new LoaderManager.LoaderCallbacks<BHHotelDetailsResponse>() {
        @Override
        public Loader<BHHotelDetailsResponse> onCreateLoader(int i, Bundle args) {
            // This loader switches views directly rather than through setDataShown, so mDataShown
            // is not updated by hotel-info loads.
            mProgressBar.setTitle(getString(R.string.progress_loading));
            mProgressBar.setActionButtonVisible(false);
            mProgressBar.startLoading();
            mProgressBar.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);

            return new BHLoader<BHHotelDetailsResponse>(
                    getActivity(),
                    BHRequestFactory.getHotelDetailsRequest(args.getLong(HOTEL_ID_BUNDLE_KEY)),
                    BHHotelDetailsResponse.class) {
                @Override
                public BHHotelDetailsResponse loadInBackground() {
                    BHHotelDetailsResponse response = super.loadInBackground();
                    // The info list is read by fixed position: 0 is the slogan value, 1 holds the
                    // features field and value as header and body, and 2 onward go through
                    // BHUIUtils.getStyledContent. Fewer than three entries throws
                    // IndexOutOfBoundsException.
                    if (response.getError() == null) {
                        BHHotel hotel = response.getHotel_detail();
                        StringBuilder dataBuilder = new StringBuilder();

                        BHHotelInfo slogan = hotel.getInfo().get(0);
                        dataBuilder.append(String.format("<div class='item-container slogan'>" +
                                " <div class='item-body'>" +
                                "<p>%1$s</p>" +
                                "</div>" +
                                "</div>", slogan.getValue()));

                        BHHotelInfo features = hotel.getInfo().get(1);
                        dataBuilder.append(String.format("<div class='item-container special'>" +
                                "<div class='item-header'><p>%1$s</p></div>" +
                                "<div class='item-body'><p>%2$s</p></div></div>", features.getField(),
                                features.getValue()));

                        dataBuilder.append(BHUIUtils.getStyledContent(hotel.getInfo().get(2)));

                        for (int i = 3; i < hotel.getInfo().size(); i++) {
                            dataBuilder.append(BHUIUtils.getStyledContent(hotel.getInfo().get(i)));
                        }

                        // %1$s receives the stylesheet for the item-container, slogan and special
                        // classes used above, and %2$s receives the built body.
                        mData = String.format("<html><head><style type='text/css'>%1$s</style></head><body>%2$s</body></html>",
                                "body{background:#fff;font-family:Helvetica,sans-serif;color:#696969;margin:10px " +
                                        "0 0 0;font-size:14px;line-height:1.45em}.item-container{padding-bottom:10px;b" +
                                        "order-bottom:1px solid #c8c8c8}.item-header{padding:0 10px;font-weight:bold;fo" +
                                        "nt-size:15px}.item-header p{margin:10px 0 0 0}.item-header p img{margin-top:-" +
                                        "10px;margin-right:5px;vertical-align:middle;width:30px;height:30px}.item-body" +
                                        "{padding:0 10px}.item-body p{margin:0}.item-container.slogan{background:#ecec" +
                                        "ec;margin:0 5px;padding:4px;border-bottom:0}.item-container.slogan .item-body" +
                                        "{padding:0 5px}.item-container.special{margin:10px 5px 0 5px}.item-container" +
                                        ".special .item-header{color:#545454;text-align:center;margin-bottom:10px;padd" +
                                        "ing:0;border-bottom:1px solid #c8c8c8}.item-container.special{font-size:15px}", dataBuilder.toString());
                    }
                    return response;
                }
            };
        }

        @Override
        public void onLoadFinished(Loader<BHHotelDetailsResponse> loader, BHHotelDetailsResponse response) {
            // The error goes to BHErrorUtils along with the progress bar, and the retry button is
            // shown. On success the document is rendered and the WebView replaces the progress
            // bar.
            mProgressBar.stopLoading();
            if (response.getError() != null) {
                BHErrorUtils.handleError(getActivity(), response.getError(), mProgressBar);
                mProgressBar.setActionButtonVisible(true);
            } else {
                refreshView();
                mProgressBar.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onLoaderReset(Loader<BHHotelDetailsResponse> loader) {
        }
    };

    public void setDataShown(boolean shown) {
        setDataShown(shown, true);
    }

    public void setDataShownNoAnimation(boolean shown) {
        setDataShown(shown, false);
    }

    /**
     * shown=true hides the progress bar and shows the WebView; false does the reverse and starts
     * loading. When animated, the progress bar fades out and stops loading at the end of the fade.
     * When not animated, any running animations are cleared so a half-finished fade cannot leave a
     * view partly visible.
     */
    private void setDataShown(boolean shown, boolean animate) {
        // Only act if the 'shown' state has changed
        if (mDataShown != shown) {
            mDataShown = shown;
            if (shown) {
                if (animate) {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
                    animation.setAnimationListener(new Animation.AnimationListener() {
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
                    mProgressBar.startAnimation(animation);
                    mWebView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                } else {
                    mProgressBar.clearAnimation();
                    mWebView.clearAnimation();
                }

                mProgressBar.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
            } else {
                if (animate) {
                    mProgressBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
                    mWebView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
                } else {
                    mProgressBar.clearAnimation();
                    mWebView.clearAnimation();
                }

                mProgressBar.setVisibility(View.VISIBLE);
                mWebView.setVisibility(View.GONE);

                // The check avoids restarting a load the progress bar is already running.
                if (!mProgressBar.isLoading()) {
                    mProgressBar.startLoading();
                }
            }
        }
    }
}
