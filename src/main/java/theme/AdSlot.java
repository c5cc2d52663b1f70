package theme;

import org.renvotra.antinuisance.R;

/** List or screen an ad is shown in; getLayoutId() is the layout an ad there is inflated from (one for all). */
public enum AdSlot {
    BANNER, LIST, STANDARD, CALL_LOG, BLOCKED_LOG, NUMBERS, CONVERSATION, KEYWORD_FILTER, SPEED_DIAL;

    public int getLayoutId() {
        return R.layout.ad_item;
    }

    public int getLayout() {
        return R.layout.ad_item;
    }
}
