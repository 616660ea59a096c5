/*
 * An action that asks for a file, suggesting the template's name plus .ps in the default
 * directory, and paints the current template into it through FreeHEP's PostScript graphics.
 */
package app.query;

import com.talvitec.gui.Main;
import com.talvitec.gui.editor.PTEditorTrimmer;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.ps.PSGraphics2D;

/**
 * Writes the shown template to a PostScript file.
 */
public final class SaveTemplatePostScriptAction extends AbstractAction {
	private final PTEditorTrimmer editor;

	public SaveTemplatePostScriptAction(PTEditorTrimmer editor) {
		super("Save template as PostScript...");
		this.editor = editor;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		EditorControl c = editor.getEditorControl();
		JFileChooser chooser = new JFileChooser(Main.getDefaultDirectory());
		chooser.setSelectedFile(new File(Main.getDefaultDirectory(), c.getTemplate().getPropertyValue("name") + ".ps"));
		// Cancelling the dialog writes nothing.
		if (chooser.showSaveDialog(editor) != JFileChooser.APPROVE_OPTION) return;
		// try-with-resources closes the stream even when painting fails.
		try (OutputStream out = new FileOutputStream(chooser.getSelectedFile())) {
			VectorExporter exporter = new FreeHepExporter();
			exporter.selectFormat("ps");
			// The page size is the editor control's preferred size.
			VectorGraphics g = exporter.createGraphics(out, c.getPreferredSize());
			// names stay text in the file
			Properties p = new Properties();
			p.setProperty(PSGraphics2D.TEXT_AS_SHAPES, "false");
			g.setProperties(p);
			// Painting must sit between startExport and endExport for the file to be complete.
			g.startExport();
			c.paintTemplate(g);
			g.endExport();
		} catch (Exception ex) {
			// Any failure, including opening the file, is reported with the file name and
			// exception message.
			Main.infoError.show("Cannot write " + chooser.getSelectedFile() + ": " + ex.getMessage());
		}
	}
}
