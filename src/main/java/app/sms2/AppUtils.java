/*
 * Static helpers shared across the app for image decoding and encoding, file and content-URI I/O,
 * phone-number normalisation, device and network state, toasts and dialogs, alarms, ad binding and
 * secret hashing. Many helpers take the application Context from CallState.getAppContext() rather
 * than from a parameter, so that context must already be available when they run. The ad binders
 * each find or create an entry in the shared CallState.getAdStats() list, keyed by placement and
 * network, raise its impressions on every bind, and raise its clicks from tap listeners or ad
 * callbacks. Stream helpers close through closeInputStream, closeOutputStream and closeReader,
 * which swallow close errors. The class keeps three static fields, a logger, a PhoneNumberUtil and
 * one Calendar, and isSameDay reuses that Calendar on every call.
 */
package app.sms2;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.PhoneNumberUtils;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.libraries.ads.mobile.sdk.nativead.MediaView;
import com.google.android.libraries.ads.mobile.sdk.nativead.NativeAdView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONObject;

import adapter.BaseItemHolder;
import app.call2.AdResponse;
import app.call2.CallState;
import app.call2.ContactInfo;
import app.dialog.MessageDialog;
import app.resources.DrawableRes;
import app.resources.ResourceIdsType6;
import app.resources.StringRes;
import app.validation.InvalidInputException;
import exception.ValidationException;
import promo.Action;
import strings.StringDecoder;
import theme.AdNetwork;
import theme.AdPlacement;
import theme.Tag;
import theme.ToastStyle;

/**
 * Declared abstract and holding only static members, so it cannot be instantiated directly and is
 * used as a plain namespace of helpers.
 */
public abstract class AppUtils {

    /**
     * The logger's name comes from a StringDecoder value; the error and warning logs in this class
     * all go through this one logger.
     */
    private static org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger(StringDecoder.decode(-340947654076409L));

    /**
     * Shared PhoneNumberUtil used by normalizePhoneNumber; toE164PhoneNumber fetches its own
     * instance through getInstance() instead of using this field.
     */
    private static PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

    /**
     * One Calendar created in the default time zone of the moment the class loads; isSameDay
     * overwrites its time twice per call, so its state means nothing between calls.
     */
    private static Calendar calendar = Calendar.getInstance();

    /**
     * Null or empty input returns false before the regex runs; otherwise matches() requires the
     * whole sequence to fit Patterns.EMAIL_ADDRESS, not just a part of it.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * An inSampleSize of 2 halves both dimensions, so a 1000x800 image decodes to 500x400 and
     * about a quarter of the memory. data must be non-null because its length is read directly.
     */
    public static Bitmap decodeHalfSizeBitmap(byte[] data) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 2;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /**
     * Renders the default icon drawable to a bitmap, encodes it as JPEG, writes it to a temporary
     * file in the cache directory, and reads it back scaled to SmsAppUtils.getThumbnailSize(). The
     * detour through a file exists because decodeScaledJpegBytes reads only from a File. The
     * result is null when that decode yields no bitmap.
     */
    public static byte[] loadCompressedCachedIcon() {
        Context context = CallState.getAppContext();
        Bitmap bitmap = AppUtils.drawableResourceToBitmap(DrawableRes.defaultIcon);
        byte[] tempData = AppUtils.toJpegBytes(bitmap);
        File cacheDir = context.getCacheDir();
        File tempFile = new File(cacheDir.getAbsolutePath() + File.separator + StringDecoder.decode(-338916134545401L));
        AppUtils.writeBytesToFile(tempData, tempFile);
        tempData = AppUtils.decodeScaledJpegBytes(tempFile, SmsAppUtils.getThumbnailSize());
        // The temporary file is removed once its scaled bytes are held in memory, so the cache
        // directory does not keep it.
        tempFile.delete();
        return tempData;
    }

    /**
     * Decodes bounds only first, then doubles inSampleSize while both halved dimensions still
     * exceed the request. Example: 4000x3000 with a request of 500x400 goes 1 to 2 (2000>500,
     * 1500>400), 2 to 4 (1000>500, 750>400), then stops at 4 because 4000/4/2 = 500 is not above
     * 500; the decode is about 1000x750.
     */
    public static Bitmap decodeSampledBitmap(byte[] data, final float reqWidth, final float reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int inSampleSize = 1;
        // Integer division runs before the comparison with the float request, and both dimensions
        // must exceed it, so the loop stops as soon as either one would reach the request or drop
        // below it.
        while (options.outWidth / inSampleSize/2  > reqWidth && options.outHeight / inSampleSize/2  > reqHeight) {
            inSampleSize *= 2;
        }
        final BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = inSampleSize;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }

    /**
     * Linear scan returning the first Tag whose value() equals the target. A null item value
     * matches only a null target, since that branch compares by identity. Returns null when
     * nothing matches or items is empty.
     */
    public static Tag findMatchingItem(Tag[] items, Object targetItemValue) {
        for (final Tag item : items) {
            final Object itemValue = item.value();
            if (itemValue == null ? itemValue == targetItemValue : itemValue.equals(targetItemValue)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Uses the view's laid-out size when both sides are positive; otherwise it measures the view
     * unconstrained and samples to that content size. A view that still measures 0x0 lets the
     * sampling loop run until a halved side reaches 0: a 4000x3000 image ends at inSampleSize
     * 2048, a bitmap of about 1x1.
     */
    public static Bitmap decodeBitmapForView(byte[] data, ImageView view) {
        int imageWidth = view.getWidth();
        int imageHeight = view.getHeight();
        if (imageWidth <= 0 || imageHeight <= 0) {
            // UNSPECIFIED specs let a view that has not been laid out yet report the size it would
            // like, rather than a size imposed by a parent.
            final int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            final int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            imageWidth = view.getMeasuredWidth();
            imageHeight = view.getMeasuredHeight();
        }
        return AppUtils.decodeSampledBitmap(data, imageWidth, imageHeight);
    }

    /**
     * Returns the value of one fixed query parameter, which is null when the parameter is absent.
     * Any exception, such as the UnsupportedOperationException that getQueryParameter throws for
     * an opaque URI or a failure on null input, yields a fixed fallback string instead.
     */
    public static String extractQueryParam(String param) {
        try {
            return Uri.parse(param).getQueryParameter(StringDecoder.decode(-340926179239929L));
        } catch (Exception e) {
            return StringDecoder.decode(-340939064141817L);
        }
    }

    /**
     * Encodes at JPEG quality 90 into memory. Closing a ByteArrayOutputStream has no effect, so
     * the array returned before the finally block is unaffected by it. b must be non-null.
     */
    public static byte[] toJpegBytes(Bitmap b) {
        ByteArrayOutputStream out = null;
        try {
            out = new java.io.ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return out.toByteArray();
        } finally {
            closeOutputStream(out);
        }
    }

    /**
     * The platform MimeTypeMap is asked first; only when it knows no extension does one fixed MIME
     * type get a hard-coded fallback, and any other unknown type returns null.
     */
    public static String getExtensionForMimeType(String family) {
        String extension = android.webkit.MimeTypeMap.getSingleton().getExtensionFromMimeType(family);
        if (extension == null) {
            if (StringDecoder.decode(-337378536253433L).equals(family)) {
                extension = StringDecoder.decode(-337421485926393L);
            }
        }
        return extension;
    }

    /**
     * Reads the whole content stream onto the heap in 4096-byte chunks. A missing source becomes
     * InvalidInputException, as does an IOException whose message contains one of three fixed
     * fragments; every other failure is wrapped in RuntimeException. Both streams are closed in
     * finally on every path.
     */
    public static byte[] readUriBytes(Uri uri) {
        java.io.InputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            in = CallState.getAppContext().getContentResolver().openInputStream(uri);
            byte[] buf = new byte[4096];
            int n;
            while (-1 != (n = in.read(buf))) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (FileNotFoundException fileException) {
            // Thrown from inside a catch clause, so the later catch (Exception) clause does not
            // intercept it and it reaches the caller unchanged.
            throw new InvalidInputException();
        } catch (IOException ioException) {
            if (ioException.getMessage() != null) {
                if (ioException.getMessage().contains(StringDecoder.decode(-338490932783097L)) || ioException.getMessage().contains(StringDecoder.decode(-338520997554169L)) || ioException.getMessage().contains(StringDecoder.decode(-338598306965497L))) {
                    throw new InvalidInputException();
                }
            }
            throw new RuntimeException(ioException);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            closeInputStream(in);
            closeOutputStream(out);
        }
    }

    /**
     * For a URI whose scheme equals one fixed value, queries the resolver and reads one named
     * column from the first row. Otherwise, or when that value is null, it takes the text after
     * the last '/' of the path. The URI must have a scheme, since getScheme() is dereferenced
     * without a check.
     */
    public static String getFileName(Uri uri) {
        Context context = CallState.getAppContext();
        String result = null;
        if (uri.getScheme().equals(StringDecoder.decode(-339002033891321L))) {
            Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    // The column must exist in the result, because its index goes straight into
                    // getString; the finally block still closes the cursor if that call throws.
                    result = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(-339036393629689L)));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
            // Example: a path of /storage/docs/report.pdf is cut after the last '/' to report.pdf,
            // while a path containing no '/' is returned whole.
            int cut = result.lastIndexOf('/');
            if (cut != -1) {
                result = result.substring(cut + 1);
            }
        }
        return result;
    }

    /**
     * Same shape of error mapping as readUriBytes, with its own three message fragments, but it
     * reads a local file through a buffered stream of 16384 bytes with a copy chunk of the same
     * size.
     */
    public static byte[] readFileBytes(File file) {
        java.io.InputStream in = null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            in = new BufferedInputStream(new FileInputStream(file), 16384);
            byte[] buf = new byte[16384];
            int n;
            while (-1 != (n = in.read(buf))) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } catch (FileNotFoundException fileException) {
            throw new InvalidInputException();
        } catch (IOException ioException) {
            if (ioException.getMessage() != null) {
                if (ioException.getMessage().contains(StringDecoder.decode(-338353493829625L)) || ioException.getMessage().contains(StringDecoder.decode(-338383558600697L)) || ioException.getMessage().contains(StringDecoder.decode(-338460868012025L))) {
                    throw new InvalidInputException();
                }
            }
            throw new RuntimeException(ioException);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            closeInputStream(in);
            closeOutputStream(out);
        }
    }

    /**
     * Reads one secure setting as an int with 0 as the default, so a missing entry yields false;
     * only the exact value 2 yields true.
     */
    public static boolean isSecureSettingSetToTwo() {
        Context context = CallState.getAppContext();
        int value = Settings.Secure.getInt(context.getContentResolver(), StringDecoder.decode(-337047823771641L), 0);

        return value == 2;
    }

    /**
     * Writes a quality-90 JPEG straight to the file. Any failure, including a null bitmap or an
     * unwritable path, is logged and swallowed, so callers can detect it only by checking the file
     * afterwards, as compressToFitSize does with its zero-length test.
     */
    public static void saveBitmapAsJpeg(Bitmap bitmap, File file) {
        FileOutputStream os = null;
        try {
            os = null;
            try {
                os = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
            } catch (Exception e) {
                logger.error(StringDecoder.decode(-338770105657337L), e);
            }
        } finally {
            closeOutputStream(os);
        }
    }

    /**
     * Encodes the text under a key from TextTools.randomKey(5) that is generated anew on every
     * call and is not returned separately.
     */
    public static String transformText(String text) {
        String key = TextTools.randomKey(5);
        String message = TextTools.encode(text, key);
        return message;
    }

    /**
     * Streams the content into the file in 4096-byte chunks, creating or truncating it; every
     * failure, including a missing source, becomes a RuntimeException. Closing the buffered output
     * in finally flushes its last partial buffer, so the file is complete only after that close.
     */
    public static void copyUriToFile(Uri uri, File file) {
        java.io.InputStream in = null;
        java.io.BufferedOutputStream out = null;
        try {
            in = CallState.getAppContext().getContentResolver().openInputStream(uri);
            out = new BufferedOutputStream(new FileOutputStream(file));
            byte[] buf = new byte[4096];
            int n;
            while (-1 != (n = in.read(buf))) {
                out.write(buf, 0, n);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            closeInputStream(in);
            closeOutputStream(out);
        }
    }

    /**
     * Maps a size ratio to a power of two by fixed bands: 2–3 to 2, 4–6 to 4, 7–12 to 8, 13–24 to
     * 16, and so on up to 769–1536 to 1024. The result can exceed the input, as 7 gives 8. Values
     * of 1, below 1 (including 0 and negatives) or above 1536 come back unchanged.
     */
    public static int sampleSizeFor(int value) {
        int result = value;
        if (1 != value) {
            if (value >= 2 && value <= 3) {
                result = 2;
            } else if (value >= 4 && value <= 6) {
                result = 4;
            } else if (value >= 7 && value <= 12L) {
                result = 8;
            } else if (value >= 13 && value <= 24) {
                result = 16;
            } else if (value >= 25 && value <= 48) {
                result = 32;
            } else if (value >= 49 && value <= 96L) {
                result = 64;
            } else if (value >= 97 && value <= 192) {
                result = 128;
            } else if (value >= 193 && value <= 384) {
                result = 256;
            } else if (value >= 385 && value <= 768) {
                result = 512;
            } else if (value >= 769 && value <= 1536L) {
                result = 1024;
            }
        }
        return result;
    }

    /**
     * Color.colorToHSV fills hue in the range 0 to 360 and saturation and value in 0 to 1;
     * tintSeekBar uses this to halve saturation.
     */
    public static float[] colorToHsv(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv;
    }

    /**
     * Null returns null, and input in which a first fixed pattern finds a match returns unchanged.
     * When a second pattern finds a match, input containing a fixed marker only loses its
     * separators, and anything else is parsed against the device country and formatted as E.164.
     * Input matching neither pattern also comes back unchanged.
     */
    public static String toE164PhoneNumber(String number) {
        String result = number;

        if (result == null) {
            return null;
        }

        if (Pattern.compile(StringDecoder.decode(-340681366104057L)).matcher(result).find()) {
            return result;
        }

        boolean hasMatch = Pattern.compile(StringDecoder.decode(-340762970482681L)).matcher(result).find();
        if (hasMatch) {
            if (result.contains(StringDecoder.decode(-340793035253753L))) {
                return PhoneNumberUtils.stripSeparators(result);
            }

            String countryCode = null;

            try {
                PhoneNumberUtil util = PhoneNumberUtil.getInstance();
                // Upper-casing under Locale.ENGLISH keeps the region code stable whatever the
                // default locale; getCountryCode can fall back to the locale's country, which may
                // be an empty string.
                countryCode = AppUtils.getCountryCode().toUpperCase(Locale.ENGLISH);

                result = util.format(util.parse(result, countryCode), PhoneNumberUtil.PhoneNumberFormat.E164);

            } catch (Exception e) {
                // On a parse failure, the fallback joins a fixed prefix, the numeric calling code
                // that libphonenumber reports for the region, and the separator-stripped input.
                logger.warn(StringDecoder.decode(-340801625188345L), e);
                int code = PhoneNumberUtil.getInstance().getCountryCodeForRegion(countryCode);
                result = StringDecoder.decode(-340805920155641L) + code + PhoneNumberUtils.stripSeparators(result);
            }
        }
        return result;
    }

    /**
     * Reads the file line by line in the platform default charset and appends '\n' after every
     * line, so \r\n and \r endings become \n and a file without a trailing newline gains one. Any
     * failure is logged and null returned; an empty file gives an empty string. in.available()
     * only sizes the builder's starting capacity.
     */
    public static String readTextFile(File file) {
        BufferedReader reader = null;
        InputStream in = null;

        try {
            in = new FileInputStream(file);
            StringBuilder out = new StringBuilder(in.available());
            reader = new BufferedReader(new InputStreamReader(in));
            String str;
            // The update clause appends the newline after each line body, so a file holding abc
            // with no terminator yields abc followed by one '\n'.
            for (; (str = reader.readLine()) != null; out.append('\n')) {
                out.append(str);
            }
            return out.toString();
        } catch (Exception e) {
            logger.error(StringDecoder.decode(-338765810690041L), e);
        } finally {
            closeInputStream(in);
            closeReader(reader);
        }
        return null;
    }

    /**
     * Returns true also while a connection is still being set up, because isConnectedOrConnecting
     * counts the connecting state; no active network gives false.
     */
    public static boolean isNetworkConnected() {
        Context context = CallState.getAppContext();
        final ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(StringDecoder.decode(-337116543248377L));
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * converts a bitmap to png bytes
     */
    public static byte[] toPngBytes(Bitmap b) {
        ByteArrayOutputStream out = null;
        try {
            out = new java.io.ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 99 has no effect on the bytes produced.
            b.compress(Bitmap.CompressFormat.PNG, 99, out);
            return out.toByteArray();
        } finally {
            closeOutputStream(out);
        }
    }

    /**
     * Null returns false; otherwise String.matches requires the whole value to fit one fixed
     * regex, which is compiled afresh on every call.
     */
    public static boolean matchesPattern(String value) {
        return value != null && value.matches(StringDecoder.decode(-337687773898745L));
    }

    /**
     * Follows the user's 24-hour clock preference, which can differ from what the locale alone
     * would imply.
     */
    public static boolean is24HourClock() {
        Context context = CallState.getAppContext();
        return DateFormat.is24HourFormat(context);
    }

    /**
     * Null returns false. Otherwise every match of one fixed regex is first replaced with a fixed
     * string, and the result must then fit a second pattern in full; only the local parameter is
     * reassigned, so the caller's string is unchanged.
     */
    public static boolean matchesAfterReplace(String value) {
        if (value == null) {
            return false;
        }

        value = value.replaceAll(StringDecoder.decode(-340578286888953L), StringDecoder.decode(-340638416431097L));

        final boolean matches = Pattern.compile(StringDecoder.decode(-340642711398393L)).matcher(value).matches();
        return matches;
    }

    /**
     * A null receiver is ignored. Context.unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered, for instance one unregistered twice; that and any other
     * exception are logged instead of propagating, so a call with a non-null receiver does not
     * throw.
     */
    public static void unregisterReceiverSafely(BroadcastReceiver receiver, Context context) {
        if (receiver != null) {
            try {
                context.unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                logger.error(StringDecoder.decode(-336489478023161L), e);
            } catch (Exception e) {
                logger.error(StringDecoder.decode(-336493772990457L), e);
            }
        }
    }

    /**
     * Compares the default locale's language code, case-insensitively, against four fixed codes;
     * any other language returns false.
     */
    public static boolean isSupportedLanguage() {
        final String language = Locale.getDefault().getLanguage();
        if (language == null) {
            return false;
        }
        return (
                       language.equalsIgnoreCase(StringDecoder.decode(-337816622917625L))
                    || language.equalsIgnoreCase(StringDecoder.decode(-337829507819513L))
                    || language.equalsIgnoreCase(StringDecoder.decode(-337842392721401L))
                    || language.equalsIgnoreCase(StringDecoder.decode(-337855277623289L))
                );
    }

    /**
     * Tries to turn a URI into a filesystem path. Document URIs are dispatched by authority to
     * three branches; the third rewrites uri to a MediaStore collection and sets a selection whose
     * one argument is the part of the document ID after a separator. Afterwards a URI whose scheme
     * fits one fixed value is queried for a single column, one fitting another returns its path,
     * and any other scheme or any exception yields null.
     */
    public static String getFilePathFromUri(Uri uri) {
        try {
            String selection = null;
            String[] selectionArgs = null;
            if (DocumentsContract.isDocumentUri(CallState.getAppContext(), uri)) {
                if (StringDecoder.decode(-339096523171833L).equals(uri.getAuthority())) {
                    final String docId = DocumentsContract.getDocumentId(uri);
                    // The document ID is split on a fixed separator and element 1 is appended,
                    // after a fixed string, to the external storage root; an ID without the
                    // separator makes split[1] throw, and the outer catch turns that into null.
                    final String[] split = docId.split(StringDecoder.decode(-339259731929081L));
                    return Environment.getExternalStorageDirectory() + StringDecoder.decode(-339268321863673L) + split[1];
                } else if (StringDecoder.decode(-339276911798265L).equals(uri.getAuthority())) {
                    final String id = DocumentsContract.getDocumentId(uri);
                    // An ID beginning with a fixed prefix is returned with its first four
                    // characters removed, without any query.
                    if (id != null && id.startsWith(StringDecoder.decode(-339457300424697L))) {
                        return id.substring(4);
                    }
                    final String[] contentUriPrefixesToTry = new String[]{
                            StringDecoder.decode(-339478775261177L),
                            StringDecoder.decode(-339637689051129L),
                            StringDecoder.decode(-339779422971897L)
                    };
                    // Try each prefix; fall through to the scheme checks below if none works
                    for (String contentUriPrefix : contentUriPrefixesToTry) {
                        // Long.valueOf throws NumberFormatException for a non-numeric ID outside
                        // the inner try, so the outer catch ends the whole method with null
                        // instead of trying the next prefix.
                        final Uri contentUri = ContentUris.withAppendedId(Uri.parse(contentUriPrefix), Long.valueOf(id));
                        try {
                            // queryColumnForUri returns null without throwing when the row or
                            // column is missing, so a null result is returned at once and later
                            // prefixes are tried only after an exception.
                            return queryColumnForUri(contentUri);
                        } catch (Exception e) {
                            logger.warn(StringDecoder.decode(-339925451859961L), e);
                        }
                    }
                } else if (StringDecoder.decode(-339929746827257L).equals(uri.getAuthority())) {
                    final String docId = DocumentsContract.getDocumentId(uri);
                    final String[] split = docId.split(StringDecoder.decode(-340092955584505L));
                    // type is the part before the separator; a type matching none of the three
                    // fixed values leaves uri as the document URI, which is then queried with the
                    // selection set below.
                    final String type = split[0];

                    if (StringDecoder.decode(-340101545519097L).equals(type)) {
                        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    } else if (StringDecoder.decode(-340127315322873L).equals(type)) {
                        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    } else if (StringDecoder.decode(-340153085126649L).equals(type)) {
                        uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    }
                    selection = StringDecoder.decode(-340178854930425L);
                    selectionArgs = new String[] {
                            split[1]
                    };
                }
            }

            // selection and selectionArgs stay null unless the third document branch set them, so
            // other URIs reaching this check are queried without a filter.
            if (StringDecoder.decode(-340204624734201L).equalsIgnoreCase(uri.getScheme())) {
                return queryColumn(uri, selection, selectionArgs);
            }
            if (StringDecoder.decode(-340238984472569L).equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }

        } catch (Exception e) {
            logger.error(StringDecoder.decode(-340260459309049L), e);
        }
        return null;
    }

    /**
     * Takes the text after the last occurrence of a fixed separator as the extension and looks it
     * up lower-cased. A null path, a path without the separator, or an unknown extension falls
     * back to a fixed default type, so the result is never null.
     */
    public static String getMimeTypeFromPath(String filePath) {
        String mimeType = null;
        if (filePath != null && filePath.contains(StringDecoder.decode(-337253982201849L))) {
            int extensionStartIndex = filePath.lastIndexOf(StringDecoder.decode(-337262572136441L));
            String extension = filePath.substring(extensionStartIndex + 1);
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        if (mimeType == null) {
            mimeType = StringDecoder.decode(-337271162071033L);
        }
        return mimeType;
    }

    /**
     * Resolves the country the same way as getCountryCode, SIM ISO code first, then the network
     * ISO code, then the configuration locale, but returns the country's display name shown in a
     * locale built from a fixed language string. Only two-letter codes are accepted from the
     * telephony sources, and any exception there falls silently through to the locale.
     */
    public static String getDeviceCountryName() {
        Context context = CallState.getAppContext();
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder.decode(-340853164795897L));
            String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) {
                Locale loc = new Locale(StringDecoder.decode(-340878934599673L), simCountry);
                return loc.getDisplayCountry(new Locale(StringDecoder.decode(-340883229566969L)));
            }
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) {
                    Locale loc = new Locale(StringDecoder.decode(-340896114468857L), networkCountry);
                    return loc.getDisplayCountry(new Locale(StringDecoder.decode(-340900409436153L)));
                }
            }
        } catch (Exception e) { }
        return context.getResources().getConfiguration().locale.getDisplayCountry(new Locale(StringDecoder.decode(-340913294338041L)));
    }

    /**
     * Null comes back as is. Input without a fixed marker only loses separators; input with it is
     * parsed with no default region and reformatted in NATIONAL format, which omits the country
     * calling code, before separators are stripped. On a parse failure the original text is
     * stripped instead.
     */
    public static String normalizePhoneNumber(String phoneNumber) {
        String result = phoneNumber;

        if (result == null) {
            return result;
        }

        if (!result.contains(StringDecoder.decode(-340814510090233L))) {
            return PhoneNumberUtils.stripSeparators(result);
        }

        try {
            result = AppUtils.phoneUtil.format(AppUtils.phoneUtil.parse(result, null), PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
            return PhoneNumberUtils.stripSeparators(result);
        } catch (Exception e) {
            logger.warn(StringDecoder.decode(-340823100024825L), e);
        }
        return PhoneNumberUtils.stripSeparators(result);
    }

    /**
     * Runs the action and turns failures into error toasts: a ValidationException shows its own
     * message id with its arguments, while a SecurityException or any other Exception is logged
     * and shows the generic error string. Errors that are not Exceptions still propagate.
     */
    public static void runSafely(Action code) {
        try {
            code.run();
        } catch (ValidationException e) {
            AppUtils.showErrorToastWithArgs(e.getMessageId(), e.getArgs());
        } catch (SecurityException e) {
            logger.warn(StringDecoder.decode(-334904635090937L), e);
            AppUtils.showErrorToast(StringRes.genericError);
        } catch (Exception e) {
            logger.error(StringDecoder.decode(-334908930058233L), e);
            AppUtils.showErrorToast(StringRes.genericError);
        }
    }

    /**
     * Builds an ordered title-to-value map: a no-ringtone title mapped to null, a default entry
     * whose value is assembled from fixed parts around this package's name, then each notification
     * sound from RingtoneManager with its URI column joined by a fixed separator to its ID.
     * LinkedHashMap keeps insertion order; a repeated title overwrites the earlier value but keeps
     * the earlier position.
     */
    public static Map getRingtoneOptions() {
        RingtoneManager manager = new RingtoneManager(CallState.getAppContext());
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor cursor = manager.getCursor();
        Map ringtoneOptions = new LinkedHashMap();

        ringtoneOptions.put(CallState.getAppContext().getString(StringRes.noRingtone), null);
        String path = StringDecoder.decode(-336038506457081L) + CallState.getAppContext().getPackageName() + StringDecoder.decode(-336124405803001L);
        ringtoneOptions.put(CallState.getAppContext().getString(StringRes.defaultRingtoneTitle), path);

        while (cursor.moveToNext()) {
            String itemTitle = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            String ringtone = cursor.getString(RingtoneManager.URI_COLUMN_INDEX) + StringDecoder.decode(-336180240377849L) + cursor.getString(RingtoneManager.ID_COLUMN_INDEX);
            ringtoneOptions.put(itemTitle, ringtone);
        }

        cursor.close();

        return ringtoneOptions;
    }

    /**
     * Draws the resource at its intrinsic size into an ARGB_8888 bitmap, mirrored horizontally
     * under a right-to-left layout. getIntrinsicWidth returns -1 for drawables without an
     * intrinsic size, and createBitmap then throws, so the resource must have one.
     */
    public static Bitmap drawableResourceToBitmap(int drawable) {
        //Get bitmap from drawable resources dynamically
        Context context = CallState.getAppContext();
        Drawable d = ContextCompat.getDrawable(context, drawable);
        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(),
                d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        if (AppUtils.isRtlLayout()) {
            Matrix rtlMatrix = new Matrix();
            rtlMatrix.reset();
            // Scaling x by -1 about the centre swaps left and right: for a 48-pixel-wide canvas
            // the pivot is x=24, so x=0 maps to 48 and x=48 maps to 0.
            rtlMatrix.preScale(-1f, 1f, canvas.getWidth() / 2, canvas.getHeight() / 2);
            canvas.setMatrix(rtlMatrix);
        }

        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);

        return bitmap;
    }

    /**
     * Walks the public fields returned by getFields, inherited ones included, and sets any holding
     * an empty or whitespace-only string to null; other strings are left untrimmed. A field that
     * cannot be set, such as a final one, throws, and the catch then ends the walk with the
     * remaining fields untouched.
     */
    public static void trimStringFields(Object object) {
        try {
            Field[] fields = object.getClass().getFields();

            for (Field field : fields) {
                Object value = field.get(object);
                if (value instanceof String) {
                    final String stringValue = (String) value;
                    if (stringValue.trim().length() == 0) {
                        field.set(object, null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isSamePhoneNumber(String phoneNumber1, String phoneNumber2) {
        return TextTools.sameDigits(phoneNumber1, phoneNumber2);
    }

    /**
     * Unfiltered single-column lookup used by getFilePathFromUri for each candidate collection URI
     * built from the document ID.
     */
    private static String queryColumnForUri(Uri uri) {
        return queryColumn(uri, null, (String[])null);
    }

    /**
     * The permission is checked against the application context while the TelephonyManager comes
     * from the passed context. Without the permission it returns false, and it also does so when
     * the read throws SecurityException or the number is null or blank.
     */
    public static boolean hasVoicemailNumber(Context context) {
        if (ContextCompat.checkSelfPermission(CallState.getAppContext(), StringDecoder.decode(-337979831674873L)) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder.decode(-338134450497529L));
            String voiceMailNumber = tm.getVoiceMailNumber();
            return voiceMailNumber != null && !voiceMailNumber.trim().isEmpty();
        } catch (SecurityException e) {
            return false;
        }
    }

    /**
     * Returns null for one fixed authority without querying; otherwise it queries a single column
     * with the given selection and returns the first row's value. The cursor is closed before each
     * normal return that follows a successful query.
     */
    private static String queryColumn(Uri uri, String selection, String[] selectionArgs) {
        ContentResolver resolver = CallState.getAppContext().getContentResolver();
        if (StringDecoder.decode(-340264754276345L).equals(uri.getAuthority())) {
            return null;
        }
        // The nested decode picks one of two fixed column names, depending on whether a third
        // decoded value is non-null.
        String column = StringDecoder.decode(StringDecoder.decode(-340432258000889L) != null ? -340458027804665L : -340483797608441L);
        Cursor cursor = resolver.query(uri, new String[] { column }, selection, selectionArgs, null);

        if (cursor == null) {
            return null;
        }

        int columnIndex = cursor.getColumnIndex(column);
        boolean hasRow = cursor.moveToFirst();
        String result = null;
        // getColumnIndex returns -1 when the provider lacks the column, and the result is then
        // null. An empty cursor also gives null.
        if (columnIndex != -1 && hasRow) {
            result = cursor.getString(columnIndex);
        }
        cursor.close();
        return result;
    }

    /**
     * True only when an active network exists and Wi-Fi is among its transports; no active network
     * or no capabilities gives false.
     */
    public static boolean isWifiConnected() {
        Context context = CallState.getAppContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(-338804465395705L));
        Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork == null) {
            return false;
        }
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(activeNetwork);
        if (capabilities != null) {
            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
        }
        return false;
    }

    /**
     * Opens the file read-only and renders page 0 at its size in PDF points, one pixel per point,
     * returning null for a document with no pages. The page and renderer are closed in finally;
     * PdfRenderer owns the descriptor it was given and closes it with the renderer.
     */
    public static android.graphics.Bitmap renderPdfFirstPage(java.io.File pdfFile) throws java.io.IOException {

        android.os.ParcelFileDescriptor fd = android.os.ParcelFileDescriptor.open(
                pdfFile,
                android.os.ParcelFileDescriptor.MODE_READ_ONLY
        );

        android.graphics.pdf.PdfRenderer renderer = new android.graphics.pdf.PdfRenderer(fd);
        android.graphics.pdf.PdfRenderer.Page page = null;

        try {
            if (renderer.getPageCount() <= 0) {
                return null;
            }

            page = renderer.openPage(0);

            // create bitmap at page size
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(
                    page.getWidth(),
                    page.getHeight(),
                    android.graphics.Bitmap.Config.ARGB_8888
            );

            android.graphics.Canvas canvas = new android.graphics.Canvas(bitmap);
            // A new ARGB_8888 bitmap is fully transparent, and the page is rendered over the
            // existing pixels, so filling it white first gives the page an opaque background.
            canvas.drawColor(android.graphics.Color.WHITE);
            canvas.drawBitmap(bitmap, 0, 0, null);

            // render the page to bitmap
            page.render(
                    bitmap,
                    null,
                    null,
                    android.graphics.pdf.PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY
            );

            return bitmap;
        } finally {
            if (page != null) {
                page.close();
            }
            renderer.close();
        }
    }

    /**
     * Writes data to a file
     */
    public static void writeBytesToFile(byte[] data, java.io.File file) {
        // Null data is a no-op that leaves any existing file as it was; an empty array still
        // creates or truncates the file to zero bytes.
        if (data == null) {
            return;
        }
        java.io.FileOutputStream out = null;
        try {
            out = null;
            try {
                if (!file.isFile()) { file.createNewFile(); }
                out = new FileOutputStream(file);
                out.write(data);
            } catch (IOException e) {
                if (e.getMessage() != null) {
                    // An IOException whose message contains one fixed fragment becomes a
                    // ValidationException carrying writeFailed, which runSafely turns into an
                    // error toast; every other failure is wrapped in RuntimeException.
                    if (e.getMessage().contains(StringDecoder.decode(-338774400624633L))) {
                        throw new ValidationException(StringRes.writeFailed);
                    }
                }
                throw new RuntimeException(e);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        } finally {
            closeOutputStream(out);
        }
    }

    /**
     * Null-tolerant wrapper around PhoneNumberUtils.stripSeparators, which keeps digits and
     * dialable characters, so (555) 123-4567 becomes 5551234567.
     */
    public static String stripSeparators(String number) {
        String result = number;

        if (result == null) {
            return result;
        }
        return PhoneNumberUtils.stripSeparators(result);
    }

    /**
     * Builds an intent from a fixed action and a fixed data URI and reports whether any installed
     * activity resolves it; from Android 11 the answer also depends on which packages this app may
     * see.
     */
    public static boolean hasMatchingActivity() {
        Intent intent = new Intent();
        intent.setAction(StringDecoder.decode(-336811600570361L));
        intent.setData(Uri.parse(StringDecoder.decode(-336927564687353L)));
        List<ResolveInfo> list = CallState.getAppContext().getPackageManager().queryIntentActivities(intent, 0);
        return !list.isEmpty();
    }

    /**
     * Binds a house ad response into a list item under the HOUSE placement and NATIVE network. It
     * clears images and child views left by a previous bind, fills headline, body, icon and button
     * text, and puts one listener on five views. Each tap starts an activity for the response's
     * click URL with a fixed action and then raises clicks on the same stats entry.
     */
    public static void bindSimpleAd(final AdResponse response, BaseItemHolder itemHolder) {
        final AdPlacement placement = AdPlacement.HOUSE;
        ContactInfo stat = null;

        // For each network/placement pair in the ad stats, impressions counts binds and clicks counts
        // clicks. The first bind creates the entry with a count of 1.
        for(ContactInfo i : CallState.getAdStats()) {
            if (placement.value().equals(i.placement) &&
                    AdNetwork.NATIVE.value().equals(i.network)) {
                stat = i;
                break;
            }
        }

        if (stat != null) {
            stat.impressions++;
        } else {
            stat = new ContactInfo();
            stat.network = AdNetwork.NATIVE.value();
            stat.placement = placement.value();
            stat.impressions = 1;
            CallState.getAdStats().add(stat);
        }

        itemHolder.ctaButton.setVisibility(View.VISIBLE);
        itemHolder.icon.setImageDrawable(null);
        itemHolder.secondaryImage.setImageDrawable(null);
        itemHolder.mediaContainer.removeAllViews();
        itemHolder.extraContainer.removeAllViews();

        // The holder must supply a body view, since setText and setOnClickListener below use it
        // without a null check.
        if (itemHolder.body != null) {
            itemHolder.body.setVisibility(View.VISIBLE);
        }

        itemHolder.headline.setText(response.headline);
        itemHolder.body.setText(response.body);
        itemHolder.icon.setImageBitmap(response.iconBitmap);
        itemHolder.ctaButton.setText(response.callToAction);

        // The stats entry is copied into a final local so the anonymous listener can capture the
        // entry found or created above.
        final ContactInfo clickedStat = stat;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent action = new Intent(StringDecoder.decode(-352299252639737L));
                Uri data = Uri.parse(response.clickUrl);
                action.setData(data);
                view.getContext().startActivity(action);
                // Raised only after startActivity returns, so an exception from it, such as no
                // activity handling the URL, leaves clicks unchanged.
                clickedStat.clicks++;
            }
        };

        itemHolder.headline.setOnClickListener(onClickListener);
        itemHolder.body.setOnClickListener(onClickListener);
        itemHolder.icon.setOnClickListener(onClickListener);
        itemHolder.ctaButton.setOnClickListener(onClickListener);
        itemHolder.root.setOnClickListener(onClickListener);
    }

    /**
     * Binds a house ad into an ad layout under the HOUSE placement and VIDEO network. With a cover
     * bitmap only the still image is shown; otherwise the VideoView plays response.videoPath
     * straight away, with tap-to-pause, a play overlay and a volume toggle sharing one VideoState.
     * Each call also updates a counter in SmsAppUtils.getSecurePrefs().
     */
    public static void bindVideoAd(final AdResponse response, ViewGroup mediaContainer) {
        final AdPlacement placement = AdPlacement.HOUSE;
        ContactInfo stat = null;

        for(ContactInfo i : CallState.getAdStats()) {
            if (placement.value().equals(i.placement) &&
                    AdNetwork.VIDEO.value().equals(i.network)) {
                stat = i;
                break;
            }
        }

        if (stat != null) {
            stat.impressions++;
        } else {
            stat = new ContactInfo();
            stat.network = AdNetwork.VIDEO.value();
            stat.placement = placement.value();
            stat.impressions = 1;
            CallState.getAdStats().add(stat);
        }

        final BaseItemHolder itemHolder = new BaseItemHolder(mediaContainer);

        final ViewGroup root = mediaContainer;
        final TextView headline = itemHolder.headline;
        final TextView body = itemHolder.body;
        final ImageView icon = itemHolder.icon;
        final Button ctaButton = itemHolder.ctaButton;

        // These lookups are used without null checks, and playContainer and pauseContainer must
        // each hold their icon as the first child, so the layout must provide all of them.
        final ImageView coverImage = (ImageView) root.findViewById(ResourceIdsType6.coverImage);
        final View mediaView = root.findViewById(ResourceIdsType6.mediaView);
        final VideoView videoView = (VideoView) root.findViewById(ResourceIdsType6.videoView);
        final ViewGroup playContainer = (ViewGroup) root.findViewById(ResourceIdsType6.playContainer);
        final ImageView playIcon = (ImageView) playContainer.getChildAt(0);
        final ViewGroup pauseContainer = (ViewGroup) root.findViewById(ResourceIdsType6.pauseContainer);
        final ImageView toggleVolumeIcon = (ImageView) pauseContainer.getChildAt(0);

        // The SDK media view is hidden for a house ad; the cover image or the VideoView shows the
        // media instead.
        mediaView.setVisibility(View.INVISIBLE);

        // One parsed colour tints the play icon and both volume icons with SRC_ATOP, which
        // recolours each icon while keeping its alpha shape.
        final int color = Color.parseColor(StringDecoder.decode(-337438665795577L));
        playIcon.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        final Drawable muteIcon = ContextCompat.getDrawable(root.getContext(), DrawableRes.muteIcon);
        final Drawable unmuteIcon = ContextCompat.getDrawable(root.getContext(), DrawableRes.unmuteIcon);
        muteIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        unmuteIcon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        headline.setText(response.headline);
        body.setText(response.body);
        icon.setImageBitmap(response.iconBitmap);
        ctaButton.setText(response.callToAction);

        if (response.coverBitmap != null) {
            videoView.setVisibility(View.INVISIBLE);
            pauseContainer.setVisibility(View.INVISIBLE);
            coverImage.setImageBitmap(response.coverBitmap);
        } else {
            coverImage.setVisibility(View.INVISIBLE);
            videoView.setVisibility(View.VISIBLE);
            pauseContainer.setVisibility(View.VISIBLE);

            videoView.setVideoPath(response.videoPath);

            // Playback position, player and mute flag shared by the listeners below
            final class VideoState  {
                public MediaPlayer player;
                /**
                 * Starts true, and updateIcon maps true to a player volume of 0 with the mute
                 * icon, so playback begins silent.
                 */
                public boolean volumeOn = true;
                public int position;
            }
            final VideoState state = new VideoState();

            // Applies volumeOn to the player once it exists and always swaps the icon; before
            // onPrepared stores the player only the icon changes, and onPrepared applies the
            // volume later by running this again.
            final Runnable updateIcon = new Runnable() {
                @Override
                public void run() {
                    if (state.volumeOn) {
                        if (state.player != null) state.player.setVolume(0, 0);
                        toggleVolumeIcon.setImageDrawable(muteIcon);
                    } else {
                        if (state.player != null) state.player.setVolume(.5f, .5f);
                        toggleVolumeIcon.setImageDrawable(unmuteIcon);
                    }
                }
            };

            // Handles ACTION_DOWN only and consumes it: a tap while playing saves the position,
            // pauses and shows the play overlay, and a tap while paused resumes from the saved
            // position. Other actions return false.
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        if (videoView.isPlaying()) {
                            state.position = videoView.getCurrentPosition();
                            videoView.pause();
                            playContainer.setVisibility(View.VISIBLE);
                            pauseContainer.setVisibility(View.INVISIBLE);
                        } else {
                            playContainer.setVisibility(View.INVISIBLE);
                            pauseContainer.setVisibility(View.VISIBLE);
                            // Seeking before start resumes from the position saved on pause, or
                            // from 0 after onCompletion reset it.
                            videoView.seekTo(state.position);
                            videoView.start();
                        }
                        return true;
                    }
                    return false;
                }
            });
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    state.player = mediaPlayer;
                    updateIcon.run();
                }
            });
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Resetting to 0 makes the next start from the overlay or a tap begin at the
                    // start of the video.
                    state.position = 0;
                    playContainer.setVisibility(View.VISIBLE);
                    pauseContainer.setVisibility(View.INVISIBLE);
                }
            });
            playContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playContainer.setVisibility(View.INVISIBLE);
                    pauseContainer.setVisibility(View.VISIBLE);
                    videoView.seekTo(state.position);
                    videoView.start();
                }
            });
            // pauseContainer serves as the volume toggle: each tap flips volumeOn and reapplies it
            // through updateIcon.
            pauseContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    state.volumeOn = !state.volumeOn;
                    updateIcon.run();
                }
            });

            // Playback is requested at once; VideoView defers the actual start until its player
            // has been prepared.
            videoView.start();
        }

        // Unlike bindSimpleAd, the root gets no listener here, and taps on the VideoView are
        // consumed by its touch listener instead of opening the click URL.
        final ContactInfo clickedStat = stat;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent action = new Intent(StringDecoder.decode(-353768131454969L));
                Uri data = Uri.parse(response.clickUrl);
                action.setData(data);
                view.getContext().startActivity(action);
                clickedStat.clicks++;
            }
        };
        headline.setOnClickListener(onClickListener);
        body.setOnClickListener(onClickListener);
        icon.setOnClickListener(onClickListener);
        coverImage.setOnClickListener(onClickListener);
        ctaButton.setOnClickListener(onClickListener);

        // Reads an int under one fixed key, 0 if absent, and writes that value plus one under a
        // second fixed key; apply() persists the write asynchronously.
        int count = SmsAppUtils.getSecurePrefs().getInt(StringDecoder.decode(-337473025533945L), 0) + 1;
        SmsAppUtils.getSecurePrefs().edit().putInt(StringDecoder.decode(-337494500370425L), count).apply();
    }

    /**
     * Binds an SDK native ad into a list item: it counts an impression under the NATIVE network
     * and the placement from SmsAppUtils.toNativeAdType(ad), fills and registers the headline,
     * body, icon and call-to-action views on the NativeAdView, installs an event callback, and
     * finally passes the ad and a null media view to nativeAdView.c.
     */
    public static void bindNativeAd(A1.c_2 ad, BaseItemHolder itemHolder) {

        final AdPlacement placement = SmsAppUtils.toNativeAdType(ad);
        ContactInfo stat = null;

        for(ContactInfo i : CallState.getAdStats()) {
            if (placement.value().equals(i.placement) &&
                    AdNetwork.NATIVE.value().equals(i.network)) {
                stat = i;
                break;
            }
        }

        if (stat != null) {
            stat.impressions++;
        } else {
            stat = new ContactInfo();
            stat.network = AdNetwork.NATIVE.value();
            stat.placement = placement.value();
            stat.impressions = 1;
            CallState.getAdStats().add(stat);
        }

        itemHolder.icon.setImageDrawable(null);
        itemHolder.secondaryImage.setImageDrawable(null);
        itemHolder.mediaContainer.removeAllViews();
        itemHolder.extraContainer.removeAllViews();
        itemHolder.attribution.setVisibility(View.VISIBLE);

        itemHolder.headline.setText(ad.getHeadline());
        itemHolder.body.setText(ad.getBody());
        // getIcon() may be null, and the icon view then stays cleared from above.
        if (ad.getIcon() != null) {
            itemHolder.icon.setImageDrawable(ad.getIcon().a());
        }
        itemHolder.ctaButton.setVisibility(View.VISIBLE);
        itemHolder.ctaButton.setText(ad.getCallToAction());

        if (itemHolder.mediaContainer != null) {
            itemHolder.mediaContainer.removeAllViews();
        }

        // The root must be the NativeAdView itself or a ViewGroup whose first child is one; any
        // other layout makes the cast throw ClassCastException.
        NativeAdView nativeAdView = (itemHolder.root instanceof NativeAdView) ? ((NativeAdView) itemHolder.root) : ((NativeAdView)((ViewGroup)itemHolder.root).getChildAt(0));
        itemHolder.headline.setText(ad.getHeadline());
        nativeAdView.setHeadlineView(itemHolder.headline);
        itemHolder.body.setText(ad.getBody());
        nativeAdView.setBodyView(itemHolder.body);
        if (ad.getIcon() != null) {
            itemHolder.icon.setImageDrawable(ad.getIcon().a());
        }
        nativeAdView.setIconView(itemHolder.icon);
        itemHolder.ctaButton.setText(ad.getCallToAction());
        nativeAdView.setCallToActionView(itemHolder.ctaButton);

        // Clicks are looked up under SECONDARY whatever placement the impression went to, so the
        // two match only when toNativeAdType(ad) returned SECONDARY.
        ad.setAdEventCallback(new A1.e_2() {
            @Override
            public void a() {
                // Only raises the clicks of an existing SECONDARY entry and never creates one.
                final AdPlacement placement = AdPlacement.SECONDARY;
                ContactInfo stat = null;

                for (ContactInfo i : CallState.getAdStats()) {
                    if (placement.value().equals(i.placement) &&
                            AdNetwork.NATIVE.value().equals(i.network)) {
                        stat = i;
                        break;
                    }
                }
                if (stat != null) {
                    stat.clicks++;
                }
            }

            // The remaining overrides count nothing; each hands this callback, plus the error
            // argument where one is given, to a static method.
            @Override
            public void b() {
                A1.d_2.a(this);
            }

            @Override
            public void c() {
                com.google.android.libraries.ads.mobile.sdk.common.e_2.e( this);
            }

            @Override
            public void d(com.google.android.libraries.ads.mobile.sdk.common.s_2 adError) {
                com.google.android.libraries.ads.mobile.sdk.common.e_2.b(this, adError);
            }

            @Override
            public void e(com.google.android.libraries.ads.mobile.sdk.common.k_2 adError) {
                com.google.android.libraries.ads.mobile.sdk.common.e_2.d(this, adError);
            }

            @Override
            public void g() {
                com.google.android.libraries.ads.mobile.sdk.common.e_2.a(this);
            }

            @Override
            public void h() {
                com.google.android.libraries.ads.mobile.sdk.common.e_2.c(this);
            }
        });

        // Called last, after the asset views are registered and the callback installed; the media
        // argument is null here, while bindNativeAdView passes its MediaView.
        nativeAdView.c(ad, null);
    }

    /**
     * Uses no extras and the default request code 1600, so calls for the same receiver class
     * resolve to the same PendingIntent.
     */
    public static PendingIntent createPendingIntent(Class broadcastReceiver) {
        return createPendingIntentWithExtras(broadcastReceiver, null, null);
    }

    /**
     * Binds into a standalone ad group with the network fixed to VIDEO.
     */
    public static void bindNativeAdToGroup(A1.c_2 ad, ViewGroup mediaGroup) {
        final AdNetwork adNetwork = AdNetwork.VIDEO;
        bindNativeAdView(ad, adNetwork, mediaGroup);
    }

    /**
     * Copies extras into an explicit broadcast intent for the receiver class. Keys must be
     * Strings, and only Integer, Long, Float, Double, Boolean and String values are accepted; any
     * other value, null included, throws RuntimeException before a PendingIntent is made.
     */
    public static PendingIntent createPendingIntentWithExtras(Class broadcastReceiver, Map extras, Integer requestCode) {

        Intent intent = new Intent(CallState.getAppContext(), broadcastReceiver);
        if (extras != null) {
            Set<String> set = extras.keySet();
            for(String key : set) {
                Object obj = extras.get(key);
                if (obj instanceof Integer) {
                    intent.putExtra(key, (Integer)obj);
                } else if (obj instanceof Long) {
                    intent.putExtra(key, (Long)obj);
                } else if (obj instanceof Float) {
                    intent.putExtra(key, (Float)obj);
                } else if (obj instanceof Double) {
                    intent.putExtra(key, (Double)obj);
                } else if (obj instanceof Boolean) {
                    intent.putExtra(key, (Boolean)obj);
                } else if (obj instanceof String) {
                    intent.putExtra(key, (String)obj);
                } else {
                    throw new RuntimeException(StringDecoder.decode(-336214600116217L));
                }
            }
        }
        // A null request code becomes 1600, so callers that need separate pending broadcasts for
        // the same receiver must pass distinct codes.
        if (requestCode == null) {
            requestCode = 1600;
        }

        // With FLAG_IMMUTABLE and no FLAG_UPDATE_CURRENT, a later call with the same receiver and
        // request code returns the existing PendingIntent, keeping the first call's extras, since
        // extras do not count when intents are matched.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(CallState.getAppContext(), requestCode, intent, PendingIntent.FLAG_IMMUTABLE);
        return pendingIntent;
    }

    /**
     * Like bindNativeAd, but for a group whose holder root is the NativeAdView itself and under
     * the network given; it also hides any house-ad VideoView and gives the SDK the MediaView for
     * the ad's media content.
     */
    public static void bindNativeAdView(A1.c_2 ad, AdNetwork adNetwork, ViewGroup mediaGroup) {
        // Hidden groups are skipped before counting, so impressions only counts binds that are
        // visible.
        if (mediaGroup.getVisibility() != View.VISIBLE) {
            return;
        }

        final AdPlacement placement = SmsAppUtils.toNativeAdType(ad);
        ContactInfo stat = null;

        for(ContactInfo i : CallState.getAdStats()) {
            if (placement.value().equals(i.placement) &&
                    adNetwork.value().equals(i.network)) {
                stat = i;
                break;
            }
        }

        if (stat != null) {
            stat.impressions++;
        } else {
            stat = new ContactInfo();
            stat.network = adNetwork.value();
            stat.placement = placement.value();
            stat.impressions = 1;
            CallState.getAdStats().add(stat);
        }

        final BaseItemHolder itemHolder = new BaseItemHolder(mediaGroup);

        VideoView videoView = (VideoView) mediaGroup.findViewById(ResourceIdsType6.videoView);
        if (videoView != null) {
            videoView.setVisibility(View.INVISIBLE);
        }
        itemHolder.icon.setImageDrawable(null);
        itemHolder.secondaryImage.setImageDrawable(null);
        itemHolder.mediaContainer.removeAllViews();
        itemHolder.extraContainer.removeAllViews();

        // The holder's root must itself be the NativeAdView here; there is no first-child fallback
        // as in bindNativeAd.
        NativeAdView nativeAdView = ((NativeAdView)itemHolder.root);
        itemHolder.headline.setText(ad.getHeadline());
        nativeAdView.setHeadlineView(itemHolder.headline);
        itemHolder.body.setText(ad.getBody());
        nativeAdView.setBodyView(itemHolder.body);
        if (ad.getIcon() != null) {
            itemHolder.icon.setImageDrawable(ad.getIcon().a());
        }
        nativeAdView.setIconView(itemHolder.icon);
        itemHolder.ctaButton.setText(ad.getCallToAction());
        nativeAdView.setCallToActionView(itemHolder.ctaButton);

        // Looked up inside the ad view and used without a null check, so the layout must contain a
        // MediaView under this id.
        MediaView mediaView = (MediaView) nativeAdView.findViewById(ResourceIdsType6.mediaView);
        mediaView.setMediaContent(ad.getMediaContent());

        ad.setAdEventCallback(new A1.e_2() {
            @Override
            public void a() {
                // Clicks are counted under SECONDARY and the network passed in; adNetwork can be
                // captured because the parameter is never reassigned.
                final AdPlacement placement2 = AdPlacement.SECONDARY;
                ContactInfo clickedStat = null;

                for(ContactInfo i : CallState.getAdStats()) {
                    if (placement2.value().equals(i.placement) &&
                            adNetwork.value().equals(i.network)) {
                        clickedStat = i;
                        break;
                    }
                }
                if (clickedStat != null) {
                    clickedStat.clicks++;
                }
            }

            @Override
            public void b() {
                A1.d_2.a(this);
            }

            @Override
            public void c() {
                com.google.android.libraries.ads.mobile.sdk.common.e_2.e( this);
            }

            @Override
            public void d(com.google.android.libraries.ads.mobile.sdk.common.s_2 adError) {
                com.google.android.libraries.ads.mobile.sdk.common.e_2.b(this, adError);
            }

            @Override
            public void e(com.google.android.libraries.ads.mobile.sdk.common.k_2 adError) {
                com.google.android.libraries.ads.mobile.sdk.common.e_2.d(this, adError);
            }

            @Override
            public void g() {
                com.google.android.libraries.ads.mobile.sdk.common.e_2.a(this);
            }

            @Override
            public void h() {
                com.google.android.libraries.ads.mobile.sdk.common.e_2.c(this);
            }
        });

        nativeAdView.c(ad, mediaView);
    }

    /**
     * Reads package info from an archive file without installing it. Setting sourceDir and
     * publicSourceDir to the file's path points loadIcon at the archive's own resources. A file
     * that is not a parseable package returns null.
     */
    public static Bitmap extractAppIcon(File apkFile) {
        PackageManager packageManager = CallState.getAppContext().getPackageManager();
        PackageInfo packageInfo = CallState.getAppContext().getPackageManager().getPackageArchiveInfo(apkFile.getAbsolutePath(), 0);
        if (packageInfo == null) {
            return null;
        }
        packageInfo.applicationInfo.sourceDir = apkFile.getAbsolutePath();
        packageInfo.applicationInfo.publicSourceDir = apkFile.getAbsolutePath();
        return drawableToBitmap(packageInfo.applicationInfo.loadIcon(packageManager));
    }

    /**
     * From Android 13 the call takes an explicit export flag, and this helper always passes
     * RECEIVER_EXPORTED, so broadcasts from other apps can reach the receiver; older releases use
     * the two-argument form. The receiver is tied to the given activity.
     */
    public static void registerReceiverCompat(BroadcastReceiver receiver, IntentFilter filter, Activity activity){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    /**
     * A missing package throws NameNotFoundException, mapped to false; from Android 11 a package
     * hidden by package-visibility rules also reads as not installed. GET_ACTIVITIES only enlarges
     * the info, which is discarded.
     */
    public static boolean isPackageInstalled(String packagename) {
        PackageManager pm = CallState.getAppContext().getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Null stays null; otherwise every match of one fixed regex is replaced with a fixed string.
     */
    public static String sanitizeText(String message) {
        if (message == null) {
            return null;
        }
        String result = message.replaceAll(StringDecoder.decode(-337765083310073L), StringDecoder.decode(-337812327950329L));
        return result;
    }

    /**
     * Tests the installer package name recorded for this app by substring, not equality, against
     * one fixed value; an app with no recorded installer yields false.
     */
    public static boolean isInstallerMatch() {
        Context context = CallState.getAppContext();
        final PackageManager packageManager = context.getPackageManager();
        String result = packageManager.getInstallerPackageName(context.getPackageName());
        return result != null && result.contains(StringDecoder.decode(-337172377823225L));
    }

    /**
     * Resolving with the context's theme lets theme attributes inside the drawable take that
     * theme's values.
     */
    public static Drawable getDrawableCompat(Context context, int drawableId) {
        return context.getResources().getDrawable(drawableId, context.getTheme());
    }

    public static boolean isAlternateInstallerMatch() {
        Context context = CallState.getAppContext();
        final PackageManager packageManager = context.getPackageManager();
        String result = packageManager.getInstallerPackageName(context.getPackageName());
        return result != null && result.contains(StringDecoder.decode(-337219622463481L));
    }

    /**
     * Draws a rounded rectangle whose corner radius equals the bitmap width, then paints the
     * source through SRC_IN so only pixels inside that shape remain. The radius is clamped to the
     * shape, so a 100x100 bitmap becomes a circle of diameter 100. The output uses ARGB_4444, four
     * bits per channel.
     */
    public static Bitmap toRoundedBitmap(Bitmap bitmap) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = bitmap.getWidth();

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        // The source bitmap is recycled, so the caller must not draw or read it after this call.
        bitmap.recycle();

        return output;
    }

    /**
     * Tints the thumb with the colour and the progress drawable with the same hue at half
     * saturation, both with SRC_ATOP. Example: pure red, saturation 1, gives a progress colour of
     * saturation 0.5 at full value, roughly 0xFFFF8080. HSVToColor(float[]) returns an opaque
     * colour, so the input's alpha is dropped for the progress tint.
     */
    public static void tintSeekBar(SeekBar seekbar, int color) {
        Drawable thumbDrawable = seekbar.getThumb();
        thumbDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        float[] colorHsv = AppUtils.colorToHsv(color);
        colorHsv[1] = colorHsv[1] * .5f;
        color = Color.HSVToColor(colorHsv);

        Drawable progressDrawable = seekbar.getProgressDrawable();
        progressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Reads the application configuration's layout direction, not any view's, so a view with an
     * explicit direction is not considered.
     */
    public static boolean isRtlLayout() {
        Context context = CallState.getAppContext();
        Configuration config = context.getResources().getConfiguration();
        int layoutDirection = config.getLayoutDirection();
        return layoutDirection == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Looks up two drawables by name, type and package and puts an SRC_IN colour filter on each.
     * getIdentifier returns 0 for a missing name, and getDrawable(0) then throws
     * Resources.NotFoundException, which is swallowed without logging; other failures are logged
     * only in debug builds.
     */
    public static void tintIdentifiedDrawables(int color) {
        try {
            Context context = CallState.getAppContext();

            int resId = context.getResources().getIdentifier(StringDecoder.decode(-334986239469561L), StringDecoder.decode(-335054958946297L), StringDecoder.decode(-335093613651961L));
            Drawable d = context.getResources().getDrawable(resId);
            d.setColorFilter(color, PorterDuff.Mode.SRC_IN);

            resId = context.getResources().getIdentifier(StringDecoder.decode(-335127973390329L), StringDecoder.decode(-335196692867065L), StringDecoder.decode(-335235347572729L));
            d = context.getResources().getDrawable(resId);
            d.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        } catch (Resources.NotFoundException e) {
        } catch (Exception e) {
            if (CallState.isDebugBuild()) {
                logger.error(StringDecoder.decode(-335269707311097L), e);
            }
        }
    }

    /**
     * Tests if the screen is locked.
     *
     * @param context The application context.
     * @return {@code true} if the screen is locked.
     */
    public static boolean isScreenLocked(Context context) {
        final PowerManager pm = (PowerManager) context.getSystemService(StringDecoder.decode(-338160220301305L));
        final boolean isScreenOn = pm.isInteractive();

        // A non-interactive screen counts as locked without asking the keyguard; with the screen
        // on, the keyguard's restricted-input state decides.
        if (isScreenOn) {
            KeyguardManager kgm = (KeyguardManager) context.getSystemService(StringDecoder.decode(-338185990105081L));
            boolean isKeyguardRestricted = kgm.inKeyguardRestrictedInputMode();
            return isKeyguardRestricted;
        } else {
            return true;
        }
    }

    /**
     * From Android 10 the cursor and the three selection handles are read through public getters,
     * filtered with SRC_ATOP and set back, each only when it has the expected drawable type; other
     * types stay untinted.
     */
    public static void tintEditTextCursor(EditText editText, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (editText.getTextCursorDrawable() instanceof InsetDrawable) {
                InsetDrawable insetDrawable = (InsetDrawable) editText.getTextCursorDrawable();
                insetDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                editText.setTextCursorDrawable(insetDrawable);
            }
            if (editText.getTextSelectHandle() instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) editText.getTextSelectHandle();
                bitmapDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                editText.setTextSelectHandle(bitmapDrawable);
            }
            if (editText.getTextSelectHandleRight() instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) editText.getTextSelectHandleRight();
                bitmapDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                editText.setTextSelectHandleRight(bitmapDrawable);
            }
            if (editText.getTextSelectHandleLeft() instanceof BitmapDrawable) {
                BitmapDrawable bitmapDrawable = (BitmapDrawable) editText.getTextSelectHandleLeft();
                bitmapDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                editText.setTextSelectHandleLeft(bitmapDrawable);
            }
        } else {
            // Older releases: tint the drawables through reflection
            try {
                // Reads a private TextView field named by a fixed string, then for each index a
                // field named fields[i] on that object's class; when that drawable is still null,
                // the resource id held in the TextView field drawables[i] is loaded instead. The
                // two arrays are parallel, so their order must stay aligned.
                Field textViewField = TextView.class.getDeclaredField(StringDecoder.decode(-335274002278393L));
                if (!textViewField.isAccessible()) {
                    textViewField.setAccessible(true);
                }

                Object fieldValue = textViewField.get(editText);
                Class<?> valueClass = fieldValue.getClass();

                String[] fields = {
                    StringDecoder.decode(-335308362016761L),
                    StringDecoder.decode(-335385671428089L),
                    StringDecoder.decode(-335467275806713L)
                };

                String[] drawables = {
                    StringDecoder.decode(-335553175152633L),
                    StringDecoder.decode(-335660549335033L),
                    StringDecoder.decode(-335772218484729L)
                };

                for (int i = 0; i < fields.length; i++) {
                    Field field = valueClass.getDeclaredField(fields[i]);
                    if (!field.isAccessible()) {
                        field.setAccessible(true);
                    }
                    Drawable drawable = (Drawable) field.get(fieldValue);

                    if (drawable == null) {
                        Field drawableField = TextView.class.getDeclaredField(drawables[i]);
                        if (!drawableField.isAccessible()) {
                            drawableField.setAccessible(true);
                        }
                        int drawableId = drawableField.getInt(editText);
                        drawable = editText.getResources().getDrawable(drawableId);
                    }

                    if (drawable != null) {
                        // mutate() gives the drawable its own state, so the filter stays on this
                        // copy and does not reach other users of the same resource before it is
                        // stored back into the field.
                        final Drawable tintedDrawable = drawable.mutate();
                        tintedDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                        field.set(fieldValue, tintedDrawable);
                    }
                }
            } catch (Exception e) {
                // Errors are logged only when CallState.isDebugBuild() returns true.
                if (CallState.isDebugBuild()) {
                    logger.error(StringDecoder.decode(-335862412797945L), e);
                }
            }
        }
    }

    public static DisplayMetrics getDisplayMetrics2() {
        return AppUtils.getDisplayMetricsFor(CallState.getAppContext());
    }

    /**
     * Deletes the internal and external cache directories with their contents, then recreates both
     * empty. getExternalCacheDir can return null when shared storage is unavailable, and both
     * steps tolerate that. Deletion stops at the first entry it cannot remove, but mkdirs runs
     * regardless.
     */
    public static void clearCacheDirs() {
        Context context = CallState.getAppContext();
        java.io.File appDir = context.getCacheDir();
        java.io.File cacheDir = context.getExternalCacheDir();

        deleteRecursively(appDir);
        deleteRecursively(cacheDir);

        if (appDir != null) {
            appDir.mkdirs();
        }

        if (cacheDir != null) {
            cacheDir.mkdirs();
        }
    }

    /**
     * Depth-first, because File.delete fails on a non-empty directory: children go first, then the
     * directory. It returns false at the first failure, leaving later siblings in place, and also
     * when list() returns null for an unreadable directory. A plain file skips the loop and is
     * deleted directly; null returns false.
     */
    private static boolean deleteRecursively(java.io.File directory) {
        if (directory != null && directory.isDirectory()) {
            String[] children = directory.list();
            if (children == null) {
                return false;
            }
            for (int i = 0; i < children.length; ++i) {
                boolean success = deleteRecursively(new File(directory, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return directory != null ? directory.delete() : false;
    }

    /**
     * Fills metrics from the default display of the context's window manager; getMetrics reports
     * the app's usable area, which can be smaller than the physical screen once system bars are
     * excluded.
     */
    public static DisplayMetrics getDisplayMetricsFor(Context context) {
        Display display = ((WindowManager)context.getSystemService(StringDecoder.decode(-337515975206905L))).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return metrics;
    }

    /**
     * Null-tolerant close that swallows every exception; closeOutputStream, closeReader and
     * closeQuietly follow the same rule for their types.
     */
    public static void closeInputStream(java.io.InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (Exception e) {}
        }
    }

    /**
     * Sends the JSON body over a fresh connection with a 9999 ms read timeout and an 18000 ms
     * connect timeout, then joins the response lines with a fixed separator and returns null when
     * the body has no lines. Method, two headers and the request charset come from fixed strings;
     * the response is read in the platform default charset. HttpURLConnection.getInputStream
     * throws for error statuses of 400 and above, so those surface as IOException.
     */
    public static String postJsonRequest(JSONObject json, String uri) throws IOException {
        final StringBuilder result = new StringBuilder();
        OutputStream os = null;
        HttpURLConnection conn = null;
        BufferedReader br = null;
        try {
            URL url = new URL(uri);
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(9999);
            conn.setConnectTimeout(18000);
            conn.setRequestMethod(StringDecoder.decode(-336523837761529L));
            conn.setDoInput(true);
            conn.setDoOutput(true);

            conn.setRequestProperty(StringDecoder.decode(-336545312598009L), StringDecoder.decode(-336601147172857L));
            conn.setRequestProperty(StringDecoder.decode(-336674161616889L), StringDecoder.decode(-336704226387961L));
            os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StringDecoder.decode(-336777240831993L)));
            writer.write(json.toString());
            writer.flush();
            writer.close();

            // getResponseCode completes the request and reads the status; the code itself is not
            // used, and an error status appears as an exception from getInputStream.
            conn.getResponseCode();
            br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            int counter = 0;
            String line = null;
            while ((line  = br.readLine()) != null) {
                // The separator goes only between lines, so lines a and b give a, separator, b
                // with none at the end; readLine has already dropped the terminators.
                if (counter>0){
                    result.append(StringDecoder.decode(-336803010635769L));
                }
                result.append(line);
                ++counter;
            }
            if (counter == 0) {
                return null;
            }
            return result.toString();
        } finally {
            closeOutputStream(os);
            closeReader(br);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static void closeOutputStream(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (Exception e) {}
        }
    }

    /**
     * ms is an absolute wall-clock time in epoch milliseconds, not a delay, since the alarm uses
     * RTC_WAKEUP. With no extras and request code 1600, scheduling again for the same receiver
     * replaces the earlier alarm, because AlarmManager cancels any alarm for an equal
     * PendingIntent.
     */
    public static PendingIntent createAlarm(long ms, Class broadcastReceiver) {
        return scheduleAlarm(ms, broadcastReceiver, null, null);
    }

    public static void closeReader(Reader reader) {
        if (reader != null) {
            try {
                reader.close();
            } catch (Exception e) {}
        }
    }

    /**
     * Returns the PendingIntent so the caller can later cancel the alarm with AlarmManager.cancel.
     */
    public static PendingIntent scheduleAlarm(long ms, Class broadcastReceiver, Map extras, Integer requestCode) {
        AlarmManager alarmManager = (AlarmManager) CallState.getAppContext().getSystemService(StringDecoder.decode(-336188830312441L));
        PendingIntent alarmIntent = createPendingIntentWithExtras(broadcastReceiver, extras, requestCode);
        AppUtils.setAlarmCompat(alarmManager, ms, alarmIntent);
        return alarmIntent;
    }

    /**
     * Recursive search: decodes at the given inSampleSize in RGB_565, writes a quality-90 JPEG to
     * a new cache file named with the current time plus the source name, and returns it if it fits
     * maxSize; otherwise it deletes it and retries at twice the sample size. Example: a 3 MB
     * result at sample 1 against a 1 MB cap is retried at 2, about a quarter of the pixels, then
     * at 4 if still too big.
     */
    private static File compressToFitSize(File imgFile, int sampleSize, long maxSize) {
        Context context = CallState.getAppContext();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap original = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
        File resultFile = new File(context.getCacheDir().getAbsolutePath() + File.separator + System.currentTimeMillis() + imgFile.getName());
        AppUtils.saveBitmapAsJpeg(original, resultFile);
        original.recycle();

        // saveBitmapAsJpeg swallows write errors, so an empty result file is the only sign of
        // failure, turned here into ValidationException with writeFailed.
        if (resultFile.length() == 0) {
            resultFile.delete();
            throw new ValidationException(StringRes.writeFailed);
        }
        if (resultFile.length() <= maxSize) {
            return resultFile;
        } else {
            resultFile.delete();
            return compressToFitSize(imgFile, sampleSize * 2, maxSize);
        }
    }

    /**
     * From Android 12 an exact alarm needs the app to be allowed to schedule one; without that
     * permission setWindow opens a window of 3 × 60 × 3000 = 540000 ms, nine minutes, starting at
     * ms. Earlier releases always get an exact alarm that also fires during idle.
     */
    private static void setAlarmCompat(AlarmManager alarmManager, long ms, PendingIntent pendingIntent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (alarmManager.canScheduleExactAlarms()) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, ms, pendingIntent);
            } else {
                alarmManager.setWindow(AlarmManager.RTC_WAKEUP, ms, 3 * 60 * 3000, pendingIntent);
            }
        } else {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, ms, pendingIntent);
        }
    }

    /**
     * Returns the original file when it already fits, so the caller receives either its own file
     * or a new cache file that this method does not delete.
     */
    public static File compressImageIfLarger(File imgFile, long maxSizeBytes) {
        if (imgFile.length() <= maxSizeBytes) {
            return imgFile;
        }
        return compressToFitSize(imgFile, 1, maxSizeBytes);
    }

    /**
     * Confirm-only dialog with no id and no cancel action.
     */
    public static void showDialog(int messageId, Action action, Context context) {
        AppUtils.createDialog(null, messageId, action, null, context);
    }

    /**
     * Reads stream data to a byte array.
     *
     * @param in An input stream.
     * @return The data bytes or null on error.
     */
    public static byte[] readStreamBytes(InputStream in) {
        try {
            final ByteArrayOutputStream baout = new ByteArrayOutputStream();
            final byte[] buff = new byte[1024];
            int read;

            while ((read = in.read(buff)) != -1) {
                baout.write(buff, 0, read);
            }
            baout.flush();
            baout.close();
            // The input stream is closed only on success; when a read throws, it stays open for
            // the caller to close and null is returned.
            in.close();
            return baout.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void createDialog(Integer id, int message, Action onConfirmAction, Action onCancelAction, Context context) {
        new MessageDialog(id, message, onConfirmAction, onCancelAction, context);
    }

    /**
     * Null source is a no-op. Copies through buffered streams of 16384 bytes, creating the
     * destination if it is not a regular file and truncating it otherwise. Any failure, a missing
     * source included, becomes a RuntimeException, possibly after the destination was created
     * empty.
     */
    public static void copyFile(java.io.File src, java.io.File dest) {
        if (src == null) {
            return;
        }
        InputStream in = null;
        BufferedOutputStream out = null;

        try {
            if (!dest.isFile()) {
                dest.createNewFile();
            }

            in = new BufferedInputStream(new FileInputStream(src), 16384);
            out = new BufferedOutputStream(new FileOutputStream(dest), 16384);
            byte[] buf = new byte[16384];

            int n;
            while (-1 != (n = in.read(buf))) {
                out.write(buf, 0, n);
            }

            out.flush();
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            closeInputStream(in);
            closeOutputStream(out);
        }
    }

    public static void showDialogWithId(Integer id, int message, Action onConfirmAction, Context context) {
        AppUtils.createDialog(id, message, onConfirmAction, null, context);
    }

    /**
     * Prefers the SIM's two-letter ISO code, then the network's unless the phone type is CDMA,
     * then the configuration locale's country, which can be an empty string. Telephony ISO codes
     * are lower case, which is why toE164PhoneNumber and formatNumber upper-case the result.
     */
    public static String getCountryCode() {
        Context context = CallState.getAppContext();
        String countryCode = null;

        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(StringDecoder.decode(-340827394992121L));
            String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) {
                countryCode = simCountry;
            }
            else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) {
                    countryCode = networkCountry;
                }
            }
        } catch (Exception e) { }
        // Any exception from the telephony lookup was dropped above, so the locale country is also
        // the answer when TelephonyManager fails.
        return countryCode != null ? countryCode
                : context.getResources().getConfiguration().locale.getCountry();
    }

    public static void showErrorToast(int message) {
        showToastMessage(message, ToastStyle.ERROR, null);
    }

    /**
     * Compresses bitmap from file that has required size
     * @return jpeg data
     */
    public static byte[] decodeScaledJpegBytes(File file, int resizeMaxPixels) {
        java.io.ByteArrayOutputStream stream = null;
        Bitmap bitmap = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            final int imageWidth = options.outWidth;
            final int imageHeight = options.outHeight;
            // The smaller integer quotient wins, so the shorter side bounds the shrink. Example:
            // 4000x3000 with resizeMaxPixels 300 gives min(13, 10) = 10, sampleSizeFor(10) = 8,
            // and a decode of about 500x375. A resizeMaxPixels of 0 throws ArithmeticException.
            final int newImageSize = Math.min(imageWidth/resizeMaxPixels, imageHeight/resizeMaxPixels);
            options.inJustDecodeBounds = false;
            options.inSampleSize = AppUtils.sampleSizeFor(newImageSize);
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);

            if (bitmap != null) {
                stream = null;
                stream = new java.io.ByteArrayOutputStream();
                // Quality 50, below the 90 used by toJpegBytes and saveBitmapAsJpeg, so these
                // bytes are smaller and lossier.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, stream);
                return stream.toByteArray();
            }
        } finally {
            AppUtils.closeOutputStream(stream);
            // The bitmap is recycled once its bytes have been taken or the decode failed, so no
            // caller ever holds it.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return null;
    }

    public static void showErrorToastWithArgs(int message, String... arguments) {
        showToastMessage(message, ToastStyle.ERROR, arguments);
    }

    /**
     * Same test as isWifiConnected, with the cellular transport in place of Wi-Fi.
     */
    public static boolean isMobileNetworkConnected() {
        Context context = CallState.getAppContext();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(StringDecoder.decode(-338860299970553L));
        Network activeNetwork = cm.getActiveNetwork();
        if (activeNetwork == null) {
            return false;
        }
        NetworkCapabilities capabilities = cm.getNetworkCapabilities(activeNetwork);
        if (capabilities != null) {
            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        }
        return false;
    }

    /**
     * Builds a custom toast: a LinearLayout with a success or error background, none for other
     * styles, 9 dp padding and centred 16 sp black text, shown long at the bottom with a 70-pixel
     * offset. With arguments the text is formatted through getString(id, args); null or empty
     * arguments use the plain resource. For apps targeting Android 11 or later, custom toast views
     * are not shown while the app is in the background.
     */
    public static void showToastMessage(int message, ToastStyle style, String... arguments) {
        final Toast toast = new Toast(CallState.getAppContext());
        final LinearLayout layout = new LinearLayout(CallState.getAppContext());

        if (style.equals(ToastStyle.SUCCESS)) {
            layout.setBackgroundResource(DrawableRes.toastSuccessBackground);
        } else if (style.equals(ToastStyle.ERROR)) {
            layout.setBackgroundResource(DrawableRes.toastErrorBackground);
        }

        // dpToPx gives 9 × densityDpi / 160, so at 480 dpi the padding is 27 pixels, truncated by
        // the int cast.
        final int paddingPx = (int) AppUtils.dpToPx(9, CallState.getAppContext());
        layout.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
        final TextView text = new TextView(CallState.getAppContext());
        text.setGravity(Gravity.CENTER);

        if (arguments != null && arguments.length > 0) {
            text.setText(CallState.getAppContext().getString(message, arguments));
        } else {
            text.setText(message);
        }

        text.setTextSize(16);
        text.setTextColor(Color.BLACK);
        layout.addView(text);
        toast.setView(layout);

        toast.setGravity(Gravity.BOTTOM, 0, 70);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Compares calendar year and day of year in the shared Calendar's time zone. Two moments
     * either side of midnight differ and give false; morning and evening of one date give true.
     * Comparing the year too keeps the same day number in different years apart.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        calendar.setTime(date1);
        int year1 = calendar.get(Calendar.YEAR);
        int dayOfYear1 = calendar.get(Calendar.DAY_OF_YEAR);

        calendar.setTime(date2);
        int year2 = calendar.get(Calendar.YEAR);
        int dayOfYear2 = calendar.get(Calendar.DAY_OF_YEAR);

        return dayOfYear1 == dayOfYear2 && year1 == year2;
    }

    public static void showSuccessToast(int message) {
        showToastMessage(message, ToastStyle.SUCCESS, null);
    }

    public static void showSuccessToastWithArgs(int message, String... arguments) {
        showToastMessage(message, ToastStyle.SUCCESS, arguments);
    }

    /**
     * Reads one global setting without a default, so a missing entry throws
     * SettingNotFoundException, logged only in debug builds, and yields false; any value above 0
     * yields true.
     */
    public static boolean isGlobalSettingEnabled(Context context) {
        try {
            if (Settings.Global.getInt(context.getContentResolver(), StringDecoder.decode(-338224644810745L)) > 0) {
                return true;
            }
        } catch (Settings.SettingNotFoundException e) {
            if (CallState.isDebugBuild()) {
                logger.error(StringDecoder.decode(-338263299516409L), e);
            }
        }
        return false;
    }

    /**
     * The argument is used as an index into the container state's child array. An out-of-range
     * index or any other failure returns null after a debug-only log.
     */
    public static Drawable getStateChild(StateListDrawable stateList, int equalToMatchingId) {
        try {
            DrawableContainer.DrawableContainerState drawableContainerState = (DrawableContainer.DrawableContainerState) stateList.getConstantState();
            return drawableContainerState.getChildren()[equalToMatchingId];
        } catch (Exception e) {
            if (CallState.isDebugBuild()) {
                logger.error(StringDecoder.decode(-337683478931449L), e);
            }
            return null;
        }
    }

    /**
     * 1 dp is one pixel at 160 dpi and three at 480 dpi; the result is a float and is not rounded.
     */
    public static float dpToPx(float dp, Context context) {
        return dp * (context.getResources().getDisplayMetrics().densityDpi / 160f);
    }

    /**
     * Looks a dimension up by name, type and package; getIdentifier returns 0 when it is absent,
     * and the result is then 0 instead of an exception.
     */
    public static int getIdentifiedDimensionSize() {
        int result = 0;
        Context context = CallState.getAppContext();
        int resourceId = context.getResources().getIdentifier(StringDecoder.decode(-337546039977977L), StringDecoder.decode(-337623349389305L), StringDecoder.decode(-337649119193081L));

        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * mutate() comes first so the SRC_ATOP filter stays on this drawable instance and does not
     * reach other users of the same resource; the drawable is then stretched into a size-by-size
     * ARGB_8888 bitmap. colorId is a colour resource id resolved through ContextCompat.getColor,
     * not a colour value.
     */
    public static Bitmap drawableToTintedBitmap(int drawableId, int colorId, int size) {
        Context context = CallState.getAppContext();

        Drawable drawable =  ResourcesCompat.getDrawable(context.getResources(), drawableId, null);
        drawable.mutate();
        drawable.setColorFilter(ContextCompat.getColor(context, colorId),
                PorterDuff.Mode.SRC_ATOP);

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Splits into consecutive subList views, the last one shorter when the size is not a multiple:
     * 7 items in parts of 3 give [0,3), [3,6) and [6,7). The parts are views backed by the
     * original list, so structural changes to it afterwards invalidate them. An empty list gives
     * an empty result.
     */
    public static List partitionList(List list, int partitionSize) {
        if (partitionSize <= 0) {
            throw new IllegalArgumentException();
        }

        List result = new ArrayList(list.size() / partitionSize);

        for (int i = 0; i < list.size(); i += partitionSize) {
            int max = i + partitionSize;
            result.add(list.subList(i, max < list.size() ? max : list.size()));
        }

        return result;
    }

    /**
     * Falls back to a 1x1 bitmap when the drawable reports no positive intrinsic size, so the
     * bitmap dimensions are always positive. setBounds changes the passed drawable's bounds, and
     * that persists after the call.
     */
    public static Bitmap drawableToBitmap (Drawable drawable) {
        Bitmap bitmap = null;

        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * A BitmapDrawable's own bitmap is returned without copying, so callers must not recycle or
     * change it while the drawable is still shown; other drawables are rendered as in
     * drawableToBitmap.
     */
    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap = null;

        if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    // ----- Members that callers name differently from the helpers above, and a few more.

    public static boolean isAirplaneModeOn() {
        // Delegates to isGlobalSettingEnabled with the application context, so a missing setting
        // reads as false.
        return isGlobalSettingEnabled(CallState.getAppContext());
    }

    public static boolean isAutoRotationEnabled(Context context) {
        // Only the exact value 1 counts; a missing setting defaults to 0 and reads as false.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public static boolean useUsDateFormat() {
        // Compares only the country of the default locale with that of Locale.US, so any language
        // in the US selects this format and no other country does.
        return Locale.US.getCountry().equals(Locale.getDefault().getCountry());
    }

    /** Every screen header carries its own back button. */
    public static boolean hasBackButton() {
        return true;
    }

    public static boolean isTestMode() {
        return android.app.ActivityManager.isRunningInTestHarness();
    }

    public static boolean isSmsUnsupported() {
        return !CallState.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static boolean hasSmsPermission() {
        // Checks SEND_SMS only; receiving or reading messages needs other permissions that are not
        // tested here.
        return ContextCompat.checkSelfPermission(CallState.getAppContext(), android.Manifest.permission.SEND_SMS)
                == PackageManager.PERMISSION_GRANTED;
    }

    // Store flavour, from the installer: the store of isInstallerMatch, the one of
    // isAlternateInstallerMatch, or any other store.

    public static boolean isAlternativeStore() {
        return isAlternateInstallerMatch();
    }

    /**
     * True when an installer is recorded and it matches neither fixed store string; an app with no
     * recorded installer gives false.
     */
    public static boolean isOtherStore() {
        Context context = CallState.getAppContext();
        return context.getPackageManager().getInstallerPackageName(context.getPackageName()) != null
                && !isInstallerMatch() && !isAlternateInstallerMatch();
    }

    /** Rate and premium taps are recorded when the app came from a store that has a page to rate. */
    public static boolean isReviewTrackingEnabled() {
        // The three checks together amount to an installer being recorded: isOtherStore covers
        // every non-null installer the other two miss, and all three give false for null.
        return isInstallerMatch() || isAlternativeStore() || isOtherStore();
    }

    /** The number formatted for display in the device's country; unformattable input is returned as is. */
    public static String formatNumber(String number) {
        // Upper-casing under Locale.ENGLISH keeps letters such as i from changing under a locale
        // with different case rules.
        String formatted = number == null ? null : PhoneNumberUtils.formatNumber(number, getCountryCode().toUpperCase(Locale.ENGLISH));
        return formatted != null ? formatted : number;
    }

    public static boolean isNumeric(String value) {
        // The empty case is excluded explicitly because TextUtils.isDigitsOnly returns true for an
        // empty string; it accepts any Unicode digit, while signs and decimal points fail.
        return value != null && !value.isEmpty() && TextUtils.isDigitsOnly(value);
    }

    public static boolean isBlank(String value) {
        // trim() removes only characters up to U+0020, so a value made of non-breaking spaces is
        // not blank.
        return value == null || value.trim().isEmpty();
    }

    public static boolean isEmpty(byte[] data) {
        return data == null || data.length == 0;
    }

    public static <T extends Tag> T findByValue(T[] items, Object value) {
        // The unchecked cast holds because findMatchingItem returns an element of the same T array
        // or null.
        return (T) findMatchingItem(items, value);
    }

    /** The first constant whose name() equals name, else null. */
    public static <T extends Enum<T>> T findByName(T[] items, String name) {
        for (T item : items) {
            // Case-sensitive; a null name matches nothing, since equals(null) is false, and unlike
            // Enum.valueOf an unknown name gives null rather than an exception.
            if (item.name().equals(name)) {
                return item;
            }
        }
        return null;
    }

    public static <T extends Enum<T>> T findEnumByName(T[] items, String name) {
        return findByName(items, name);
    }

    /**
     * The stored form of the lock secret: a random 16-byte salt and the PBKDF2 (HMAC-SHA256, 100000
     * rounds) hash of the text under it, both as lower-case hex, joined by ':'.
     */
    public static String hash(String text) {
        // A fresh salt per call means the same text hashes to a different string each time;
        // checkPassword therefore takes the salt from the stored form instead of hashing anew.
        byte[] salt = new byte[16];
        new java.security.SecureRandom().nextBytes(salt);
        return hash(text, salt);
    }

    private static String hash(String text, byte[] salt) {
        try {
            // 256 is the key length in bits, so the digest is 32 bytes and the stored string is 32
            // salt hex digits, ':', and 64 digest hex digits, 97 characters in all.
            javax.crypto.spec.PBEKeySpec spec = new javax.crypto.spec.PBEKeySpec(text.toCharArray(), salt, 100000, 256);
            byte[] digest = javax.crypto.SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(spec).getEncoded();
            StringBuilder hex = new StringBuilder();
            for (byte b : salt) {
                // Locale.ROOT keeps the hex output locale-independent; %02x of a negative byte
                // prints its unsigned form, so (byte) -1 becomes ff.
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            hex.append(':');
            for (byte b : digest) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Hashes the password under the stored secret's salt and compares in constant time. */
    public static boolean checkPassword(String password, String storedHash) {
        if (storedHash == null) {
            return false;
        }
        // The salt is the text before the first ':'; each pair of hex digits becomes one byte, so
        // 7f gives 127 and ff gives -1 after the cast. A stored value without ':' is treated as
        // salt hex in full, and non-hex text throws NumberFormatException.
        String saltHex = storedHash.split(":")[0];
        byte[] salt = new byte[saltHex.length() / 2];
        for (int i = 0; i < salt.length; i++) {
            salt[i] = (byte) Integer.parseInt(saltHex.substring(2 * i, 2 * i + 2), 16);
        }
        // The whole stored string, salt included, is compared with the rebuilt one as ASCII bytes,
        // and hash() writes lower-case hex, so a stored value written with upper-case hex letters
        // does not match.
        return java.security.MessageDigest.isEqual(storedHash.getBytes(java.nio.charset.StandardCharsets.US_ASCII),
                hash(password, salt).getBytes(java.nio.charset.StandardCharsets.US_ASCII));
    }

    /** A plain toast, for outcomes that are neither a success nor an error. */
    public static void showMessage(int message) {
        Toast.makeText(CallState.getAppContext(), message, Toast.LENGTH_LONG).show();
    }

    public static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {}
        }
    }

    public static Drawable decodeImage(byte[] data, ImageView view) {
        // BitmapDrawable built with the view's resources takes its density from them, so the
        // sampled bitmap is scaled for the view's display.
        return new BitmapDrawable(view.getResources(), decodeBitmapForView(data, view));
    }

    public static void applyColor(int colorId) {
        // colorId is a colour resource, resolved here because tintIdentifiedDrawables expects a
        // colour value.
        tintIdentifiedDrawables(ContextCompat.getColor(CallState.getAppContext(), colorId));
    }

    /** Fills a screen's ad container with the ad layout and the network native ad. */
    public static void showNativeAd(A1.c_2 ad, ViewGroup container) {
        // Inflation must come first, because bindNativeAdToGroup looks up its views inside this
        // container; it counts and binds nothing when the container is not visible.
        inflateAdLayout(container);
        bindNativeAdToGroup(ad, container);
    }

    /** Fills a screen's ad container with the ad layout and a house promotion. */
    public static void showPromoAd(state.AdPeer peer, ViewGroup container) {
        inflateAdLayout(container);
        bindPromoAd(peer, new BaseItemHolder(container));
    }

    /**
     * Inflating against the container with attachToRoot false and then calling addView gives the
     * slot layout LayoutParams generated by this container type.
     */
    private static void inflateAdLayout(ViewGroup container) {
        container.removeAllViews();
        container.addView(android.view.LayoutInflater.from(container.getContext()).inflate(theme.AdSlot.BANNER.getLayoutId(), container, false));
    }

    /** Shows a house promotion in an ad slot; a tap opens its store page. */
    public static void bindPromoAd(final state.AdPeer peer, BaseItemHolder itemHolder) {
        itemHolder.headline.setText(peer.title);
        itemHolder.body.setText(peer.description);
        itemHolder.icon.setImageBitmap(peer.icon);
        itemHolder.ctaButton.setVisibility(View.VISIBLE);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(peer.link))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
        itemHolder.headline.setOnClickListener(onClickListener);
        itemHolder.body.setOnClickListener(onClickListener);
        itemHolder.icon.setOnClickListener(onClickListener);
        itemHolder.ctaButton.setOnClickListener(onClickListener);
        itemHolder.root.setOnClickListener(onClickListener);
    }
}
