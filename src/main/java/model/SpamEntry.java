package model;

import android.graphics.Bitmap;

/** A promoted app fetched from the server (More apps). */
public class SpamEntry {
    public Long id;
    public String packageName;
    public String title;
    public String description;
    public String link;
    public byte[] icon;
    public byte[] image;
    public byte[] banner;
    public Bitmap imageBitmap;
    public java.util.Date date;
}
