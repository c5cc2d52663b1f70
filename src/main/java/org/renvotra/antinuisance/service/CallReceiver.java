package org.renvotra.antinuisance.service;

import kite.receiver.PhoneCallReceiver;

/**
 * A custom implementation of a phone call receiver.
 */
public class CallReceiver extends PhoneCallReceiver {
}
