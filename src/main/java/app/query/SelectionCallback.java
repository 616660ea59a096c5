package app.query;

import org.talvitec.oslc.AuthoredVersionedResource;

/**
 * Told of the resource chosen in an OSLC dialog.
 */
public interface SelectionCallback {
	void selected(AuthoredVersionedResource resource);
}
