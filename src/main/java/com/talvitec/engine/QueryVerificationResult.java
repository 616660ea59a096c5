package com.talvitec.engine;

/**
 * The answer to a query: 'T' satisfied, 'F' not satisfied, 'E' error, anything else unknown;
 * the text tells the data of the search.
 */
public class QueryVerificationResult {
	public char result;
	private final String text;

	public QueryVerificationResult(char result, String text) {
		this.result = result;
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
