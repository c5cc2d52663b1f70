package app.call;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import app.call2.CallState;
import app.db.CallLogRepository;
import app.sms2.SmsAppUtils;
import model.Contact;
import query.CallLogFilter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ends calls (on API 28+ through TelecomManager, below it through the hidden telephony endCall
 * found by initEndCallMethod) and tells known contacts. The end-call state is kept in static
 * fields so it lives as long as the process.
 */
public class CallEnder {

	private static Logger logger = LoggerFactory.getLogger(CallEnder.class);
	private static boolean useShellEndCall, useSimSlotEndCall;

    /** Cached reflection for pre-API 28 ITelephony endCall. */
    private static Object telephonyService;
    private static Method endCallMethod;

    /** True once the reflection lookup has been retried after a failed endCall. */
    private static boolean reflectionFallbackTried;
	/**
	 * True when the number belongs to one of the user's contacts. A number counts as known when it
	 * and a contact's number differ in length by at most 3 and one ends with the other. For
	 * example, "+15551234567" (12) and "5551234567" (10) differ by 2 and share the suffix.
	 */
	public static boolean isKnownContact(String num) {
		CallLogFilter filter = new CallLogFilter();
		for (Contact contact : CallLogRepository.getInstance().query(filter)) {
			String k = contact.normalizedNumber;
			// Only contacts taken from the address book (with a lookup key) are known.
			if (contact.lookupKey == null || k == null || k.isEmpty()) continue;
			if(Math.abs(num.length() - k.length()) <= 3 && (num.endsWith(k) ||
					k.endsWith(num))) {
				return true;
			}
		}
		return false;
	}

	/** Looks up a hidden endCall method via reflection; falls back to the shell command if none is found. */
	@SuppressWarnings("deprecation")
	public static void initEndCallMethod() {
		TelephonyManager tm = null;

		try {
		try {
			tm = (TelephonyManager) CallState.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
			Method m = tm.getClass().getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			telephonyService = m.invoke(tm);

			if (telephonyService == null) {
				// A null service is turned into NoSuchMethodException so it falls through to the
				// next lookup in the chain.
				throw new NoSuchMethodException();
			}

			endCallMethod = telephonyService.getClass().getDeclaredMethod("endCall");
			endCallMethod.setAccessible(true);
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

					// This variant's endCall takes a slot index; endCall calls it for both slots.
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
							logger.warn(android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL, x);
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
                        logger.warn(android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL + " ITEXM", x);
                            // After logging the extended interface, its no-argument endCall is
                            // used if present; otherwise shell mode is chosen.
                            endCallMethod = telephonyService.getClass().getDeclaredMethod("endCall");
                            endCallMethod.setAccessible(true);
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
								logger.warn(android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL, dumpError);
							}
                        }
                    }
				}

            }
        }
        } catch (Exception x) {
			useShellEndCall = true;
			logger.warn("", x);
		}


	}
	
	private static void endCallViaShell() {
		SmsAppUtils.getExecutor().execute(new Runnable() {
			public void run() {
				try {
					Process p = Runtime.getRuntime().exec("service call phone 5 \n");
					try {
						p.getOutputStream().close();
						p.waitFor();
					} finally {
						p.getInputStream().close();
						p.getErrorStream().close();
						p.destroy();
					}
				} catch (Exception e) {
					logger.warn("", e);
				}
			}
		});
	}
	
	public static boolean endCall(Context context)
			throws NoSuchMethodException, IllegalAccessException, IllegalArgumentException,
			InvocationTargetException {
		// On API 28+ the call ends only when the check on ANSWER_PHONE_CALLS yields
		// PERMISSION_GRANTED. Otherwise this returns false and nothing happens.
		if (android.os.Build.VERSION.SDK_INT >= 28) { // if API is 28+

			// if permission is granted, end call and return true
			if (ContextCompat.checkSelfPermission(context, Manifest.permission.ANSWER_PHONE_CALLS)
					== PackageManager.PERMISSION_GRANTED) {
				context.getSystemService(TelecomManager.class).endCall();
				return true;
			} else {
				// if permission is denied, return false
				return false;
			}
		} else { //if API is below 28, then continue with the below method of ending call
			// On older APIs the mode chosen by initEndCallMethod decides how the call is
			// ended.
			try {
				if(useShellEndCall) {
					endCallViaShell();
				}
				else if(!useSimSlotEndCall) {
					endCallMethod.invoke(telephonyService);
				}
				else {
					// In sim-slot mode the call's slot is not known here, so endCall is invoked
					// for both slot 0 and slot 1.
					endCallMethod.invoke(telephonyService, 0);
					endCallMethod.invoke(telephonyService, 1);
				}
                return true;
            } catch ( InvocationTargetException x) {
				if(!reflectionFallbackTried) {
					if(android.os.Build.VERSION.SDK_INT < 23 || ContextCompat.checkSelfPermission(CallState.getAppContext(),
							android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
						reflectionFallbackTried = true;
						initEndCallMethod();
						return endCall(context);
					}
				}
				logger.warn("", x);
			}
		}
		return false;
	}

}
