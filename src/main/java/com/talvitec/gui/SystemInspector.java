package com.talvitec.gui;

import app.query.EditorBase;
import app.query.ElementSelection;

import com.talvitec.engine.Engine;
import com.talvitec.gui.verifier.Verifier;
import com.talvitec.model.core2.CommandManager;
import com.talvitec.model.core2.Document;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;

/**
 * The main window: a tab for each tool and the menus that drive them.
 */
public class SystemInspector extends JFrame {
    static final ResourceBundle locale = ResourceBundle.getBundle("locale.SystemInspector");

    private final ElementSelection document = new ElementSelection();
    private final Engine engine = new Engine();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "verification");
        t.setDaemon(true);
        return t;
    });
    private final JFileChooser chooser = new JFileChooser(Main.getDefaultDirectory());
    final JTabbedPane tabs = new JTabbedPane();
    final JMenu fileMenu = menu("si_file"), editMenu = menu("si_edit"), templatesMenu = menu("si_templates"),
            viewMenu = menu("si_view"), optionsMenu = menu("si_options"), oslcMenu = menu("si_oslc");
    private final Verifier verifier;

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
        fileMenu.addSeparator();
        fileMenu.add(action("si_exit", () -> System.exit(0)));
        editMenu.add(action("si_undo", () -> command(true)));
        editMenu.add(action("si_redo", () -> command(false)));
        verifier = new Verifier(this, document);
        verifier.initOptionsMenu(optionsMenu);
        tabs.addTab(locale.getString("si_verifier"), verifier);
        add(tabs);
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
        CommandManager m = ((EditorBase) tabs.getSelectedComponent()).getCommandManager();
        if (m != null && undo) m.undo();
        else if (m != null) m.redo();
    }

    /** Reads a model file into a new document; a file that cannot be read shows an error. */
    public final void open(File file) {
        try {
            setDocument(Document.read(file));
        } catch (Exception e) {
            Main.infoError.show(locale.getString("si_errorOpen") + " " + file + "\n" + e.getMessage());
            return;
        }
        for (int i = 0; i < tabs.getTabCount(); i++) ((EditorBase) tabs.getComponentAt(i)).refresh();
    }

    /** Writes the document to the file, or to a file chosen by the user when it is null. */
    public final void save(File file) {
        if (file == null) {
            chooser.setSelectedFile(new File(Main.getDefaultDirectory(), "model.xml"));
            if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) return;
            file = chooser.getSelectedFile();
        }
        try {
            getDocument().write(file);
            setTitle(locale.getString("si_title") + " - " + file.getName());
        } catch (Exception e) {
            Main.infoError.show(locale.getString("si_errorSave") + " " + file + "\n" + e.getMessage());
        }
    }

    public final void setDocument(Document d) {
        File f = (File) d.getPropertyValue("#file");
        setTitle(locale.getString("si_title") + (f == null ? "" : " - " + f.getName()));
        document.set(d);
    }

    public final boolean hasDocument() {
        return document.get() != null;
    }

    public final Document getDocument() {
        return (Document) document.get();
    }

    /** The path of the document's file, or null when it has none. */
    public final String getFileName() {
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
