package app.db;

import java.util.Collection;

import model.Record;
import query.FilterParams;

/** The SIM (phone account) chosen per number. */
public class SecondaryCacheQuery {
    private static final SecondaryCacheQuery INSTANCE = new SecondaryCacheQuery();

    public static SecondaryCacheQuery getInstance() {
        return INSTANCE;
    }

    public Collection<Record> find(FilterParams params) {
        // CallAccountDialog stores the number formatted (displayNumber) and looks it up as given.
        return RecordStore.select(Record.class, new RecordStore.Where().and("number = ? OR number = ?", params.number,
                app.sms2.AppUtils.formatNumber(params.number)), "id", null);
    }

    public void insert(Record record) {
        RecordStore.insert(record);
    }

    public void update(Record record) {
        RecordStore.update(record);
    }

    public void delete(Record record) {
        RecordStore.delete(record);
    }
}
