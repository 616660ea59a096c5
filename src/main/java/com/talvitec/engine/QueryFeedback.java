package com.talvitec.engine;

import java.util.ArrayList;

/**
 * What the engine reports while it answers a query.
 */
public interface QueryFeedback {
	/** The trace (SymbolicTransitions) that shows a satisfied E&lt;&gt; query. */
	void setTrace(char result, String text, ArrayList trace, int length, QueryVerificationResult r);
}
