package media;

public class MediaTypes {

    /** OMA DRM forward-lock content, which must be converted before it can be stored. */
    private static final String DRM_MESSAGE = "application/vnd.oma.drm.message";

    public static boolean needsTranscoding(String contentType) {
        return DRM_MESSAGE.equals(contentType);
    }
}
