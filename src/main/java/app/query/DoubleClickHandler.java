/*
 * Mouse listener for a JList: a double click while an item is selected passes that index and the
 * stored Yggdrasil to Yggdrasil.simulateTrace.
 */
package app.query;

import com.talvitec.gui.yggdrasil.Yggdrasil;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JList;

public final class DoubleClickHandler extends MouseAdapter {
  private Yggdrasil yggdrasil;

  public DoubleClickHandler(Yggdrasil yg) {
    super();
    this.yggdrasil = yg;
  }

  @Override
  public final void mouseClicked(MouseEvent e) {
    JList source = (JList)e.getComponent();
    int index = source.getSelectedIndex();
    int clicks = e.getClickCount();
    // Index -1 means nothing is selected, so no click count matters.
    if (index == -1) return;
    if (clicks == 2) {
      Yggdrasil.simulateTrace(yggdrasil, index);
    }
  }
}
