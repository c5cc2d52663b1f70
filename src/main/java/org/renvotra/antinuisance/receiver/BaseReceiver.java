package org.renvotra.antinuisance.receiver;

import android.content.BroadcastReceiver;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Base of the app's broadcast receivers.
public abstract class BaseReceiver extends BroadcastReceiver {

	static Logger logger = LoggerFactory.getLogger(BaseReceiver.class);
}
