/*
 * Builder seeded with InterstitialSettings' default instance that fills in a comeback event. Each
 * method casts the current message to InterstitialSettings and writes through that class's static
 * setters: trigger type 1, an analytics name, a factor of 1.0 and a ComebackDelay taken from
 * another builder. None of them return this, so calls cannot be chained.
 */
package app.events;

import com.appbrain.d.N_2;
import com.appbrain.d.W_2;

public final class ComebackEventBuilder extends N_2 {
    public ComebackEventBuilder() {
        super(InterstitialSettings.getDefaultInstance());
    }
	
	public final void setComebackDelay(ComebackDelayBuilder builder) {
		c();
		W_2 localW_2 = this.b;
		InterstitialSettings localInterstitialSettings = (InterstitialSettings) localW_2;
		// Takes the delay message from the given builder and stores it as params, then records
		// case 2 next to it. This method sets no bitField0_ bit.
		ComebackDelay localComebackDelay = (ComebackDelay) builder.a();
		localInterstitialSettings.getClass();
		InterstitialSettings.setParams(localInterstitialSettings, localComebackDelay);
		InterstitialSettings.setParamsCase(localInterstitialSettings, 2);
	}
	
	public final void setEventName() {
		c();
		W_2 localW_2 = this.b;
		InterstitialSettings localInterstitialSettings = (InterstitialSettings) localW_2;
		localInterstitialSettings.getClass();
		String str1 = "event_user_comeback";
		// Bit 0x10 marks the analytics string as present.
		InterstitialSettings.setBitField0(localInterstitialSettings, InterstitialSettings.getBitField0(localInterstitialSettings) | 0x10);
		InterstitialSettings.setCustomAnalytics(localInterstitialSettings, str1);
	}
	
	public final void setSampleFactor() {
		c();
		W_2 localW_2 = this.b;
		InterstitialSettings localInterstitialSettings = (InterstitialSettings) localW_2;
		double d1 = 1.0D;
		// Stores 1.0 through setInterstitialSkipChance and flags it with bit 0x8.
		InterstitialSettings.setBitField0(localInterstitialSettings, InterstitialSettings.getBitField0(localInterstitialSettings) | 0x8);
		InterstitialSettings.setInterstitialSkipChance(localInterstitialSettings, d1);
	}
	
	public final void setUserComebackTrigger() {
		c();
    	W_2 localW_2 = this.b;
    	InterstitialSettings localInterstitialSettings = (InterstitialSettings) localW_2;
    	localInterstitialSettings.getClass();
    	int i = 1;
    	// Type 1 is the number ComebackTrigger.USER_COMEBACK carries; bit 0x1 flags it as set.
    	InterstitialSettings.setType(localInterstitialSettings, i);
    	InterstitialSettings.setBitField0(localInterstitialSettings, i | InterstitialSettings.getBitField0(localInterstitialSettings));
	}
}
