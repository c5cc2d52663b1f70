package org.renvotra.antinuisance.activity;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.io.IOException;

import app.call.CallEnder;
import app.sms2.AppUtils;
import strings.StringDecoder;

/**
 * Screen shown during an incoming call. It mutes the ringer, sends a headset-hook press, then
 * finishes and ends the call 1.6 s after the registered broadcast arrives.
 */
public class ACActivity extends ThemedActivity {

	private static org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger(StringDecoder.decode(-432662385715193L));

	private DelayedFinishReceiver receiver;
	private KeyguardManager keyguardManager;
	private Handler handler;
	private AudioManager audioManager;

	private class DelayedFinishReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The 1600 ms wait runs on the handler created in onCreate. finish() runs first, so
			// the screen closes even when endCall throws; that exception is only logged.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					finish();
					try {
						CallEnder.endCall(ACActivity.this);
					} catch (Exception e) {
						log.error(StringDecoder.decode(-419378051868665L), e);
					}
				}
			}, 1600L);


		}

	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		keyguardManager = (KeyguardManager) getSystemService(StringDecoder.decode(-431425435133945L));
		audioManager = (AudioManager) getSystemService(StringDecoder.decode(-431464089839609L));
		handler = new Handler();
		// mute the ringer while this screen is shown.
		if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			audioManager.setStreamMute(AudioManager.STREAM_RING, true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// undo mute of the ringer.
		if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			audioManager.setStreamMute(AudioManager.STREAM_RING, false);
		}
		// A new receiver is registered on every onResume, so it is released here. Nulling it makes
		// a repeated onPause a no-op.
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		updateKeyguardFlags();
	}



	@Override
	protected void onResume() {
		super.onResume();
		// Order matters here: register the receiver, set the window flags, and only then press the
		// hook.
		registerHeadsetReceiver();
		updateKeyguardFlags();
		sendHeadsetHookEvent();
	}



	private void registerHeadsetReceiver() {
		receiver = new DelayedFinishReceiver();
		final IntentFilter filter = new IntentFilter();
		filter.addAction(StringDecoder.decode(-431489859643385L));
		AppUtils.registerReceiverCompat(receiver, filter, this);
	}



	/**
	 * While the keyguard is up, the window shows over the lock screen, turns the screen on and
	 * dismisses the keyguard. Otherwise those flags, plus keep-screen-on, are cleared.
	 */
	private void updateKeyguardFlags() {
		if (keyguardManager.inKeyguardRestrictedInputMode()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
					| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
					| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}



	/**
	 * Simulates a headset button press; falls back to ordered media button
	 * broadcasts when the key event command cannot be run.
	 */
	private void sendHeadsetHookEvent() {
		// The speaker is forced on only for one manufacturer with no wired headset. The finally
		// block always switches it back off, whether exec succeeded or not.
		final boolean speakerWasOn = StringDecoder.decode(-431635888531449L).equalsIgnoreCase(Build.MANUFACTURER)
				&& !audioManager.isWiredHeadsetOn();
		if (speakerWasOn) {
			setSpeakerOn(true);
		}
		// Only an IOException from exec triggers the broadcast fallback. A returned process is only
		// waited on in the background, so success here does not mean the key event was delivered.
		try {
			final Process process = Runtime.getRuntime().exec(StringDecoder.decode(-431653068400633L) + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK));
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						process.waitFor();
					} catch (InterruptedException ignored) {
					} finally {
						process.destroy();
					}
				}
			}).start();
		} catch (IOException e) {
			final String receiverPermission = StringDecoder.decode(-431721787877369L);
			final Intent btnDown = new Intent(StringDecoder.decode(-431872111732729L)).putExtra(StringDecoder.decode(-432022435588089L),
					new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
			final Intent btnUp = new Intent(StringDecoder.decode(-432155579574265L)).putExtra(StringDecoder.decode(-432305903429625L),
					new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
			// Down before up makes one full press, and both use the same receiver permission.
			sendOrderedBroadcast(btnDown, receiverPermission);
			sendOrderedBroadcast(btnUp, receiverPermission);
		} finally {
			if (speakerWasOn) {
				setSpeakerOn(false);
			}
		}
	}



	/**
	 * Turns the speaker on if you pass in true and off if you pass in false.
	 * 
	 * @param on whether the speaker should be on
	 */
	private void setSpeakerOn(final boolean on) {
		// Only dynamically registered receivers get this broadcast. Any failure is swallowed, so
		// the speaker toggle is best effort.
		final Intent i = new Intent(StringDecoder.decode(-432439047415801L));
		i.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
		// 1 switches the speaker on, 0 switches it off.
		i.putExtra(StringDecoder.decode(-432589371271161L), on ? 1 : 0);
		i.putExtra(StringDecoder.decode(-432615141074937L), StringDecoder.decode(-432636615911417L));
		try {
			sendOrderedBroadcast(i, null);
		} catch (Exception e2) {
		}
	}

}
