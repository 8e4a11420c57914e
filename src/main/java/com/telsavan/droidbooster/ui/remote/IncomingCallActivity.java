package com.telsavan.droidbooster.ui.remote;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.telsavan.droidbooster.KeeperApplication;
import com.telsavan.droidbooster.R;
import com.telsavan.droidbooster.sip.SipMan;

/**
 * Lock-screen screen for an incoming SIP call. The state goes from NONE to RINGING on the first
 * resume with the screen on, and to CALL only when the pickup button is pressed.
 */
public class IncomingCallActivity extends AppCompatActivity {

	private State state = State.NONE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window flags are added before the layout is set, so the screen opens over the
		// keyguard and turns the display on.
		initUnlockFlags();
		setContentView(R.layout.sip_incomming_call);
		// Runs only on a fresh start. After recreation the restored fragment, which may be the
		// call screen, is left in place with the saved state, and the call is not taken again.
		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().replace(R.id.container, new IncomingCallFragment()).commitAllowingStateLoss();
			// hand the incoming call intent to the SIP manager
			KeeperApplication.get().getSipMan().tackeCall(getIntent());
		} else {
			state = (State) savedInstanceState.getSerializable("state");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("state", state);
	}

	// allow to launch activity on Phone call while screen is locked (keyguard)
	private void initUnlockFlags() {
		final Window window = getWindow();
		// over the keyguard, visible on lock screen even when it's on
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		// dismisses a non-secure keyguard
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		// This flag turns the screen on
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}

	@Override
	public void onResume() {
		super.onResume();
		// the ringing screen is shown while the screen is on
		if (!isScreenOff() && state == State.NONE) {
			state = State.RINGING;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pauses caused by the screen turning off or by a configuration change such as rotation
		// are ignored. Once the state is CALL, leaving the screen keeps the call going.
		if (!isScreenOff() && !isChangingConfigurations() && state == State.RINGING) {
			// user left the ringing screen without picking up
			KeeperApplication.get().getSipMan().hangUp();
			if (!isFinishing()) {
				finish();
			}
		}
	}

	/**
	 * isInteractive exists from API 20 (KITKAT_WATCH). Older versions fall back to isScreenOn.
	 */
	private boolean isScreenOff() {
		PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
			//noinspection deprecation
			return !powerManager.isScreenOn();
		}
		//noinspection NewApi
		return !powerManager.isInteractive();
	}

	private enum State {
		RINGING,
		CALL,
		NONE
	}

	/**
	 * Screen appears after tackeCall invocation
	 */
	@SuppressWarnings("WeakerAccess")
	public static class IncomingCallFragment extends Fragment {

		@Nullable
		@Override
		public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			return inflater.inflate(R.layout.fragment_pickup, container, false);
		}

		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			view.findViewById(R.id.btnPickup).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RemoteSipFragment sipFragment = new RemoteSipFragment();
					KeeperApplication.get().getSipMan().pickUp();
					((IncomingCallActivity) getActivity()).state = State.CALL;
					getActivity().getFragmentManager().beginTransaction().replace(R.id.container, sipFragment).commitAllowingStateLoss();
				}
			});
			view.findViewById(R.id.btnDeny).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					KeeperApplication.get().getSipMan().hangUp();
					getActivity().finish();
				}
			});
			// RemoteSipFragment replaces this listener with its own when it attaches after pickup.
			KeeperApplication.get().getSipMan().setCallListener(new SipMan.CallListener() {
				@Override
				public void onCallStarted() {
				}

				@Override
				public void onDuration(long duration) {
				}

				@Override
				public void onCallEnded() {
					// Callbacks can arrive after the fragment has detached, when getActivity()
					// returns null.
					if (getActivity() != null && !getActivity().isFinishing()) {
						getActivity().finish();
					}
				}

				@Override
				public void onCallError(final int errorCode, final String errorMessage) {
					if (getActivity() != null && !getActivity().isFinishing()) {
						getActivity().finish();
					}
				}
			});
		}
	}
}
