package app.query;

import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

/**
 * List model for UPPAALs symbolic transitions. Produces a textual description
 * of each symbolic transition.
 */
public final class TransitionListModel extends AbstractListModel {
    /**
     * Kept as given, not copied. Every element must be a SymbolicTransition, or getTransition
     * throws ClassCastException.
     */
    private final ArrayList transitions;

    /**
     * Returns the live list. Changes made through it fire no list-data events.
     */
    public final ArrayList getTransitions() {
        return this.transitions;
    }

    /**
     * Initialises a list model for the specified list of transitions.
     *
     * @param transitions List of transitions (must be of type
     *                    SymbolicTransition).
     */
    public TransitionListModel(ArrayList transitions) {
        this.transitions = transitions;
    }

    /**
     * From interface ListModel
     *
     * @return Number of elements in this model
     */
    public final int getSize() {
        return this.transitions.size();
    }

    /**
     * From interface ListModel
     *
     * @param index Index in this model
     * @return Description of the symbolic transition at the specified index.
     */
    public final Object getElementAt(int index) {
        // The list shows each transition's edge description.
        return getTransition(index).getEdgeDescription();
    }

    /**
     * Gets the symbolic transition at the specified index.
     *
     * @param index Index in this model.
     * @return Symbolic transition.
     */
    public final SymbolicTransition getTransition(int index) {
        return (SymbolicTransition) this.transitions.get(index);
    }

    /**
     * Gets the index of the specified symbolic transition in this model. This
     * method does not rely on object identity. That is, if this model
     * does not contain the specified symbolic transition, but contains an
     * equivalent one, then the index of that equivalent symbolic transition is
     * returned. If this model does not contain the specified symbolic
     * transition or an equivalent one, -1 is returned.
     *
     * @param transition Symbolic transition.
     * @return Index in this model; -1 if unknown.
     */
    public final int indexOf(SymbolicTransition transition) {
        // A match needs edge arrays of equal, non-zero length whose edges are pairwise isTheSame
        // in order. The targets must also both be null, be the same object, or be equal.
        SystemEdgeSelect[] tes = transition.getEdges();
        SymbolicState ss = transition.getTarget();
        for (int i = 0; i < this.getSize(); i++) {
            SymbolicTransition t = getTransition(i);
            SystemEdgeSelect[] tes2 = t.getEdges();
            SymbolicState ss2 = t.getTarget();
            boolean same = false;
            // A null edge array on either side never matches.
            if (tes2 != null && tes != null && tes.length == tes2.length) {
                // Transitions without edges never match.
                same = tes.length > 0;
                for (int j = 0; j < tes.length && same; j++) {
                    same = tes[j].isTheSame(tes2[j]);
                }
            }

            if (same) {
                // The first match in list order wins.
                if (ss == ss2 ||
                        ss != null && ss2 != null && ss.equals(ss2)) {
                    return i;
                }
            }
        }

        return -1;
    }
}
