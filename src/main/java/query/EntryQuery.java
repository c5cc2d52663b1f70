package query;

import java.util.Collection;

/** Criteria for the parts of a message: by message, by kind codes, attachments only. */
public class EntryQuery {
    public Long messageId;
    public Collection<Integer> kinds;
    public boolean onlyAttachments;
}
