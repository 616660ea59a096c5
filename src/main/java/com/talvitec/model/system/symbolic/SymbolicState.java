/*
 * A state of a compiled system: one SystemLocation per process and the variable values as ints.
 * equals and hashCode compare both arrays by content.
 */
package com.talvitec.model.system.symbolic;

import com.talvitec.model.system.SystemLocation;

import java.util.Arrays;

/**
 * A state: the location of each process and the values of the variables.
 */
public class SymbolicState {
	private final SystemLocation[] locations;
	private final int[] variables;

	/**
	 * The arrays are kept, not copied, so changing them afterwards changes this state's equality
	 * and hash.
	 */
	public SymbolicState(SystemLocation[] locations, int[] variables) {
		this.locations = locations;
		this.variables = variables;
	}

	public final SystemLocation[] getLocations() {
		return locations;
	}

	public final int[] getVariables() {
		return variables;
	}

	@Override
	public boolean equals(Object o) {
		// Locations compare with SystemLocation.equals, which it does not override, so they must
		// be the same objects; variables compare by value.
		return o instanceof SymbolicState && Arrays.equals(locations, ((SymbolicState) o).locations)
				&& Arrays.equals(variables, ((SymbolicState) o).variables);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(locations) * 31 + Arrays.hashCode(variables);
	}
}
