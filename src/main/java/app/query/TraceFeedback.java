/*
 * Collects the trace that an engine query delivers: setTrace stores the transition list and its
 * length, and the other QueryFeedback callbacks are ignored. QueryRunner passes one instance per
 * query. After a satisfied result it reads getTransitions and attaches a per-trace Coverage with
 * setCoverage, which toString reports.
 */
package app.query;

import com.talvitec.engine.QueryFeedback;
import com.talvitec.engine.QueryVerificationResult;

import java.util.ArrayList;

/**
 * Query feedback that keeps the generated trace and its coverage.
 */
public final class TraceFeedback implements QueryFeedback {

  private Coverage coverage;
  private ArrayList transitions;
  private int traceLength;

  public final void setCoverage(Coverage coverage) {
    this.coverage = coverage;
  }
  public final Coverage getCoverage() {
    return coverage;
  }
  public final ArrayList getTransitions() {
    return transitions;
  }
  public final int getTraceLength() {
    return traceLength;
  }

  public final void setProgressAvail(boolean available) {}

  public final void setProgress(int param1,
                                long param2,
                                long param3,
                                long param4,
                                long param5,
                                long param6,
                                long param7,
                                long param8,
                                long param9,
                                long param10) {}

  public final void setSystemInfo(long param1, long param2, long param3) {}

  public final void setLength(int length) {}

  public final void setCurrent(int current) {}

  public final void setTrace(char result,
                             String text,
                             ArrayList trace,
                             int length,
                             QueryVerificationResult r) {
    // Until setTrace is called, getTransitions returns null and getTraceLength returns 0.
    transitions = trace;
    traceLength = length;
  }

  public final void setFeedback(String feedback) {}

  public final void appendText(String text) {}

  public final void setResultText(String text) {}

  @Override
  public final String toString() {
    // Needs setCoverage first, else this throws NullPointerException; example output: Trace
    // coverage: 12/40.
    return "Trace coverage: "+coverage.getCoveredCount()+"/"+coverage.getTotalCount();
  }
}
