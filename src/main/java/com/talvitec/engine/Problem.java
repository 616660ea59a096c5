package com.talvitec.engine;

/**
 * A compile problem of a model: its type ("error" or "warning"), message, the path of the element
 * it concerns (for Document.resolveXPath) and its 1-based text range.
 */
public class Problem {
	private final String type, message, path;
	private final int firstLine, firstColumn, lastLine, lastColumn;

	public Problem(String type, String message, String path, int firstLine, int firstColumn, int lastLine, int lastColumn) {
		this.type = type;
		this.message = message;
		this.path = path;
		this.firstLine = firstLine;
		this.firstColumn = firstColumn;
		this.lastLine = lastLine;
		this.lastColumn = lastColumn;
	}

	public final String getType() {
		return type;
	}

	public final String getMessage() {
		return message;
	}

	public final String getPath() {
		return path;
	}

	public final int getFirstLine() {
		return firstLine;
	}

	public final int getFirstColumn() {
		return firstColumn;
	}

	public final int getLastLine() {
		return lastLine;
	}

	public final int getLastColumn() {
		return lastColumn;
	}

	@Override
	public String toString() {
		return message;
	}
}
