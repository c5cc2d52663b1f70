/*
 * Loads the whole block list from ContactValidator and filters it in memory by the search text.
 */
package db;

import java.util.Collection;

import app.db.ContactValidator;
import model.BlockEntry;
import query.BlockEntryFilter;
import query.ContactFilter;

/** The block list as the block-list tab shows it, searched by name or number. */
public class SpamDatabase {
    private static final SpamDatabase INSTANCE = new SpamDatabase();

    public static SpamDatabase getInstance() {
        return INSTANCE;
    }

    public Collection<BlockEntry> query(ContactFilter filter) {
        Collection<BlockEntry> all = ContactValidator.getInstance().query(new BlockEntryFilter());
        // A null or blank search returns the full list. Otherwise names match case-insensitively
        // and numbers by plain substring: "  Ann " becomes "ann" and matches "Joanna".
        String text = filter.searchText == null ? "" : filter.searchText.trim().toLowerCase();
        if (text.isEmpty()) return all;
        java.util.List<BlockEntry> found = new java.util.ArrayList<BlockEntry>();
        for (BlockEntry e : all) {
            if ((e.name != null && e.name.toLowerCase().contains(text)) || (e.number != null && e.number.contains(text))) found.add(e);
        }
        return found;
    }
}
