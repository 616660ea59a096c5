/*
 * Marks queries as being checked, then compiles the document's system once and checks each query
 * in list order. Every outcome goes through publish, which updates that query's row in the
 * document's query list and adds the formula and message to the verifier's status messages on the
 * event dispatch thread. result holds the outcome of the query checked last.
 */
package com.talvitec.gui.verifier;

import com.talvitec.engine.Engine;
import com.talvitec.engine.EngineException;
import com.talvitec.engine.Problem;
import com.talvitec.engine.QueryVerificationResult;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.QueryListModel;
import com.talvitec.model.core2.QueryProperty;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.ResourceBundle;

/**
 * Checks a list of queries with the engine on the executor, and writes each query's status and
 * the status messages back on the event thread.
 */
public class Verification implements Runnable {
	private static final ResourceBundle locale = Verifier.getLocaleBundle();
	private final SystemInspector inspector;
	private final ArrayList queries;
	private final Document document;
	private final Verifier verifier;
	private final String options;
	/**
	 * Volatile because run writes it for each query while getResult may be read from another
	 * thread.
	 */
	private volatile QueryVerificationResult result;

	public Verification(SystemInspector inspector, ArrayList queries, Document document) {
		this.inspector = inspector;
		this.queries = queries;
		this.document = document;
		verifier = inspector.getVerifier();
		// The options text is read once here; with no options object it is empty.
		options = verifier.options == null ? "" : verifier.options.getOptions();
	}

	/** Marks the queries as being checked. */
	public final void start() {
		for (Object q : queries) publish((QueryProperty) q, 4, locale.getString("v_checking"), null);
	}

	public void run() {
		Engine engine = inspector.getEngine();
		ArrayList problems = new ArrayList();
		TalvitecSystem system = document == null ? null : engine.getSystem(document, problems);
		// Only the first error-type problem is kept, and with any error every query is published
		// as an error without asking the engine.
		String error = document == null ? "No document" : null;
		for (Object p : problems)
			if (error == null && ((Problem) p).getType().equals("error")) error = ((Problem) p).getMessage();
		for (Object o : queries) {
			QueryProperty q = (QueryProperty) o;
			try {
				if (error != null) throw new EngineException(error);
				// The empty callback drops any trace the engine reports.
				QueryVerificationResult r = engine.query(system, options, q.getFormula(), (c, text, trace, length, res) -> { });
				result = r;
				// Result 'T' gives status 1; any other result gives status 2.
				publish(q, r.result == 'T' ? 1 : 2, locale.getString(r.result == 'T' ? "v_propertySatisfied"
						: "v_propertyNotSatisfied"), q.getShortFormula());
			} catch (EngineException e) {
				result = new QueryVerificationResult('E', e.getMessage());
				publish(q, 4, locale.getString("v_errorMessage") + " " + e.getMessage(), q.getShortFormula());
			}
		}
	}

	private void publish(QueryProperty q, int status, String message, String formula) {
		// Without a document only the status messages are written.
		QueryListModel list = document == null ? null : document.getQueryListModel();
		Runnable r = () -> {
			// The index is looked up when the update runs, so a query no longer in the list is
			// skipped.
			int i = list == null ? -1 : list.indexOf(q);
			if (i >= 0) {
				list.setStatus(i, status);
				list.setStatusString(i, message);
			}
			// start passes a null formula, so marking queries as being checked adds no status
			// messages.
			if (formula != null) {
				verifier.addStatusMessage(formula);
				verifier.addStatusMessage(message);
			}
		};
		if (EventQueue.isDispatchThread()) r.run();
		else EventQueue.invokeLater(r);
	}

	public final QueryVerificationResult getResult() {
		return result;
	}

	public final void setResult(QueryVerificationResult result) {
		this.result = result;
	}
}
