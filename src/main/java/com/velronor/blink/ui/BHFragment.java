/*
 * Gives fragments a hook for session state changes: one callback is registered with the session
 * manager singleton in onStart and removed in onStop, so a subclass overriding
 * onBlinkSessionStateChanged hears about changes only while the fragment is started.
 */
package com.velronor.blink.ui;

import android.support.v4.app.Fragment;

import com.velronor.blink.BHSessionManager;
import com.velronor.blink.core.thrift.BHException;

public class BHFragment extends Fragment {
	private BHSessionManager.SessionStatusCallback mBlinkCallback = new BHSessionManager.SessionStatusCallback() {
		@Override
		public void onSessionStatusChanged(BHSessionManager.SessionState sessionState, BHException error, com.velronor.blink.core.model.io.BHException oldError) {
			onBlinkSessionStateChanged(sessionState, error, oldError);
		}
	};


	@Override
	public void onStart() {
		super.onStart();

		BHSessionManager.getInstance().addSessionStateCallback(mBlinkCallback);
	}

	@Override
	public void onStop() {
		// Removed before super.onStop so no callback arrives once stopping has begun.
		BHSessionManager.getInstance().removeSessionStateCallback(mBlinkCallback);

		super.onStop();
	}


	protected void onBlinkSessionStateChanged(BHSessionManager.SessionState sessionState, BHException error, com.velronor.blink.core.model.io.BHException oldError) {
	}
}
