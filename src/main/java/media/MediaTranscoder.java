package media;

import android.content.Context;
import android.drm.DrmConvertedStatus;
import android.drm.DrmManagerClient;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * A DRM conversion session of the platform DRM framework for one received media part: data is
 * converted chunk by chunk, and closing the session writes the final data into the stored file.
 */
public class MediaTranscoder {

    private final DrmManagerClient client;
    private final int convertId;

    private MediaTranscoder(DrmManagerClient client, int convertId) {
        this.client = client;
        this.convertId = convertId;
    }

    /** Opens a session for the MIME type, or returns null when no DRM agent can convert it. */
    public static MediaTranscoder create(Context context, String mimeType) {
        DrmManagerClient client = new DrmManagerClient(context);
        try {
            if (mimeType != null && client.canHandle("", mimeType)) {
                int id = client.openConvertSession(mimeType);
                if (id >= 0) {
                    return new MediaTranscoder(client, id);
                }
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            // no session
        }
        client.close();
        return null;
    }

    /** The converted form of the first size bytes, or null when conversion fails. */
    public byte[] transcode(byte[] data, int size) {
        DrmConvertedStatus status = client.convertData(convertId, size == data.length ? data : Arrays.copyOf(data, size));
        return status != null && status.statusCode == DrmConvertedStatus.STATUS_OK ? status.convertedData : null;
    }

    /** Ends the session; the closing data goes into the file at the offset the agent gives. */
    public void release(String fileName) {
        try {
            DrmConvertedStatus status = client.closeConvertSession(convertId);
            if (status != null && status.statusCode == DrmConvertedStatus.STATUS_OK && status.convertedData != null) {
                RandomAccessFile file = new RandomAccessFile(fileName, "rw");
                try {
                    file.seek(status.offset);
                    file.write(status.convertedData);
                } finally {
                    file.close();
                }
            }
        } catch (IOException | IllegalStateException e) {
            // the file stays without the closing data
        } finally {
            client.close();
        }
    }
}
