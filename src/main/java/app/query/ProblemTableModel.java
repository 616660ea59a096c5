/*
 * A table model that turns a list of compile problems into rows of a location string and the
 * Problem itself. setProblems rebuilds every row and then notifies listeners.
 */
package app.query;

import com.talvitec.engine.Problem;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * The compile problems: where each is (element and line) and its message.
 */
public final class ProblemTableModel extends AbstractTableModel {
	/**
	 * Each row is {location text, Problem}; keeping the Problem in column 1 lets a renderer read
	 * both its type and its message.
	 */
	private final ArrayList<Object[]> rows = new ArrayList<>();

	public void setProblems(ArrayList problems, Document doc) {
		rows.clear();
		for (Object o : problems) {
			Problem p = (Problem) o;
			StringBuilder where = new StringBuilder();
			// Walks from the problem's element up to the document and prepends each label, so the
			// outermost comes first: guard, then template T, gives "T / guard". Properties use
			// their name, and other elements use a non-empty name property or else their kind.
			for (Element e = doc.resolveXPath(p.getPath()); e != null && e != doc; e = e.getParent())
				where.insert(0, (e instanceof Property ? ((Property) e).getName() : e.getPropertyValue("name") == null
						|| e.getPropertyValue("name").equals("") ? e.getKind() : e.getPropertyValue("name")) + (where.length() > 0 ? " / " : ""));
			// Appends line and column, e.g. "T / guard 3:7"; a path that resolves to null leaves
			// the prefix empty, giving " 3:7".
			rows.add(new Object[]{where + " " + p.getFirstLine() + ":" + p.getFirstColumn(), p});
		}
		fireTableDataChanged();
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		return column == 0 ? "Location" : "Message";
	}

	public Object getValueAt(int row, int column) {
		return rows.get(row)[column];
	}
}
