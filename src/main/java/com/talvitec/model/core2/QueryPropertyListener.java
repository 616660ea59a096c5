/*
 * Callback told after each edit of a query's formula or comment.
 */
package com.talvitec.model.core2;

import java.util.EventListener;

public interface QueryPropertyListener extends EventListener {
	void queryChanged(QueryProperty p);
}
