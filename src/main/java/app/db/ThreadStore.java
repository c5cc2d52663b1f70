/*
 * Reads conversation threads and group membership from RecordStore. group picks the thread or
 * group id from a ThreadQuery, and members loads that group's GroupMember rows with their
 * contacts. query, findMembers and queryRecipients reshape those rows, or query lists the thread's
 * messages instead. findOrCreateGroup matches a contact set against all existing groups before it
 * creates one, and update writes a member's colour back by the GroupMember id that query returned.
 */
package app.db;

import android.content.ContentValues;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import model.Contact;
import model.ContactEntry;
import model.GroupMember;
import model.Message;
import model.Recipient;
import query.ThreadQuery;

/**
 * Conversation threads and group members. A thread is identified by its contact's id (the group
 * contact for a group conversation); GroupMember rows tie member contacts to a group.
 */
public class ThreadStore {
    private static final ThreadStore INSTANCE = new ThreadStore();

    public static ThreadStore getInstance() {
        return INSTANCE;
    }

    /**
     * Takes the first of groupId, threadId and contactId for which MessageRepository.positive
     * gives a non-null value, and null when none does.
     */
    static Object group(ThreadQuery q) {
        Object id = MessageRepository.positive(q.groupId);
        if (id == null) id = MessageRepository.positive(q.threadId);
        return id != null ? id : MessageRepository.positive(q.contactId);
    }

    static List<GroupMember> members(ThreadQuery q) {
        List<GroupMember> rows = RecordStore.select(GroupMember.class, new RecordStore.Where().and("groupId = ?", group(q)), "id", null);
        // Each member's contact is fetched separately, one lookup per row.
        for (GroupMember m : rows) m.entry = MessageRepository.contact(m.contactId);
        return rows;
    }

    /** With groupId: the group's members with their colours; otherwise the thread's messages, newest first. */
    public Collection query(ThreadQuery q) {
        if (MessageRepository.positive(q.groupId) != null) {
            List<ContactEntry> entries = new ArrayList<ContactEntry>();
            for (GroupMember m : members(q)) {
                ContactEntry e = new ContactEntry();
                // The entry carries the GroupMember id, which update later uses to save its
                // colour.
                e.id = m.id;
                e.contact = m.entry;
                e.color = m.color;
                entries.add(e);
            }
            return entries;
        }
        List<Message> rows = RecordStore.select(Message.class, new RecordStore.Where().and("threadId = ?", group(q))
                .and("blocked = 0 AND trashed = 0"), "date DESC", null);
        for (Message m : rows) m.contact = MessageRepository.contact(m.contactId);
        return rows;
    }

    /** The member contacts of a group conversation. */
    public Collection findMembers(ThreadQuery q) {
        List members = new ArrayList();
        for (GroupMember m : members(q)) members.add(m.entry);
        return members;
    }

    public Collection<Recipient> queryRecipients(ThreadQuery q) {
        List<Recipient> recipients = new ArrayList<Recipient>();
        for (GroupMember m : members(q)) {
            Recipient r = new Recipient();
            r.id = m.id;
            r.contact = m.entry;
            recipients.add(r);
        }
        return recipients;
    }

    /** The group contact whose members are exactly these contacts; created with its members when there is none. */
    public synchronized Contact findOrCreateGroup(long[] contactIds) {
        // Synchronized so that two calls for the same contacts cannot both miss and each create a
        // group. A set is used, so repeated ids collapse and their order does not matter.
        Set<Long> wanted = new HashSet<Long>();
        for (long id : contactIds) wanted.add(id);
        Map<Long, Set<Long>> groups = new HashMap<Long, Set<Long>>();
        for (GroupMember m : RecordStore.select(GroupMember.class, (String) null, null, null, null)) {
            if (!groups.containsKey(m.groupId)) groups.put(m.groupId, new HashSet<Long>());
            groups.get(m.groupId).add(m.contactId);
        }
        for (Map.Entry<Long, Set<Long>> g : groups.entrySet()) {
            // Only an exact set match counts. For {3, 5}, a group holding {3, 5, 7} is skipped and
            // one holding {5, 3} is returned; a group whose contact lookup gives null is passed
            // over.
            Contact group = g.getValue().equals(wanted) ? MessageRepository.contact(g.getKey()) : null;
            if (group != null) return group;
        }
        // Groups are known only through their member rows, so an empty contactIds never matches
        // and creates a new memberless contact on each call.
        Contact group = new Contact();
        RecordStore.insert(group);
        for (Long id : wanted) {
            GroupMember m = new GroupMember();
            // The group row is inserted first, and its id is read here for every member row.
            m.groupId = group.id;
            m.contactId = id;
            insertMember(m);
        }
        return group;
    }

    public void insertMember(GroupMember member) {
        RecordStore.insert(member);
    }

    /** Saves a member's colour. */
    public void update(ContactEntry entry) {
        ContentValues cv = new ContentValues();
        cv.put("color", entry.color);
        // Only the colour column changes, in the row whose id is the entry's id.
        RecordStore.updateWhere(GroupMember.class, cv, "id = ?", Collections.singletonList(String.valueOf(entry.id)));
    }
}
