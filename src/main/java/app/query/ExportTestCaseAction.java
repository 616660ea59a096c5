/*
 * Swing action that looks up the output directory through Yggdrasil.checkOutputDirectory and, when
 * one is returned, passes the path directory/testcase to exportTestCode of the object
 * Yggdrasil.getTestGenerator returns.
 */
package app.query;

import com.talvitec.gui.yggdrasil.Yggdrasil;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

public final class ExportTestCaseAction extends AbstractAction {
  private Yggdrasil yggdrasil;

  public ExportTestCaseAction(Yggdrasil yg) {
    super();
    this.yggdrasil = yg;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    String outputDirectory = Yggdrasil.checkOutputDirectory(yggdrasil);
    // A null directory skips the export entirely.
    if (outputDirectory == null) return;
    Yggdrasil.getTestGenerator(yggdrasil).exportTestCode(outputDirectory + File.separator + "testcase");
  }
}
