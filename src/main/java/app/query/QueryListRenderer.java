/*
 * Renders each QueryProperty of a JList as one row panel: single-line formula or comment text
 * taking the spare width, then a monospaced status string, then a 20-pixel status icon. The
 * Verifier decides whether the formula or the comment is shown. The five icons are loaded once
 * from the system class path in the constructor. The same panel and labels are reused for every
 * cell, so each call has to reset text, icon and colours.
 */
package app.query;

import com.talvitec.gui.verifier.Verifier;
import com.talvitec.model.core2.QueryProperty;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.border.EmptyBorder;

/** Render a QueryProperty.
 */
public final class QueryListRenderer extends JPanel implements ListCellRenderer {
  private JLabel iconLabel;                                                      // Show status.
  private JLabel statusLabel;                                                    // Show status.
  private SingleLineLabel formulaLabel;                                          // Show formula.
  private ImageIcon okIcon;
  private ImageIcon notOkayIcon;
  private ImageIcon unknownIcon;
  private ImageIcon maybeOkayIcon;
  private ImageIcon maybeNotOkayIcon;
  private Verifier verifier;


  public QueryListRenderer(Verifier verifier) {
    super(new GridBagLayout());
    this.verifier = verifier;
    setBorder(new EmptyBorder(0, 4, 0, 0));
    GridBagConstraints c = new GridBagConstraints();
    // With the default relative gridx, a REMAINDER height keeps the three components on one row,
    // each placed right of the previous one.
    c.gridheight = GridBagConstraints.REMAINDER;

    unknownIcon = loadIcon("com/talvitec/resource/images/queryUnknown.gif");
    okIcon = loadIcon("com/talvitec/resource/images/queryOkay.gif");
    notOkayIcon = loadIcon("com/talvitec/resource/images/queryNotOkay.gif");
    maybeOkayIcon = loadIcon("com/talvitec/resource/images/queryMaybeOkay.gif");
    maybeNotOkayIcon = loadIcon("com/talvitec/resource/images/queryMaybeNotOkay.gif");

    formulaLabel = new SingleLineLabel(this.verifier);
    iconLabel = new JLabel();
    iconLabel.setIcon(unknownIcon);
    iconLabel.setPreferredSize(new Dimension(20, 20));
    statusLabel = new JLabel();
    statusLabel.setFont(new Font("Monospaced", Font.PLAIN, 12));

    // Only the formula label gets weight, so it absorbs extra width while the status text and icon
    // keep their preferred sizes; with SingleLineLabel's zero preferred width, the formula is the
    // part that shrinks.
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.anchor = GridBagConstraints.CENTER;
    add(formulaLabel, c);

    c.weightx = 0;
    add(statusLabel, c);
    add(iconLabel, c);
  }


  private static ImageIcon loadIcon(String name) {
    URL url = ClassLoader.getSystemResource(name);
    // A missing resource gives a null icon, and the label then shows no icon.
    if (url == null) {                  // See that not found.
      return null;
    }
    return new ImageIcon(url);
  }


  /** Return rendererer for the property of the passed QueryList.
   */
  @Override
  public final Component getListCellRendererComponent(JList list, Object obj, int index, boolean isSelected, boolean cellHasFocus) {
    setBackground(list.getBackground());
    if (Verifier.isQueryVisible(this.verifier)) {
      formulaLabel.setText(((QueryProperty)obj).getShortFormula());
    }
    else {
      formulaLabel.setText(((QueryProperty)obj).getComment());
    }

    // Status icon.
    switch (((QueryProperty)obj).getStatus()) {
    case 1:
      iconLabel.setIcon(okIcon);
      break;
    case 2:
      iconLabel.setIcon(notOkayIcon);
      break;
    case 3:
      iconLabel.setIcon(maybeOkayIcon);
      break;
    case 4:
      iconLabel.setIcon(unknownIcon);
      break;
    case 5:
      iconLabel.setIcon(maybeNotOkayIcon);
      break;
    default:
      break;
    }
    statusLabel.setText( ((QueryProperty)obj).getStatusString());

    // Both the panel and the formula label take the selection colours so that the whole row
    // highlights.
    if (isSelected) {
      formulaLabel.setBackground(list.getSelectionBackground());
      formulaLabel.setForeground(list.getSelectionForeground());
      setForeground(list.getSelectionForeground());
      setBackground(list.getSelectionBackground());
    }
    else {
      formulaLabel.setBackground(list.getBackground());
      formulaLabel.setForeground(list.getForeground());
      setForeground(list.getForeground());
      setBackground(list.getBackground());
    }
    this.revalidate();
    return this;
  }
}
