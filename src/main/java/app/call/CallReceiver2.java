package kite.receiver;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import androidx.core.content.a;

import app.data.AppState;
import app.model.CallAction;
import app.util.CallNotifier;
import app.util.NumberUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.AbstractMap.SimpleEntry;
import java.util.Map.Entry;

import m.b.b;
import m.b.c;

import org.renvotra.antinuisance.R;

/**
 * Call state is kept in static fields so it survives between broadcasts while the process lives.
 */
public class PhoneCallReceiver extends BroadcastReceiver {

    /** True once the caller notification has been shown for the current call. */
    private static boolean callNotified;

    private static boolean callWasActive;

    /** True after muteRinger, false after unmute; guards against double mute. */
    private static boolean ringerMuted;
	private static Bundle callExtras;
	private Context con;
	static TelecomManager telecomManager;
	private static b logger = c.a("kite");
	private static boolean useShellEndCall, useSimSlotEndCall;

    private static String pendingCallerName;
    private static String pendingCallerNumber;
    private static boolean hasPendingCall;

    /** Cached reflection for pre-API 28 ITelephony endCall. */
    private static Object telephonyService;
    private static Method endCallMethod;

    /** True once the reflection lookup has been retried after a failed endCall. */
    private static boolean reflectionFallbackTried;
    private static AudioManager audioManager;
	@Override
	@SuppressWarnings("deprecation")
	public void onReceive(Context context, Intent intent) {
		con = context;
		try {
			// AppState must be initialized before any settings or context are read below.
			if(!AppState.isInitialized())CallNotifier.init(context.getApplicationContext());

			if (audioManager == null) {
				audioManager = (AudioManager) AppState.getContext().getSystemService(Context.AUDIO_SERVICE);
			}
			if (telecomManager == null && android.os.Build.VERSION.SDK_INT >= 24) {
				telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
			}
			
			if(!AppState.getSettings().enabled) {
				return;
			}

			// Kept static so endCall2 can read the "simId" extra later.
			callExtras = intent.getExtras();
			if (callExtras == null) {
				return;
			}

            if (callExtras.getString(TelephonyManager.EXTRA_STATE).equalsIgnoreCase(TelephonyManager.EXTRA_STATE_RINGING)) {

                // On API 28+, a broadcast without an incoming_number key is skipped, so the caller
                // is resolved only from a delivery that carries the number.
                if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    boolean hasNumber = false;
                    for (String key : callExtras.keySet()) {
                        if (key.equals("incoming_number")) {
                            hasNumber = true;
                            break;
                        }
                    }

                    if (!hasNumber) {
                        return;
                    }
                }

                Entry<String, String> callerEntry = resolveCaller(
                        callExtras.getString(TelephonyManager.EXTRA_INCOMING_NUMBER));
                if (callerEntry != null) {
                    String callerName = callerEntry.getKey();
                    String callerNumber = callerEntry.getValue();
                    pendingCallerName = callerName;
                    pendingCallerNumber = callerNumber;
                    hasPendingCall = true;
                    handleIncomingCall(callerName, callerNumber);
                }
            } else {

                if(ringerMuted) {
                    unmuteRinger();
                }
                if (callNotified) {
                    callNotified = false;
                }
                if (callWasActive) {
                    callWasActive = false;
                }

                if(hasPendingCall) {
                    hasPendingCall = false;

                    // The number is copied to a local before the fields are cleared, so a new
                    // ringing broadcast cannot change what the delayed task reports.
                    final String pendingNumber = pendingCallerNumber;
                    pendingCallerName = null;
                    pendingCallerNumber = null;


                    CallNotifier.getExecutor().execute(new Runnable() {
                        public void run() {
                            try {
                                // The report runs 1.6 s after the call leaves the ringing state.
                                // An interrupt cuts the wait short but the report still runs.
                                Thread.sleep(1600);
                            } catch(InterruptedException e) { }
                            reportNumber(pendingNumber);
                        }
                    });
                }
			}

		} catch (Exception e) {
			// Every failure is logged here, so no exception escapes onReceive.
			logger.a("", e);
		}
	}

	static void reportNumber(String n) {
		logNumber(n);
	}
	
	private void handleIncomingCall(String name,String number) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException {
		performConfiguredAction();
		showCallerNotification(name, number);
		CallNotifier.recordBlockedCall(name, number);
	}

    private void showCallerNotification(String n,String nr) {
        // The notification is shown once per call. The flag is cleared when a non-ringing state
        // arrives.
        if (callNotified) {
            return;
        }

		CallNotifier.showBlockedCallNotification(n,nr);
		callNotified = true;
    }
	
	/** Returns the caller's display name and number if the call is to be handled, else null. */
	public static Entry<String, String> resolveCaller(String callerNumber) {
		String num = NumberUtils.normalize(callerNumber);
		// With private blocking on, a null number is reported as "-1", and a number under 5
		// characters after trimming is also treated as private. A longer number falls through to
		// the list checks.
		if(AppState.getSettings().blockPrivateNumbers) {
			if(callerNumber == null) {
				return new SimpleEntry<>(AppState.getContext().getString(R.string.private_number), "-1");
			}
			else if(callerNumber.trim().length() < 5) {
				return new SimpleEntry<>(AppState.getContext().getString(R.string.private_number), callerNumber);
			}
		}
		else if(AppState.getSettings().blockUnknownNumbers || AppState.blockAllCalls()) {
			if(callerNumber == null) {
				return new SimpleEntry<>(AppState.getContext().getString(R.string.private_number), "-1");
			}
		}
		else if(callerNumber == null) {
			return null;
		}

		// From here callerNumber is never null, since every earlier branch returns on null. The
		// allowed list wins over the blocked list, patterns, unknown-number and block-all rules.
		if(AppState.getAllowedNumbers().containsKey(num)) {
			return null;
		}
		String name;
		if(AppState.getBlockedNumbers().containsKey(num)) {
			
			name = AppState.getBlockedNumbers().get(num);
			return new SimpleEntry<>(name, callerNumber);
		}
		else if(AppState.getContacts().containsKey(num)) {
			
		}
		else {
			for(Object object : AppState.getBlockedPatterns().keySet()) {
				// String.matches needs the whole string to match. Each pattern is tried against
				// both the normalized and the raw number, so a pattern written for either form
				// catches the call.
				if(num.matches((String)object)
						|| callerNumber.matches((String)object)) {
					name = AppState.getBlockedPatterns().get(object);
					return new SimpleEntry<>(name, callerNumber);
				}
			}
		}
		if(AppState.getSettings().blockUnknownNumbers) {
			boolean stripped = false;
			for(String k : AppState.getContacts().keySet()) {
				// A number counts as known when it and a contact key differ in length by at most 3
				// and one ends with the other. For example, "+15551234567" (12) and "5551234567"
				// (10) differ by 2 and share the suffix, so the caller is not blocked as unknown.
				if(Math.abs(num.length() - k.length()) <= 3 && (num.endsWith(k) ||
						k.endsWith(num))) {
					stripped = true;
					break;
				}
			}
			if(!stripped) {
				return new SimpleEntry<>("", callerNumber);
			}
		}

		if(AppState.blockAllCalls()) {
			if(AppState.getContacts().containsKey(num)) {
				name = AppState.getContacts().get(num);
			}
			else {
				name = "";
			}
			
			return new SimpleEntry<>(name, callerNumber);
		}
		return null;

	}

	private void answerCall() {
		// API 21 to 25 takes no answer action. API 26+ uses TelecomManager. Below 21 a headset key
		// press is used, waiting 9000 ms in compatibility mode and 1600 ms otherwise.
		if (android.os.Build.VERSION.SDK_INT < 21 || android.os.Build.VERSION.SDK_INT >= 26) {
			if (android.os.Build.VERSION.SDK_INT >= 26) {
				acceptIncomingCall();
			} else {
				pressHeadsetHook(AppState.isCompatibilityMode() ? 9000 : 1600);
			}
		}
	}

	@TargetApi(26)
	private void acceptIncomingCall() {
		if (a.a(con, Manifest.permission.ANSWER_PHONE_CALLS) != 0) {
			return;
		}
		try {
			TelecomManager tm = (TelecomManager) con.getSystemService(Context.TELECOM_SERVICE);
			tm.acceptRingingCall();
			// This blocks the thread that called onReceive for 1.6 s before handleAction goes on
			// to endCall3.
			Thread.sleep(1600);
		} catch (Exception e) {
			logger.a("", e);
		}
	}

	private void performConfiguredAction() throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException {
		CallAction action = NumberUtils.pick(CallAction.values(), AppState.getSettings().callAction);
		handleAction(action);
	}

    private void muteRinger() {
        if (ringerMuted) {
            return;
        }
        try {
            // The stream is touched only in normal ringer mode, but the flag is set either way. A
            // SecurityException leaves the flag false.
            if((audioManager.getRingerMode()) == AudioManager.RINGER_MODE_NORMAL) {

                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_MUTE, 0);
                } else {
                    audioManager.setStreamMute(AudioManager.STREAM_RING, true);
                }
            }
            ringerMuted = true;

        }catch(SecurityException e) {}
    }

	/** Looks up a hidden endCall method via reflection; falls back to the shell command if none is found. */
	@SuppressWarnings("deprecation")
	public static void initTelephonyReflection() {
		TelephonyManager tm = null;

		try {
		try {
			tm = (TelephonyManager) AppState.getContext().getSystemService(Context.TELEPHONY_SERVICE);
			Method m = tm.getClass().getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			telephonyService = m.invoke(tm);

			if (telephonyService == null) {
				// A null service is turned into NoSuchMethodException so it falls through to the
				// next lookup in the chain.
				throw new NoSuchMethodException();
			}

			endCallMethod = telephonyService.getClass().getDeclaredMethod("endCall");
			useShellEndCall = false;
			useSimSlotEndCall = false;

		} catch(NoSuchMethodException noITelephony) {

			try {
				endCallMethod = tm.getClass().getDeclaredMethod("endCall");
				telephonyService = tm;
				useShellEndCall = false;
				useSimSlotEndCall = false;

			} catch (NoSuchMethodException noManagerEndCall) {

				try {
					Method m = tm.getClass().getDeclaredMethod("getITelephonyMSim");
					m.setAccessible(true);
					telephonyService = m.invoke(tm);

					if (telephonyService == null) {
						throw new NoSuchMethodException();
					}

					// This variant's endCall takes a slot index, which endCall2 supplies from the
					// broadcast extras.
					endCallMethod = telephonyService.getClass().getDeclaredMethod("endCall", int.class);
					endCallMethod.setAccessible(true);
					useShellEndCall = false;
					useSimSlotEndCall = true;

                } catch (NoSuchMethodException noMSim) {
                    try {
                        Method m = tm.getClass().getDeclaredMethod("getITelephonyEx");
                        m.setAccessible(true);
                        telephonyService = m.invoke(tm);

                        if (telephonyService == null) {
                            throw new NoSuchMethodException();
                        }
                    } catch (NoSuchMethodException noTelephonyEx) {
                        // No usable endCall was found; calls end through the shell command from
                        // now on. The dump below only logs what the class exposes.
                        useShellEndCall = true;
						
                        try {
							StringBuilder sb = new StringBuilder();
							if(telephonyService != null) {
								sb.append("ITM: \n");
								for(Method m : telephonyService.getClass().getDeclaredMethods()) {
									String methodStr = String.format("%s %s %s()\n", Modifier.toString(m.getModifiers()),
											m.getReturnType().getName(), m.getName());
									sb.append(methodStr);
								}
							}
							else {
								sb.append("TMM: \n");
								for(Method m : tm.getClass().getDeclaredMethods()) {
									String methodStr = String.format("%s %s %s()\n", Modifier.toString(m.getModifiers()),
											m.getReturnType().getName(), m.getName());
									sb.append(methodStr);
								}
							}

							// Thrown only to carry the method listing into the log, and caught
							// right away.
							throw new RuntimeException(sb.toString());
						} catch (Exception x) {
							logger.a(android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL, x);
                        }
                        return;
                    }

                    try {
                        StringBuilder sb = new StringBuilder();
                        sb.append("ITEXM: \n");
						
                        for (Method m : telephonyService.getClass().getDeclaredMethods()) {
                            String paramsSep = "";
                            int i = 0;
                            for (Class<?> p : m.getParameterTypes()) {
                                if (i > 0) {
                                    paramsSep += ", ";
                                }
                                paramsSep += p.getSimpleName();
                                i += 1;
                            }
							
                            String methodStr = String.format("%s %s %s(%s)\n", Modifier.toString(m.getModifiers()),
                                    m.getReturnType().getName(), m.getName(), paramsSep);
                            sb.append(methodStr);
                        }
                        throw new RuntimeException(sb.toString());
					} catch (Exception x) {
						try {
                        logger.a(android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " ITEXM", x);
                            // After logging the extended interface, its no-argument endCall is
                            // used if present; otherwise shell mode is chosen.
                            endCallMethod = telephonyService.getClass().getDeclaredMethod("endCall");
                            useShellEndCall = false;
                            useSimSlotEndCall = false;
                        } catch (NoSuchMethodException noExEndCall) {
							useShellEndCall = true;

							try {
								StringBuilder sb = new StringBuilder();
								sb.append("ITM: \n");
								for(Method m : telephonyService.getClass().getDeclaredMethods()) {
									String methodStr = String.format("%s %s %s()\n", Modifier.toString(m.getModifiers()),
											m.getReturnType().getName(), m.getName());
									sb.append(methodStr);
								}

								throw new RuntimeException(sb.toString());
							} catch (Exception dumpError) {
								logger.a(android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL, dumpError);
							}
                        }
                    }
				}

            }
        }
        } catch (Exception x) {
			logger.a("", x);
		}


	}
	
	private void unmuteRinger() {
        if (!ringerMuted) {
            return;
        }
        // The ringer mode is read again at unmute time, so the stream is only unmuted if the mode
        // is normal now.
        if((audioManager.getRingerMode()) == AudioManager.RINGER_MODE_NORMAL) {
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                audioManager.adjustStreamVolume(AudioManager.STREAM_RING, AudioManager.ADJUST_UNMUTE, 0);
            } else {
                audioManager.setStreamMute(AudioManager.STREAM_RING, false);
            }
        }
        ringerMuted = false;
    }
	
	private void handleAction(CallAction s) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException, SecurityException, NoSuchMethodException {

		// The ringer is muted before any answer or hang-up step. For ANSWER_THEN_HANG_UP, the
		// answer step runs before the hang-up.
		if (s.equals(CallAction.HANG_UP)) {
			muteRinger();
			endCall3();
		} else if (s.equals(CallAction.ANSWER_THEN_HANG_UP)) {
			muteRinger();
			answerCall();
			endCall3();
		} else if (s.equals(CallAction.MUTE_WITHOUT_HANGING_UP)) {
			muteRinger();
		}
	}

    /** Answers the call by simulating a headset button press, then waits for the given delay. */
	private void pressHeadsetHook(int delay) {
		// On HTC without a wired headset, a fake plug event is sent first. The finally block
		// always sends the unplug, even when the key broadcast fails.
		boolean sendFakeHeadsetEvent = "HTC".equalsIgnoreCase(android.os.Build.MANUFACTURER)
				&& !audioManager.isWiredHeadsetOn();

		if (sendFakeHeadsetEvent) {
			setHeadsetPlugged(true);
		}

		try {
			Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON);
			i.putExtra(Intent.EXTRA_KEY_EVENT,
					new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
			AppState.getContext().sendOrderedBroadcast(i, "android.permission.CALL_PRIVILEGED");

			if (delay > 0) {
				Thread.sleep(delay);
			}
		} catch (Exception e) {
			logger.a("", e);
		} finally {
			if (sendFakeHeadsetEvent) {
				setHeadsetPlugged(false);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void setHeadsetPlugged(boolean isPlug) {
		Intent i = new Intent(Intent.ACTION_HEADSET_PLUG);
		i.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
		i.putExtra("state", isPlug ? 1 : 0);
		i.putExtra("name", "mysms");

		try {
			AppState.getContext().sendOrderedBroadcast(i, null);
		} catch (Exception ignored) {
		}
	}

	private static void endCallViaShell() {
		CallNotifier.getExecutor().execute(new Runnable() {
			public void run() {
				try {
					Runtime.getRuntime().exec("service call phone 5 \n");
				} catch (Exception e) {
					logger.a("", e);
				}
			}
		});
	}
	
	public void endCall3() throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		endCall2(con);
	}

    private static void logNumber(String callerNumber) {}
	
	public static boolean endCall2(Context context)
			throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {
		// On API 28+ the call ends only when the check on ANSWER_PHONE_CALLS yields
		// PERMISSION_GRANTED. Otherwise this returns false and nothing happens.
		if (android.os.Build.VERSION.SDK_INT >= 28) { // if API is 28+

			// if permission is granted, end call and return true
			if (a.a(context, Manifest.permission.ANSWER_PHONE_CALLS)
					== PackageManager.PERMISSION_GRANTED) {
				context.getSystemService(TelecomManager.class).endCall();
				return true;
			} else {
				// if permission is denied, return false
				return false;
			}
		} else { //if API is below 28, then continue with the below method of ending call
			// On older APIs the mode chosen by initTelephonyReflection decides how the call is
			// ended.
			try {
				if(useShellEndCall) {
					endCallViaShell();
				}
				else if(!useSimSlotEndCall) {
					endCallMethod.invoke(telephonyService);
				}
				else {
					// In sim-slot mode the slot comes from the "simId" extra of the last
					// broadcast. When it is absent (-1), endCall is invoked for both slot 0 and
					// slot 1.
					int simSlot = callExtras.getInt("simId", -1);
					if(simSlot != -1) {
						endCallMethod.invoke(telephonyService, simSlot);
					}
					else {
						endCallMethod.invoke(telephonyService, 0);
						endCallMethod.invoke(telephonyService, 1);
					}
				}
                return true;
            } catch ( InvocationTargetException x) {
				if(!AppState.isCompatibilityMode() && !reflectionFallbackTried) {
					if(android.os.Build.VERSION.SDK_INT < 23 || a.a(AppState.getContext(),
							android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
						reflectionFallbackTried = true;
						initTelephonyReflection();
						return endCall2(context);
					}
				}
				logger.a("", x);
			}
		}
		return false;
	}

}
