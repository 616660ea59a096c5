package com.talvitec.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/** Test helper: runs an action on the event thread and answers the modal dialog it opens. */
public final class Dialogs {
    /** Returns the dialog's message after choosing the given option, or closing it when null. */
    public static String answer(Runnable action, Object choice) throws Exception {
        EventQueue.invokeLater(action);
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows()) {
                JOptionPane pane = w instanceof JDialog && w.isShowing() ? find((JDialog) w) : null;
                if (pane != null) {
                    String text = String.valueOf(pane.getMessage());
                    EventQueue.invokeAndWait(() -> {
                        if (choice != null) pane.setValue(choice);
                        else w.dispose();
                    });
                    EventQueue.invokeAndWait(() -> { });
                    return text;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog was shown");
    }

    private static JOptionPane find(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JOptionPane) return (JOptionPane) k;
            JOptionPane p = k instanceof Container ? find((Container) k) : null;
            if (p != null) return p;
        }
        return null;
    }
}
