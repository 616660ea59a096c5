/*
 * Row header for a Gantt scroll pane that paints each chart row's label in one column and sizes
 * itself from the widest label and the row count. The sizes come from font metrics, so they are
 * known only after a paint. paintComponent then updates the preferred size and re-registers the
 * header with the scroll pane when that size changed. The constructor installs the header as the
 * scroll pane's row header view.
 */
package app.query;

import com.talvitec.model.system.GanttChart;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

public final class GanttRowHeader extends JComponent {
    private final GanttScrollPane scrollPane;
    GanttChartHolder chartHolder;
    private int maxLabelWidth;
    private int rowHeight;

    public GanttRowHeader(
            GanttChartHolder chartHolder, GanttScrollPane scrollPane) {
        this.chartHolder = chartHolder;
        this.scrollPane = scrollPane;
        scrollPane.setRowHeaderView(this);
    }

    protected final void paintComponent(Graphics graphics) {
        GanttChart chart = this.chartHolder.getChart();

        // Clear the header area.
        Rectangle clip = graphics.getClipBounds();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(clip.x, clip.y, clip.width, clip.height);

        // Draw row labels.
        graphics.setColor(Color.black);
        // The first baseline sits 5 pixels below the top. Each later row is rowHeight + 3 lower,
        // the same spacing computeSize uses.
        int y = 5 + graphics.getFontMetrics().getMaxAscent();
        this.rowHeight =
                graphics.getFontMetrics().getMaxAscent() +
                        graphics.getFontMetrics().getMaxDescent();
        this.maxLabelWidth = 0;

        for (int i = 0; i < chart.noOfRows(); i++) {
            String label = chart.getRow(i).label;
            int labelWidth = (int) graphics.getFontMetrics()
                    .getStringBounds(label, graphics).getWidth();
            if (labelWidth > this.maxLabelWidth) {
                this.maxLabelWidth = labelWidth;
            }

            graphics.drawString(label, 3, y);
            y += this.rowHeight + 3;
        }

        // Update this component's size so that the scroll pane will know
        // of it.
        Dimension size = this.computeSize();
        // Divider line along the header's right edge, over the clipped height.
        graphics.drawLine(size.width - 1, clip.y, size.width - 1,
                (int) clip.getMaxY());
        Dimension preferred = this.getPreferredSize();
        // The header is re-registered only when the size differs, so a paint with an unchanged
        // size does not register the view again.
        if (preferred.width != size.width || preferred.height != size.height) {
            this.setPreferredSize(size);
            this.scrollPane.setRowHeaderView(this);
        }
    }

    /**
     * Uses rowHeight and maxLabelWidth from the last paint, and both are 0 before any paint. With
     * rowHeight 14 and 3 rows, height = 5 + 17 * 3 = 56. A widest label of 40 gives width 3 + 40 +
     * 3 = 46.
     */
    public final Dimension computeSize() {
        int height =
                5 + (this.rowHeight + 3) * this.chartHolder.getChart().noOfRows();
        int width = 3 + this.maxLabelWidth + 3;
        return new Dimension(width, height);
    }
}
