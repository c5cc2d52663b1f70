/*
 * Checks that the numbered constants in the resource-id holder classes equal the generated R
 * fields of the same name, and that Robolectric loads the app's resource table so those ids
 * resolve to their resource type names.
 */
package app.resources;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import app.res.AttrIds;
import app.res.ItemIds;
import app.res.StyleIds;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.renvotra.antinuisance.R;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void numberedFieldsAreTheIdsThatTheResourceBuildPins() {
        // Each assertion pairs a holder constant with the R field of the same name under a given
        // resource type, so renumbering that resource would break the pair.
        assertEquals(ResourceIdsType6.resource7f060048, R.id.resource7f060048);
        assertEquals(ResourceIdsType6.resource7f0600d8, R.id.resource7f0600d8);
        assertEquals(ResourceIdsType8.resource7f080023, R.layout.resource7f080023);
        assertEquals(ResourceIdsType10.resource7f0a0003, R.integer.resource7f0a0003);
        assertEquals(AttrIds.attrId, R.attr.attrId);
        assertEquals(StyleIds.firstId, R.style.firstId);
        assertEquals(StyleIds.secondId, R.style.secondId);
        assertEquals(ItemIds.itemId, R.bool.itemId);
    }

    @Test
    public void resourcesApkIsLoaded() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // getResourceTypeName throws Resources.NotFoundException for an id missing from the loaded
        // table, so passing shows that the table is present and the type matches.
        assertEquals("id", res.getResourceTypeName(ResourceIdsType6.resource7f060048));
        assertEquals("layout", res.getResourceTypeName(ResourceIdsType8.resource7f080023));
    }
}
