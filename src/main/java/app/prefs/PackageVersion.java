package app.prefs;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.util.Base64;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This class is responsible for getting the current version number of some known apps.
 */
public abstract class PackageVersion {
  /**
   * Allowed prefixes for package names to return their version code.
   */
  public static final List allowedPrefixes =
      Collections.unmodifiableList(
          Arrays.asList(
              "com.appspot.swisscodemonkeys.",
              "com.apptornado.",
              "com.appbrain.",
              "com.swiss_codemonkeys."));

  /**
   * Returns the versionCode of the given package name. If the package name is the Play store,
   * returns a negative value if none of its signatures match the expected value. If the package
   * cannot be found or an error occurs, returns -1.
   *
   * <p>It is not checked whether the package name is in the allowed prefixes list, only whether the
   * package name is exactly the Play Store; in all other cases, you can pass whatever you want to
   * it.
   *
   */
  public static int getVersionCode(String packageName) {
    // Always returns -1 when the package is missing or any step throws.
    PackageInfo packageInfo = null;
    try {
      int flags = 0;
      // Signature data is only requested for the Play Store; other packages are looked up with
      // flags 0.
      boolean checkSignature = packageName.equals("com.android.vending");
      if (checkSignature) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
          flags = PackageManager.GET_SIGNING_CERTIFICATES;
        } else {
          flags = PackageManager.GET_SIGNATURES;
        }
      }
      // The list is read but not used here.
      List knownPackages = KnownPackages.list;
      PackageManager pm = AppContextHolder.get().getPackageManager();
      packageInfo = pm.getPackageInfo(packageName, flags);
      if (checkSignature) {
        Signature[] signatures;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
          SigningInfo signingInfo = packageInfo.signingInfo;
          // With multiple signers the current APK signers are checked; otherwise the signing
          // certificate history, which includes rotated certificates.
          if (signingInfo.hasMultipleSigners()) {
            signatures = signingInfo.getApkContentsSigners();
          } else {
            signatures = signingInfo.getSigningCertificateHistory();
          }
        } else {
          signatures = packageInfo.signatures;
        }
        boolean found = false;
        for (Signature s : signatures) {
          // Each certificate digest is URL-safe Base64 without padding or line breaks, compared
          // with the expected value.
          if ("zen2II1nK1Sx2swLcCn16w".equals(
              Base64.encodeToString(
                  HashUtil.md5OrFallback(s.toByteArray()),
                  Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE))) {
            found = true;
            break;
          }
        }
        if (!found) {
            // No match negates the version, so 8000 becomes -8000. A versionCode of 0 stays 0.
            return -packageInfo.versionCode;
        }
      }
    } catch (Throwable t) {
      t.printStackTrace();
      packageInfo = null;
    }
    return packageInfo == null ? -1 : packageInfo.versionCode;
  }
}
