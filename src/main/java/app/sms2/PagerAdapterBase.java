package app.sms2;

import androidx.viewpager.widget.PagerAdapter;

import com.astuetz.PagerSlidingTabStrip;

/** A pager adapter whose tabs show icons in the PagerSlidingTabStrip. */
public abstract class PagerAdapterBase extends PagerAdapter implements PagerSlidingTabStrip.IconTabProvider {
}
