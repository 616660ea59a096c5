/*
 * Node of kind instanceline, made by LscTemplate.createInstanceLine.
 */
package com.talvitec.model.core2.lsc;

import com.talvitec.model.core2.Node;

public class InstanceLine extends Node {
	public InstanceLine() {
		super("instanceline");
	}
}
