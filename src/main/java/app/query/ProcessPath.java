package app.query;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A name such as "P1.y = 0" split into steps (P1, y) and the suffix "= 0". All steps have the
 * first part as scope; with three or more parts the last one is the member of the step before.
 * With clock names given, a name that mentions a clock or compares is a constraint: no steps.
 */
public final class ProcessPath {
	private static final Pattern NAME = Pattern.compile("\\s*([\\w.\\[\\]]+)\\s*(.*)", Pattern.DOTALL);
	public NameEntry[] steps;
	public String suffix = "";

	public static ProcessPath parse(String text, Set clocks) {
		ProcessPath path = new ProcessPath();
		Matcher m = NAME.matcher(text);
		if (!m.matches()) return path;
		path.suffix = m.group(2);
		if (clocks != null && (!path.suffix.startsWith("=") || path.suffix.startsWith("==")
				|| clocks.contains(m.group(1)) || clocks.contains(m.group(1).replaceAll(".*\\.", "")))) return path;
		String[] parts = m.group(1).split("\\.");
		path.steps = new NameEntry[parts.length > 2 ? parts.length - 1 : parts.length];
		for (int i = 0; i < path.steps.length; i++) {
			NameEntry e = path.steps[i] = new NameEntry();
			e.scope = parts[0];
			e.name = parts[i];
			if (parts.length > 2 && i == path.steps.length - 1) e.member = parts[i + 1];
		}
		return path;
	}
}
