/*
 * Builds one EntryCodec during class initialization from the KEY and MESSAGE field kinds and
 * ValueMessage's default instance, and shares it as defaultCodec.
 */
package ads.core;

import ads_mobile_sdk.EntryCodec;
import ads_mobile_sdk.FieldKind;
import ads_mobile_sdk.ValueMessage;

public abstract class MessageCodecHolder {
  public static final EntryCodec defaultCodec;

  static {
    KeyKind keyKind = FieldKind.KEY;
    MessageKind valueKind = FieldKind.MESSAGE;
    ValueMessage defaultValue = ValueMessage.defaultInstance();
    defaultCodec = new EntryCodec(keyKind, valueKind, defaultValue);
  }
}
