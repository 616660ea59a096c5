/*
 * A BorderLayout panel whose caption sits in NORTH; a child added without a constraint goes to
 * CENTER, so a later such child takes that slot instead.
 */
package com.talvitec.gui;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel with a caption above its content.
 */
public class ModePanel extends JPanel {
	private final JLabel caption = new JLabel();

	public ModePanel() {
		super(new BorderLayout());
		super.addImpl(caption, BorderLayout.NORTH, -1);
	}

	public final void setCaption(String text) {
		caption.setText(text);
	}

	@Override
	protected void addImpl(Component c, Object constraints, int index) {
		super.addImpl(c, constraints == null ? BorderLayout.CENTER : constraints, index);
	}
}
