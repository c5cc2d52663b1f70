package model;

import android.graphics.Bitmap;
import java.util.Collection;

/** A correspondent of the app: a phone number or address, its name and photo from the system contacts, and the app's own data (thread order, pin, colour, mute, ringtone). */
public class Contact {
    public Long id;
    public Long contactId;
    public String key;
    public String lookupKey;
    public String number;
    public String normalizedNumber;
    public String phoneNumber;
    public String address;
    public String name;
    public String displayName;
    public String detail;
    public String type;
    public byte[] photo;
    public String colorName;
    public String colorScheme;
    public String color;
    public String ringtone;
    public boolean customNumber;
    public Integer sortOrder;
    public boolean pinned;
    public boolean hidden;
    public boolean muted;
    public boolean starred;
    public boolean privateContact;
    public boolean manualEntry;
    public boolean manuallyEntered;
    public Long threadId;
    public Integer pendingCount;
    public Bitmap photoBitmap;
    public Bitmap avatar;
    public Collection members;
    public Collection messages;
    public boolean loaded;
    public boolean detailsLoaded;
    public boolean prefetched;
}
