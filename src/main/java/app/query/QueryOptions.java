/*
 * Builds three radio-button submenus in the given menu. Search order and trace map to and from an
 * engine option string by item index. The query selection mode is pushed to registered
 * SelectionModeAware listeners whenever one of its items fires, and once when a listener
 * registers.
 */
package app.query;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

/**
 * The verifier's entries of the Options menu: search order, diagnostic trace and query selection.
 */
public final class QueryOptions {
	private final JRadioButtonMenuItem[] order, trace, selection;
	private final ArrayList<SelectionModeAware> listeners = new ArrayList<>();

	public QueryOptions(JMenu menu) {
		order = group(menu, "Search order", "Breadth first", "Depth first", "Random depth first");
		trace = group(menu, "Diagnostic trace", "None", "Some", "Shortest");
		// group pre-selects the first item of each submenu; these lines change trace to Some and
		// selection to Multiple.
		trace[1].setSelected(true);
		selection = group(menu, "Query selection", "Single", "Multiple");
		selection[1].setSelected(true);
		for (JRadioButtonMenuItem item : selection)
			item.addActionListener(e -> listeners.forEach(l -> l.updateSelectionMode(info())));
	}

	private static JRadioButtonMenuItem[] group(JMenu menu, String title, String... names) {
		JMenu sub = new JMenu(title);
		ButtonGroup g = new ButtonGroup();
		JRadioButtonMenuItem[] items = new JRadioButtonMenuItem[names.length];
		for (int i = 0; i < names.length; i++) {
			// Item i's position is the number written to the option string, so the menu order
			// defines the engine values.
			g.add(items[i] = new JRadioButtonMenuItem(names[i], i == 0));
			sub.add(items[i]);
		}
		menu.add(sub);
		return items;
	}

	private static int selected(JRadioButtonMenuItem[] items) {
		for (int i = 0; i < items.length; i++)
			if (items[i].isSelected()) return i;
		// Falls back to 0 when no item is selected.
		return 0;
	}

	private SelectionInfo info() {
		return new SelectionInfo(selection[0].isSelected() ? SelectionInfo.Mode.SINGLE : SelectionInfo.Mode.MULTIPLE);
	}

	public void addListener(SelectionModeAware l) {
		listeners.add(l);
		// The new listener gets the current mode at once instead of waiting for a click.
		l.updateSelectionMode(info());
	}

	/** The engine options: "order N\ntrace N". */
	public String getOptions() {
		return "order " + selected(order) + "\ntrace " + selected(trace);
	}

	public void setOptions(String options) {
		for (Object[] o : new Object[][]{{"order", order}, {"trace", trace}}) {
			Matcher m = Pattern.compile(o[0] + "\\s+(\\d+)").matcher(options);
			JRadioButtonMenuItem[] items = (JRadioButtonMenuItem[]) o[1];
			// Only the first match per key counts, and indices past the end are ignored: "order 5"
			// leaves order as it was, while "trace 2" selects Shortest.
			if (m.find() && Integer.parseInt(m.group(1)) < items.length) items[Integer.parseInt(m.group(1))].setSelected(true);
		}
	}
}
