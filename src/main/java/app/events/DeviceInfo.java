/*
 * Carries one snapshot of device and app data in a single message whose fields are numbered 1 to
 * 74, with gaps. The data covers identifiers, versions, locale, hardware and screen values,
 * network and install details, session times, counters, keyword_ and fraudValues_. Callers get a
 * DeviceInfoBuilder from newBuilder and fill instances through the package-private static setters,
 * each of which writes straight into the instance it is given. None of those setters touches
 * bitField0_ or bitField1_. Presence bits are therefore set apart from the values, through
 * setBitField0 and setBitField1, and read back through the matching getters. When the class loads,
 * DEFAULT_INSTANCE goes to W_2.k. After that, i(int) serves that instance, new objects, builders
 * and one parser created under the class lock.
 */
package app.events;

import com.appbrain.d.S_2;
import com.appbrain.d.W_2;
import com.appbrain.d.a0_2;
import com.appbrain.d.j0_2;
import com.appbrain.d.q0_2;
import com.appbrain.d.t0_2;
import com.appbrain.d.u0_2;
import com.appbrain.d.x0_2;

import app.ads.IntArrays;

public final class DeviceInfo extends W_2 {
  /**
   * Set once under the DeviceInfo class lock in i; volatile lets threads that read it without the
   * lock see the stored parser.
   */
  private static volatile j0_2 PARSER;
  /**
   * Static initializers run in source order, so this is built before the static block below
   * registers it.
   */
  private static final DeviceInfo DEFAULT_INSTANCE = new DeviceInfo();
  private int androidSdkInt_;
  public static final int ANDROID_SDK_INT_FIELD_NUMBER = 42;
  private long apkInstallTimeSec_;
  public static final int APK_INSTALL_TIME_SEC_FIELD_NUMBER = 28;
  /**
   * First of two words of presence bits; no value setter updates either word, so callers must keep
   * them in step with the fields they fill.
   */
  private int bitField0_;
  private int bitField1_;
  /**
   * Kept as long, like timestamp_; installTime_, installBeginTimestamp_ and
   * referrerClickTimestamp_ are int and cannot exceed 2,147,483,647.
   */
  private long elapsedRealtime_;
  public static final int ELAPSED_REALTIME_FIELD_NUMBER = 1;
  private long timestamp_;
  public static final int TIMESTAMP_FIELD_NUMBER = 2;
  private String androidId_ = "";
  public static final int ANDROID_ID_FIELD_NUMBER = 3;
  private String appPackage_ = "";
  public static final int APP_PACKAGE_FIELD_NUMBER = 4;
  private String appVersion_ = "";
  public static final int APP_VERSION_FIELD_NUMBER = 5;
  private String language_ = "";
  public static final int LANGUAGE_FIELD_NUMBER = 6;
  private String versionRelease_ = "";
  public static final int VERSION_RELEASE_FIELD_NUMBER = 7;
  private long birthdateS_;
  public static final int BIRTHDATE_S_FIELD_NUMBER = 49;
  private int installTime_;
  public static final int INSTALL_TIME_FIELD_NUMBER = 10;
  private int allAppCount_;
  public static final int ALL_APP_COUNT_FIELD_NUMBER = 11;
  private String networkCountry_ = "";
  public static final int NETWORK_COUNTRY_FIELD_NUMBER = 14;
  private String simCountry_ = "";
  public static final int SIM_COUNTRY_FIELD_NUMBER = 15;
  private String phoneModel_ = "";
  public static final int PHONE_MODEL_FIELD_NUMBER = 16;
  private String manufacturer_ = "";
  public static final int MANUFACTURER_FIELD_NUMBER = 20;
  private String humanModel_ = "";
  public static final int HUMANMODEL_FIELD_NUMBER = 21;
  private String product_ = "";
  public static final int PRODUCT_FIELD_NUMBER = 22;
  private int adSdkVersion_;
  public static final int AD_SDK_VERSION_FIELD_NUMBER = 23;
  private String marketRef_ = "";
  public static final int MARKET_REF_FIELD_NUMBER = 25;
  private int updatePingNo_;
  public static final int UPDATE_PING_NO_FIELD_NUMBER = 26;
  private int initsCalled_;
  public static final int INITS_CALLED_FIELD_NUMBER = 27;
  private int androidMarketVer_;
  public static final int ANDROID_MARKET_VER_FIELD_NUMBER = 29;
  private int kbFree_;
  public static final int KB_FREE_FIELD_NUMBER = 30;
  private int screenDensity_;
  public static final int SCREEN_DENSITY_FIELD_NUMBER = 31;
  private int networkStatus_;
  public static final int NETWORK_STATUS_FIELD_NUMBER = 32;
  private int offerwallImps_;
  public static final int OFFERWALL_IMPS_FIELD_NUMBER = 33;
  private int offerwallClicks_;
  public static final int OFFERWALL_CLICKS_FIELD_NUMBER = 34;
  private int offerwallInstalls_;
  public static final int OFFERWALL_INSTALLS_FIELD_NUMBER = 35;
  private String carrier_ = "";
  public static final int CARRIER_FIELD_NUMBER = 36;
  private String extraString_ = "";
  public static final int EXTRA_STRING_FIELD_NUMBER = 38;
  private int timezoneOffset_;
  public static final int TIMEZONE_OFFSET_FIELD_NUMBER = 41;
  private long oldestAppS_;
  public static final int OLDEST_APP_S_FIELD_NUMBER = 43;
  private boolean testMode_;
  public static final int TEST_MODE_FIELD_NUMBER = 44;
  private String advertiserId_ = "";
  public static final int ADVERTISER_ID_FIELD_NUMBER = 45;
  private boolean limitAdTracking_;
  public static final int LIMIT_AD_TRACKING_FIELD_NUMBER = 46;
  private String installerPackage_ = "";
  public static final int INSTALLER_PACKAGE_FIELD_NUMBER = 47;
  /**
   * Starts as the shared u0_2.e object rather than null.
   */
  private t0_2 keyword_ = u0_2.e;
  public static final int KEYWORD_FIELD_NUMBER = 48;
  private boolean genderMale_;
  public static final int GENDER_MALE_FIELD_NUMBER = 50;
  /**
   * A float keeps about seven significant digits; near 52 its steps are about 0.0000038, so finer
   * digits of a passed value are lost.
   */
  private float latitude_;
  public static final int LATITUDE_FIELD_NUMBER = 51;
  private float longitude_;
  public static final int LONGITUDE_FIELD_NUMBER = 52;
  private boolean isCoppa_;
  public static final int IS_COPPA_FIELD_NUMBER = 53;
  private String installId_ = "";
  public static final int INSTALL_ID_FIELD_NUMBER = 54;
  private long sessionStartTime_;
  public static final int SESSION_START_TIME_FIELD_NUMBER = 55;
  private long sessionTimeActive_;
  public static final int SESSION_TIME_ACTIVE_FIELD_NUMBER = 56;
  private long totalTimeActive_;
  public static final int TOTAL_TIME_ACTIVE_FIELD_NUMBER = 57;
  private int appsInstalled7D_;
  public static final int APPS_INSTALLED_7D_FIELD_NUMBER = 58;
  private int appsInstalled30D_;
  public static final int APPS_INSTALLED_30D_FIELD_NUMBER = 59;
  private int batteryPercentage_;
  public static final int BATTERY_PERCENTAGE_FIELD_NUMBER = 60;
  private int flags_;
  public static final int FLAGS_FIELD_NUMBER = 61;
  private int supportedAbis_;
  public static final int SUPPORTED_ABIS_FIELD_NUMBER = 62;
  private int screenWidthDp_;
  public static final int SCREEN_WIDTH_DP_FIELD_NUMBER = 63;
  private int screenHeightDp_;
  public static final int SCREEN_HEIGHT_DP_FIELD_NUMBER = 64;
  private int totalRamMb_;
  public static final int TOTAL_RAM_MB_FIELD_NUMBER = 65;
  private int openGlVersion_;
  public static final int OPEN_GL_VERSION_FIELD_NUMBER = 66;
  private int buildDate_;
  public static final int BUILD_DATE_FIELD_NUMBER = 67;
  private String installReferrer_ = "";
  public static final int INSTALL_REFERRER_FIELD_NUMBER = 68;
  private int installBeginTimestamp_;
  public static final int INSTALL_BEGIN_TIMESTAMP_FIELD_NUMBER = 69;
  private int referrerClickTimestamp_;
  public static final int REFERRER_CLICK_TIMESTAMP_FIELD_NUMBER = 70;
  private long experimentSeed_;
  public static final int EXPERIMENT_SEED_FIELD_NUMBER = 71;
  private int screenFlags_;
  public static final int SCREEN_FLAGS_FIELD_NUMBER = 72;
  private int targetSdkVersion_;
  public static final int TARGET_SDK_VERSION_FIELD_NUMBER = 73;
  /**
   * Starts as the shared a0_2.e object; setFraudValues replaces the whole reference, and
   * getFraudValues returns that same reference.
   */
  private q0_2 fraudValues_ = a0_2.e;
  public static final int FRAUD_VALUES_FIELD_NUMBER = 74;

  static {
    // Runs once at class load, after DEFAULT_INSTANCE exists, so i can return it for branch 5.
    W_2.k(DeviceInfo.class, DEFAULT_INSTANCE);
  }

  /**
   * Like every static setter here, assigns the argument directly with no check; passing a null
   * DeviceInfo raises NullPointerException.
   */
  static void setAndroidSdkInt(DeviceInfo deviceInfo, int value) {
    deviceInfo.androidSdkInt_ = value;
  }

  static void setTimezoneOffset(DeviceInfo deviceInfo, int value) {
    deviceInfo.timezoneOffset_ = value;
  }

  static void setApkInstallTimeSec(DeviceInfo deviceInfo, long value) {
    deviceInfo.apkInstallTimeSec_ = value;
  }

  static void setTotalRamMb(DeviceInfo deviceInfo, int value) {
    deviceInfo.totalRamMb_ = value;
  }

  /**
   * String setters store the reference as given, so a null argument leaves null in the field
   * instead of the initial empty string.
   */
  static void setAppPackage(DeviceInfo deviceInfo, String value) {
    deviceInfo.appPackage_ = value;
  }

  static void setTotalTimeActive(DeviceInfo deviceInfo, long value) {
    deviceInfo.totalTimeActive_ = value;
  }

  static void setAppVersion(DeviceInfo deviceInfo, String value) {
    deviceInfo.appVersion_ = value;
  }

  static void setUpdatePingNo(DeviceInfo deviceInfo, int value) {
    deviceInfo.updatePingNo_ = value;
  }

  static void setAppsInstalled30D(DeviceInfo deviceInfo, int value) {
    deviceInfo.appsInstalled30D_ = value;
  }

  static void setVersionRelease(DeviceInfo deviceInfo, String value) {
    deviceInfo.versionRelease_ = value;
  }

  static void setAppsInstalled7D(DeviceInfo deviceInfo, int value) {
    deviceInfo.appsInstalled7D_ = value;
  }

  /**
   * Returns the one shared instance; handing it to a static setter would change what every later
   * caller of this method and of branch 5 in i sees.
   */
  static DeviceInfo getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  static void setBatteryPercentage(DeviceInfo deviceInfo, int value) {
    deviceInfo.batteryPercentage_ = value;
  }

  /**
   * The cast holds only if IntArrays.ordinal maps 5 to 4, the branch of i that returns a new
   * DeviceInfoBuilder.
   */
  public static DeviceInfoBuilder newBuilder() {
    return (DeviceInfoBuilder) DEFAULT_INSTANCE.i(5);
  }

  /**
   * Replaces all 32 bits at once. To add one bit, OR it into getBitField0 and write the result
   * back, e.g. 0x1 | 0x4 gives 0x5.
   */
  static void setBitField0(DeviceInfo deviceInfo, int value) {
    deviceInfo.bitField0_ = value;
  }

  static void setBitField1(DeviceInfo deviceInfo, int value) {
    deviceInfo.bitField1_ = value;
  }

  static void setBuildDate(DeviceInfo deviceInfo, int value) {
    deviceInfo.buildDate_ = value;
  }

  static void setCarrier(DeviceInfo deviceInfo, String value) {
    deviceInfo.carrier_ = value;
  }

  static void setElapsedRealtime(DeviceInfo deviceInfo, long value) {
    deviceInfo.elapsedRealtime_ = value;
  }

  static void setExperimentSeed(DeviceInfo deviceInfo, long value) {
    deviceInfo.experimentSeed_ = value;
  }

  static void setExtraString(DeviceInfo deviceInfo, String value) {
    deviceInfo.extraString_ = value;
  }

  static void setFlags(DeviceInfo deviceInfo, int value) {
    deviceInfo.flags_ = value;
  }

  static void setFraudValues(DeviceInfo deviceInfo, q0_2 value) {
    deviceInfo.fraudValues_ = value;
  }

  static void setHumanModel(DeviceInfo deviceInfo, String value) {
    deviceInfo.humanModel_ = value;
  }

  static void setInitsCalled(DeviceInfo deviceInfo, int value) {
    deviceInfo.initsCalled_ = value;
  }

  /**
   * Takes an int, so a long time value must be narrowed by the caller; anything above
   * 2,147,483,647 wraps when cast.
   */
  static void setInstallBeginTimestamp(DeviceInfo deviceInfo, int value) {
    deviceInfo.installBeginTimestamp_ = value;
  }

  static void setInstallId(DeviceInfo deviceInfo, String value) {
    deviceInfo.installId_ = value;
  }

  static void setInstallReferrer(DeviceInfo deviceInfo, String value) {
    deviceInfo.installReferrer_ = value;
  }

  static void setInstallTime(DeviceInfo deviceInfo, int value) {
    deviceInfo.installTime_ = value;
  }

  static void setInstallerPackage(DeviceInfo deviceInfo, String value) {
    deviceInfo.installerPackage_ = value;
  }

  static void setIsCoppa(DeviceInfo deviceInfo, boolean value) {
    deviceInfo.isCoppa_ = value;
  }

  static void setKbFree(DeviceInfo deviceInfo, int value) {
    deviceInfo.kbFree_ = value;
  }

  static void setLanguage(DeviceInfo deviceInfo, String value) {
    deviceInfo.language_ = value;
  }

  /**
   * Same float precision as latitude_ below applies here and in setLongitude.
   */
  static void setLatitude(DeviceInfo deviceInfo, float value) {
    deviceInfo.latitude_ = value;
  }

  static void setLimitAdTracking(DeviceInfo deviceInfo, boolean value) {
    deviceInfo.limitAdTracking_ = value;
  }

  static void setLongitude(DeviceInfo deviceInfo, float value) {
    deviceInfo.longitude_ = value;
  }

  static void setManufacturer(DeviceInfo deviceInfo, String value) {
    deviceInfo.manufacturer_ = value;
  }

  static void setMarketRef(DeviceInfo deviceInfo, String value) {
    deviceInfo.marketRef_ = value;
  }

  static void setNetworkCountry(DeviceInfo deviceInfo, String value) {
    deviceInfo.networkCountry_ = value;
  }

  static void setNetworkStatus(DeviceInfo deviceInfo, int value) {
    deviceInfo.networkStatus_ = value;
  }

  static void setOfferwallClicks(DeviceInfo deviceInfo, int value) {
    deviceInfo.offerwallClicks_ = value;
  }

  static void setOfferwallImps(DeviceInfo deviceInfo, int value) {
    deviceInfo.offerwallImps_ = value;
  }

  static void setOfferwallInstalls(DeviceInfo deviceInfo, int value) {
    deviceInfo.offerwallInstalls_ = value;
  }

  static void setOldestAppS(DeviceInfo deviceInfo, long value) {
    deviceInfo.oldestAppS_ = value;
  }

  static void setOpenGlVersion(DeviceInfo deviceInfo, int value) {
    deviceInfo.openGlVersion_ = value;
  }

  static void setPhoneModel(DeviceInfo deviceInfo, String value) {
    deviceInfo.phoneModel_ = value;
  }

  static void setProduct(DeviceInfo deviceInfo, String value) {
    deviceInfo.product_ = value;
  }

  static void setReferrerClickTimestamp(DeviceInfo deviceInfo, int value) {
    deviceInfo.referrerClickTimestamp_ = value;
  }

  static void setScreenDensity(DeviceInfo deviceInfo, int value) {
    deviceInfo.screenDensity_ = value;
  }

  static void setScreenFlags(DeviceInfo deviceInfo, int value) {
    deviceInfo.screenFlags_ = value;
  }

  /**
   * Reads the word that setBitField0 writes; together they allow a read, OR, write update of
   * single bits.
   */
  static int getBitField0(DeviceInfo deviceInfo) {
    return deviceInfo.bitField0_;
  }

  static void setScreenHeightDp(DeviceInfo deviceInfo, int value) {
    deviceInfo.screenHeightDp_ = value;
  }

  static int getBitField1(DeviceInfo deviceInfo) {
    return deviceInfo.bitField1_;
  }

  static void setScreenWidthDp(DeviceInfo deviceInfo, int value) {
    deviceInfo.screenWidthDp_ = value;
  }

  /**
   * flags_ is field 61, an ordinary value stored and sent like the others, not one of the two
   * presence words.
   */
  static int getFlags(DeviceInfo deviceInfo) {
    return deviceInfo.flags_;
  }

  static void setSessionStartTime(DeviceInfo deviceInfo, long value) {
    deviceInfo.sessionStartTime_ = value;
  }

  /**
   * Returns the field itself, so the caller sees whatever object setFraudValues last stored.
   */
  static q0_2 getFraudValues(DeviceInfo deviceInfo) {
    return deviceInfo.fraudValues_;
  }

  static void setSessionTimeActive(DeviceInfo deviceInfo, long value) {
    deviceInfo.sessionTimeActive_ = value;
  }

  static void setAdSdkVersion(DeviceInfo deviceInfo, int value) {
    deviceInfo.adSdkVersion_ = value;
  }

  static void setSimCountry(DeviceInfo deviceInfo, String value) {
    deviceInfo.simCountry_ = value;
  }

  static void setAdvertiserId(DeviceInfo deviceInfo, String value) {
    deviceInfo.advertiserId_ = value;
  }

  static void setSupportedAbis(DeviceInfo deviceInfo, int value) {
    deviceInfo.supportedAbis_ = value;
  }

  static void setAllAppCount(DeviceInfo deviceInfo, int value) {
    deviceInfo.allAppCount_ = value;
  }

  static void setTargetSdkVersion(DeviceInfo deviceInfo, int value) {
    deviceInfo.targetSdkVersion_ = value;
  }

  static void setAndroidId(DeviceInfo deviceInfo, String value) {
    deviceInfo.androidId_ = value;
  }

  static void setTestMode(DeviceInfo deviceInfo, boolean value) {
    deviceInfo.testMode_ = value;
  }

  static void setAndroidMarketVer(DeviceInfo deviceInfo, int value) {
    deviceInfo.androidMarketVer_ = value;
  }

  static void setTimestamp(DeviceInfo deviceInfo, long value) {
    deviceInfo.timestamp_ = value;
  }

  // Dispatches on the requested message operation (info, new instance, builder, default instance, parser).
  @Override
  public final Object i(int i) {
    // IntArrays.ordinal turns the raw request into the branch number tested below.
    int method = IntArrays.ordinal(i);
    if (method != 0) {
      if (method != 2) {
        if (method != 3) {
          if (method != 4) {
            if (method != 5) {
              if (method != 6) {
                // Branch 1 and any number outside 0 and 2 to 6 end here with a
                // NullPointerException from throw null.
                throw null;
              }
              // The re-read inside the lock keeps two threads that both saw null from creating
              // separate S_2 parsers.
              j0_2 parser = PARSER;
              if (parser == null) {
                j0_2 newParser;
                synchronized (DeviceInfo.class) {
                  newParser = PARSER;
                  if (newParser == null) {
                    newParser = new S_2(DEFAULT_INSTANCE);
                    PARSER = newParser;
                  }
                }
                return newParser;
              }
              return parser;
            }
            return DEFAULT_INSTANCE;
          }
          return new DeviceInfoBuilder();
        }
        return new DeviceInfo();
      }
      // Both presence words come first, then the fields in ascending field-number order. For
      // example, apkInstallTimeSec_ (28) sits between initsCalled_ (27) and androidMarketVer_
      // (29), not where it is declared.
      Object[] objects = {"bitField0_", "bitField1_", "elapsedRealtime_", "timestamp_", "androidId_", "appPackage_",
          "appVersion_", "language_", "versionRelease_", "installTime_", "allAppCount_", "networkCountry_",
          "simCountry_", "phoneModel_", "manufacturer_", "humanModel_", "product_", "adSdkVersion_",
          "marketRef_", "updatePingNo_", "initsCalled_", "apkInstallTimeSec_", "androidMarketVer_", "kbFree_",
          "screenDensity_", "networkStatus_", "offerwallImps_", "offerwallClicks_", "offerwallInstalls_",
          "carrier_", "extraString_", "timezoneOffset_", "androidSdkInt_", "oldestAppS_", "testMode_",
          "advertiserId_", "limitAdTracking_", "installerPackage_", "keyword_", "birthdateS_", "genderMale_",
          "latitude_", "longitude_", "isCoppa_", "installId_", "sessionStartTime_", "sessionTimeActive_",
          "totalTimeActive_", "appsInstalled7D_", "appsInstalled30D_", "batteryPercentage_", "flags_",
          "supportedAbis_", "screenWidthDp_", "screenHeightDp_", "totalRamMb_", "openGlVersion_",
          "buildDate_", "installReferrer_", "installBeginTimestamp_", "referrerClickTimestamp_",
          "experimentSeed_", "screenFlags_", "targetSdkVersion_", "fraudValues_"};
      DeviceInfo defaultInstance = DEFAULT_INSTANCE;
      return new x0_2(defaultInstance,
          "",
          objects);
    }
    // Branch 0 answers with the byte 1.
    return (byte) 1;
  }
}
