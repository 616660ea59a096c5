/*
 * STAND-IN for FreeHEP's export type registry, whose ImageIO service registry refuses
 * non-ImageIO classes on Java 9 and later. It finds the export types (such as PostScript) that
 * the FreeHEP jars declare as services, through java.util.ServiceLoader.
 */
package org.freehep.graphicsbase.util.export;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

public class ExportFileTypeRegistry {
	private static ExportFileTypeRegistry registry;
	private final List<ExportFileType> types = new ArrayList<>();

	private ExportFileTypeRegistry(ClassLoader loader) {
		Iterator<ExportFileType> it = ServiceLoader.load(ExportFileType.class, loader).iterator();
		while (true) {
			try {
				if (!it.hasNext()) break;
				types.add(it.next());
			} catch (ServiceConfigurationError e) {
				// a declared type that does not load here is left out
			}
		}
	}

	public static synchronized ExportFileTypeRegistry getDefaultInstance(ClassLoader loader) {
		if (registry == null)
			registry = new ExportFileTypeRegistry(loader != null ? loader : ExportFileTypeRegistry.class.getClassLoader());
		return registry;
	}

	public List<ExportFileType> get() {
		return get(null);
	}

	/** The types whose extensions include the format (any type when it is null). */
	public List<ExportFileType> get(String format) {
		List<ExportFileType> list = new ArrayList<>();
		for (ExportFileType t : types)
			for (String extension : t.getExtensions())
				if ((format == null || extension.equalsIgnoreCase(format)) && !list.contains(t)) list.add(t);
		return list;
	}

	public void add(ExportFileType type) {
		types.add(type);
	}
}
