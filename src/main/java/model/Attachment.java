package model;

import android.graphics.Bitmap;
import java.io.File;

/** A part of an MMS message (picture, video, audio, contact card, text). */
public class Attachment {
    public Long id;
    public Long messageId;
    public byte[] data;
    public String fileName;
    public String mimeType;
    public String contentType;
    public int position;
    public Integer kind;
    public File file;
    public Bitmap bitmap;
    public byte[] thumbnail;
}
