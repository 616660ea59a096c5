/*
 * Runs engine queries on the selected system and records each answer as a TraceResult in one of
 * three public lists. A satisfied query keeps its trace and adds its transitions both to a shared
 * Coverage and to a per-trace one. checkReachable and checkSingleStep temporarily add helper
 * updates to the model and restore them afterwards. exportTestCode writes all stored results as
 * numbered files. setSystem, also called by the constructor, resets the coverage and all three
 * lists.
 */
package app.query;

import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineException;
import com.talvitec.engine.Problem;
import com.talvitec.engine.QueryVerificationResult;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.yggdrasil.Yggdrasil;
import com.talvitec.model.core2.Property;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Query running machinery. It keeps queries to run and verified queries.
 * This class also has a facility to check states as queries and can
 * export testcode.
 */
public final class QueryRunner {

  private ElementSelection systemSource;
  public SystemInspector inspector;
  private Yggdrasil parent;
  public Coverage coverage;
  public ArrayList queryResults;
  public ArrayList reachResults;
  public ArrayList singleStepResults;
  private String prefix, postfix;

  public QueryRunner(SystemInspector inspector, ElementSelection engine, Yggdrasil parent) {
    this.inspector = inspector;
    this.parent = parent;
    setSystem(engine);
  }

  /**
   * Set the system source and reset the coverage and the results.
   */
  public final void setSystem(ElementSelection source) {
    systemSource = source;
    coverage = new Coverage(systemSource, true);
    coverage.setEnabled(true);
    queryResults = new ArrayList();
    reachResults = new ArrayList();
    singleStepResults = new ArrayList();
  }

  /**
   * Run a single query and store the result. Returns the result of interest.
   */
  public char verify(String formula, ArrayList results) {
    // Uses order 2 and trace 1. The returned char is the engine's verdict: 'T' satisfied, 'F' not
    // satisfied, 'E' error, anything else not verified.
    return query(formula, "1", "2", results);
  }

  /**
   * Run query, add to results. Also add to global coverage.
   */
  private char query(String formula, String tracenum, String order, ArrayList results) {
    QueryVerificationResult result;
    TalvitecSystem talvitec = null;
    try {
      talvitec = (TalvitecSystem)systemSource.getSystem();
      TraceFeedback trace = new TraceFeedback();
      ArrayList messages = new ArrayList();
      Engine engine = inspector.getEngine();
      // The document is compiled first. A missing __reach__ or __single__ declaration gets its own
      // hint, and any problem not of type warning aborts with 'E' without adding a result to the
      // list.
      engine.getSystem(talvitec.getDocument(), messages);
      Iterator it = messages.iterator();
      while (it.hasNext()) {
        Problem p = (Problem)it.next();
        if (p.getMessage().equals("Unknown identifier: __reach__")) {
          JOptionPane.showMessageDialog( parent,
                                         "To do Depth search you have to add the following to global declarations:" +
                                         "\n\n" + "int __reach__=0;" );
          return 'E';
        }
        if (p.getMessage().equals("Unknown identifier: __single__")) {
          JOptionPane.showMessageDialog( parent,
                                         "To do Single step you have to add the following to global declarations:" +
                                         "\n\n" + "int __single__=0;" );
          return 'E';
        }
        if (!p.getType().equals("warning")) {
          JOptionPane.showMessageDialog( parent, "Error!" + "\n\n" + p.getMessage() );
          return 'E';
        }
      }

      result = engine.query(talvitec, "order " + order + "\ntrace " + tracenum, formula, trace);

      // The shared coverage is what the two check methods consult to decide whether more queries
      // are needed; the per-trace Coverage reports this trace alone.
      if (result.result == 'T') {
        Coverage localCoverage = new Coverage(systemSource);
        trace.setCoverage(localCoverage);
        for (SymbolicTransition s : (ArrayList<SymbolicTransition>)trace.getTransitions()) {
          coverage.addTransition(s);
          localCoverage.addTransition(s);
        }
        results.add(new TraceResult(trace));
      } else if (result.result == 'E') {
        results.add(new TraceResult("Error..."));
      } else if (result.result == 'F') {
        results.add(new TraceResult("Property is not satisfied."));
      } else {
        results.add(new TraceResult("Not verified... " + result));
      }
      return result.result;
    }
    catch (EngineException e) {
      if ("Cannot generate trace.".equals(e.getMessage())) {
        JOptionPane.showMessageDialog(parent, "Cannot generate trace.\n\nMake sure __reach__ and __single__ are not meta variables.");
      }
      // After an exception a failed TraceResult still records the message, unlike the early
      // returns above.
      results.add(new TraceResult(e.getMessage()));
      e.printStackTrace();
    }
    catch (Exception e) {
      results.add(new TraceResult(e.getMessage()));
      e.printStackTrace();
    }
    return 'E';
  }

    /**
     * Check for reachability at the given depth, repeating until the coverage
     * no longer changes or is complete.
     */
  public final void checkReachable(int depth) {
    TalvitecSystem talvitec = (TalvitecSystem)systemSource.getSystem();
    Property p = talvitec.getDocument().getProperty("declaration");
    String decls = p.getValue().toString();
    // The original declaration is kept so it can be restored afterwards; the appended after_update
    // block increments __reach__, which the query compares with depth.
    talvitec.getDocument().setProperty("declaration", decls + "\nafter_update { __reach__++ }");
    char result = 'U';
    int covered = -1;
    String q = "E<> __reach__ == " +depth;
    // covered starts at -1, so the first pass runs unless coverage is already complete. For
    // example, counts 0, then 5, then 5 again give two queries, because the second added nothing.
    // An 'E' result also ends the loop.
    while (covered != this.coverage.getCoveredCount() && this.coverage.isComplete() == false) {
      covered = this.coverage.getCoveredCount();
      result = verify(q, reachResults);
      if (result == 'E') break;
    }
    talvitec.getDocument().setProperty("declaration", decls);
  }

  /**
   * Check for single step state reachability to increase coverage for all remaining edges.
   */
  public final void checkSingleStep() {
    TalvitecSystem talvitec = (TalvitecSystem)systemSource.getSystem();
    for (int p=0; p<talvitec.getNoOfProcesses(); p++) {
      for (SystemEdge e: talvitec.getProcess(p).getEdges()) {
        // Coverage grows with each satisfied query, so an edge already crossed by an earlier
        // single-step trace is skipped. Example: assignment x=1 becomes x=1, __single__=-1 and is
        // restored after the query.
        if (!coverage.isCovered(e)) {
          String assignment = (String)e.getEdge().getPropertyValue("assignment");
          String orig = assignment;
          assignment += (assignment.isEmpty() ? "" : ", ") + "__single__=-1";
          e.getEdge().setProperty("assignment", assignment);
          char result = query("E<> __single__ == -1", "1", "1", singleStepResults);
          e.getEdge().setProperty("assignment", orig);
          // An error ends the scan, so later uncovered edges are not tried.
          if (result == 'E') return;
        }
      }
    }
  }

  public final void exportTestCode(String prefStr) {
    prefix = "";
    postfix = "";
    TalvitecSystem talvitec = (TalvitecSystem)systemSource.getSystem();
    Property system = talvitec.getDocument().getProperty("system");
    String systemTxt = system.getValue().toString();
    Pattern prefixPattern = Pattern.compile("/\\*\\s*PREFIX(([^\\*]|(\\*[^/]))*)\\*/", Pattern.DOTALL);
    Pattern postfixPattern = Pattern.compile("/\\*\\s*POSTFIX(([^\\*]|(\\*[^/]))*)\\*/", Pattern.DOTALL);
    Matcher matcher = prefixPattern.matcher(systemTxt);
    while (matcher.find()) {
      prefix = matcher.group(1);
    }
    matcher = postfixPattern.matcher(systemTxt);
    while (matcher.find()) {
      postfix = matcher.group(1);
    }
    ArrayList variables = talvitec.getVariables();
    Map idx = new HashMap();
    // Positions in getVariables index the state value arrays that TraceResult substitutes for
    // $(name).
    for (int i=0; i<variables.size(); i++) {
      idx.put(variables.get(i), i);
    }
    // One counter spans all three lists. For example, prefix dir/testcase with two query results
    // and one reach result gives dir/testcase0.code to dir/testcase2.code. A failed result uses up
    // a number but writes no file.
    int n = 0;
    for (Object o: queryResults) {
      ((TraceResult)o).writeTestCode(prefStr + n++ + ".code", prefix, postfix, parent, idx);
    }
    for (Object o: reachResults) {
      ((TraceResult)o).writeTestCode(prefStr + n++ + ".code", prefix, postfix, parent, idx);
    }
    for (Object o: singleStepResults) {
      ((TraceResult)o).writeTestCode(prefStr + n++ + ".code", prefix, postfix, parent, idx);
    }
  }
}
