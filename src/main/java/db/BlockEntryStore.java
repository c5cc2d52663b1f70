package db;

import java.util.Collection;

import app.db.ContactValidator;
import model.BlockEntry;
import query.BlockEntryFilter;

/** The block list as the conversation list adds and removes filters (same rows as ContactValidator). */
public class BlockEntryStore {
    private static final BlockEntryStore INSTANCE = new BlockEntryStore();

    public static BlockEntryStore getInstance() {
        return INSTANCE;
    }

    public Collection<BlockEntry> query(BlockEntryFilter filter) {
        return ContactValidator.getInstance().query(filter);
    }

    public void insert(BlockEntry entry) {
        ContactValidator.getInstance().insertRecord(entry);
    }

    public void delete(BlockEntry entry) {
        ContactValidator.getInstance().delete(entry);
    }
}
