package org.renvotra.antinuisance.service;

import android.telecom.InCallService;

// Base of the app's in-call service, bound by the system while the app holds the dialer role.
public abstract class BaseInCallService extends InCallService {
}
