/*
 * Builds the main window: menus whose actions drive the file commands, the editor and the tool
 * tabs, and four tabs sharing two ElementSelections, one holding the open Document and one the
 * system compiled from it. setDocument installs a document and registers an observer so every
 * executed command recompiles it and refreshes the editors; compile fills the system selection and
 * hands problems to the editor. A tab change deactivates the old EditorBase and activates the new
 * one, and undo and redo go to whichever tab is shown.
 */
package com.talvitec.gui;

import app.query.EditorBase;
import app.query.ElementSelection;
import app.query.StatisticsFrame;

import com.talvitec.engine.Engine;
import com.talvitec.gui.editor.PTEditorTrimmer;
import com.talvitec.gui.simulator.symbolic.SymbolicSimulator;
import com.talvitec.gui.yggdrasil.Yggdrasil;
import com.talvitec.gui.verifier.Verifier;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Document;
import com.talvitec.oslc.OSLCSetup;
import com.talvitec.oslc.OslcDialog;
import com.talvitec.model.system.Process;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.plugin.Registry;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * The main window: a tab for each tool and the menus that drive them.
 */
public class SystemInspector extends JFrame {
	/**
	 * All window text comes from this bundle; menu and action look up their keys in it.
	 */
	static final ResourceBundle locale = ResourceBundle.getBundle("locale.SystemInspector");

	/**
	 * system holds what engine.getSystem returns, which showStatistics treats as a TalvitecSystem;
	 * the simulator and test generation tab read the same selection.
	 */
	private final ElementSelection document = new ElementSelection(), system = new ElementSelection();
	private final Engine engine = new Engine();
	/**
	 * A single daemon thread named verification: tasks given through getExecutor run one at a time
	 * in order, and the thread does not by itself keep the JVM running.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "verification");
		t.setDaemon(true);
		return t;
	});
	/**
	 * Shared by open and save, so each dialog starts in the folder the last one used.
	 */
	private final JFileChooser chooser = new JFileChooser(Main.getDefaultDirectory());
	final JTabbedPane tabs = new JTabbedPane();
	final JMenu fileMenu = menu("si_file"), editMenu = menu("si_edit"), templatesMenu = menu("si_templates"),
			viewMenu = menu("si_view"), optionsMenu = menu("si_options"), oslcMenu = menu("si_oslc");
	private final Verifier verifier;
	private final PTEditorTrimmer editor;
	private final SymbolicSimulator simulator = new SymbolicSimulator(system);
	private final Action addTemplate, addLscTemplate, removeTemplate, delete;
	private final Action[] zoom;
	/**
	 * The tab currently shown; the tab listener dereferences it, so it must be set before any tab
	 * change.
	 */
	private EditorBase active;

	public SystemInspector() {
		super(locale.getString("si_title"));
		setDefaultCloseOperation(EXIT_ON_CLOSE);
		JMenuBar bar = new JMenuBar();
		for (JMenu m : new JMenu[]{fileMenu, editMenu, templatesMenu, viewMenu, optionsMenu, oslcMenu}) bar.add(m);
		setJMenuBar(bar);
		fileMenu.add(action("si_new", () -> setDocument(new Document())));
		fileMenu.add(action("si_open", () -> {
			if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) open(chooser.getSelectedFile());
		}));
		fileMenu.add(action("si_save", () -> save(getFileName() == null ? null : new File(getFileName()))));
		fileMenu.add(action("si_saveAs", () -> save(null)));
		// Created here because the actions below take its members and method references, which
		// bind the editor when they are made.
		editor = new PTEditorTrimmer(new Registry(), this, document);
		fileMenu.add(editor.saveTemplateToPostScriptAction);
		fileMenu.addSeparator();
		fileMenu.add(action("si_exit", () -> System.exit(0)));
		editMenu.add(action("si_undo", () -> command(true)));
		editMenu.add(action("si_redo", () -> command(false)));
		editMenu.add(delete = action("si_delete", editor::deleteSelection));
		templatesMenu.add(addTemplate = action("si_addTemplate", editor::addTemplate));
		templatesMenu.add(addLscTemplate = action("si_addLscTemplate", editor::addLscTemplate));
		templatesMenu.add(removeTemplate = action("si_removeTemplate", editor::removeSelectedTemplate));
		zoom = new Action[]{action("si_zoomIn", editor::zoomIn), action("si_zoomOut", editor::zoomOut),
				action("si_zoomToFit", editor::zoomToFit)};
		JMenu setZoom = menu("si_zoom");
		// Each entry captures its own percent, so 50% sets a zoom of 0.5 and 200% one of 2.0.
		for (int percent : new int[]{50, 100, 200}) setZoom.add(percent + "%").addActionListener(e -> editor.setZoom(percent / 100.0));
		for (Action a : zoom) viewMenu.add(a);
		viewMenu.add(setZoom);
		viewMenu.addSeparator();
		for (Action a : new Action[]{editor.gridOnAction, editor.snapAction, editor.coarserAction, editor.tighterAction, editor.snapifyAction})
			viewMenu.add(a);
		viewMenu.addSeparator();
		viewMenu.add(action("si_statistics", this::showStatistics));
		// One property change enables or disables all three zoom actions together.
		editor.addPropertyChangeListener("zoomEnabled", e -> {
			for (Action a : zoom) a.setEnabled((Boolean) e.getNewValue());
		});
		verifier = new Verifier(this, document);
		verifier.initOptionsMenu(optionsMenu);
		tabs.addTab(locale.getString("si_editor"), editor);
		tabs.addTab(locale.getString("si_simulator"), simulator);
		tabs.addTab(locale.getString("si_verifier"), verifier);
		tabs.addTab(locale.getString("si_testGeneration"), new Yggdrasil(this, system, simulator));
		// Every tab must be an EditorBase, as the casts here and in open assume.
		tabs.addChangeListener(e -> {
			active.onEditorDeactivated();
			active = (EditorBase) tabs.getSelectedComponent();
			active.onEditorActivated();
		});
		// The editor is the first tab added, so it is the shown tab from the start.
		active = editor;
		oslcMenu.add(action("si_oslcSetup", () -> new OSLCSetup(this, locale.getString("si_oslcSetup")).setVisible(true)));
		oslcMenu.add(action("si_oslcOpen", () -> new OslcDialog(this, locale.getString("si_oslcOpen"),
				AuthoredVersionedResource.class, Main.oslcModelOptions, this::open).setVisible(true)));
		add(tabs);
		// Runs last because setDocument compiles and selects in the editor, which must already
		// exist.
		setDocument(new Document());
		setSize(1100, 750);
		setLocationRelativeTo(null);
	}

	private static JMenu menu(String key) {
		return new JMenu(locale.getString(key));
	}

	/** A menu action named by a locale key. */
	static Action action(String key, Runnable run) {
		return new AbstractAction(locale.getString(key)) {
			public void actionPerformed(ActionEvent e) {
				run.run();
			}
		};
	}

	/** Undoes or redoes the last command of the shown tab. */
	private void command(boolean undo) {
		// On the editor tab the editor's own undo or redo runs and m stays null; on any other tab
		// its CommandManager is used, and a null one does nothing.
		if (active == editor && undo) editor.undo();
		else if (active == editor) editor.redo();
		CommandManager m = active == editor ? null : active.getCommandManager();
		if (m != null && undo) m.undo();
		else if (m != null) m.redo();
	}

	/** Reads a model file into a new document; a file that cannot be read shows an error. */
	public final void open(File file) {
		try {
			// On failure the old document stays and the error is shown; only a successful read
			// refreshes the tabs.
			setDocument(Document.read(file));
		} catch (Exception e) {
			Main.infoError.show(locale.getString("si_errorOpen") + " " + file + "\n" + e.getMessage());
			return;
		}
		for (int i = 0; i < tabs.getTabCount(); i++) ((EditorBase) tabs.getComponentAt(i)).refresh();
	}

	/** Fetches a model from its OSLC resource into a temporary folder and opens it. */
	public final void open(AuthoredVersionedResource model) {
		// The resource's about URI is downloaded into a new temporary folder under its short
		// title, then opened like any file, which reports its own read errors.
		try (InputStream in = model.getAbout().toURL().openStream()) {
			File f = new File(Files.createTempDirectory("oslc").toFile(), model.getShortTitle());
			Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
			open(f);
		} catch (Exception e) {
			Main.infoError.show(locale.getString("si_errorOpen") + " " + model.getAbout() + "\n" + e.getMessage());
		}
	}

	/** Writes the document to the file, or to a file chosen by the user when it is null. */
	public final void save(File file) {
		if (file == null) {
			// With no file the chooser proposes model.xml in the working folder; cancelling writes
			// nothing.
			chooser.setSelectedFile(new File(Main.getDefaultDirectory(), "model.xml"));
			if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
			file = chooser.getSelectedFile();
		}
		try {
			getDocument().write(file);
			// The title shows the file name only after the write succeeds.
			setTitle(locale.getString("si_title") + " - " + file.getName());
		} catch (Exception e) {
			Main.infoError.show(locale.getString("si_errorSave") + " " + file + "\n" + e.getMessage());
		}
	}

	public final void setDocument(Document d) {
		File f = (File) d.getPropertyValue("#file");
		setTitle(locale.getString("si_title") + (f == null ? "" : " - " + f.getName()));
		document.set(d);
		// Each document gets its own observer: every command executed on it recompiles the model
		// and refreshes that document's editors.
		d.getCommandManager().addObserver((o, c) -> {
			compile();
			PTEditorTrimmer.refreshEditors(editor, d);
		});
		compile();
		// The editor starts on the declaration.
		editor.selectElement(d.getProperty("declaration"));
	}

	/** Compiles the document into the system selection and shows its problems in the editor. */
	private void compile() {
		ArrayList problems = new ArrayList();
		// The engine fills problems while it builds the system, and the editor then shows them.
		system.set(engine.getSystem(getDocument(), problems));
		editor.showProblems(problems);
	}

	/** A window with a row per process of the compiled system: its locations, edges and both. */
	private void showStatistics() {
		TalvitecSystem sys = (TalvitecSystem) system.get();
		// Without a compiled system, or with one of no processes, only a message appears.
		if (sys == null || sys.getNoOfProcesses() == 0) {
			JOptionPane.showMessageDialog(this, locale.getString("si_noSystem"));
			return;
		}
		StatisticsFrame frame = new StatisticsFrame(locale.getString("si_statistics"));
		for (Process p : sys.getProcesses()) {
			ArrayList<String> locations = new ArrayList<>(), edges = new ArrayList<>();
			for (SystemLocation l : p.getLocations()) locations.add(l.getName());
			for (SystemEdge e : p.getEdges())
				edges.add(name(p, e.getEdge().getSource()) + " -> " + name(p, e.getEdge().getTarget()));
			// The row takes the process name, the count and list of locations, the same for edges,
			// and their sum.
			frame.addRow(p.getName(), locations.size(), locations, edges.size(), edges, locations.size() + edges.size());
		}
		frame.pack();
		frame.setLocationRelativeTo(this);
		frame.setVisible(true);
	}

	private static String name(Process p, Object node) {
		// Matches by identity against each location's underlying location; an endpoint matching
		// none prints ?.
		for (SystemLocation l : p.getLocations()) if (l.getLocation() == node) return l.getName();
		return "?";
	}

	public final void setTemplateEditorActive(boolean active, boolean ta) {
		// Calls setEditorActive with template fixed to true.
		setEditorActive(active, true);
	}

	/** Enables the actions on the shown template: delete, remove template. */
	public final void setEditorActive(boolean active, boolean template) {
		// Delete and remove template are enabled only when both flags are true.
		delete.setEnabled(active && template);
		removeTemplate.setEnabled(active && template);
	}

	/** Enables adding templates again; the editor disables what does not apply. */
	public final void resetActions() {
		addTemplate.setEnabled(true);
		addLscTemplate.setEnabled(true);
	}

	public final void setAddTemplateEnabled(boolean enabled) {
		addTemplate.setEnabled(enabled);
	}

	public final void setAddLscTemplateEnabled(boolean enabled) {
		addLscTemplate.setEnabled(enabled);
	}

	public final boolean hasDocument() {
		return document.get() != null;
	}

	public final Document getDocument() {
		return (Document) document.get();
	}

	/** The path of the document's file, or null when it has none. */
	public final String getFileName() {
		// Needs a document; the path comes from the same #file property that the title uses.
		File f = (File) getDocument().getPropertyValue("#file");
		return f == null ? null : f.getPath();
	}

	public final Engine getEngine() {
		return engine;
	}

	public final Verifier getVerifier() {
		return verifier;
	}

	public final ExecutorService getExecutor() {
		return executor;
	}
}
