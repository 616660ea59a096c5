/*
 * Popup that shows, in an HTML table inside a centred label, the chart time and every Gantt bar
 * under the mouse point.
 */
package app.query;

import com.talvitec.model.system.GanttBar;
import com.talvitec.model.system.GanttChart;
import com.talvitec.model.system.GanttRow;

import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public final class GanttBarPopup extends JPopupMenu {
    private final JPanel panel = new JPanel();
    private final JLabel label = new JLabel("", JLabel.CENTER);

    public GanttBarPopup() {
        this.panel.add(this.label);
        this.add(this.panel);
    }

    public final void showBarInfo(
            GanttChart chart, double time, MouseEvent event) {
        String barInfo = "<html><table>";
        String barInfoEnd = "</table></html>";
        // With no bar under the point, the label shows only the default empty table.
        String processInfo = "";

        for (int i = 0; i < chart.noOfRows(); i++) {
            GanttRow row = chart.getRow(i);
            for (int j = 0; j < row.noOfBars(); j++) {
                GanttBar bar = row.getFromNum(j);
                // Every row and bar is scanned. Each hit adds one table row with the bar's text,
                // and the caption is rebuilt from that hit's row, so the last matching row's label
                // is the one shown.
                if (bar.insideBar(event.getPoint().x, event.getPoint().y)) {
                    barInfo =
                            "<html><table><caption><b>" + row.label + "</b></caption>" +
                                    "<tr><td>Time " + time + "</td></tr>";
                    processInfo += "<tr><td>" + bar.toString() + "</td></tr>";
                }
            }
        }

        this.label.setText(barInfo + processInfo + barInfoEnd);
        // Placed at the event's screen location, not at a point relative to the chart component.
        this.setLocation(event.getLocationOnScreen());
        this.setVisible(true);
    }
}
