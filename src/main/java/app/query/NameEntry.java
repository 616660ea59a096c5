package app.query;

/**
 * Internal entry for the query explorer.
 *
 */
public final class NameEntry {
    /**
     * Scope of the entry, e.g. the process name for local variables.
     */
    public String scope;

    /**
     * Name of the entry.
     */
    public String name;

    /**
     * Member name; null if the entry has no member.
     */
    public String member;

}
