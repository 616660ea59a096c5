package app.query;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JScrollPane;

/**
 * Scrolls a Gantt chart with its row labels; a click on a bar tells about it.
 */
public final class GanttScrollPane extends JScrollPane {
	private final GanttBarPopup popup = new GanttBarPopup();

	public GanttScrollPane(GanttChartHolder holder) {
		super(holder);
		new GanttRowHeader(holder, this);
		holder.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				popup.showBarInfo(holder.getChart(), e.getX() / (double) GanttChartHolder.UNIT, e);
			}
		});
	}
}
