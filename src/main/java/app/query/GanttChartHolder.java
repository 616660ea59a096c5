/*
 * Paints a Gantt chart with one row per chart row, each bar spanning its from-to steps at UNIT
 * pixels per step. setChart sizes the component, and each paint lays out every bar and stores its
 * rectangle in the bar.
 */
package app.query;

import com.talvitec.model.system.GanttBar;
import com.talvitec.model.system.GanttChart;
import com.talvitec.model.system.GanttRow;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * Paints a Gantt chart: rows as in GanttRowHeader, a step UNIT pixels wide.
 */
public final class GanttChartHolder extends JComponent {
	static final int UNIT = 40;
	/**
	 * Starts with an empty chart, so painting works before any call to setChart.
	 */
	private GanttChart chart = new GanttChart(new ArrayList());

	public GanttChart getChart() {
		return chart;
	}

	public void setChart(GanttChart chart) {
		this.chart = chart;
		// Example: 5 steps and 3 rows give 210 by 65 pixels.
		setPreferredSize(new Dimension(chart.length * UNIT + 10, 5 + 20 * chart.noOfRows()));
		revalidate();
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(Color.white);
		g.fillRect(0, 0, getWidth(), getHeight());
		int h = g.getFontMetrics().getMaxAscent() + g.getFontMetrics().getMaxDescent(), y = 5;
		for (int i = 0; i < chart.noOfRows(); i++, y += h + 3) {
			GanttRow row = chart.getRow(i);
			for (int j = 0; j < row.noOfBars(); j++) {
				GanttBar b = row.getFromNum(j);
				// A bar from 2 to 5 starts at x 80 and is 118 wide, leaving a 2-pixel gap before
				// the next bar.
				b.bounds.setBounds(b.from * UNIT, y, (b.to - b.from) * UNIT - 2, h);
				g.setColor(j % 2 == 0 ? new Color(0x9ab8e0) : new Color(0xb8e09a));
				g.fillRect(b.bounds.x, y, b.bounds.width, h);
				g.setColor(Color.black);
				g.drawString(b.location, b.bounds.x + 3, y + g.getFontMetrics().getMaxAscent());
			}
		}
	}
}
