package app.sms2;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

public class TextTools {

    private static final SecureRandom random = new SecureRandom();

    /** The text's UTF-8 bytes XOR-ed with the key's, repeated, in Base64. */
    public static String encode(String text, String key) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length; i++) {
            data[i] ^= k[i % k.length];
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    /** A random key of the given length made of letters and digits. */
    public static String randomKey(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            int r = random.nextInt(62);
            sb.append((char) (r < 10 ? '0' + r : r < 36 ? 'a' + r - 10 : 'A' + r - 36));
        }
        return sb.toString();
    }

    /** True when both numbers have the same digits, ignoring every other character. */
    public static boolean sameDigits(String number1, String number2) {
        if (number1 == null || number2 == null) {
            return number1 == number2;
        }
        return number1.replaceAll("\\D", "").equals(number2.replaceAll("\\D", ""));
    }
}
