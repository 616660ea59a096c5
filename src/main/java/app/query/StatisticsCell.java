package app.query;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A cell of the statistics window: its items in a list, counted in the border.
 */
public final class StatisticsCell extends JPanel {
	public StatisticsCell(Color foreground, Color background, ArrayList items, int count, int total) {
		super(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(String.valueOf(items.size())));
		JList list = new JList(items.toArray());
		list.setVisibleRowCount(Math.min(8, Math.max(1, items.size())));
		add(new JScrollPane(list));
	}
}
