/*
 * Cell renderer for the explorer tree that picks icons by node kind and depth and paints every
 * label in one settable text colour.
 */
package app.query;

import java.awt.Color;
import java.awt.Component;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

final class SystemTreeRenderer extends DefaultTreeCellRenderer {
    private final Icon templateIcon;
    /**
     * Set through SystemTree.setHighlightColor and applied as every cell's foreground, replacing
     * the selection colours the superclass picks.
     */
    Color textColor;

    public SystemTreeRenderer(SystemTree t) {
        URL url = ClassLoader.getSystemResource("com/talvitec/resource/images/templateicon.gif");
        // Null when the resource is not found, and process nodes then get no open or closed icon.
        this.templateIcon = url == null ? null : new ImageIcon(url);
    }

    public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
        ExplorerNode n = (ExplorerNode) value;
        NodeKind nk = n.getNodeKind();
        // Icons are reset on each call because this one renderer paints every cell and would
        // otherwise keep the last cell's settings.
        if (nk == NodeKind.ProcessNode) {
            this.setOpenIcon(this.templateIcon);
            this.setClosedIcon(this.templateIcon);
        } else {
            this.setOpenIcon(this.getDefaultOpenIcon());
            this.setClosedIcon(this.getDefaultClosedIcon());
        }

        // Top-level nodes that are not processes get no folder icon, and deeper nodes get none at
        // all.
        if (n.getLevel() == 1 && nk != NodeKind.ProcessNode) {
            this.setOpenIcon(null);
            this.setClosedIcon(null);
        } else if (n.getLevel() > 1) {
            this.setOpenIcon(null);
            this.setClosedIcon(null);
            this.setLeafIcon(null);
        }

        JLabel rv = (JLabel) super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);
        rv.setForeground(this.textColor);
        return this;
    }
}
