/*
 * Renders result strings as coloured text. After the default renderer sets text and colours, the
 * background is reset and the foreground is chosen by matching the text against localized messages
 * from Verifier's bundle. Each non-null cell also repaints the Verifier's query list.
 */
package app.query;

import com.talvitec.gui.verifier.Verifier;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renderer emitting verification result as simple text.
 */

public final class ResultCellRenderer extends DefaultListCellRenderer {

  private Verifier verifier;

  public ResultCellRenderer(Verifier verifier) {
    this.verifier = verifier;
  }

  /**
   * Draws the result.
   */
  @Override
  public final Component getListCellRendererComponent(
    JList list,
    Object value,
    int index,
    boolean isSelected,
    boolean cellHasFocus) {
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    // Null values stay white; others take the list background, so the default renderer's selection
    // shading is not shown.
    this.setBackground(Color.white);
    if (value != null) {
      setBackground(list.getBackground());
      String text = (String) value;
      if (text.equals(Verifier.getLocaleBundle().getString("v_propertyNotSatisfied")) ||
          text.equals(Verifier.getLocaleBundle().getString("v_killing")))
        setForeground(Color.red);
   
      if (text.equals(Verifier.getLocaleBundle().getString("v_propertySatisfied")))
        setForeground(Color.green.darker());

      if (text.equals(Verifier.getLocaleBundle().getString("v_propertyMaybeSatisfied")) ||
          text.equals(Verifier.getLocaleBundle().getString("v_propertyMaybeNotSatisfied")))
        setForeground(Color.yellow.darker());
      // The checks run in order and later matches overwrite earlier colours; for example, text
      // containing the error message turns red even if it starts with Established.
      if (text.startsWith("Established")) {
        setForeground(new Color(130,130,130));
      }
      if (text.contains(Verifier.getLocaleBundle().getString("v_errorMessage")) ||
          text.contains(Verifier.getLocaleBundle().getString("v_errorLocation")) )
        setForeground(Color.red);
      Verifier.getQueryList( verifier ).repaint();
    }
    return this;
  }
}
