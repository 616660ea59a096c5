package com.talvitec.model.system;

import com.talvitec.model.core2.Document;

import java.util.ArrayList;

/**
 * A compiled system: the processes of a document's system declaration and the names of its
 * variables in state-vector order (globals, then each process's locals as P.x). The engine fills
 * the lists.
 */
public class TalvitecSystem {
	private final Document document;
	private final ArrayList<Process> processes = new ArrayList<>();
	private final ArrayList<String> variables = new ArrayList<>(), clockNames = new ArrayList<>();

	public TalvitecSystem(Document document) {
		this.document = document;
	}

	public final Document getDocument() {
		return document;
	}

	public final ArrayList<Process> getProcesses() {
		return processes;
	}

	public final int getNoOfProcesses() {
		return processes.size();
	}

	public final Process getProcess(int i) {
		return processes.get(i);
	}

	public final ArrayList<String> getVariables() {
		return variables;
	}

	public final ArrayList<String> getClockNames() {
		return clockNames;
	}
}
