/*
 * Describes a model as an OSLC resource for the Eclipse Lyo OSLC4J library. The class annotations
 * give its namespace, RDF type and resource shape. Each property is a getter carrying OslcName and
 * OslcPropertyDefinition plus a plain setter. Five of the properties are Dublin Core terms,
 * shortTitle comes from OSLC core, and priorVersion is in the AM namespace.
 */
package org.talvitec.oslc;

import java.net.URI;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.eclipse.lyo.oslc4j.core.annotation.OslcName;
import org.eclipse.lyo.oslc4j.core.annotation.OslcNamespace;
import org.eclipse.lyo.oslc4j.core.annotation.OslcOccurs;
import org.eclipse.lyo.oslc4j.core.annotation.OslcPropertyDefinition;
import org.eclipse.lyo.oslc4j.core.annotation.OslcResourceShape;
import org.eclipse.lyo.oslc4j.core.model.AbstractResource;
import org.eclipse.lyo.oslc4j.core.model.OslcConstants;
import org.eclipse.lyo.oslc4j.core.model.Occurs;

/**
 * A model held by an OSLC provider: its title, dates, creator, description and prior versions.
 */
@OslcNamespace(AuthoredVersionedResource.AM)
@OslcName("TalvitecModel")
@OslcResourceShape(title = "Talvitec model", describes = AuthoredVersionedResource.AM + "TalvitecModel")
public class AuthoredVersionedResource extends AbstractResource {
	/**
	 * Namespace of the resource type and of priorVersion; the type URI is AM followed by the
	 * class's OslcName.
	 */
	public static final String AM = "http://www.talvitec.org/ns/am#";
	/**
	 * Dublin Core terms namespace taken from OSLC4J; it prefixes created, modified, title, creator
	 * and description.
	 */
	private static final String DC = OslcConstants.DCTERMS_NAMESPACE;
	private Date created, modified;
	private String shortTitle, title, creator, description;
	/**
	 * Starts empty rather than null; setPriorVersions stores the given list itself.
	 */
	private List<URI> priorVersions = new ArrayList<>();

	/**
	 * Builds a new one-element array on each call, holding the same URI as the shape's describes
	 * value.
	 */
	public URI[] getRdfTypes() {
		return new URI[]{URI.create(AM + "TalvitecModel")};
	}

	/**
	 * Dates and strings stay null until their setters run.
	 */
	@OslcName("created")
	@OslcPropertyDefinition(DC + "created")
	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	@OslcName("modified")
	@OslcPropertyDefinition(DC + "modified")
	public Date getModified() {
		return modified;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

	@OslcName("shortTitle")
	@OslcPropertyDefinition(OslcConstants.OSLC_CORE_NAMESPACE + "shortTitle")
	public String getShortTitle() {
		return shortTitle;
	}

	public void setShortTitle(String shortTitle) {
		this.shortTitle = shortTitle;
	}

	@OslcName("title")
	@OslcPropertyDefinition(DC + "title")
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@OslcName("creator")
	@OslcPropertyDefinition(DC + "creator")
	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	@OslcName("description")
	@OslcPropertyDefinition(DC + "description")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@OslcName("priorVersion")
	@OslcOccurs(Occurs.ZeroOrMany)
	@OslcPropertyDefinition(AM + "priorVersion")
	public List<URI> getPriorVersions() {
		return priorVersions;
	}

	public void setPriorVersions(List<URI> priorVersions) {
		this.priorVersions = priorVersions;
	}
}
