/*
 * Shows the session user's vouchers as a vertical list of flippable cards. When built with a hotel
 * and a price, it also lets the user pick one usable voucher for a booking. Vouchers come either
 * from the session user's list or from a loader-backed server request, and both paths fill the
 * shared array mVouchers. Notifying the adapter then rebuilds every row into a LinearLayout, and
 * VouchersGroup tracks radio selection over the selectable rows. A second loader redeems a typed
 * promocode and adds it to the session user. With selection on, the host activity must implement
 * OnVoucherSelectListener, receives the chosen voucher from Continue, and the choice survives
 * recreation as its fakeId.
 */
package com.velronor.blink.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velronor.blink.BHLoader;
import com.velronor.blink.BHSessionManager;
import com.velronor.blink.BHTrackingManager;
import com.velronor.blink.core.model.BHPromocode;
import com.velronor.blink.core.model.io.BHException;
import com.velronor.blink.core.model.io.BHRequestFactory;
import com.velronor.blink.core.model.io.response.BHBurnPromoCodeResponse;
import com.velronor.blink.core.model.io.response.BHBurnPromoCodeResponseData;
import com.velronor.blink.core.model.io.response.BHGetPromocodesResponse;
import com.velronor.blink.core.model.io.response.BHGetPromocodesResponseData;
import com.velronor.blink.core.thrift.model.User;
import com.velronor.blink.core.thrift.model.Voucher;
import com.velronor.blink.core.util.TimeUtils;
import com.velronor.blink.ui.views.BHProgressBar;
import com.velronor.blink.utils.BHDialogFragmentUtils;
import com.velronor.blink.utils.BHErrorUtils;
import com.velronor.blink.utils.BHUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sbits.blink.R;

import java.util.ArrayList;
import java.util.List;

public class BHVouchersFragment extends BHFragment {

	//region Constants

	public static final long NO_VOUCHER_SELECTED = -1;
	public static final String TAG_DIALOG_ERROR = "fragment_dialog_error";
	public static final String TAG_DIALOG_SESSION_EXPIRED = "fragment_dialog_session_expired";
	/**
	 * Argument and state keys. The selected-voucher key serves both as a fragment argument and as
	 * the saved-state key that onCreate reads back.
	 */
	private static final String ARG_REDEEM_ENABLED = "com.velronor.blink.RedeemEnabled";
	private static final String ARG_VOUCHERS_SELECTION_ENABLED = "com.velronor.blink.VouchersSelectionEnabled";
	private static final String ARG_HOTEL_ID = "com.velronor.blink.HotelID";
	private static final String ARG_PRICE = "com.velronor.blink.Price";
	private static final String ARG_SELECTED_VOUCHER_ID = "com.velronor.blink.SelectedVoucherID";
	private static final String PROMOCODE_BUNDLE_KEY = "com.velronor.blink.Promocode";
	private static final String HOTEL_ID_BUNDLE_KEY = "com.velronor.blink.HotelID";

	//endregion

	//region Fields

	private Handler mHandler;
    /**
     * Session user, read once in onCreate. When selection is off, its vouchers feed the list, and
     * a null user keeps onActivityCreated from loading anything.
     */
    private User mUser;
    /**
     * Array backing the adapter. Null means nothing has loaded yet, which refreshView takes as the
     * cue to load. In selection mode it is replaced from the vouchers loader's loadInBackground;
     * otherwise it is copied from the session user's list.
     */
    private Voucher[] mVouchers;
	private EditText mPromocodeEditText;

	private LinearLayout mVouchersList;
	private FrameLayout mVouchersListContainer;
	private TextView mEmptyTextView;
	private VouchersListAdapter mVouchersListAdapter;
	private BHProgressBar mProgressBar;
	/**
	 * Whether the list container, rather than the progress bar, is the visible one.
	 * setVouchersShown ignores any request that matches it.
	 */
	private boolean mVouchersShown;

	private boolean mRedeemEnabled;
	private boolean mVouchersSelectionEnabled;
	private VouchersGroup mVouchersGroup;
	/**
	 * Selected voucher as a fakeId, or NO_VOUCHER_SELECTED. This is the value that survives
	 * recreation and that the vouchers loader matches against.
	 */
	private long mSelectedVoucherId;
	/**
	 * Adapter position of the voucher whose fakeId equals mSelectedVoucherId, or -1. The vouchers
	 * loader resolves it and refreshVouchersList applies it.
	 */
	private int mSelectedVoucher;
	private long mHotelID;
	/**
	 * Booking price. A voucher is selectable only when its minimum booking amount is strictly
	 * below it.
	 */
	private float mPrice;
	private OnVoucherSelectListener mOnVoucherSelectListener;

	//endregion

	//region Constructors

	public BHVouchersFragment() {
		super();
		// Handler bound to the constructing thread's looper; both loaders post their result
		// handling through it.
		mHandler = new Handler();
	}

	/**
	 * The selection flag is read here because onAttach runs before onCreate, which depends on it.
	 * With selection on, an activity that does not implement OnVoucherSelectListener fails at once
	 * with ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

        mVouchersSelectionEnabled = this.getArguments() != null ? this.getArguments().getBoolean(ARG_VOUCHERS_SELECTION_ENABLED, false) : false;

		if (mVouchersSelectionEnabled) {
			if (activity instanceof OnVoucherSelectListener) {
				mOnVoucherSelectListener = (OnVoucherSelectListener) activity;
			} else {
				throw new ClassCastException(
						activity.getClass().getName() +
								"must implement the interface " + OnVoucherSelectListener.class.getName());
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mVouchersListAdapter = new VouchersListAdapter(getActivity());
		// The observer turns every notifyDataSetChanged into a full rebuild of the row views,
		// followed by showing the list. Code that swaps mVouchers therefore only has to notify the
		// adapter.
		mVouchersListAdapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				super.onChanged();
				refreshVouchersList();
				setVouchersShown(true);
			}
		});

		mVouchersGroup = new VouchersGroup();
        mUser = BHSessionManager.getInstance().getUser();

		Bundle bundle = getArguments();
		mRedeemEnabled = bundle != null ? bundle.getBoolean(ARG_REDEEM_ENABLED, false) : false;
		// Hotel, price and selection are read only in selection mode, where the second newInstance
		// always supplies them.
		if (mVouchersSelectionEnabled) {
			mHotelID = bundle.getLong(ARG_HOTEL_ID);
			mPrice = bundle.getFloat(ARG_PRICE);
			// Saved state wins over the arguments, so a voucher picked before recreation replaces
			// the one passed in.
			if (savedInstanceState != null) {
				mSelectedVoucherId = savedInstanceState.getLong(ARG_SELECTED_VOUCHER_ID, NO_VOUCHER_SELECTED);
			} else {
				mSelectedVoucherId = bundle.getLong(ARG_SELECTED_VOUCHER_ID, NO_VOUCHER_SELECTED);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_vouchers, null);

		if (mVouchersSelectionEnabled) {
			view.findViewById(R.id.fragment_vouchers_header).setVisibility(View.VISIBLE);
		}

		mProgressBar = (BHProgressBar) view.findViewById(R.id.fragment_vouchers_progressbar);
		// The action button is the retry button that handleError reveals; pressing it always
		// reissues the vouchers request.
		mProgressBar.setOnActionButtonClickListener(new BHProgressBar.OnActionButtonClickListener() {
			@Override
			public void onActionButtonClicked() {
				performGetVouchersAvailableRequest();
			}
		});
		mEmptyTextView = (TextView) view.findViewById(R.id.fragment_vouchers_empty);
		mVouchersList = (LinearLayout) view.findViewById(R.id.fragment_vouchers_list);
		mVouchersListContainer = (FrameLayout) view.findViewById(R.id.fragment_vouchers_container_yours_vouchers);

		// Without redeem, the promocode box and button are hidden and mPromocodeEditText stays
		// null.
		if (!mRedeemEnabled) {
			view.findViewById(R.id.fragment_vouchers_redeem_container).setVisibility(View.GONE);
		} else {
			mPromocodeEditText = (EditText) view.findViewById(R.id.fragment_vouchers_et_promocode);

			Button redeemButton = (Button) view.findViewById(R.id.fragment_vouchers_btn_redeem);
			redeemButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
                    BHTrackingManager.getInstance().trackEvent("RedeemPromocode", "VSBB", null);
					// The input is trimmed, so a blank or whitespace-only code only marks the
					// field with an error and starts no request.
					String promocode = mPromocodeEditText.getText().toString().trim();
					if (!TextUtils.isEmpty(promocode)) {
						Bundle bundle = new Bundle();
						bundle.putString(PROMOCODE_BUNDLE_KEY, promocode);
						// Loader id 1, apart from the vouchers request's 0, so a redeem does not
						// replace a vouchers request still loading.
						getLoaderManager().restartLoader(1, bundle, mRedeemPromocodeRequestLoader);
					} else {
						mPromocodeEditText.setError(getActivity().getString(R.string.error_field_empty, "Promocode"));
					}
				}
			});

		}

		Button continueButton = (Button) view.findViewById(R.id.fragment_vouchers_btn_continue);
		if (mVouchersSelectionEnabled) {
			continueButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reports the checked voucher, or null when none is checked.
					if (mOnVoucherSelectListener != null) {
						mOnVoucherSelectListener.onVoucherSelected(mVouchersGroup.getSelectedVoucher());
					}
				}
			});
		} else {
			continueButton.setVisibility(View.GONE);
		}

		// Starts as shown so that the first vouchers load goes through
		// setVouchersShownNoAnimation(false), which swaps in the progress bar.
		mVouchersShown = true;

		return view;
	}

	//endregion

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Loads or renders only when a session user exists; otherwise the view stays as inflated
        // until something calls refreshView.
        super.onActivityCreated(savedInstanceState);
        if (mUser != null) {
            refreshView();
        }
    }

	@Override
	public void onStart() {
		super.onStart();
		// Booking selection is tracked under a different screen name than the plain vouchers
		// screen.
		if (mVouchersSelectionEnabled) {
			BHTrackingManager.getInstance().trackView("VoucherSelectionBooking", "VSBB", null);
		} else {
			BHTrackingManager.getInstance().trackView("Vouchers", "VO", null);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The checked voucher is read back in onCreate; until the list is shown, the one passed in.
		Voucher selected = mVouchersGroup.getSelectedVoucher();
		// Example: a checked voucher with fakeId 12 saves 12; a loaded list with nothing checked
		// saves -1; before any load, the incoming id is saved again.
		outState.putLong(ARG_SELECTED_VOUCHER_ID, selected != null ? selected.fakeId : mVouchersGroup.mVouchers.isEmpty() ? mSelectedVoucherId : NO_VOUCHER_SELECTED);
	}

	@Override
	protected void onBlinkSessionStateChanged(BHSessionManager.SessionState state,
			com.velronor.blink.core.thrift.BHException error, BHException oldError) {
		super.onBlinkSessionStateChanged(state, error, oldError);
		// Only the vouchers-updated event matters here. In selection mode the hotel-specific list
		// is fetched again. Otherwise the session user's vouchers are copied into a new array and
		// the adapter is notified, which rebuilds the rows.
		if (state == BHSessionManager.SessionState.USER_VOUCHERS_UPDATED) {
			if (mVouchersSelectionEnabled) {
				performGetVouchersAvailableRequest();
			} else {
				mVouchers = new Voucher[mUser.vouchers.size()];
				mVouchers = mUser.vouchers.toArray(mVouchers);
				mVouchersListAdapter.notifyDataSetChanged();
			}
		}
	}

	//region Public Methods


	public void refreshView() {
		// Does nothing while the fragment has no view. A null mVouchers starts a load; otherwise
		// only the rows are rebuilt from the current array.
		if (getView() != null) {
			if (mVouchers == null) {
				if (mVouchersSelectionEnabled) {
					performGetVouchersAvailableRequest();
				} else {
					// A user without a voucher list gets an empty one.
					mVouchers = new Voucher[mUser.vouchers != null ? mUser.vouchers.size() : 0];
					if (mUser.vouchers != null) {
						mVouchers = mUser.vouchers.toArray(mVouchers);
					}
					mVouchersListAdapter.notifyDataSetChanged();
				}
			} else {
				refreshVouchersList();
			}
		}
	}

	//endregion

	//region Private Methods

	private void refreshVouchersList() {
		// Each row is built fresh, with no view recycled, and added straight to the LinearLayout.
		// In selection mode only enabled rows join VouchersGroup, so group indices differ from
		// adapter positions. With position 0 used and positions 1 and 2 usable, group index 0 is
		// position 1 and group index 1 is position 2.
		if (getView() != null) {
			// Clearing first unchecks the old radio and drops the stale group entries, since every
			// row view is replaced below.
			mVouchersGroup.clear();
			mVouchersList.removeAllViews();

			if (mVouchersListAdapter.getCount() == 0) {
				mEmptyTextView.setVisibility(View.VISIBLE);
				mVouchersList.setVisibility(View.GONE);
			} else {
				for (int i = 0; i < mVouchersListAdapter.getCount(); i++) {
					View voucherView = mVouchersListAdapter.getView(i, null, mVouchersListContainer);

					if (mVouchersSelectionEnabled && mVouchersListAdapter.isEnabled(i)) {
						mVouchersGroup.addVoucher(voucherView, (Voucher) mVouchersListAdapter.getItem(i));
					}

					mVouchersList.addView(voucherView);
				}

				mEmptyTextView.setVisibility(View.GONE);
				mVouchersList.setVisibility(View.VISIBLE);

				if (mVouchersSelectionEnabled) {
					// Reapplies the selection resolved during loading. It is an adapter position,
					// so the voucher there is looked up among the group's selectable ones.
					mVouchersGroup.setSelectedVoucher(mSelectedVoucher != -1 ? mVouchersGroup.mVouchers.indexOf(mVouchersListAdapter.getItem(mSelectedVoucher)) : -1);
				}
			}
		}
	}

	/**
	 * The animated and unanimated variants both route to the private setter; the loader uses the
	 * unanimated one to swap in the progress bar at once.
	 */
	public void setVouchersShown(boolean shown) {
		setVouchersShown(shown, true);
	}

	public void setVouchersShownNoAnimation(boolean shown) {
		setVouchersShown(shown, false);
	}

	/**
	 * Swaps between the progress bar and the list container. Returns early when there is no view
	 * or when the requested state is already in place.
	 */
	private void setVouchersShown(boolean shown, boolean animate) {
		if (getView() != null && mVouchersShown != shown) {
			mVouchersShown = shown;
			if (shown) {
				if (animate) {
					// While the progress bar fades out, its loading stops only when the fade ends,
					// so the spinner keeps moving during the fade.
					Animation animation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out);
					animation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {

						}

						@Override
						public void onAnimationEnd(Animation animation) {
							mProgressBar.stopLoading();
						}

						@Override
						public void onAnimationRepeat(Animation animation) {

						}
					});
					mProgressBar.startAnimation(animation);
					mVouchersListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
				} else {
					// Without animation, any running fade is cleared so it cannot finish later
					// over the new visibility.
					mProgressBar.clearAnimation();
					mVouchersListContainer.clearAnimation();
				}

				mProgressBar.setVisibility(View.GONE);
				mVouchersListContainer.setVisibility(View.VISIBLE);
			} else {
				if (animate) {
					mProgressBar.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
					mVouchersListContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
				} else {
					mProgressBar.clearAnimation();
					mVouchersListContainer.clearAnimation();
				}

				mProgressBar.setVisibility(View.VISIBLE);
				mVouchersListContainer.setVisibility(View.GONE);

				// The progress bar is started only if it is not already loading.
				if (!mProgressBar.isLoading()) {
					mProgressBar.startLoading();
				}
			}
		}
	}

	/**
	 * The error is tracked, then offered to BHErrorUtils, which is given the progress bar and may
	 * handle the error itself. If it does not, a standard error dialog shows the error's message.
	 * Either way, the progress bar then shows a retry button wired to the vouchers request.
	 */
	private void handleError(BHException error) {
        BHTrackingManager.getInstance().trackError("VO", error.getExceptionType(), error.getMessage());
		if (!BHErrorUtils.handleError(getActivity(), error, mProgressBar)) {
			BHDialogFragmentUtils.showStandardErrorDialog(getActivity(), BHErrorUtils.getErrorMessage(getActivity(), error));
		}

		mProgressBar.setActionButtonTitle(getString(R.string.action_retry));
		mProgressBar.setActionButtonVisible(true);
	}

	/**
	 * Restarting loader id 0 means a new request supersedes a vouchers load still running. The
	 * hotel id travels in the bundle and is cast to int when the request is built.
	 */
	private void performGetVouchersAvailableRequest() {
		Bundle bundle = new Bundle();
		bundle.putLong(HOTEL_ID_BUNDLE_KEY, mHotelID);
		getLoaderManager().restartLoader(0, bundle, mVouchersAvailableRequestLoader);
	}

	//endregion

	//region Loaders

	private LoaderManager.LoaderCallbacks<BHGetPromocodesResponseData> mVouchersAvailableRequestLoader = new LoaderManager.LoaderCallbacks<BHGetPromocodesResponseData>() {
		// Switching the UI to the progress state happens when the loader is created. If the list
		// is showing, it is swapped out. If the progress bar is already up, as after an error, the
		// retry button is hidden and the spinner restarted.
		@Override
		public Loader<BHGetPromocodesResponseData> onCreateLoader(int loaderId, final Bundle bundle) {
			mProgressBar.setTitle(getString(R.string.progress_loading_your_vouchers));
			if (mVouchersShown) {
				setVouchersShownNoAnimation(false);
			} else {
				mProgressBar.setActionButtonVisible(false);
				mProgressBar.setSpinnerVisible(true);
				mProgressBar.startLoading();
			}

			return new BHLoader<BHGetPromocodesResponseData>(getActivity(), BHRequestFactory.getVouchersAvailableRequest((int) bundle.getLong(HOTEL_ID_BUNDLE_KEY)), BHGetPromocodesResponseData.class) {
				@Override
				public BHGetPromocodesResponseData loadInBackground() {
					// Both error layers must be null before any field changes: the transport error
					// on responseData and the server error on its data. On any error, mVouchers
					// and the resolved selection stay as they were.
					BHGetPromocodesResponseData responseData = super.loadInBackground();
					if (responseData.getError() == null) {
						BHGetPromocodesResponse getPromocodesResponse = responseData.getData();
						if (getPromocodesResponse.getError() == null) {
							// The selection is resolved afresh on each successful load. Example:
							// fakeIds 3, 7 and 9 with mSelectedVoucherId 7 give mSelectedVoucher
							// 1; no match leaves -1.
							mSelectedVoucher = -1;
							if (getPromocodesResponse.getPromocodes() != null) {
								// Filled apart and then set whole, so the list never reads a
								// partly filled array.
								Voucher[] vouchers = new Voucher[getPromocodesResponse.getPromocodes().size()];
								for (int i = 0; i < getPromocodesResponse.getPromocodes().size(); i++) {
									Voucher voucher = BHUtils.promocodeToVoucher(getPromocodesResponse.getPromocodes().get(i), BHSessionManager.getInstance().getCurrencies());
                                    // Carry the fake id over to the matching voucher of the session user
                                    if ( BHSessionManager.getInstance().getUser().vouchers != null ) {
                                        // Only the first user voucher with the same id is updated;
                                        // the loop stops there.
                                        for (Voucher userVoucher : BHSessionManager.getInstance().getUser().vouchers) {
                                            if (userVoucher.id == voucher.id) {
                                                userVoucher.fakeId = voucher.fakeId;
                                                break;
                                            }
                                        }
                                    }
									vouchers[i] = voucher;
									if (mSelectedVoucherId != NO_VOUCHER_SELECTED) {
										if (mSelectedVoucherId == voucher.fakeId) {
											mSelectedVoucher = i;
										}
									}
								}
								mVouchers = vouchers;
							} else {
								// A response without a promocode list leaves the adapter with zero
								// rows, so the empty text is shown, and a later refreshView loads
								// again.
								mVouchers = null;
							}
						}
					}
					return responseData;
				}
			};
		}

		@Override
		public void onLoadFinished(Loader<BHGetPromocodesResponseData> loader, final BHGetPromocodesResponseData responseData) {

			// Result handling runs as a later message on mHandler rather than inside
			// onLoadFinished itself. Errors go to handleError, which leaves the progress state up.
			// On success, notifying the adapter lets its observer rebuild and show the list, so
			// the setVouchersShown(true) after it finds the state already shown.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (responseData.getError() != null) {
						handleError(responseData.getError());
					} else {
						BHGetPromocodesResponse getPromocodesResponse = responseData.getData();
						if (getPromocodesResponse.getError() != null) {
							handleError(getPromocodesResponse.getError());
						} else {
							mVouchersListAdapter.notifyDataSetChanged();
							setVouchersShown(true);
						}
					}
				}
			});
		}

		@Override
		public void onLoaderReset(Loader<BHGetPromocodesResponseData> loader) {

		}
	};

	private LoaderManager.LoaderCallbacks<BHBurnPromoCodeResponseData> mRedeemPromocodeRequestLoader = new LoaderManager.LoaderCallbacks<BHBurnPromoCodeResponseData>() {

		// Both fields live on the callbacks object and span one redeem. The dialog lasts from
		// onCreateLoader to onLoadFinished; the promocode is set in the background load and used
		// in the success branch.
		private ProgressDialog mProgressDialog;
		private BHPromocode mPromocode;

		@Override
		public Loader<BHBurnPromoCodeResponseData> onCreateLoader(int id, final Bundle bundle) {
			// Indeterminate, non-cancelable dialog, so the user waits for the redeem result.
			mProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string.progress_validating), true, false);
			// The request carries the trimmed code and the session user's otID.
			return new BHLoader<BHBurnPromoCodeResponseData>(getActivity(), BHRequestFactory.getBurnPromocodeRequest(bundle.getString(PROMOCODE_BUNDLE_KEY), BHSessionManager.getInstance().getUser().otID), BHBurnPromoCodeResponseData.class) {
				@Override
				public BHBurnPromoCodeResponseData loadInBackground() {
					BHBurnPromoCodeResponseData responseData = super.loadInBackground();
					if (responseData.getError() == null) {
						BHBurnPromoCodeResponse data = responseData.getData();
						if (data.getError() == null) {
							// Picks which returned promocode is the newly redeemed one: the first
							// whose use id matches none of the user's voucher ids. Example: user
							// voucher ids 4 and 5 with returned use ids 4, 5 and 8 give 8. If
							// every one matches, the last one checked is kept; with no user
							// voucher list, the first returned is taken.
							BHPromocode promocode = null;
                            if ( BHSessionManager.getInstance().getUser().vouchers != null ) {
                                for (int i = 0; i < data.getPromocodes().size(); i++) {
                                    boolean found = false;
                                    promocode = data.getPromocodes().get(i);
                                    for (int j = 0; j < BHSessionManager.getInstance().getUser().vouchers.size() && ! found; j++) {
                                        Voucher voucher = BHSessionManager.getInstance().getUser().vouchers.get(j);
                                        if (voucher.id == promocode.getPromocodeUseId()) {
                                            found = true;
                                        }
                                    }
                                    if (!found) {
                                        break;
                                    }
                                }
                            } else {
                                promocode = data.getPromocodes().get(0);
                            }

							mPromocode = promocode;
						}
					}

					return responseData;
				}
			};
		}

		@Override
		public void onLoadFinished(Loader<BHBurnPromoCodeResponseData> loader, final BHBurnPromoCodeResponseData responseData) {

			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The dialog is dismissed before the branches, so it also closes on errors.
					mProgressDialog.dismiss();
					BHBurnPromoCodeResponse data = responseData.getData();
					if (responseData.getError() != null) {
						handleError(responseData.getError());
					} else if (data.getError() != null) {
						handleError(data.getError());
					} else {
						// On success, the chosen promocode is handed to the session manager and a
						// short toast confirms the redeem.
						BHSessionManager.getInstance().addVoucherToUser(mPromocode);
						Toast.makeText(getActivity(), R.string.info_promocode_redeemed, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

		@Override
		public void onLoaderReset(Loader<BHBurnPromoCodeResponseData> loader) {

		}
	};

	//endregion

	//region VouchersListAdapter

	private class VouchersListAdapter extends BaseAdapter {

		/**
		 * Adapter over mVouchers, used only to build row views for the LinearLayout; no list view
		 * recycles them.
		 */
		private LayoutInflater mLayoutInflater;

		public VouchersListAdapter(Context context) {
			mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// Reads the shared array on every call, so a replaced array shows on the next notify.
			return mVouchers != null ? mVouchers.length : 0;
		}

		@Override
		public Object getItem(int i) {
			return mVouchers != null ? mVouchers[i] : null;
		}

		@Override
		public long getItemId(int i) {
			// The item id is simply the position.
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			// Binds the voucher at position i. The view shell and its listeners are built only
			// when no view is passed in.
			final Voucher voucher = (Voucher) getItem(i);

			if (view == null) {
				view = mLayoutInflater.inflate(R.layout.view_voucher, viewGroup, false);

				final ViewHolder tag = new ViewHolder();

				tag.frontLayout = (RelativeLayout) view.findViewById(R.id.view_voucher_front);
				tag.valueTextView = (TextView) view.findViewById(R.id.view_voucher_value);
				tag.expirationDateTextView = (TextView) view.findViewById(R.id.view_voucher_expiration_date);
				tag.titleTextView = (TextView) view.findViewById(R.id.view_voucher_title);
				tag.expiredContainer = (FrameLayout) view.findViewById(R.id.view_voucher_container_expired);
				tag.expiredTextView = (TextView) view.findViewById(R.id.view_voucher_expired_text);
				// A zero-length rotation sets the status label at -45 degrees immediately.
				ObjectAnimator.ofFloat(tag.expiredTextView, "rotation", 0, -45).setDuration(0).start();

				tag.radioButton = (RadioButton) view.findViewById(R.id.view_voucher_radio);
				if (!mVouchersSelectionEnabled) {
					tag.radioButton.setVisibility(View.GONE);
				}
				ImageButton btnInfo = (ImageButton) view.findViewById(R.id.view_voucher_btn_info);
				// The row view is stored on the button so its click can reach the row's
				// ViewHolder.
				btnInfo.setTag(view);
				btnInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final ViewHolder viewHolder = (ViewHolder) ((View) v.getTag()).getTag();

						// Flip to the back. Over 750 ms the front turns from 0 to -180 degrees
						// while the back turns from 180 to 0. At 375 ms, with both faces edge-on,
						// the front drops to alpha 0 and is hidden, and the back rises to alpha 1,
						// so only the face turned toward the user is seen.
						ObjectAnimator frontOutRotationAnim = ObjectAnimator.ofFloat(viewHolder.frontLayout, "rotationX", 0, -180).setDuration(750);
						frontOutRotationAnim.setInterpolator(new AccelerateDecelerateInterpolator());

						ObjectAnimator frontOutAlphaAnim = ObjectAnimator.ofFloat(viewHolder.frontLayout, "alpha", 1, 0).setDuration(1);
						frontOutAlphaAnim.setStartDelay(375);
						frontOutAlphaAnim.addListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {

							}

							@Override
							public void onAnimationEnd(Animator animation) {
								viewHolder.frontLayout.setVisibility(View.GONE);
							}

							@Override
							public void onAnimationCancel(Animator animation) {

							}

							@Override
							public void onAnimationRepeat(Animator animation) {

							}
						});

						// Zero-length fade that makes the back visible at alpha 0 when the flip
						// starts, keeping it unseen until the midpoint.
						ObjectAnimator backAlphaAnim = ObjectAnimator.ofFloat(viewHolder.backLayout, "alpha", 1, 0).setDuration(0);
						backAlphaAnim.addListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {
								viewHolder.backLayout.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAnimationRepeat(Animator animation) {

							}

							@Override
							public void onAnimationEnd(Animator animation) {

							}

							@Override
							public void onAnimationCancel(Animator animation) {

							}
						});
						ObjectAnimator backInRotationAnim = ObjectAnimator.ofFloat(viewHolder.backLayout, "rotationX", 180, 0).setDuration(750);
						backInRotationAnim.setInterpolator(new AccelerateDecelerateInterpolator());
						ObjectAnimator backInAlphaAnim = ObjectAnimator.ofFloat(viewHolder.backLayout, "alpha", 0, 1).setDuration(1);
						backInAlphaAnim.setStartDelay(375);

						AnimatorSet animatorSet = new AnimatorSet();
						animatorSet.playTogether(frontOutRotationAnim, frontOutAlphaAnim, backAlphaAnim, backInRotationAnim, backInAlphaAnim);
						animatorSet.start();
					}
				});

				tag.backLayout = (RelativeLayout) view.findViewById(R.id.view_voucher_back);
				tag.rulesTextView = (TextView) view.findViewById(R.id.view_voucher_rules);
				ImageButton btnBackInfo = (ImageButton) view.findViewById(R.id.view_voucher_back_btn_info);
				btnBackInfo.setTag(view);
				btnBackInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						final ViewHolder viewHolder = (ViewHolder) ((View) v.getTag()).getTag();

						// Reverse flip with the same timing: the back turns from 0 to 180 and the
						// front comes in from -180 to 0, with the faces swapping at 375 ms.
						ObjectAnimator backOutRotationAnim = ObjectAnimator.ofFloat(viewHolder.backLayout, "rotationX", 0, 180).setDuration(750);
						backOutRotationAnim.setInterpolator(new AccelerateDecelerateInterpolator());
						ObjectAnimator backOutAlphaAnim = ObjectAnimator.ofFloat(viewHolder.backLayout, "alpha", 1, 0).setDuration(1);
						backOutAlphaAnim.setStartDelay(375);
						backOutAlphaAnim.addListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {

							}

							@Override
							public void onAnimationEnd(Animator animation) {
								viewHolder.backLayout.setVisibility(View.GONE);
							}

							@Override
							public void onAnimationCancel(Animator animation) {

							}

							@Override
							public void onAnimationRepeat(Animator animation) {

							}
						});

						ObjectAnimator frontAlphaAnim = ObjectAnimator.ofFloat(viewHolder.frontLayout, "alpha", 1, 0).setDuration(0);
						frontAlphaAnim.addListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {
								viewHolder.frontLayout.setVisibility(View.VISIBLE);
							}

							@Override
							public void onAnimationRepeat(Animator animation) {

							}

							@Override
							public void onAnimationEnd(Animator animation) {

							}

							@Override
							public void onAnimationCancel(Animator animation) {

							}
						});
						ObjectAnimator frontInRotationAnim = ObjectAnimator.ofFloat(viewHolder.frontLayout, "rotationX", -180, 0).setDuration(750);
						frontInRotationAnim.setInterpolator(new AccelerateDecelerateInterpolator());
						ObjectAnimator frontInAlphaAnim = ObjectAnimator.ofFloat(viewHolder.frontLayout, "alpha", 0, 1).setDuration(1);
						frontInAlphaAnim.setStartDelay(375);

						AnimatorSet animatorSet = new AnimatorSet();
						animatorSet.playTogether(backOutRotationAnim, backOutAlphaAnim, frontAlphaAnim, frontInRotationAnim, frontInAlphaAnim);
						animatorSet.start();
					}
				});

				// The holder is stored once on the new view; later binds reuse it.
				view.setTag(tag);
			}

			ViewHolder tag = (ViewHolder) view.getTag();

			tag.valueTextView.setText(BHUtils.formatMoney(voucher.money.value, BHSessionManager.getInstance().getCurrencies().get(voucher.money.currencyId)));
			// Expiration is in seconds and is scaled to milliseconds for formatting; for example
			// 86400 becomes 86,400,000.
			tag.expirationDateTextView.setText(getString(R.string.until) + " " + TimeUtils.long2String(voucher.expirationDate * 1000L, TimeUtils.DateFormat.ddMMyy));
			tag.titleTextView.setText(voucher.title);
			// Rules are HTML, rendered on the back face.
			tag.rulesTextView.setText(Html.fromHtml(voucher.rules));

			// Outside selection mode the status overlay is left as in the layout.
			if (mVouchersSelectionEnabled) {
				if (voucher.isVoucherUsed()) {
					tag.expiredTextView.setText(getString(R.string.used));
					tag.expiredContainer.setVisibility(View.VISIBLE);
					tag.radioButton.setVisibility(View.GONE);
				}
				else if ((voucher.valid) && !(voucher.minimunAmountBooking >= mPrice )) {
					tag.expiredContainer.setVisibility(View.GONE);
					tag.radioButton.setVisibility(View.VISIBLE);
				} else {
					// Vouchers that are invalid, or whose minimum is too high, are marked not
					// valid.
					tag.expiredTextView.setText(getString(R.string.not_valid));
					tag.expiredContainer.setVisibility(View.VISIBLE);
					tag.radioButton.setVisibility(View.GONE);
				}
			}


			return view;
		}


		@Override
		public boolean isEnabled(int position) {

			boolean res = false;

			// Mirrors the radio-visible branch of getView: unused, valid, and with a minimum below
			// the price. Outside selection mode every row is disabled, so none joins
			// VouchersGroup.
			if (mVouchersSelectionEnabled) {
				final Voucher voucher = (Voucher) this.getItem(position);
				if (!(voucher.isVoucherUsed())
						&& (voucher.valid)
						&& voucher.minimunAmountBooking < mPrice) {
					res = true;
				}
			}

			return res;
		}

		/**
		 * Holds the row's child views, found once at inflation.
		 */
		public class ViewHolder {

			public TextView valueTextView;
			public TextView expirationDateTextView;
			public TextView titleTextView;
			public RadioButton radioButton;
			public TextView rulesTextView;
			public RelativeLayout backLayout;
			public RelativeLayout frontLayout;
			public FrameLayout expiredContainer;
			public TextView expiredTextView;
		}
	}

	//endregion

	//region VouchersGroup

	private class VouchersGroup {

		/**
		 * Keeps the radios and vouchers of the selectable rows in two parallel lists sharing one
		 * index, plus the checked index or -1.
		 */
		private static final int NO_SELECTED_VOUCHER = -1;

		private List<RadioButton> mSelectors;
		private List<Voucher> mVouchers;
		private int mSelectedVoucher;

		/**
		 * A click anywhere on a row finds its radio and selects by the index stored in the radio's
		 * tag; mOnRadioClickListener does the same for the radio itself.
		 */
		private View.OnClickListener mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RadioButton radioButton = (RadioButton) v.findViewById(R.id.view_voucher_radio);
				int voucher = (Integer) radioButton.getTag();
				setSelectedVoucher(voucher);
			}
		};

		private View.OnClickListener mOnRadioClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int voucher = (Integer) v.getTag();
				setSelectedVoucher(voucher);
			}
		};

		public VouchersGroup() {
			mSelectedVoucher = NO_SELECTED_VOUCHER;
			mSelectors = new ArrayList<RadioButton>();
			mVouchers = new ArrayList<Voucher>();
		}

		public void addVoucher(View voucherView, Voucher voucher) {
			mVouchers.add(voucher);
			voucherView.setOnClickListener(mOnClickListener);
			RadioButton radioButton = (RadioButton) voucherView.findViewById(R.id.view_voucher_radio);
			radioButton.setOnClickListener(mOnRadioClickListener);
			// The tag is the index this radio takes in mSelectors, which matches the voucher's
			// index in mVouchers.
			radioButton.setTag(mSelectors.size());
			// Forces the radio visible, whatever getView set.
			radioButton.setVisibility(View.VISIBLE);
			mSelectors.add(radioButton);
		}

		public void clear() {
			// Unchecks the old radio while its index is still valid, before the lists are emptied.
			clearSelection();
			mSelectors.clear();
			mVouchers.clear();
			mSelectedVoucher = NO_SELECTED_VOUCHER;
		}

		public Voucher getSelectedVoucher() {
			// Null when nothing is checked.
			return mSelectedVoucher != NO_SELECTED_VOUCHER ? mVouchers.get(mSelectedVoucher) : null;
		}

		public void clearSelection() {
			if (mSelectedVoucher != NO_SELECTED_VOUCHER) {
				mSelectors.get(mSelectedVoucher).setChecked(false);
			}
		}

		public void setSelectedVoucher(int voucher) {
			// Out-of-range indexes, -1 included, are ignored. Clicking the checked voucher again
			// unchecks it, and another index moves the check. Example: with 2 checked, choosing 0
			// unchecks 2 and checks 0, and choosing 0 again leaves none.
			if (voucher < mSelectors.size() && voucher >= 0) {
				if (voucher == mSelectedVoucher) {
					mSelectors.get(mSelectedVoucher).setChecked(false);
					mSelectedVoucher = NO_SELECTED_VOUCHER;
				} else {
					if (mSelectedVoucher != NO_SELECTED_VOUCHER) {
						mSelectors.get(mSelectedVoucher).setChecked(false);
					}
					mSelectors.get(voucher).setChecked(true);
					mSelectedVoucher = voucher;
				}
			}
		}
	}

	//endregion


	public static BHVouchersFragment newInstance(boolean redeemEnabled) {
		// Plain list with optional redeem. Selection stays off because its flag is absent and
		// reads as false.
		BHVouchersFragment bhVouchersFragment = new BHVouchersFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean(ARG_REDEEM_ENABLED, redeemEnabled);
		bhVouchersFragment.setArguments(bundle);
		return bhVouchersFragment;
	}

	/**
	 * Booking variant that always turns selection on, so the host activity must implement
	 * OnVoucherSelectListener. selectedVoucher is a fakeId or NO_VOUCHER_SELECTED.
	 */
	public static BHVouchersFragment newInstance(boolean redeemEnabled, long hotelID, float price, long selectedVoucher) {
		BHVouchersFragment bhVouchersFragment = new BHVouchersFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean(ARG_REDEEM_ENABLED, redeemEnabled);
		bundle.putLong(ARG_HOTEL_ID, hotelID);
		bundle.putFloat(ARG_PRICE, price);
		bundle.putLong(ARG_SELECTED_VOUCHER_ID, selectedVoucher);
		bundle.putBoolean(ARG_VOUCHERS_SELECTION_ENABLED, true);
		bhVouchersFragment.setArguments(bundle);
		return bhVouchersFragment;
	}

	/**
	 * Implemented by the host activity in selection mode; it receives the voucher from Continue,
	 * which may be null.
	 */
	public interface OnVoucherSelectListener {
		public void onVoucherSelected(Voucher voucher);
	}


}
