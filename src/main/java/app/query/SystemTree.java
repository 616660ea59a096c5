/*
 * Explorer tree of query names, grouped under process nodes, a global-variables node and a
 * constraints node. populate records the label paths of expanded nodes and rebuilds the tree from
 * the names ProcessPath parses. It then reloads the model and re-expands the recorded paths by
 * label, so expansion survives a rebuild even though the nodes are new objects. The hidden root is
 * the one ExplorerNode that all building methods work under.
 */
package app.query;

import com.talvitec.model.system.Process;
import com.talvitec.model.system.TalvitecSystem;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class SystemTree extends JTree {
    private final SystemTreeRenderer renderer;

    public SystemTree() {
        ExplorerNode root = new ExplorerNode("Root");
        this.setModel(new DefaultTreeModel(root));
        this.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        this.setRootVisible(false);
        this.setShowsRootHandles(true);
        this.renderer = new SystemTreeRenderer(this);
        this.setCellRenderer(this.renderer);
    }

    public final void setHighlightColor(Color c) {
        this.renderer.textColor = c;
    }

    /**
     * Copies into a new modifiable ArrayList, since Arrays.asList alone gives a fixed-size list.
     */
    public static ArrayList toList(String[] arr) {
        ArrayList l = new ArrayList();
        l.addAll(Arrays.asList(arr));
        return l;
    }

    /**
     * Each path is an array of labels whose element 0 is the root's label, so the walk starts at
     * index 1. A path with a label that no longer exists is skipped.
     */
    private void expandPaths(ExplorerNode root, ArrayList paths) {
        Iterator it = paths.iterator();

        while (it.hasNext()) {
            String[] path = (String[]) it.next();
            ExplorerNode node = root;

            for (int i = 1; i < path.length; ++i) {
                node = node.getChild(path[i]);
                if (node == null) {
                    break;
                }
            }

            if (node != null) {
                this.expandPath(new TreePath(node.getPath()));
            }
        }

    }

    public final void clearTree() {
        ExplorerNode root = (ExplorerNode) this.treeModel.getRoot();
        if (root != null) {
            root.removeAllChildren();
            ((DefaultTreeModel) this.treeModel).nodeStructureChanged(root);
        }

    }

    public final void populate(ArrayList queries, TalvitecSystem system, boolean isSimpleModel) {
        DefaultTreeModel model = (DefaultTreeModel) this.getModel();
        ExplorerNode root = (ExplorerNode) model.getRoot();
        // getExpandedDescendants returns null when the root is not expanded, hence the check
        // below.
        Enumeration expanded = this.getExpandedDescendants(new TreePath(root.getPath()));
        ArrayList previouslyExpanded = new ArrayList();
        if (expanded != null) {
            while (expanded.hasMoreElements()) {
                TreePath path = (TreePath) expanded.nextElement();
                // Labels are stored instead of TreePaths because removeAllChildren below replaces
                // every node.
                String[] labels = new String[path.getPathCount()];
                previouslyExpanded.add(labels);

                for (int j = 0; j < path.getPathCount(); ++j) {
                    ExplorerNode node = (ExplorerNode) path.getPathComponent(j);
                    labels[j] = node.getLabel();
                }
            }
        }

        root.removeAllChildren();
        ExplorerNode globalVars = new ExplorerNode("<Global variables>");
        globalVars.setNodeKind(NodeKind.GlobalNode);
        ExplorerNode constraints = new ExplorerNode("<Constrains>");
        constraints.setNodeKind(NodeKind.ClockNode);
        // Clock names go to ProcessPath.parse only for a full model; a simple model passes null.
        HashSet globalClocks = new HashSet<>(system.getClockNames());
        HashSet<String> processNames = new HashSet<>();

        for (Process process : system.getProcesses()) {
            processNames.add(process.getName());
        }

        Iterator it = queries.iterator();

        while (it.hasNext()) {
            String name = (String) it.next();
            ProcessPath path = ProcessPath.parse(name, isSimpleModel ? null : globalClocks);
            // In a full model, a name that yields no steps goes to the constraints group.
            // Otherwise the first step's scope decides between a process subtree and the
            // global-variables group.
            if (!isSimpleModel && path.steps == null) {
                constraints.addChild(new ExplorerNode(name));
            } else if (processNames.contains(path.steps[0].scope)) {
                this.addProcessPath(root, path);
            } else {
                this.addPath(globalVars, path, 0);
            }
        }

        // Groups are added only when non-empty: globals go first, and constraints go last, after
        // the process nodes.
        if (globalVars.getChildCount() > 0) {
            root.insertChild(globalVars, 0);
        }

        if (!isSimpleModel && constraints.getChildCount() > 0) {
            root.insertChild(constraints, root.getChildCount());
        }

        model.reload();
        this.expandPaths(root, previouslyExpanded);
        // The root is expanded last, so its children show even when nothing was expanded before.
        this.expandPath(new TreePath(root.getPath()));
    }

    /**
     * Walks the steps from level, reusing or creating inner nodes by name. The last step becomes a
     * new leaf labelled with its name, or its member, plus the suffix. Example: steps a, then b
     * with member m, and suffix s under P give P, a, b (an ExplorerGroupNode if new), then leaf "m
     * s". Leaves are always added, never merged.
     */
    private void addPath(ExplorerNode parent, ProcessPath path, int level) {
        while (true) {
            NameEntry step = path.steps[level];
            if (step.member == null) {
                if (level == path.steps.length - 1) {
                    parent.addChild(new ExplorerNode(step.name + ' ' + path.suffix));
                } else {
                    parent = parent.getOrCreateChild(step.name);
                    ++level;
                    continue;
                }
            } else if (level == path.steps.length - 1) {
                ExplorerNode group = parent.getChild(step.name);
                if (group == null) {
                    group = new ExplorerGroupNode(step.name);
                    parent.addChild(group);
                }

                group.addChild(new ExplorerNode(step.member + ' ' + path.suffix));
            } else {
                ExplorerNode group = parent.getChild(step.name);
                if (group == null) {
                    group = new ExplorerNode(step.name);
                    parent.addChild(group);
                }

                parent = group.getOrCreateChild(step.member);
                ++level;
                continue;
            }

            return;
        }
    }

    /**
     * The process node is found or created by the first step's scope and marked ProcessNode; the
     * remaining steps start at level 1.
     */
    private void addProcessPath(ExplorerNode parent, ProcessPath path) {
        ExplorerNode processNode = parent.getOrCreateChild(path.steps[0].scope);
        processNode.setNodeKind(NodeKind.ProcessNode);
        this.addPath(processNode, path, 1);
    }
}
