/*
 * Hosts the editor for one document and swaps its central panel among three views: a template
 * editor control, an LSC editor control, and a text editor for properties. Which one shows depends
 * on the selected element. The static ptEditor flag decides which control getEditorControl
 * returns. Undo, zoom, status and delete go only to that control, while grid, snap and the current
 * template are pushed to both controls. Templates are added and removed through the document's
 * command manager. Validation problems become error markers on the elements they resolve to and
 * rows in the problem table.
 */
package com.talvitec.gui.editor;

import app.query.EditorBase;
import app.query.EditorControl;
import app.query.EditorOptions;
import app.query.ElementSelection;
import app.query.ComboBoxField;
import app.query.ConditionToolAction;
import app.query.CoarserAction;
import app.query.DocumentObserver;
import app.query.ElementTree;
import app.query.ErrorLocationCellRenderer;
import app.query.ErrorMarker;
import app.query.GridOnAction;
import app.query.InstanceLineToolAction;
import app.query.LocationToolAction;
import app.query.MessageCellRenderer;
import app.query.MessageToolAction;
import app.query.NailToolAction;
import app.query.PrechartToolAction;
import app.query.ProblemTableModel;
import app.query.RefreshEditorsTask;
import app.query.SaveTemplatePostScriptAction;
import app.query.SelectToolAction;
import app.query.SelectionObserver;
import app.query.SelectionUpdateTask;
import app.query.SnapAction;
import app.query.SnapifyAction;
import app.query.TemplateEditorControl;
import app.query.TextEditor;
import app.query.TighterAction;
import app.query.TokenMarker;
import app.query.TransitionToolAction;
import app.query.UpdateToolAction;
import app.query.ValidationVisitor;
import app.query.BranchPointToolAction;
import app.query.XmlUiBuilder;

import com.talvitec.engine.Problem;
import com.talvitec.gui.Main;
import com.talvitec.gui.ModePanel;
import com.talvitec.gui.SystemInspector;
import com.talvitec.gui.editor.lsc.LscEditorControl;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.InsertTemplateCommand;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.RemoveTemplateCommand;
import com.talvitec.model.core2.Template;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.LscTemplate;
import com.talvitec.plugin.Registry;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import org.syntax.jedit.TextAreaDefaults;

public class PTEditorTrimmer extends EditorBase {
	@Override
	public final CommandManager getCommandManager() {
		// Returns null when nothing is selected; otherwise returns the selected element's own
		// manager, which onSelectionChanged creates on first selection if the element has none.
		if (selectedElement.get() == null)
			return null;
		else
			return ((Element) selectedElement.get()).getCommandManager();
	}
	/**
	 * Loaded once when the class initialises and shared by all instances; a missing bundle fails
	 * at class load, not at first use.
	 */
	public static ResourceBundle locale = ResourceBundle.getBundle(
			"locale.Editor");

	/**
	 * Holds the same options object as Main, so setGridEnabled and setSnapEnabled change the
	 * application-wide settings, not a private copy.
	 */
	EditorOptions options = Main.editorOptions;

	/**
	 * Expected to hold a Document; getDocument casts its value without a check.
	 */
	protected ElementSelection currentDocument;

	/**
	 * The tree view and the action classes all read and write this one selection object.
	 */
	public ElementSelection selectedElement = new ElementSelection();

	protected Registry registry;

	protected SystemInspector inspector;

	private final TemplateEditorControl control;

	private final LscEditorControl lscControl;
	
	/**
	 * Because ptEditor is static, every instance of this editor switches controls together.
	 */
	public final EditorControl getEditorControl() {
		if (ptEditor)
			return control;
		else
			return lscControl;

	}

	/**
	 * Set to true when a Template is selected or activated, and to false for any other
	 * AbstractTemplate; other selections leave it unchanged.
	 */
	public static boolean ptEditor = true;

	protected TextEditor textEditor;

	protected ProblemTableModel problems = new ProblemTableModel();

	protected DomTextField processField;

	protected DomTextField parameterField;

	protected JLabel modeLabel;

	protected JLabel typeLabel;

	protected ComboBoxField modeField;

	protected ComboBoxField typeField;

	protected JPanel mainPanel;

	protected JPanel namePanel;

	public JSplitPane mainSplit;

	protected JTable problemTable;

	protected JScrollPane treePane;

	protected ModePanel navTree;


	/**
	 *  Shows a message in the active editor control.
	 */
	public final void showMessage(String message, boolean appendLn) {
		// Like the zoom, undo and status methods, this reaches only the control chosen by ptEditor
		// at the time of the call.
		getEditorControl().showMessage(message, appendLn);
	}

	/**
	 * Sets the zoom factor of the active editor control.
	 *
	 * @param value The new zoom value
	 */
	@Override
	public final void setZoom(double value) {
		getEditorControl().setZoom(value);
	}

	/**
	 *  Performs zoom in
	 */
	@Override
	public final void zoomIn() {
		getEditorControl().zoomIn();
	}

	/**
	 *  Performs zoom out
	 */
	@Override
	public final void zoomOut() {
		getEditorControl().zoomOut();
	}

	/**
	 *  Fit the entire template in the window
	 */
	@Override
	public final void zoomToFit() {
		getEditorControl().zoomToFit();
	}


	public PTEditorTrimmer(Registry registry,
			SystemInspector inspector, ElementSelection el) {
		super();
		this.registry = registry;
		this.inspector = inspector;
		// Both controls are created up front, so switching views only moves them in and out of
		// mainPanel.
		control = new TemplateEditorControl();
		lscControl=new LscEditorControl();
		currentDocument = el;
		
		// The document observer and the selection observer are what tie model changes back to this
		// editor.
		currentDocument.addObserver(new DocumentObserver(this));
		selectedElement.addObserver(new SelectionObserver(this));

		TextAreaDefaults defaults = TextAreaDefaults.getDefaults();
		defaults.rows = 3;
		defaults.document.putProperty("tabSize", 4);
		textEditor = new TextEditor(defaults);
		textEditor.setTokenMarker(new TokenMarker());
		// The XML layout must be inserted before the lines below, which call methods on modeField,
		// typeField, navTree, treePane and problemTable.
		XmlUiBuilder builder = new XmlUiBuilder(this);
		builder.insert("xml/PTEditorTrimmer.xml", this);
		// The order of addItem calls fixes each choice's index in the combo box.
		modeField.addItem("Invariant");
		modeField.addItem("Iteratif");
		modeField.addItem("Initial");
		typeField.addItem("Universal");
		typeField.addItem("Existential");

		navTree.setCaption(locale.getString("ptet_navigationTree"));
		// The tree is given the editor's own selectedElement, so choosing a node in the tree
		// changes this editor's selection.
		treePane.setViewportView(new ElementTree(el, selectedElement));
		problemTable.setModel(problems);
		TableColumnModel cols = problemTable.getColumnModel();
		// Column 0 of the problem table shows locations and column 1 shows messages, matching the
		// renderers set here.
		cols.getColumn(0).setCellRenderer(new ErrorLocationCellRenderer());
		cols.getColumn(1).setCellRenderer(new MessageCellRenderer());
	}

	/**
	 * Field initialisers run right after super(), so these actions already exist when the
	 * constructor passes this to XmlUiBuilder.
	 */
	public AbstractAction saveTemplateToPostScriptAction = new SaveTemplatePostScriptAction(
			this);

	public AbstractAction selectToolAction = new SelectToolAction(this);

	public AbstractAction gridOnAction = new GridOnAction(this);

	public AbstractAction snapAction = new SnapAction(this);

	public AbstractAction coarserAction = new CoarserAction(this);

	public AbstractAction tighterAction = new TighterAction(this);

	public AbstractAction snapifyAction = new SnapifyAction(this);

	public AbstractAction transitionToolAction = new TransitionToolAction(this);

	public AbstractAction locationToolAction = new LocationToolAction(this);

	public AbstractAction branchPointToolAction = new BranchPointToolAction(
			this);

	public AbstractAction nailToolAction = new NailToolAction(this);

	public AbstractAction instanceLineToolAction = new InstanceLineToolAction(
			this);

	public AbstractAction prechartToolAction = new PrechartToolAction(this);

	public AbstractAction messageToolAction = new MessageToolAction(this);

	public AbstractAction conditionToolAction = new ConditionToolAction(this);

	public AbstractAction updateToolAction = new UpdateToolAction(this);


	/**
	 *  Returns the prefix followed by the lowest number that no node
	 *  of the document uses as its name yet.
	 */
	private String generateTemplateName(String prefix) {
		// Scans all nodes once for each candidate number. For example, if Template0 and Template1
		// exist, i=0 and i=1 both find a match and i=2 finds none, so the result is "Template2".
		Document doc = getDocument();
		int i = -1;
		while (true) {
			i = i + 1;
			Node t = doc.getFirst();
			while ((t != null)
					&& ((!t.getPropertyValue("name").equals(prefix  + i))))
				t = t
						.getNext();
			if (t == null)break;
		}
		return prefix + i;
	}


	/**
	 * Builds a template with a single initial location at (0,0) and names it before insertion.
	 * Inserting through the command manager lets the change be undone. The currently selected
	 * template is passed to the command, and the new template then becomes the selection.
	 */
	public final void addTemplate() {
		String name = generateTemplateName("Template");
		Document doc = getDocument();
		Template t = doc.createTemplate();

		Location l = t.createLocation();
		l.setProperty("init", Boolean.TRUE);
		l.setProperty("x", 0);
		l.setProperty("y", 0);
		t.insert(l, null);
		t.setProperty("name", name);
		doc.getCommandManager().execute(
				new InsertTemplateCommand(doc,
						getSelectedTemplate(), t));
		selectedElement.set(t);
	
	}
	/**
	 * Same flow as addTemplate, but the new LSC template gets length 210 and one instance line at
	 * (0,0) instead of a location.
	 */
	public final void addLscTemplate() {
		String name = generateTemplateName("LscTemplate");
		Document doc = getDocument();
		LscTemplate t = doc.createLscTemplate();

		t.setProperty("length", 210);
		InstanceLine instanceLine=t.createInstanceLine();
		instanceLine.setProperty("x", 0);
		instanceLine.setProperty("y", 0);
		t.insert(instanceLine, null);
		
		t.setProperty("name", name);
		doc.getCommandManager().execute(
				new InsertTemplateCommand(doc,
						getSelectedTemplate(), t));
		selectedElement.set(t);
	}

	/**
	 * Climbs from the selection through its parents to the nearest AbstractTemplate. Returns null
	 * when nothing is selected or no ancestor is a template.
	 */
	private AbstractTemplate getSelectedTemplate() {
		Element e = (Element) selectedElement.get();
		while (e != null && !(e instanceof AbstractTemplate)){
			e = e.getParent();
		}
		return (AbstractTemplate) e;
	}

	/**
	 * Does nothing without a selected template; after removal, the selection moves to the element
	 * the command reports as modified.
	 */
	public final void removeSelectedTemplate() {
		AbstractTemplate t = getSelectedTemplate();
		if (t == null) return;
		boolean b = getSelectedTemplate() == t;
		RemoveTemplateCommand rt = new RemoveTemplateCommand(t);
		getDocument().getCommandManager().execute(rt);
		if (b) selectedElement.set(rt.getModifiedElement());
	}

	//***************************************
	//*** BEGIN selection management     ****
	//***************************************    

	/**
	 *  Selects the given element, or the enclosing template, document or
	 *  top-level property of it.
	 */
	public final void selectElement(Element e) {
		// Climbs parents until it reaches a template or the document. It stops early at a Property
		// whose parent is the document or a template, so such properties stay selectable. A
		// property of a location inside a template, by contrast, resolves to the template itself.
		if (e == null) {
			selectedElement.select(e);
		} else {
			Element selected = e;
			Element parent = selected;
			while (!(selected instanceof AbstractTemplate)
					&& !(selected instanceof Document)) {
				parent = selected.getParent();
				if (selected instanceof Property
						&& ((parent instanceof Document) || (parent instanceof AbstractTemplate)))
					break;
				selected = parent;
			}
			selectedElement.select(selected);
		}
	}

	/**
	 * Binds the type and mode combo boxes to the template's "type" and "mode" properties;
	 * onSelectionChanged uses this only for templates that are not plain Templates.
	 */
	private void showTemplateFields(AbstractTemplate t) {
		setTemplateFieldsVisible(true);
		typeField.setElement(t, "type");
		modeField.setElement(t, "mode");
	}


	/**
	 * Binds the name panel's two fields to the template's "name" and "parameter" properties.
	 */
	private void setNameFields(AbstractTemplate t) {
		namePanel.setVisible(true);
		processField.setElement(t,  "name");
		parameterField.setElement(t, "parameter");
	}


	private void setTemplateFieldsVisible(boolean visible) {
		modeLabel.setVisible(visible);
		typeLabel.setVisible(visible);
		modeField.setVisible(visible);
		typeField.setVisible(visible);
	}


	/**
	 *  Sets the current template of both editor controls.
	 *
	 * @param t The new currentTemplate value
	 */
	public final void setCurrentTemplate(AbstractTemplate t) {
		// Both controls get the same template so that either one is current when shown; passing
		// null clears both.
		control.setTemplate(t);
		lscControl.setTemplate(t);
	}


	/**
	 *  Converts currentDocument to a Document object
	 *
	 * @return current document
	 */
	private Document getDocument() {
		return (Document) currentDocument.get();
	}


	/**
	 *  Sets the status of the active editor control.
	 *
	 * @param status The new status value
	 * @param cleanup passed on to the editor control
	 */
	@Override
	public final void setStatus(String status, boolean cleanup) {
		getEditorControl().setStatus(status, cleanup);
	}


	/**
	 *  Sets the grid attribute of both editor controls.
	 *
	 * @param selected The new grid value
	 */
	public final void setGridEnabled(boolean selected) {
		// Stores the setting in the shared options, updates both controls, and repaints only the
		// one that is visible.
		options.gridEnabled = selected;
		control.setGridVisible(selected);
		lscControl.setGridVisible(selected);
		getEditorControl().repaint();
	}


	/**
	 *  Sets the snap attribute of both editor controls.
	 *
	 * @param selected The new snap value
	 */
	public final void setSnapEnabled(boolean selected) {
		options.snapEnabled = selected;
		control.setSnapEnabled(selected);
		lscControl.setSnapEnabled(selected);
	}


	public final void undo() {
		getEditorControl().undo();
	}


	public final void redo() {
		getEditorControl().redo();
	}


	public final void deleteSelection() {
		getEditorControl().deleteSelection();
	}


	/**
	 *  Refresh all fields in the editor.
	 */
	public final void refreshFields() {
		textEditor.refresh();
		processField.updateElement();
		parameterField.updateElement();
		typeField.updateElement();
		modeField.updateElement();
	}


	/**
	 *  Returns the character offset of the given 1-based line and column,
	 *  stopping at the end of that line or of the text.
	 */
	static private int findLineEnd(String text, int lineno, int column) {
		int length = text.length();
		for (int i = 0; i < length; i++) {
			if (lineno == 1) {
				if (column == 1 || text.charAt(i) == '\n')
					return i;
				column--;
			} else {
				if (text.charAt(i) == '\n')
					lineno--;
			}
		}
		return length;
	}


	private void setEditActionsEnabled(boolean value) {
		gridOnAction.setEnabled(value);
		snapAction.setEnabled(value);
		coarserAction.setEnabled(value);
		tighterAction.setEnabled(value);
		snapifyAction.setEnabled(value);

		setZoomEnabled(value);

		// Fires a property change for canZoomToFit with the previous value, so listeners bound to
		// that property see the new state.
		boolean oldValue = this.canZoomToFit;
		this.canZoomToFit = value;                    
		firePropertyChange("canZoomToFit", oldValue, canZoomToFit);   
		saveTemplateToPostScriptAction.setEnabled(value);
	}


	/**
	 *  Marks the given problems on the elements they refer to and shows
	 *  them in the problem table.
	 */
	public final void showProblems(ArrayList list) {
		// Validates the whole document first, then groups one marker per problem under the element
		// its XPath resolves to. Problems that do not resolve get no marker but still appear in
		// the table.
		int numerrors = list.size();
		Document doc = getDocument();
		doc.acceptSafe(new ValidationVisitor());

		HashMap map = new HashMap();
		for (Iterator i = list.iterator(); i.hasNext();) {
			Problem p = (Problem) i.next();
			Element e = doc.resolveXPath(p.getPath());
			// Don't know how to resolve the problem.
			if (e == null)
				continue;

			ErrorMarker mark;
			// For text properties, the marker spans character offsets in the property's string
			// value; any other element gets an empty 0..0 marker that carries only the message.
			if (e instanceof Property) {
				String document = (String) ((Property) e).getValue();
				int from = findLineEnd(document, p.getFirstLine(), p
						.getFirstColumn());
				int to = findLineEnd(document, p.getLastLine(), p
						.getLastColumn());
				mark = new ErrorMarker(from, to, p.getMessage());
			} else {
				mark = new ErrorMarker(0, 0, p.getMessage());
			}

			ArrayList l = (ArrayList) map.get(e);
			if (l == null) {
				map.put(e, l = new ArrayList());
			}
			l.add(mark);
		}
		// Each element's "errors" property is replaced with the complete list gathered for it in
		// this call.
		for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
			Map.Entry entry = (Map.Entry) i.next();
			Element e = (Element) entry.getKey();
			e.setProperty("errors", entry.getValue());
		}

		problems.setProblems(list, getDocument());
		if (numerrors > 0) {
			// Places the divider so that up to seven problem rows are visible. For example, with a
			// split height of 600, divider size 5, header height 20, row height 16 and 3 problems:
			// height = 600-1-5-2-20 = 572, and the divider goes to 572-48 = 524. Ten problems are
			// capped at seven rows, giving 460.
			final int height = mainSplit.getHeight() - 1
					- mainSplit.getDividerSize() - 2 - (int) problemTable
					.getTableHeader().getPreferredSize().getHeight();
			mainSplit
					.setDividerLocation(height - Math.min(numerrors, 7)
							* problemTable.getRowHeight());
		}
	}


	@Override
	public final void onEditorActivated() {
		// Tells the inspector whether a template editor is active and whether it is a plain
		// Template. Edit actions are enabled only when the active control already holds a
		// template; otherwise they are left as they are.
		boolean tmplt = selectedElement.get() instanceof Template;
		if (selectedElement.get() instanceof AbstractTemplate) {
			inspector.setTemplateEditorActive(true, tmplt);
			ptEditor = tmplt;
		} else {
			inspector.setEditorActive(true, false);

		}
		if(getEditorControl().getTemplate()!=null)
			setEditActionsEnabled(true);
	}


	@Override
	public final void onEditorDeactivated() {
		setEditActionsEnabled(false);
		inspector.setEditorActive(false,false);
	}

		/**
		 * Both controls are reset to this editor's own document before the refresh task is queued
		 * on the event thread.
		 */
		public static void refreshEditors(PTEditorTrimmer t, Document doc) {
			t.control.setDocument(t.getDocument());
			t.lscControl.setDocument(t.getDocument());
			EventQueue.invokeLater(new RefreshEditorsTask(t));
		}

		public static void onSelectionChanged(final PTEditorTrimmer t) {
				{

					Object selected = t.selectedElement.get();
					Element element = null;
						if (selected != null){
							element =  (Element)selected;
							// Guarantees that the selected element has a command manager before
							// the text editor and getCommandManager use it.
							if (element.getCommandManager() == null) {
								element.setCommandManager(new CommandManager());
							}
							
						}
						// Inspector actions are reset first; each branch below then enables or
						// disables only the ones it cares about.
						t.inspector.resetActions();
						if (element instanceof AbstractTemplate) {
							boolean tmplt = element instanceof Template;
							t.inspector.setTemplateEditorActive(true, tmplt);
							// ptEditor must be updated before getEditorControl on the lines below,
							// so that the matching control is added and the other one is removed.
							ptEditor = tmplt;
							t.mainSplit.setVisible(true);
							t.mainPanel.remove(t.textEditor);
							t.mainPanel.add(t.getEditorControl());
							t.mainPanel.remove(ptEditor ? t.lscControl : t.control);							
							t.setNameFields((AbstractTemplate) element);
							t.setEditActionsEnabled(true);
							// For a plain Template, adding an LSC template is disabled unless it
							// is the document's last such template, and the type and mode fields
							// are hidden. Other templates disable adding a plain template and show
							// those fields.
							if (element instanceof Template) {
								if (element.getDocument().getLastTATemplate() != element) {
									t.inspector.setAddLscTemplateEnabled(false);
								}
								t.setTemplateFieldsVisible(false);
								
							} else {
								t.inspector.setAddTemplateEnabled(false);
								t.showTemplateFields((AbstractTemplate) element);
							}

							// The update tied to the new selection is deferred to the event
							// thread, after the panel swap above.
							EventQueue.invokeLater(new SelectionUpdateTask(t, element));
						} else if (element instanceof Property) {
							t.inspector.setEditorActive(true, false);
							t.mainSplit.setVisible(true);
							t.mainPanel.remove(t.control);
							t.mainPanel.remove(t.lscControl);
							t.mainPanel.add(t.textEditor);
							t.setCurrentTemplate(null);
							t.setEditActionsEnabled(false);
							
							Property property = (Property) element;
							
							Element p = property.getParent();
							t.textEditor.setElement(p, property.getName(), element
									.getCommandManager());
							// A property inside a template keeps that template's name fields
							// visible and sets the add-template buttons by the same rules as the
							// template branch.
							if (p instanceof AbstractTemplate) {
								t.setNameFields((AbstractTemplate) p);
								if (p instanceof Template) {
									t.inspector.setAddTemplateEnabled(true);
									if(element.getDocument().getLastTATemplate()==p)
									{
										t.inspector.setAddLscTemplateEnabled(true);

									}
									t.setTemplateFieldsVisible(false);
								} else {
									t.inspector.setAddLscTemplateEnabled(true);
									t.showTemplateFields((AbstractTemplate) p);
								}
							} else {
								// Matches the property by its prototype's tree caption against the
								// localised declarations caption. For that property, adding
								// templates is enabled, and adding LSC templates too when
								// getTemplates returns null.
								if(((String)element.getPrototype().getPropertyValue("#tree.caption")).equals(ResourceBundle.getBundle("locale.SystemInspector").getString("si_tree_declarations")))
								{
									t.inspector.setAddTemplateEnabled(true);
									if(element.getDocument().getTemplates()==null)
									{
									t.inspector.setAddLscTemplateEnabled(true);
									}								
								}
									t.namePanel.setVisible(false);
							}
						} else if (element == null) {
							return;
						} else {
							// Any other element type hides the whole split and disables editing.
							t.mainSplit.setVisible(false);
							t.setCurrentTemplate(null);
							t.setEditActionsEnabled(false);
						}
						t.revalidate();
						t.repaint();
					
				}			
		}

		/**
		 * Static accessor that exposes the private getDocument cast to code outside this class.
		 */
		static public Document getDocumentOf(PTEditorTrimmer t) {
			return t.getDocument();
		}
}
