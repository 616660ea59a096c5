package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.AbstractTemplate;

/**
 * A live sequence chart: instance lines, a prechart, messages, conditions and updates.
 */
public class LscTemplate extends AbstractTemplate {
	public LscTemplate() {
		super("lsctemplate");
	}

	public final InstanceLine createInstanceLine() {
		return new InstanceLine();
	}
}
