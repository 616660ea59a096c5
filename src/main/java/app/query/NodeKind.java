/*
 * Kinds set on explorer tree nodes; the renderer gives ProcessNode its own icon.
 */
package app.query;

public enum NodeKind {
    GlobalNode,
    ProcessNode,
    ClockNode
}
