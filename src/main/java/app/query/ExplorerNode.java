/*
 * Tree node that shows a text label and keeps a label-to-child map beside Swing's child list, so
 * children can be found by name. The map is created on the first insert and dropped when all
 * children are removed.
 */
package app.query;

import java.util.HashMap;

import javax.swing.tree.DefaultMutableTreeNode;

public class ExplorerNode extends DefaultMutableTreeNode {
    final String label;
    private NodeKind nodeKind;
    /**
     * Created on the first addChild or insertChild; null means no named children yet. A later
     * child with the same label replaces the earlier one here, while both stay in the Swing child
     * list.
     */
    private HashMap childrenByName;

    public ExplorerNode(String l) {
        super();
        this.label = l;
    }

    public final String getLabel() {
        return this.label;
    }

    public final NodeKind getNodeKind() {
        return this.nodeKind;
    }

    public final void setNodeKind(NodeKind nodeKind) {
        this.nodeKind = nodeKind;
    }

    public String toString() {
        return this.label;
    }

    public void removeAllChildren() {
        // Clearing the map keeps getChild from returning nodes that are no longer children.
        this.childrenByName = null;
        super.removeAllChildren();
    }

    public final void addChild(ExplorerNode child) {
        if (this.childrenByName == null) {
            this.childrenByName = new HashMap();
        }

        this.childrenByName.put(child.label, child);
        super.add(child);
    }

    public final void insertChild(ExplorerNode child, int index) {
        if (this.childrenByName == null) {
            this.childrenByName = new HashMap();
        }

        this.childrenByName.put(child.label, child);
        super.insert(child, index);
    }

    public final ExplorerNode getChild(String name) {
        return this.childrenByName == null ? null :
                (ExplorerNode) this.childrenByName.get(name);
    }

    /**
     * Returns the existing child with this label, or appends a new one at the end. Two calls with
     * "a" give the same node.
     */
    public final ExplorerNode getOrCreateChild(String name) {
        ExplorerNode child = getChild(name);
        if (child == null) {
            child = new ExplorerNode(name);
            this.addChild(child);
        }

        return child;
    }
}
