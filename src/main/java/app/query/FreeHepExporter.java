/*
 * Produces FreeHep vector graphics for export. selectFormat picks the first FreeHep export type
 * registered for a file extension. createGraphics then opens a device-independent VectorGraphics
 * on the given stream, sized through a lazily created white JPanel. selectFormat must succeed
 * before createGraphics, which otherwise returns null.
 */
package app.query;

import java.awt.Color;
import java.awt.Dimension;
import java.io.OutputStream;
import java.util.List;

import javax.swing.JPanel;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsbase.util.export.ExportFileType;
import org.freehep.graphicsio.exportchooser.AbstractExportFileType;

/**
 * Implementation of VectorExporter interface based on FreeHep.
 */
public final class FreeHepExporter implements VectorExporter {

  private AbstractExportFileType exportFileType = null;
  private JPanel panel = null;

  public final boolean selectFormat(String fileExtension) {
    List formats = ExportFileType.getExportFileTypes(fileExtension);
    // An unknown extension also clears any earlier choice, so a later createGraphics returns null.
    if (formats.isEmpty()) {
      exportFileType = null;
      return false;
    }
    exportFileType = (AbstractExportFileType)formats.get(0);
    return true;
  }

  @Override
  public final VectorGraphics createGraphics(OutputStream out, Dimension size) throws java.io.IOException {
    if (panel == null) {
      panel = new JPanel();
    }
    if (exportFileType == null) return null;
    panel.setSize(size);
    panel.setBackground(Color.white);
    VectorGraphics g = exportFileType.getGraphics(out, panel);
    g.setDeviceIndependent(true);
    return g;
  }
}
