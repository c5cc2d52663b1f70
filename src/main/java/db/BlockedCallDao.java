/*
 * Gives the blocked-log tab access to the blocked-message rows, with every call handed on to
 * ConversationDao. A CallLogFilter is turned into a ConversationQuery before querying.
 */
package db;

import java.util.Collection;

import app.db.ConversationDao;
import model.ConversationEntity;
import query.CallLogFilter;
import query.ConversationQuery;

/** The blocked-message rows of the blocked-log tab (the ConversationDao rows). */
public class BlockedCallDao {
    private static final BlockedCallDao INSTANCE = new BlockedCallDao();

    public static BlockedCallDao getInstance() {
        return INSTANCE;
    }

    public void refresh() {
        ConversationDao.getInstance().refresh();
    }

    /**
     * Only the search text and the distinct and ordered flags are copied across; every other
     * ConversationQuery field keeps its default.
     */
    public Collection<ConversationEntity> query(CallLogFilter filter) {
        ConversationQuery query = new ConversationQuery();
        query.searchText = filter.searchText;
        query.distinct = filter.distinct;
        query.ordered = filter.ordered;
        return ConversationDao.getInstance().query(query);
    }

    public void deleteAll() {
        ConversationDao.getInstance().deleteAll();
    }
}
