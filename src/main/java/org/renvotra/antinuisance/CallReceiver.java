package org.renvotra.antinuisance;

import receiver.BaseCallReceiver;

/**
 * Class that handles notifications about calls.
 */
public class CallReceiver extends BaseCallReceiver {}
