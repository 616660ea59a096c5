package app.query;

import java.awt.Dimension;
import java.io.IOException;
import java.io.OutputStream;

import org.freehep.graphics2d.VectorGraphics;

/**
 * Writes drawings to vector file formats.
 */
public interface VectorExporter {
	/** Chooses the format by file extension; false when there is none. */
	boolean selectFormat(String fileExtension);

	VectorGraphics createGraphics(OutputStream out, Dimension size) throws IOException;
}
