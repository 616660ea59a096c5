/*
 * List selection listener: whenever a JList's selection changes to a valid index, it passes that
 * index and the stored Yggdrasil to Yggdrasil.showTraceCoverage.
 */
package app.query;

import com.talvitec.gui.yggdrasil.Yggdrasil;

import javax.swing.JList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public final class ListSelectionHandler implements ListSelectionListener {

  private Yggdrasil yggdrasil;

  public ListSelectionHandler(Yggdrasil yg) {
    this.yggdrasil = yg;
  }

  @Override
  public final void valueChanged(ListSelectionEvent e) {
    JList source = (JList)e.getSource();
    int index = source.getSelectedIndex();
    // A cleared selection reports -1 and is ignored.
    if (index != -1) {
      Yggdrasil.showTraceCoverage(yggdrasil, index);
    }
  }
}
