package app.query;

/**
 * OSLC settings: the registry's URL (system property oslc.registry, or as entered in OSLC >
 * Setup) and the providers chosen there for requirements, models and query suites.
 */
public final class OslcConfig {
	public String registry = System.getProperty("oslc.registry", "");
	public ResourceTypeEntry requirements, models, queries;
}
