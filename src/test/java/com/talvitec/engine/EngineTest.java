/*
 * Checks the verification engine on the coffee example. Each test reads the model anew, because
 * JUnit builds a new instance per test, and may edit the document. Tests compile with getSystem
 * and run queries through check. A query's result is the character T or F, and the callback hands
 * over a trace whose transitions are checked for edge descriptions and variable values. The
 * assertions show that variable 0 is coins and variable 1 is cups.
 */
package com.talvitec.engine;

import static org.junit.Assert.*;

import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Property;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;

public class EngineTest {
	private final Engine engine = new Engine();
	private final Document doc;
	private ArrayList<SymbolicTransition> trace;

	public EngineTest() throws Exception {
		doc = Document.read(new File("examples/coffee.xml"));
	}

	/**
	 * Recompiles on every call so the test's document edits are seen, and fails if compiling
	 * reports any problem. The search order goes into the options text.
	 */
	private char check(String query, int order) throws EngineException {
		ArrayList problems = new ArrayList();
		TalvitecSystem s = engine.getSystem(doc, problems);
		assertEquals("[]", problems.toString());
		// Cleared first, so it stays null when the engine hands back no trace.
		trace = null;
		return engine.query(s, "order " + order + "\ntrace 1", query, (r, t, list, n, q) -> trace = list).result;
	}

	@Test
	public void channelHandshakeMovesBothProcessesAndGivesATrace() throws Exception {
		assertEquals('T', check("E<> U.Done", 0));
		// Three transitions, the first being the coin handshake; after it coins is 1.
		assertEquals(3, trace.size());
		assertEquals("U.Thirsty -> U.Waiting {coin!}, M.Idle -> M.Paid {coin?; coins++}", trace.get(0).getEdgeDescription());
		assertEquals(1, trace.get(0).getTarget().getVariables()[0]);
		// No reachable state pairs M.Paid with U.Thirsty.
		assertEquals('F', check("E<> M.Paid && U.Thirsty", 0));
	}

	@Test
	public void aFalseGuardBlocksItsEdge() throws Exception {
		doc.resolveXPath("/template[1]/edge[2]").setProperty("guard", "coins >= 2");
		// With this guard U.Done is unreachable, and the false result brings no trace.
		assertEquals('F', check("E<> U.Done", 0));
		assertNull(trace);
	}

	@Test
	public void invariantAndViolatedSafety() throws Exception {
		assertEquals('T', check("A[] cups <= 3", 0));
		assertEquals('F', check("A[] cups <= 2", 0));
		// An invariant on the third location of the first template makes the bound of 2 hold where
		// it failed just before.
		doc.resolveXPath("/template[1]/location[3]").setProperty("invariant", "cups < 2");
		assertEquals('T', check("A[] cups <= 2", 0));
	}

	@Test
	public void depthAndRandomOrdersFindTracesNoShorterThanBreadth() throws Exception {
		assertEquals('T', check("E<> cups == 2", 0));
		int shortest = trace.size();
		// Order 0 reaches cups == 2 in seven transitions. Orders 1 and 2 must also end with
		// variable 1 at 2 and may not give a shorter trace.
		assertEquals(7, shortest);
		for (int order = 1; order <= 2; order++) {
			assertEquals('T', check("E<> cups == 2", order));
			assertTrue(trace.size() >= shortest);
			assertEquals(2, trace.get(trace.size() - 1).getTarget().getVariables()[1]);
		}
	}

	@Test
	public void afterUpdateRunsAfterEveryTransition() throws Exception {
		// The appended after_update block adds one to __reach__ per transition, so reaching 4
		// takes exactly four transitions.
		doc.setProperty("declaration", doc.getPropertyValue("declaration") + "\nafter_update { __reach__++ }");
		assertEquals('T', check("E<> __reach__ == 4", 2));
		assertEquals(4, trace.size());
	}

	@Test
	public void unknownIdentifiersAreProblemsWithAResolvablePath() throws Exception {
		doc.resolveXPath("/template[2]/edge[3]").setProperty("guard", "cups < 3 &&\n  sugar > 1");
		ArrayList<Problem> problems = new ArrayList<>();
		TalvitecSystem s = engine.getSystem(doc, problems);
		assertEquals(1, problems.size());
		Problem p = problems.get(0);
		assertEquals("Unknown identifier: sugar", p.getMessage());
		assertEquals("error", p.getType());
		Element e = doc.resolveXPath(p.getPath());
		assertEquals("guard", ((Property) e).getName());
		assertArrayEquals(new int[]{2, 3, 2, 8}, new int[]{p.getFirstLine(), p.getFirstColumn(), p.getLastLine(), p.getLastColumn()});
		try {
			// A system compiled with problems makes query throw with the problem's message.
			engine.query(s, "", "E<> U.Done", null);
			fail();
		} catch (EngineException expected) {
			assertEquals("Unknown identifier: sugar", expected.getMessage());
		}
	}

	@Test
	public void initialisersNotComputableWhenCompiledAndTooLargeNumbersAreProblems() throws Exception {
		String decl = (String) doc.getPropertyValue("declaration");
		for (String[] c : new String[][]{{"int h = cups;", "Not computable when compiled", "cups"},
				{"int x = 2 / (1 - 1);", "Not computable when compiled: division by zero", "2 / (1 - 1)"},
				{"int big = 99999999999;", "Number too large for an int: 99999999999", "99999999999"}}) {
			doc.setProperty("declaration", decl + "\n" + c[0]);
			ArrayList<Problem> problems = new ArrayList<>();
			engine.getSystem(doc, problems);
			Problem p = problems.get(0);
			assertEquals(c[1], p.getMessage());
			assertEquals(7, p.getFirstLine());
			// Columns index into the appended line: for int h = cups; columns 9 to 13 cut out
			// cups.
			assertEquals(c[2], c[0].substring(p.getFirstColumn() - 1, p.getLastColumn() - 1));
		}
		// The original declaration is restored before querying, so only the query holds the
		// oversized literal.
		doc.setProperty("declaration", decl);
		try {
			check("E<> coins == 99999999999", 0);
			fail();
		} catch (EngineException expected) {
			assertEquals("Number too large for an int: 99999999999", expected.getMessage());
		}
	}
}
