package app.query;

import com.talvitec.gui.yggdrasil.Yggdrasil;
import com.talvitec.model.core2.Property;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Stores status of the verification. Either the trace feedback
 * information or an error message.
 */
public final class TraceResult {

  /**
   * Exactly one of feedback and errorMessage is set, and failed is true only for the error form.
   */
  public TraceFeedback feedback;
  public String errorMessage;
  public boolean failed = false;

  public TraceResult(TraceFeedback feedback) {
    this.feedback = feedback;
  }

  public TraceResult(String errorMessage) {
    this.errorMessage = errorMessage;
    failed = true;
  }

  /**
   * Writes the test code collected along the trace to the given file,
   * between prefix and postfix.
   */
  public final void writeTestCode(String name, String prefix, String postfix, Yggdrasil parent, Map variableIndices) {
    // Failed results write nothing and create no file.
    if (failed) {
      return;
    }
    ArrayList transitions = feedback.getTransitions();
    PrintWriter out;
    try {
      // Creates or truncates the file; an open failure is rethrown unchecked with the file name.
      out = new PrintWriter(name);
    }
    catch (FileNotFoundException e) {
      throw new RuntimeException("Unable to open file for writing: " + name +
        "\nError: " + e.getMessage());
    }
    StringBuilder builder = new StringBuilder();
    builder.append(prefix).append("\n\n");

    SymbolicTransition[] t = (SymbolicTransition[])transitions.toArray(new SymbolicTransition[transitions.size()]);

    for (SymbolicTransition transition: t) {
      // A transition without edges is a delay: only the enter code of the target state's locations
      // is written.
      if (transition.getEdges() == null) { // delay transition
        for (SystemLocation sl: transition.getTarget().getLocations()) {
          Property testcodeEnter = sl.getLocation().getProperty("testcodeEnter");
          if (testcodeEnter != null) {
            String val = substituteVariables(testcodeEnter.getValue().toString().trim(),
                                             transition.getTarget().getVariables(), variableIndices, parent);
            // Empty snippets are skipped so they add no blank lines.
            if (!val.isEmpty()) {
              builder.append(val).append("\n\n");
            }
          }
        }
      }
      else {
        // For an action transition all exit code comes first, then all edge code, then all enter
        // code, across every edge taking part. Exit and edge code see the source state's
        // variables, enter code the target's.
        StringBuilder exit = new StringBuilder();
        StringBuilder middle = new StringBuilder();
        StringBuilder enter = new StringBuilder();
        for (SystemEdgeSelect edge: transition.getEdges()) {
          Property testcodeExit = edge.getEdge().getSource().getProperty("testcodeExit");
          if (testcodeExit != null) {
            String val = substituteVariables(testcodeExit.getValue().toString().trim(),
                                             transition.getSource().getVariables(), variableIndices, parent);
            if (!val.isEmpty()) {
              exit.append(val).append("\n\n");
            }
          }
          Property testcode = edge.getEdge().getProperty("testcode");
          if (testcode != null) {
            String val = substituteVariables(testcode.getValue().toString().trim(),
                                             transition.getSource().getVariables(), variableIndices, parent);
            if (!val.isEmpty()) {
              middle.append(val).append("\n\n");
            }
          }
          Property testcodeEnter = edge.getEdge().getTarget().getProperty("testcodeEnter");
          if (testcodeEnter != null) {
            String val = substituteVariables(testcodeEnter.getValue().toString().trim(),
                                             transition.getTarget().getVariables(), variableIndices, parent);
            if (!val.isEmpty()) {
              enter.append(val).append("\n\n");
            }
          }
        }
        builder.append(exit.toString()).append(middle.toString()).append(enter.toString());
      }
    }
    builder.append(postfix);
    out.print(builder.toString());
    out.close();
  }

  /**
   * Replaces each $(name) by the value of the variable in the state and
   * unescapes \\ and \$.
   */
  private static String substituteVariables(String txt, int[] vals, Map idx, Yggdrasil parent) {
    // The prefix group demands the $ be at the start or after a non-backslash, so \$(x) is not
    // substituted; it takes no character, so "$(x)$(y)" finds both. Group 2 is the name inside
    // the parentheses. With x at index 0 and value 7, "a=$(x);" becomes "a=7;".
    String prefix = "(^|(?<=[^\\\\]))", variable = "\\$\\(([^\\)]*)\\)", doublequote = "\\\\\\\\", dollar = "\\\\\\$";
    Pattern variablePattern =
      Pattern.compile(prefix+variable, Pattern.DOTALL);
    Matcher matcher = variablePattern.matcher(txt);
    while (matcher.find()) {
      String match = matcher.group(2);
      // An unknown name only raises a dialog and its placeholder stays in the text.
      if (!idx.containsKey(match.trim())) {
        JOptionPane.showMessageDialog(parent, "Variable not found: " + match);
      }
      else {
        // Replaces this match, not the first $(..) of the text, which may be escaped or unknown.
        int at = matcher.start(2) - 2;
        String value = Integer.toString(vals[((Integer)idx.get(match.trim())).intValue()]);
        txt = txt.substring(0, at) + value + txt.substring(matcher.end(2) + 1);
        matcher = variablePattern.matcher(txt).region(at + value.length(), txt.length());
      }
    }
    // Unescaping runs after substitution, so \$(x) ends as the literal $(x), and two backslashes
    // become one.
    txt = txt.replaceAll(doublequote, Matcher.quoteReplacement("\\"));
    txt = txt.replaceAll(dollar, Matcher.quoteReplacement("$"));
    return txt;
  }
}
