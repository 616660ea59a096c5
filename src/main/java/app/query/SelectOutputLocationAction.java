/*
 * Swing action that, when performed, calls Yggdrasil.chooseOutputDirectory with the Yggdrasil
 * passed to its constructor and leaves all behaviour to that method.
 */
package app.query;

import com.talvitec.gui.yggdrasil.Yggdrasil;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class SelectOutputLocationAction extends AbstractAction {
  private Yggdrasil yggdrasil;

  public SelectOutputLocationAction(Yggdrasil yg) {
    super();
    this.yggdrasil = yg;
  }

  @Override
  public final void actionPerformed(ActionEvent e) {
    Yggdrasil.chooseOutputDirectory(yggdrasil);
  }
}
