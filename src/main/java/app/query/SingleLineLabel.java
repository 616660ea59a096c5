/*
 * Monospaced label that keeps any text on one line by turning newlines into spaces. It reports
 * zero preferred width, so its layout stretches it to whatever space is given.
 */
package app.query;

import com.talvitec.gui.verifier.Verifier;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;

/** Creates a JLabel that shows a property in one line.
 */
public final class SingleLineLabel extends JLabel {
  public SingleLineLabel(Verifier verifier) {
    setFont (new Font ("Monospaced", Font.PLAIN, 12));
  }

  @Override
  public final void setText(String text) {
    text = text.replace('\n', ' ');
    super.setText(text);
  }

  @Override
  public final Dimension getPreferredSize() {
    return new Dimension(0, 20);
  }
}
