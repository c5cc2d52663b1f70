/*
 * Writes trace start, trace end and numbered event messages through DebugLog.debug, each formatted
 * from its arguments.
 */
package ads.core;

import C3.l_2;

import H1.m_2;

import ads_mobile_sdk.DebugLog;
import ads_mobile_sdk.PerTraceMeta;
import ads_mobile_sdk.TraceCompletion;
import ads_mobile_sdk.TraceName;

import java.util.UUID;

public abstract class TraceLogger {

  /*
   * Logs the start of a trace.
   */
  public static void logTraceStart(TraceName triggeredEvent, UUID traceId) {
    l_2.e(triggeredEvent, "cuiName");
    l_2.e(traceId, "rootTraceId");
    m_2 logger = DebugLog.logger;
    DebugLog.debug("Trace " + triggeredEvent.name() + " started.");
  }

  /*
   * Logs the end of a trace.
   */
  public static void logTraceEnd(PerTraceMeta metaData, TraceCompletion unused) {
    l_2.e(metaData, "perTraceMeta");
    l_2.e(unused, "unused");
    // With succeeded true and a trace named LOAD, the message reads "Trace LOAD completed
    // successfully in <x>ms.", where <x> is M3.a_2.x applied to elapsed().
    String outcome = metaData.succeeded ? "successfully" : "unsuccessfully";
    m_2 logger = DebugLog.logger;
    StringBuilder sb = new StringBuilder("Trace ");
    sb.append(metaData.traceName.name());
    sb.append(" completed ");
    sb.append(outcome);
    sb.append(" in ");
    sb.append(M3.a_2.x(metaData.elapsed()));
    sb.append("ms.");
    DebugLog.debug(sb.toString());
  }

  /*
   * Logs a trace event.
   */
  public static void logTraceEvent(String str, int number) {
    l_2.e(str, "label");
    m_2 logger = DebugLog.logger;
    // The number comes first, so 3 and "init" produce "3: init".
    DebugLog.debug(number + ": " + str);
  }
}
