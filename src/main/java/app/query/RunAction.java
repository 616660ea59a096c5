/*
 * Swing action that starts trace generation by calling generateTraces on the Yggdrasil passed to
 * its constructor.
 */
package app.query;

import com.talvitec.gui.yggdrasil.Yggdrasil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class RunAction extends AbstractAction {
  private Yggdrasil yggdrasil;

  public RunAction(Yggdrasil yg) {
    super();
    this.yggdrasil = yg;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    yggdrasil.generateTraces();
  }
}
