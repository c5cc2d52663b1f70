/*
 * Reads and writes message attachments through RecordStore from one shared instance. selectEntries
 * lists a message's parts in position order, loadData refills an attachment's bytes from its
 * stored row, and saveBlob sets a missing kind from the MIME type before saving. deleteFor removes
 * the parts stored under a message id.
 */
package app.db;

import java.util.Collection;
import java.util.Collections;

import model.Attachment;
import query.EntryQuery;

/** Attachments (MMS parts) of messages, with their bytes. */
public class BlobStore {
    private static final BlobStore INSTANCE = new BlobStore();

    public static BlobStore getInstance() {
        return INSTANCE;
    }

    /** Attachments of a message in order; with onlyAttachments, those of the given kinds. */
    public Collection<Attachment> selectEntries(EntryQuery query) {
        RecordStore.Where w = new RecordStore.Where().and("messageId = ?", query.messageId);
        // With onlyAttachments set, the kind must also be one of query.kinds.
        if (query.onlyAttachments) w.in("kind", query.kinds);
        return RecordStore.select(Attachment.class, w, "position", null);
    }

    /** Reads the stored bytes of the attachment into data. */
    public byte[] loadData(Attachment attachment) {
        Attachment stored = RecordStore.first(RecordStore.select(Attachment.class,
                new RecordStore.Where().and("id = ?", attachment.id), null, "1"));
        // When no stored row has this id, the attachment's current data is returned unchanged.
        if (stored != null) attachment.data = stored.data;
        return attachment.data;
    }

    public void saveBlob(Attachment attachment) {
        // mimeType wins; contentType is used only when mimeType is null.
        String type = attachment.mimeType != null ? attachment.mimeType : attachment.contentType;
        if (attachment.kind == null && type != null) {
            // The prefixes are tried in order, so "text/x-vcard" becomes CONTACT before the
            // general "text/" check can make it TEXT. A kind that is already set is kept.
            attachment.kind = (type.startsWith("image/") ? model.AttachmentKind.Values.IMAGE
                    : type.startsWith("video/") ? model.AttachmentKind.Values.VIDEO
                    : type.startsWith("audio/") ? model.AttachmentKind.Values.AUDIO
                    : type.startsWith("text/x-vcard") ? model.AttachmentKind.Values.CONTACT
                    : type.startsWith("text/") ? model.AttachmentKind.Values.TEXT : model.AttachmentKind.Values.OTHER).key;
        }
        RecordStore.save(attachment);
    }

    static void deleteFor(Long messageId) {
        RecordStore.deleteWhere(Attachment.class, "messageId = ?", Collections.singletonList(String.valueOf(messageId)));
    }
}
