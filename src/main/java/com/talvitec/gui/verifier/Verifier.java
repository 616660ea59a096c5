package com.talvitec.gui.verifier;

import com.talvitec.engine.QueryVerificationResult;
import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;
import com.talvitec.model.core2.AppendQueriesCommand;
import com.talvitec.model.core2.Command;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.QueryListModel;
import com.talvitec.model.core2.QueryProperty;
import com.talvitec.model.core2.QueryPropertyListener;
import com.talvitec.model.core2.SetQueryCommand;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.PlainDocument;

import app.query.EditorBase;
import app.query.XmlUiBuilder;
import app.query.QueryOptions;
import app.query.SelectionInfo;
import app.query.SelectionModeAware;
import app.query.NewQueriesAction;
import app.query.FocusHandler;
import app.query.ExportQueriesAction;
import app.query.PlotsAction;
import app.query.NewQueryAction;
import app.query.DeleteQueryAction;
import app.query.CheckQueryAction;
import app.query.ToggleCommentsAction;
import app.query.ImportQueriesAction;
import app.query.DocumentObserver;
import app.query.QueryPopupMenu;
import app.query.QueryListRenderer;
import app.query.ResultCellRenderer;
import app.query.ElementSelection;
import app.query.QueryFileChooser;

/**
 * The module for editing and checking queries, as applied to a
 * particular verification document.
 */
public class Verifier extends EditorBase
		implements QueryPropertyListener, ListDataListener, ListSelectionListener, SelectionModeAware {
	// Resource bundle for internationalized and accessible text
	private static final ResourceBundle locale = ResourceBundle.getBundle("locale.Verifier");
	protected static final String SELECT = "com/talvitec/resource/images/selectedQuery.gif";

	// GUI components
	private JList queryList;
	private QueryListModel queryListModel;
	private JButton toggle;
	private boolean queryVisible = true;

	private JTextArea propertyEditor; // Property text field
	private JTextArea commentEditor; // Comment text field
	private JList statusList; // Status text field

	private final ElementSelection currentDocument; // The root document selection
	private final DefaultListModel statusModel = new DefaultListModel(); // List of status messages
	private final QueryFileChooser qFile; // Query file chooser
	private PlainDocument emptyDoc = new PlainDocument(); // Empty text, for use when no query is selected
	private final SystemInspector inspector;
	QueryOptions options;

	// Tracks the latest property and comment strings displayed or entered
	// - either as text or a model - to enable undo/redo.
	private String oldPropString, oldCommString;

	// Query list representing imported queries
	private QueryListModel importQueryModel;

	// The combined verification of the queries, once performed:
	private Verification verification = null;

	/**
	 * Action for starting a new set of queries.
	 */
	public AbstractAction newQueriesAction = new NewQueriesAction(this);

	/**
	 * Action for importing a query list.
	 */

	public AbstractAction importQueriesAction;

	/**
	 * Action for exporting a query list.
	 */
	public AbstractAction exportQueriesAction = new ExportQueriesAction(this);

	/**
	 * Action for the plots of a query verification.
	 */
	public AbstractAction plotsAction = new PlotsAction(this);

	/**
	 * Action for adding a new query to the current query list.
	 */
	public AbstractAction newQueryAction = new NewQueryAction(this);

	/**
	 * Action for deleting the selected query from the current query list.
	 */
	public AbstractAction deleteQueryAction = new DeleteQueryAction(this);

	/**
	 * Action for checking the selected query in the current query list.
	 */
	public AbstractAction checkQueryAction = new CheckQueryAction(this);

	/**
	 * Action for toggling between visible/hidden comment fields.
	 */
	public AbstractAction toggleCommentsAction = new ToggleCommentsAction(this);

	/**
	 * Right-click pop-up menu for the query list
	 */
	private final QueryPopupMenu popup = new QueryPopupMenu(this);

	/**
	 * To distinguish changes made by typing in the text field from those made by
	 * the user choosing a query in the query list.
	 */
	private boolean propertyEditorHasGainedFocus;

	/**
	 * Status icons
	 */
	protected static final String OKAY = "com/talvitec/resource/images/queryOkay.gif";
	protected static final String NOT_OKAY = "com/talvitec/resource/images/queryNotOkay.gif";
	protected static final String UNKNOWN = "com/talvitec/resource/images/queryUnknown.gif";
	protected static final String MAYBE_OKAY = "com/talvitec/resource/images/queryMaybeOkay.gif";
	protected static final String MAYBE_NOT_OKAY = "com/talvitec/resource/images/queryMaybeNotOkay.gif";

	// The Query undo/redo manager
	@Override
    public final CommandManager getCommandManager() {
		// Each document owns its own undo stack. This is null while no document is selected.
		return currentDocument.getSelected() == null ? null
				: ((Document) currentDocument.getSelected()).getQueryListModel().getCommandManager();
	}

	/**
	 * A Query is selected in the JList.
	 */
	@Override
	public void valueChanged(ListSelectionEvent e) {
		QueryProperty qp;
		// With several rows selected this is the smallest index. -1 means none are selected.
		int selected = queryList.getSelectedIndex();
		if (selected != -1) {
			qp = (QueryProperty) queryListModel.elementAt(selected);
			// The editors share the query's own documents, so typing edits the query directly and
			// fires queryChanged.
			propertyEditor.setDocument(qp.getFormulaDocument());
			commentEditor.setDocument(qp.getCommentDocument());
			propertyEditor.setEnabled(true);
			commentEditor.setEnabled(true);
		} else {
			// Both editors show the same empty document and are disabled, so no text can be
			// entered with nothing selected.
			propertyEditor.setDocument(emptyDoc);
			commentEditor.setDocument(emptyDoc);
			propertyEditor.setEnabled(false);
			commentEditor.setEnabled(false);
		}
	}

	/**
	 * Constructs the Verifier window
	 */
	
	public Verifier(SystemInspector inspector, ElementSelection documentHandler) {
		importQueriesAction = new ImportQueriesAction(this);
		this.inspector = inspector;
		currentDocument = documentHandler;
		currentDocument.addObserver(new DocumentObserver(this));
		qFile = new QueryFileChooser(inspector);
		qFile.addExtension("q", locale.getString("v_queriesFile"), true);

		// insert UI components from the Verifier.xml file
		XmlUiBuilder builder = new XmlUiBuilder(this);
		// queryList, statusList, propertyEditor, commentEditor and toggle are not assigned
		// anywhere else here. This must therefore run before they are used below.
		builder.insert("xml/Verifier.xml", this);

		// initialize UI components
		queryList.setCellRenderer(new QueryListRenderer(this));
		queryList.addListSelectionListener(this);
		// This runs after the listener is added, so valueChanged sets up the editors for the first
		// row.
		queryList.setSelectedIndex(0);

		queryList.addMouseListener(popup);

		statusList.setModel(statusModel);
		statusList.setBackground(this.getBackground());
		statusList.setCellRenderer(new ResultCellRenderer(this));

		FocusHandler focusListener = new FocusHandler(this);
		propertyEditor.addFocusListener(focusListener);
		commentEditor.addFocusListener(focusListener);
	}

	/**
	 * Returns the file associated with the current document, if any.
	 */
	private File getDocumentFile() {
		// This is null when the document has no associated file.
		return (File) ((Document) currentDocument.getSelected()).getPropertyValue("#file");
	}

	/**
	 * Imports a set of queries from a file.
	 */
	private void importQueries() throws IOException {
		qFile.setDirectory(getDocumentFile());
		if (getDocumentFile() != null) {
			String filename = getDocumentFile().getName();
			// The document's extension is swapped for ".q", so "model.xml" suggests "model.q". A
			// name without a dot is used whole.
			int j = filename.lastIndexOf('.');
			if (j >= 0) {
				filename = filename.substring(0, j);
			}
			String path = qFile.getDirectoryPath();
			qFile.suggestFile(new File(path, filename + ".q"));
		}
		if (qFile.showOpen(locale.getString("v_importQueries"))) {
			// A blank list is emptied first, so the imported queries replace its placeholder
			// entries instead of following them.
			if (queryListModel.isBlank()) {
				queryListModel.clear();
			}
			loadQueries(new URL("file", null, qFile.getChosenPath()));
		}
	}

	/**
	 * Loads a set of queries from the specified URL. The queries are appended to
	 * the end of the query list.
	 */
	public final void loadQueries(URL url) {
		// This outer block catches everything, including the checked exception URLDecoder.decode
		// declares in the finally block, and rethrows it undeclared.
		try {
			try {
				importQueryModel = new QueryListModel();
				importQueryModel.readFromTextfile(url);
				addPropertyListeners(importQueryModel);
				queryListModel.execute(new AppendQueriesCommand(queryListModel, importQueryModel));
			} catch (IOException e) {
				Main.infoError.show(locale.getString("v_errorLoadingQuery") + " " + e.getMessage());
			} finally {
				// This runs whether or not the load succeeded, so the file chooser suggestion
				// follows the last URL tried.
				File f = new File(url.getPath());
				if ("file".equals(url.getProtocol())) {
					qFile.suggestFile(f);
				} else {
					String filename = f.getName();
					String query = url.getQuery();
					if (query != null) {
						String[] attr = query.split("&");
						for (int i = 0; i < attr.length; i++) {
							String param = attr[i];
							// This matches "name=" anywhere in a parameter, so "filename=a.q" also
							// gives "a.q". The last matching parameter wins.
							int p = param.indexOf("name=");
							if (p >= 0) {
								filename = URLDecoder.decode(param.substring(p + 5), "UTF-8");
							}
						}
					}
					// For example "?id=3&name=my%20queries.q" decodes to "my queries.q", which
					// suggests "my queries.q" in the default directory.
					if (filename.endsWith(".q")) {
						selectQueryFile(filename.substring(0, filename.lastIndexOf('.')));
					} else {
						selectQueryFile(filename);
					}
				}
			}
		} catch (Throwable t) {
			// passed on unchanged, checked or not
			throw sneakyThrow(t);
		}
	}

	/**
	 * Return the suggested width for this module
	 */
	@Override
    public final int getDesiredWidth() {
		return 400;
	}

	/**
	 * Update selection mode for the document selection.
	 */
	@Override
    public final void updateSelectionMode(SelectionInfo info) {
		// Single mode allows one row. Otherwise any set of rows may be selected.
		queryList.getSelectionModel()
				.setSelectionMode(info.mode.isSingle() ? ListSelectionModel.SINGLE_SELECTION
						: ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	}

	/**
	 * Reset the status of the queries in this module.
	 */
	public final void resetStatuses() {
		if (queryListModel != null) {
			for (int i = 0; i < queryListModel.size(); i++) {
				queryListModel.setStatus(i, 4);
			}
		}
	}

	/**
	 * Adds property listeners to the properties of the specified query list.
	 */
	private void addPropertyListeners(QueryListModel list) {
		for (int i = 0; i < list.size(); i++) {
			QueryProperty qp = (QueryProperty) list.elementAt(i);
			qp.addQueryPropertyListener(this);
		}
	}

	private void selectQueryFile(String fileName) {
		File f = new File(Main.getDefaultDirectory(), fileName + ".q");
		qFile.suggestFile(f);
	}

	public final void addStatusMessage(String msg) {
		statusModel.addElement(msg);
		// The list scrolls so the newest message is visible.
		statusList.ensureIndexIsVisible(statusModel.size() - 1);
	}

	private ArrayList getSelectedQueries() {
		ArrayList list = new ArrayList();
		int[] indices = queryList.getSelectedIndices();
		for (int i : indices) {
			QueryProperty p = (QueryProperty) queryListModel.elementAt(i);
			// Blank or whitespace-only formulas are left out, so the result may be empty even with
			// rows selected.
			if (p.getFormula().trim().length() > 0) {
				list.add(p);
			}
		}
		return list;
	}

	public final ArrayList getNonEmptyQueries() {
		ArrayList list = new ArrayList();
		for (int i = 0; i < queryListModel.getSize(); i++) {
			QueryProperty p = (QueryProperty) queryListModel.elementAt(i);
			if (p.getFormula().trim().length() > 0) {
				list.add(p);
			}
		}
		return list;
	}

	public final void initOptionsMenu(JMenu menu) {
		options = new QueryOptions(menu);
		options.addListener(this);
	}

	/**
	 * Monitors changes to the underlying formula or comment fields, allowing the
	 * user's changes to be undone and redone.
	 */
	@Override
	public void queryChanged(QueryProperty p) {

		// Any change marks the query with status 4 and clears its status string, so an earlier
		// result no longer shows against edited text.
		int index = queryListModel.indexOf(p);
		queryListModel.setStatus(index, 4);
		queryListModel.setStatusString(index, null);
		queryList.setSelectedIndex(index);

		// A change made through a setter, not by typing, only records the current editor text as
		// the baseline for the next command. No command is added here.
		if (p.isChangedBySetMethod()) {
			// User selected a different query to edit: record the strings
			oldPropString = propertyEditor.getText();
			oldCommString = commentEditor.getText();
			propertyEditorHasGainedFocus = true;
		} else {
			// The user is typing: group all changes under a single SetQueryCommand
			Command lastCommand = queryListModel.getCommandManager().getLastCommand();
			// Typing after the last recorded change to the same query extends that SetQueryCommand
			// in place, so one undo reverts the whole run of keystrokes. A selection or focus
			// change sets propertyEditorHasGainedFocus, which forces a new command instead.
			if (!propertyEditorHasGainedFocus && lastCommand instanceof SetQueryCommand
					&& ((SetQueryCommand) lastCommand).getQueryProperty() == p) {
				((SetQueryCommand) lastCommand).setText(p.getFormula(), p.getComment());
			} else {
				// The undo state is the text recorded when this query was last set or focused. The
				// flag is then cleared so later keystrokes join this command.
				queryListModel.execute(new SetQueryCommand(p, oldPropString, oldCommString, p.getFormula(), p.getComment()));
				propertyEditorHasGainedFocus = false;
			}
		}
	}

	@Override
	public void intervalAdded(ListDataEvent e) {
		// When rows are added during a multiple selection, the selection collapses to the first
		// added row.
		if (queryList.getSelectedIndices().length > 1) {
			queryList.setSelectedIndex(e.getIndex0());
		}
	}

	@Override
	public void intervalRemoved(ListDataEvent e) {
	}

	@Override
	public void contentsChanged(ListDataEvent e) {
	}

	/**
	 * Submits a verification of all selected queries.
	 */
	public final void verify() {
		// doc is null when the inspector has no document.
		Document doc = inspector.hasDocument() ? inspector.getDocument() : null;
		verification = new Verification(inspector, getSelectedQueries(), doc);
		inspector.getExecutor().submit(verification);
		verification.start();
	}

	public final QueryVerificationResult getVerificationResult() {
		// This is null until verify has run once.
		return verification == null ? null : verification.getResult();
	}

	// Discard the result of the verification from this verifier.
	public final void setVerificationResult(QueryVerificationResult result) {
		if (verification != null) {
			verification.setResult(null);
		}
	}

	public final void updateOptions(String optionStr) {
		options.setOptions(optionStr);
	}

	/**
	 * Adds a new Query to the model.
	 */
	private void addNewQuery() {
		// New queries go at the top and get a listener, so their edits reach queryChanged and the
		// undo history.
		QueryProperty p = queryListModel.addNewQuery(0);
		p.addQueryPropertyListener(this);
		queryList.setSelectedIndex(0);
	}

	/**
	 * Offers to import the document's query file when the query list is blank,
	 * and makes sure the list holds at least one query.
	 */
	public final void ensureQueryExists() {
		try {
			if (queryListModel.isBlank()) {
				// This is false when the document has no file. Otherwise it checks for the
				// inspector's file name with its last extension replaced by ".q", for example
				// "model.xml" to "model.q"; a name without one gets ".q" added.
				boolean available = getDocumentFile() == null ? false
						: new File(inspector.getFileName().replaceFirst("\\.[^./\\\\]*$", "") + ".q").exists();

				if (available) {
					Object[] choices = new Object[] { locale.getString("v_importQuery"), locale.getString("v_cancel") };
					int answer = JOptionPane.showOptionDialog(this, locale.getString("v_importQueries_message"),
							locale.getString("v_queriesFile"), JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE, null, choices, null);
					// 0 is the first choice, import. The second choice, a closed dialog (-1) and
					// anything else do nothing.
					switch (answer) {
					case 0:
						importQueries();
						break;
					case 1:
					default:
						break;
					}
				}
			}
			// This runs whether or not the offer was accepted, so the list always ends with at
			// least one query.
			if (queryListModel.isEmpty()) {
				addNewQuery();
			}
		} catch (IOException e) {
			// An IOException from the import skips the at-least-one-query check above.
			return;
		}
	}

	@Override
    public final void refresh() {
		ensureQueryExists();
	}

	public static SystemInspector getInspector(Verifier verifier) {
		return verifier.inspector;
	}

	public static QueryFileChooser getQueryFile(Verifier verifier) {
		return verifier.qFile;
	}

	public static QueryListModel getQueryListModel(Verifier verifier) {
		return verifier.queryListModel;
	}

	public static void createQuery(Verifier verifier) {
		verifier.addNewQuery();
	}

	/**
	 * Exports the query list of the given verifier to a query file.
	 */
	public static void exportQueries(Verifier verifier) {
		if (verifier.qFile == null) {
			if (verifier.getDocumentFile() != null) {
				verifier.selectQueryFile(verifier.inspector.getFileName().replaceFirst("\\.[^./\\\\]*$", ""));
			}
		} else if (verifier.qFile.getChosenFile() == null) {
			if (verifier.getDocumentFile() != null) {
				verifier.selectQueryFile(verifier.inspector.getFileName().replaceFirst("\\.[^./\\\\]*$", ""));
			} else {
				verifier.qFile.setDirectory(Main.getDefaultDirectory());
			}
		}
		verifier.qFile.setDirectory(Main.getDefaultDirectory());
		if (verifier.qFile.showSave(locale.getString("v_exportQueries"), "q")) {
			try {
				OutputStream stream = verifier.qFile.openOutput();
				try {
					verifier.queryListModel.writeToTextFile(stream);
				} finally {
					// The stream is closed even if writing fails. The error is then reported, not
					// rethrown.
					stream.close();
				}
			} catch (IOException e) {
				Main.infoError.show(locale.getString("v_errorSavingProperties"));
			}
		}
	}

	public static JList getQueryList(Verifier verifier) {
		return verifier.queryList;
	}

	public static boolean setQueryVisible(Verifier verifier, boolean queryVisible) {
		verifier.queryVisible = queryVisible;
		return queryVisible;
	}

	public static boolean isQueryVisible(Verifier verifier) {
		return verifier.queryVisible;
	}

	public static ResourceBundle getLocaleBundle() {
		return locale;
	}

	public static JButton getToggleButton(Verifier verifier) {
		return verifier.toggle;
	}

	public static void startImport(Verifier verifier) {
		try {
			verifier.importQueries();
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Attaches the verifier to the query list of the newly selected document.
	 */
	public static void documentChanged(Verifier verifier) {
		verifier.qFile.clear();
		if (verifier.currentDocument.getSelected() != null) {
			// The list switches to the newly selected document's model and listens to it for added
			// rows.
			verifier.queryListModel = ((Document) verifier.currentDocument.getSelected()).getQueryListModel();
			verifier.queryListModel.addListDataListener(verifier);
			verifier.queryList.setModel(verifier.queryListModel);
			if (verifier.queryListModel.isEmpty()) {
				verifier.addNewQuery();
			}
			verifier.addPropertyListeners(verifier.queryListModel);
		}
	}

	public static String setOldPropString(Verifier verifier, String oldPropString) {
		verifier.oldPropString = oldPropString;
		return oldPropString;
	}

	public static JTextArea getPropertyEditor(Verifier verifier) {
		return verifier.propertyEditor;
	}

	public static String setOldCommString(Verifier verifier, String oldCommString) {
		verifier.oldCommString = oldCommString;
		return oldCommString;
	}

	public static JTextArea getCommentEditor(Verifier verifier) {
		return verifier.commentEditor;
	}

	public static boolean markPropertyEditorFocused(Verifier verifier, boolean focused) {
		verifier.propertyEditorHasGainedFocus = true;
		return true;
	}

	// Rethrows the given throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so the original throwable is thrown as it is. The
		// RuntimeException return type lets callers write "throw sneakyThrow(t)" so the compiler
		// sees the path end.
		throw (T) thrown;
	}
}
