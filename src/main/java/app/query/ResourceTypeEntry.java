/*
 * Holds a resource type URI with the provider and query capability that serve it. Entries sort by
 * provider title, then by query base, and display as the provider title.
 */
package app.query;

import java.net.URI;

import org.eclipse.lyo.oslc4j.core.model.QueryCapability;
import org.eclipse.lyo.oslc4j.core.model.ServiceProvider;

/**
 * A provider's query capability for a resource type; ordered by provider title and query base.
 */
public final class ResourceTypeEntry implements Comparable<ResourceTypeEntry> {
	public final URI type;
	public final ServiceProvider provider;
	public final QueryCapability query;

	public ResourceTypeEntry(URI type, ServiceProvider provider, QueryCapability query) {
		this.type = type;
		this.provider = provider;
		this.query = query;
	}

	public int compareTo(ResourceTypeEntry o) {
		// String.valueOf turns a null title or base into "null", so the comparison does not throw
		// on them.
		int c = String.valueOf(provider.getTitle()).compareTo(String.valueOf(o.provider.getTitle()));
		return c != 0 ? c : String.valueOf(query.getQueryBase()).compareTo(String.valueOf(o.query.getQueryBase()));
	}

	@Override
	public String toString() {
		// Only the title is shown, so two capabilities of one provider look the same in a list.
		return provider.getTitle();
	}
}
