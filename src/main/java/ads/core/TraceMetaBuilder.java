/*
 * Ignores its input message and returns a freshly built MetaMessage. invoke creates a new instance
 * bound to the given continuation and runs invokeSuspend, which builds the message from
 * MetaMessage.newBuilder() after calling prepare().
 */
package ads.core;

import ads_mobile_sdk.LiteMessage;
import ads_mobile_sdk.MetaMessage;
import ads_mobile_sdk.MetaMessageBuilder;

import o3.l_2;

public final class TraceMetaBuilder extends u3.k_2 implements B3.p_2 {
  public TraceMetaBuilder(s3.e_2 continuation) {
    super(2, continuation);
  }

  @Override
  public final s3.e_2 create(Object obj, s3.e_2 continuation) {
    return new TraceMetaBuilder(continuation);
  }

  @Override
  public final Object invoke(Object obj, Object obj2) {
    MetaMessage perTraceMeta = (MetaMessage) obj;
    s3.e_2 continuation = (s3.e_2) obj2;
    // A new instance is used for each call, so no builder state carries over; obj must still be a
    // MetaMessage or the cast throws.
    return new TraceMetaBuilder(continuation).invokeSuspend(o3.r_2.a);
  }

  @Override
  public final Object invokeSuspend(Object $result) {
    t3.b_2.f();
    l_2.b($result);
    MetaMessageBuilder builtType = MetaMessage.newBuilder();
    C3.l_2.d(builtType, "newBuilder(...)");
    C3.l_2.e(builtType, "builder");
    builtType.prepare();
    LiteMessage convertibleType = builtType.build();
    C3.l_2.d(convertibleType, "build(...)");
    return (MetaMessage) convertibleType;
  }
}
