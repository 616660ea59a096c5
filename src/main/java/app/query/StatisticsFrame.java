/*
 * Window laid out as a grid-bag table. A header row holds four column titles, and each addRow call
 * appends a process name and three cells built from the location list, the edge list and their
 * merged, sorted union. The two constraint objects are shared and changed between adds. Each add
 * takes the current settings because GridBagLayout copies the constraints when a component is
 * added.
 */
package app.query;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * StatisticsFrame
 * Window listing, for each process, its locations, edges and all elements.
 */

@SuppressWarnings("serial")
public final class StatisticsFrame extends JFrame {
    /**
     * Used for every header and process-name label. Its gridwidth becomes REMAINDER only for the
     * last header and is then set back to 1.
     */
    private GridBagConstraints labelConstraints = new GridBagConstraints();
    private GridBagConstraints cellConstraints = new GridBagConstraints();

    public StatisticsFrame(String t) {
        super(t);

        // Layout
        this.setLayout(new GridBagLayout());

        this.labelConstraints.weightx = 0;
        this.labelConstraints.weighty = 0;
        this.labelConstraints.fill = GridBagConstraints.NONE;
        this.labelConstraints.gridwidth = 1;

        this.add(new JLabel("Process"), this.labelConstraints);
        // The process column keeps weight 0, so only the three data columns take extra width.
        this.labelConstraints.weightx = 1;

        this.add(new JLabel("  Locations  "), this.labelConstraints);
        this.add(new JLabel("    Edges    "), this.labelConstraints);

        this.labelConstraints.gridwidth = GridBagConstraints.REMAINDER;
        this.add(new JLabel("All Elements"), this.labelConstraints);
        this.labelConstraints.weightx = 0;
        this.labelConstraints.gridwidth = 1;

        // Cell
        this.cellConstraints.weightx = 1;
        this.cellConstraints.weighty = 1;
        this.cellConstraints.insets = new Insets(4, 4, 0, 0);
        this.cellConstraints.fill = GridBagConstraints.BOTH;
    }

    public final void addRow(
            String process, int pLocCnt, ArrayList locs, int pEdgCnt,
            ArrayList edgs, int tLocCnt) {
        ArrayList allElements = new ArrayList();
        allElements.addAll(locs);
        allElements.addAll(edgs);
        // Sorting needs every element of both lists to be mutually comparable, or a
        // ClassCastException is thrown.
        Collections.sort(allElements);

        // Process name
        this.add(new JLabel(process), this.labelConstraints);

        // Locations and edges
        this.cellConstraints.gridwidth = 1;
        this.add(new StatisticsCell(null, null, locs, pLocCnt, pEdgCnt), this.cellConstraints);
        this.add(new StatisticsCell(null, null, edgs, pLocCnt, tLocCnt), this.cellConstraints);

        // All elements
        this.cellConstraints.gridwidth = GridBagConstraints.REMAINDER;
        this.add(
                new StatisticsCell(null, null, allElements, pLocCnt, pEdgCnt + tLocCnt),
                this.cellConstraints);
    }
}
