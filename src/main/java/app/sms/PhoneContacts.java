/*
 * Reads phone entries from the Android contacts provider, turns them into ContactMatch objects,
 * and can write a starred value back to a raw contact. queryContacts does most of the work: it
 * builds a selection from whichever ContactQuery fields are set and queries the phone data table.
 * It keeps only rows whose number converts to E.164, then attaches photos and starred values
 * through follow-up queries. findContactByNumber and findContactByUri first resolve one contact id
 * and then hand it to queryContacts. setStarred relies on findRawContactId to turn a number into a
 * raw contact id before updating, and every method reaches the provider through the application
 * context held by CallState.
 */
package app.sms;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import app.call2.CallState;
import app.sms2.AppUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.contacts.ContactMatch;
import query.ContactQuery;
import strings.StringDecoder;
import theme.PhoneType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Declared abstract and holding only static members, so callers use it through its static methods.
 */
public abstract class PhoneContacts {
    private static Logger log = LoggerFactory.getLogger(StringDecoder.decode(-37263401478137L));
    /**
     * Built once when the class loads and reused as the leading fragment of the likeText,
     * searchText and searchTerms clauses, so those three conditions share one column expression.
     */
    private static String matchClause = String.format(Locale.ENGLISH, StringDecoder.decode(-37284876314617L), StringDecoder.decode(-37572639123449L));

    /**
     * Each ContactQuery field that is set adds one part to selectionParts, and
     * BaseStore.joinSelection combines them. The returned raw Collection holds ContactMatch
     * objects, one for each phone row that passes the E.164 check.
     */
    public static Collection queryContacts(ContactQuery query) {
        // Large id lists are split into chunks of 250 and queried one chunk at a time
        if (query.contactIds != null && query.contactIds.size() > 250) {
            Collection result = new ArrayList();
            // With 600 ids this makes chunks of 250, 250 and 100, and each recursive call sees at
            // most 250 ids, so it takes the normal path. The same query object is reused, so its
            // contactIds field holds the last chunk after this loop ends.
            for (List nextChunk : (List<List>) AppUtils.partitionList(query.contactIds, 250)) {
                query.contactIds = nextChunk;
                result.addAll(queryContacts(query));
            }
            return result;
        }
        List<ContactMatch> matches = new ArrayList<>();
        ContentResolver cr = CallState.getAppContext().getContentResolver();
        // idsOnly wins over withPhoto: it asks for two columns, withPhoto for seven, and the
        // default for six. The row loop below reads only the columns that belong to the chosen
        // mode.
        String[] projection = query.idsOnly ? new String[]{StringDecoder.decode(-34467377768441L), StringDecoder.decode(-34484557637625L)} : query.withPhoto ? new String[]{StringDecoder.decode(-34510327441401L), StringDecoder.decode(-34527507310585L), StringDecoder.decode(-34574751950841L), StringDecoder.decode(-34600521754617L), StringDecoder.decode(-34656356329465L), StringDecoder.decode(-34695011035129L), StringDecoder.decode(-34729370773497L)} : new String[]{StringDecoder.decode(-34755140577273L), StringDecoder.decode(-34772320446457L), StringDecoder.decode(-34819565086713L), StringDecoder.decode(-34845334890489L), StringDecoder.decode(-34901169465337L), StringDecoder.decode(-34935529203705L)};
        Collection selectionParts = new ArrayList();
        // Nothing is ever added to this list, so an empty argument array reaches the provider and
        // every value is written straight into the selection text.
        Collection selectionArgs = new ArrayList();
        if (query.contactId != null) {
            selectionParts.add(String.format(Locale.ENGLISH, StringDecoder.decode(-34961299007481L), StringDecoder.decode(-34987068811257L), query.contactId));
        }
        StringBuilder sb;
        int i;
        // All ids become one clause: an opening fragment, the ids joined by a separator that is
        // skipped before the first item, then a closing fragment; ids [5, 9] give open + 5 + sep +
        // 9 + close.
        if (query.contactIds != null && !query.contactIds.isEmpty()) {
            sb = new StringBuilder();
            sb.append(StringDecoder.decode(-35034313451513L));
            for (i = 0; i < query.contactIds.size(); i++) {
                if (i > 0) {
                    sb.append(StringDecoder.decode(-35072968157177L));
                }
                sb.append(query.contactIds.get(i));
            }
            selectionParts.add(sb.append(StringDecoder.decode(-35085853059065L)).toString());
        }
        // Built like the id clause, except that each value also gets a fixed prefix fragment
        // before it.
        if (query.filterValues != null && !query.filterValues.isEmpty()) {
            sb = new StringBuilder();
            sb.append(StringDecoder.decode(-35094442993657L));
            for (i = 0; i < query.filterValues.size(); i++) {
                if (i > 0) {
                    sb.append(StringDecoder.decode(-35103032928249L));
                }
                sb.append(StringDecoder.decode(-35124507764729L)).append(query.filterValues.get(i));
            }
            selectionParts.add(sb.append(StringDecoder.decode(-35176047372281L)).toString());
        }
        if (query.matchValue != null) {
            selectionParts.add(String.format(Locale.ENGLISH, StringDecoder.decode(-35184637306873L), StringDecoder.decode(-35249061816313L), query.matchValue));
        }
        if (query.likeText != null) {
            // likeText passes through a regex replacement before it goes into the pattern next to
            // matchClause.
            selectionParts.add(String.format(Locale.ENGLISH, StringDecoder.decode(-35274831620089L), matchClause, query.likeText.replaceAll(StringDecoder.decode(-35339256129529L), StringDecoder.decode(-35386500769785L))));
        }
        if (query.searchText != null && !query.searchText.trim().isEmpty()) {
            // The regex-replaced text goes into the matchClause part of the clause, while
            // quotedText below goes into a quoted literal.
            String escaped = query.searchText.replaceAll(StringDecoder.decode(-35390795737081L), StringDecoder.decode(-35438040377337L));
            // Doubling single quotes keeps the text inside its SQL string literal: it's becomes
            // it''s.
            String quotedText = query.searchText.replace("'", "''");
            selectionParts.add(String.format(Locale.ENGLISH, StringDecoder.decode(-35442335344633L), StringDecoder.decode(-35609839069177L), quotedText, matchClause, escaped));
        }
        // Each term gets its own copy of matchClause plus a fixed fragment and the term after a
        // regex replacement. Terms are joined by a separator and the whole group is wrapped in
        // opening and closing fragments.
        if (query.searchTerms != null && !query.searchTerms.isEmpty()) {
            sb = new StringBuilder();
            sb.append(StringDecoder.decode(-35665673644025L));
            for (i = 0; i < query.searchTerms.size(); i++) {
                if (i > 0) {
                    sb.append(StringDecoder.decode(-35674263578617L));
                }
                sb.append(matchClause + StringDecoder.decode(-35695738415097L));
                sb.append(((String) query.searchTerms.get(i)).replaceAll(StringDecoder.decode(-35704328349689L), StringDecoder.decode(-35751572989945L)));
            }
            selectionParts.add(sb.append(StringDecoder.decode(-35755867957241L)).toString());
        }
        String selection = BaseStore.joinSelection(selectionParts);
        // When sorted is false the order is null, so rows come back in the provider's default
        // order.
        String sortOrder = query.sorted ? String.format(StringDecoder.decode(-35764457891833L), StringDecoder.decode(-35794522662905L)) : null;
        Cursor cursor = null;
        try {
            cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, (String[]) selectionArgs.toArray(new String[selectionArgs.size()]), sortOrder);
        } catch (RuntimeException x) {
            // Only this one provider exception is tolerated; the result is then empty
            if (!x.getClass().getName().equals(StringDecoder.decode(-35850357237753L))) {
                throw x;
            }
        }
        // A null cursor, including the one left after the tolerated exception, gives an empty list
        // instead of an error.
        if (cursor == null) {
            return matches;
        }
        try {
        // ids gathers the contact ids of detailed rows for the starred lookup. photoMap maps the
        // value of one photo-mode column to the contact id of the row it came from.
        Set<Long> ids = new HashSet<>();
        Map<Long, Long> photoMap = new HashMap<>();
        while (cursor.moveToNext()) {
            ContactMatch match = new ContactMatch();
            match.id = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(-36060810635257L)));
            match.number = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(-36077990504441L)));
            match.normalizedNumber = AppUtils.toE164PhoneNumber(match.number);
            // Rows whose number AppUtils.toE164PhoneNumber cannot turn into a non-blank value are
            // dropped in every mode, including idsOnly.
            if (match.normalizedNumber != null && !match.normalizedNumber.trim().isEmpty()) {
                // In idsOnly mode only id, number and normalizedNumber are set. contactId stays
                // unset, so ids and photoMap stay empty and both follow-up lookups are skipped.
                if (!query.idsOnly) {
                    match.contactId = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(-36103760308217L)));
                    ids.add(match.contactId);
                    match.name = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(-36151004948473L)));
                    if (query.withPhoto) {
                        // Rows that share a key replace each other's entry, so loadPhoto runs once
                        // for each distinct key, not once for each row.
                        photoMap.put(cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(-36206839523321L))), match.contactId);
                    }
                    match.primary = cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(-36245494228985L))) > 0;
                    match.phoneType = toPhoneType(cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(-36279853967353L))));
                    match.detailed = true;
                }
                matches.add(match);
            }
        }
        // Each distinct key is loaded once and its bytes are shared by every match whose contactId
        // equals the mapped value, so two numbers of one contact get the same array.
        for (Long memId : photoMap.keySet()) {
            byte[] photo = loadPhoto(memId);
            for (ContactMatch m : matches) {
                if (m.contactId.equals(photoMap.get(memId))) {
                    m.photo = photo;
                }
            }
        }
        // Distinct contact ids are split into groups of 250, as at the top of the method. Each
        // group becomes one RawContacts query with an id list built item by item, like the earlier
        // clauses.
        if (!ids.isEmpty()) {
            for (List chunk : (List<List>) AppUtils.partitionList(new ArrayList<>(ids), 250)) {
                StringBuilder idClause = new StringBuilder();
                idClause.append(StringDecoder.decode(-36305623771129L));
                int j = 0;
                for (Long id : (List<Long>) chunk) {
                    if (j > 0) {
                        idClause.append(StringDecoder.decode(-36314213705721L));
                    }
                    idClause.append(StringDecoder.decode(-36335688542201L));
                    idClause.append(id);
                    j++;
                }
                idClause.append(StringDecoder.decode(-36387228149753L));
                String[] rawProj = new String[]{StringDecoder.decode(-36395818084345L), StringDecoder.decode(-36443062724601L)};
                Cursor rawCursor = cr.query(ContactsContract.RawContacts.CONTENT_URI, rawProj, idClause.toString(), null, null);
                if (rawCursor != null) {
                    try {
                        while (rawCursor.moveToNext()) {
                            // The long from each raw row is compared with the contactId of every
                            // match. Each match with that contactId gets the row's starred value,
                            // so when one contact has several raw rows, the last row read decides.
                            long did = rawCursor.getLong(rawCursor.getColumnIndex(StringDecoder.decode(-36477422462969L)));
                            int strd = rawCursor.getInt(rawCursor.getColumnIndex(StringDecoder.decode(-36524667103225L)));
                            for (ContactMatch m2 : matches) {
                                if (m2.contactId.equals(did)) {
                                    m2.starred = strd;
                                }
                            }
                        }
                    } finally {
                        rawCursor.close();
                    }
                }
            }
        }
        } finally {
            // Closing in the outer finally releases the phone cursor even when the photo or
            // starred queries throw.
            cursor.close();
        }
        return matches;
    }

    /**
     * A null or blank number returns null without touching the provider. Otherwise only the first
     * PhoneLookup row is used, and its id becomes the contactId of a new query.
     */
    public static ContactMatch findContactByNumber(String number, boolean withPhoto) {
        if (number == null || number.trim().isEmpty()) {
            return null;
        }
        ContentResolver cr = CallState.getAppContext().getContentResolver();
        Uri contactIdUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        Cursor cursor = null;
        try {
            cursor = cr.query(contactIdUri, new String[]{StringDecoder.decode(-33977751496697L)}, null, null, null);
            if (cursor == null) {
                return null;
            }
            if (!cursor.moveToNext()) {
                return null;
            }
            ContactQuery query = new ContactQuery();
            query.contactId = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(-33994931365881L)));
            query.withPhoto = withPhoto;
            // The contact may yield one match for each of its phone rows. Only the first is
            // returned, and sorted is false, so which one that is depends on the provider's order.
            Collection contacts = queryContacts(query);
            if (contacts.isEmpty()) {
                return null;
            }
            // If none of the contact's numbers pass the E.164 filter in queryContacts, the
            // collection is empty and null was returned above.
            return (ContactMatch) contacts.iterator().next();
        } catch (RuntimeException x) {
            // Only the one exception class named here turns into a null result; any other
            // RuntimeException reaches the caller, and the finally block still closes the cursor.
            if (!x.getClass().getName().equals(StringDecoder.decode(-34012111235065L))) {
                throw x;
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Works like findContactByNumber, but the caller supplies the URI to query and photos are
     * never loaded.
     */
    public static ContactMatch findContactByUri(Uri uri) {
        ContentResolver cr = CallState.getAppContext().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = cr.query(uri, new String[]{StringDecoder.decode(-34222564632569L)}, null, null, null);
            if (cursor == null) {
                return null;
            }
            if (!cursor.moveToNext()) {
                return null;
            }
            ContactQuery query = new ContactQuery();
            query.contactId = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(-34239744501753L)));
            query.withPhoto = false;
            Collection contacts = queryContacts(query);
            if (contacts.isEmpty()) {
                return null;
            }
            return (ContactMatch) contacts.iterator().next();
        } catch (RuntimeException x) {
            if (!x.getClass().getName().equals(StringDecoder.decode(-34256924370937L))) {
                throw x;
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the blob from the first Data row that matches the formatted selection. It gives null
     * when the query fails with the tolerated exception, returns no cursor, or finds no rows.
     */
    private static byte[] loadPhoto(Long contactId) {
        ContentResolver cr = CallState.getAppContext().getContentResolver();
        Cursor cursor = null;
        byte[] result = null;
        String s = String.format(Locale.ENGLISH, StringDecoder.decode(-36559026841593L), StringDecoder.decode(-36584796645369L), contactId);
        try {
            cursor = cr.query(ContactsContract.Data.CONTENT_URI, new String[]{StringDecoder.decode(-36601976514553L)}, s, null, null);
        } catch (RuntimeException x) {
            if (!x.getClass().getName().equals(StringDecoder.decode(-36632041285625L))) {
                throw x;
            }
        }
        if (cursor == null) {
            return null;
        }
        if (cursor.moveToFirst()) {
            result = cursor.getBlob(cursor.getColumnIndex(StringDecoder.decode(-36842494683129L)));
        }
        cursor.close();
        return result;
    }

    /**
     * Works in two steps: PhoneLookup turns the number into an id, and that id is written into a
     * RawContacts selection whose first row gives the result. Any Exception is logged and gives
     * null, and both cursors are closed in the finally block.
     */
    public static Long findRawContactId(String myRawPhone) {
        Cursor phones = null;
        Cursor rawContacts = null;
        try {
            ContentResolver cr = CallState.getAppContext().getContentResolver();
            phones = cr.query(Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(myRawPhone)), new String[]{StringDecoder.decode(-36872559454201L)}, null, null, null);
            if (phones == null) {
                return null;
            }
            if (!phones.moveToNext()) {
                return null;
            }
            long id = phones.getLong(phones.getColumnIndex(StringDecoder.decode(-36889739323385L)));
            // The id is a long read from the cursor, so concatenating it adds only digits to the
            // selection.
            String where = StringDecoder.decode(-36906919192569L) + id + StringDecoder.decode(-36971343702009L);
            rawContacts = cr.query(ContactsContract.RawContacts.CONTENT_URI, new String[]{StringDecoder.decode(-36979933636601L)}, where, null, null);
            if (rawContacts == null) {
                return null;
            }
            if (!rawContacts.moveToNext()) {
                return null;
            }
            return rawContacts.getLong(rawContacts.getColumnIndex(StringDecoder.decode(-36997113505785L)));
        } catch (Exception x) {
            log.error(StringDecoder.decode(-37014293374969L), x);
            return null;
        } finally {
            if (phones != null) {
                phones.close();
            }
            if (rawContacts != null) {
                rawContacts.close();
            }
        }
    }

    /**
     * Codes 1 to 20 map to PhoneType, and several codes share one type: 2 and 12 give MOBILE, 3,
     * 10 and 17 give WORK, 4 and 13 give FAX_WORK, 6 and 18 give PAGER. Codes 7, 14, 15 and 19
     * give OTHER, and so does any code outside 1 to 20, such as 0.
     */
    private static PhoneType toPhoneType(int type) {
        if (type == 1) {
            return PhoneType.HOME;
        }
        if (type == 2) {
            return PhoneType.MOBILE;
        }
        if (type == 3) {
            return PhoneType.WORK;
        }
        if (type == 5) {
            return PhoneType.FAX_HOME;
        }
        if (type == 4) {
            return PhoneType.FAX_WORK;
        }
        if (type == 6) {
            return PhoneType.PAGER;
        }
        if (type == 7) {
            return PhoneType.OTHER;
        }
        if (type == 8) {
            return PhoneType.CALLBACK;
        }
        if (type == 9) {
            return PhoneType.CAR;
        }
        if (type == 10) {
            return PhoneType.WORK;
        }
        if (type == 11) {
            return PhoneType.ISDN;
        }
        if (type == 12) {
            return PhoneType.MOBILE;
        }
        if (type == 13) {
            return PhoneType.FAX_WORK;
        }
        if (type == 14) {
            return PhoneType.OTHER;
        }
        if (type == 15) {
            return PhoneType.OTHER;
        }
        if (type == 16) {
            return PhoneType.TTY;
        }
        if (type == 17) {
            return PhoneType.WORK;
        }
        if (type == 18) {
            return PhoneType.PAGER;
        }
        if (type == 19) {
            return PhoneType.OTHER;
        }
        if (type == 20) {
            return PhoneType.MMS;
        }
        return PhoneType.OTHER;
    }

    /**
     * Returns false when findRawContactId finds no raw contact or logs an error. Otherwise it
     * writes 1 or 0 into one column of that raw contact, and an exception from update reaches the
     * caller.
     */
    public static boolean setStarred(String myRawPhone, boolean isStarred) {
        ContentResolver cr = CallState.getAppContext().getContentResolver();
        Long rawContactId = findRawContactId(myRawPhone);
        if (rawContactId == null) {
            return false;
        }
        ContentValues vals = new ContentValues();
        vals.put(StringDecoder.decode(-37018588342265L), Integer.valueOf(isStarred ? 1 : 0));
        String where = StringDecoder.decode(-37052948080633L) + rawContactId + StringDecoder.decode(-37078717884409L);
        // The result is true only when the provider reports at least one updated row.
        return cr.update(ContactsContract.RawContacts.CONTENT_URI, vals, where, null) > 0;
    }
}
