/*
 * Holds R.id values for findViewById. Each name equals its resource id, so renaming an id in the
 * layouts requires renaming it here.
 */
package app.resources;

import org.renvotra.antinuisance.R;

// The app's view id resources under the names the code uses.
public abstract class ViewIds {
    public static int ad_container = R.id.ad_container;
    public static int cancel_button = R.id.cancel_button;
    public static int color_frame = R.id.color_frame;
    public static int confirm_button = R.id.confirm_button;
    public static int delay_list = R.id.delay_list;
    public static int grid = R.id.grid;
    public static int picker_container = R.id.picker_container;
    public static int preview_container = R.id.preview_container;
    public static int slider_container = R.id.slider_container;
    public static int sms_list = R.id.sms_list;
}
