/*
 * STAND-IN for the verification engine, which is a server that this program talks to. It runs in
 * the program's own process and computes every answer from the model it is given: declarations
 * (int, bool, const, clock, chan; clocks stay 0, as time does not pass here), after_update { .. },
 * template locations (invariant) and edges (guard, binary sync, assignment), the
 * system line, and E<> / A[] queries searched breadth first, depth first or random depth first.
 */
package com.talvitec.engine;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Template;
import com.talvitec.model.system.Process;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Compiles a document's text into lambda-based tables and answers queries by explicit state
 * search. Model fills the name maps and, for each process, the compiled edges and invariants
 * through Parser, which splits text into tokens and builds Expr and Assign closures; a ParseError
 * becomes an error Problem with a line and column. search starts from initial() and expands
 * successors, each either a lone edge or a sender paired with a receiver in another process. Each
 * step applies after_update, drops steps whose moved processes break an invariant, and keeps each
 * state's first Step so trace can rebuild the path. query compiles afresh, fails on any error
 * problem, checks A[] by searching for a state that violates it, and gives up past MAX_STATES
 * reached states.
 */
public class Engine {
	static final int MAX_STATES = 200000;
	private static final Pattern TOKEN = Pattern.compile(
			"\\s*(\\d+|[A-Za-z_]\\w*|==|!=|<=|>=|&&|\\|\\||\\+\\+|--|[-+]=|[-+*/%<>=!(){},;.?])");
	private static final Pattern COMMENT = Pattern.compile("(?s)/\\*.*?\\*/|//[^\n]*");
	private static final Pattern QUERY = Pattern.compile("\\s*(E<>|A\\[\\])(.*)", Pattern.DOTALL);

	/** Compiles the document into a system; compile problems are added to the list. */
	public TalvitecSystem getSystem(Document document, ArrayList problems) {
		TalvitecSystem system = new TalvitecSystem(document);
		new Model(system, problems);
		return system;
	}

	/**
	 * Answers a query on the system, compiled again from its document. Options "order N\ntrace N":
	 * order 0 breadth, 1 depth, 2 random depth first; trace 0 none, 1 some, 2 shortest.
	 */
	public QueryVerificationResult query(TalvitecSystem system, String options, String query, QueryFeedback feedback)
			throws EngineException {
		ArrayList<Problem> problems = new ArrayList<>();
		Model m = new Model(system, problems);
		for (Problem p : problems)
			if (p.getType().equals("error")) throw new EngineException(p.getMessage());
		int trace = option(options, "trace", 1), order = trace == 2 ? 0 : option(options, "order", 0);
		Matcher q = QUERY.matcher(query);
		if (!q.matches()) throw new EngineException("Syntax error: a query is E<> expression or A[] expression");
		boolean exists = q.group(1).equals("E<>");
		Expr goal;
		try {
			goal = m.parser(q.group(2), -1).whole();
		} catch (ParseError e) {
			throw new EngineException(e.getMessage());
		}
		try {
			ArrayList<SymbolicTransition> path = m.search(s -> goal.eval(s.v, s.l) != 0 == exists, order);
			char r = (path != null) == exists ? 'T' : 'F';
			QueryVerificationResult result = new QueryVerificationResult(r, (r == 'T' ? "Property is satisfied." :
					"Property is not satisfied.") + "\nStates explored: " + m.explored + "\nTransitions: " + m.fired
					+ (path == null ? "" : "\nTrace length: " + path.size()));
			if (r == 'T' && exists && trace > 0 && feedback != null)
				feedback.setTrace(r, result.toString(), path, path.size(), result);
			return result;
		} catch (ArithmeticException e) {
			throw new EngineException("Arithmetic error: " + e.getMessage());
		}
	}

	private static int option(String options, String name, int def) {
		Matcher m = Pattern.compile(name + "\\s+(\\d+)").matcher(options == null ? "" : options);
		return m.find() ? Integer.parseInt(m.group(1)) : def;
	}

	interface Expr {
		int eval(int[] v, int[] l);
	}

	interface Assign {
		void run(int[] v);
	}

	static final class ParseError extends RuntimeException {
		final int from, to;

		ParseError(String message, int from, int to) {
			super(message);
			this.from = from;
			this.to = to;
		}
	}

	/** A state of the search: locations and variables. */
	static final class State {
		final int[] l, v;

		State(int[] l, int[] v) {
			this.l = l;
			this.v = v;
		}

		public boolean equals(Object o) {
			return Arrays.equals(l, ((State) o).l) && Arrays.equals(v, ((State) o).v);
		}

		public int hashCode() {
			return Arrays.hashCode(l) * 31 + Arrays.hashCode(v);
		}
	}

	static final class Step {
		final State from, to;
		final SystemEdge[] edges;

		Step(State from, State to, SystemEdge... edges) {
			this.from = from;
			this.to = to;
			this.edges = edges;
		}
	}

	static final class CEdge {
		final SystemEdge edge;
		final int from, to, chan;
		final boolean send;
		final Expr guard;
		final Assign assign;

		CEdge(SystemEdge edge, int from, int to, int chan, boolean send, Expr guard, Assign assign) {
			this.edge = edge;
			this.from = from;
			this.to = to;
			this.chan = chan;
			this.send = send;
			this.guard = guard;
			this.assign = assign;
		}
	}

	/** The compiled model of a system. */
	static final class Model {
		final TalvitecSystem system;
		final ArrayList<Problem> problems;
		final Map<String, Integer> vars = new HashMap<>(), consts = new HashMap<>(), chans = new HashMap<>();
		final ArrayList<Integer> init = new ArrayList<>();
		final ArrayList<String> clocks = new ArrayList<>();
		final List<List<CEdge>> edges = new ArrayList<>();
		final List<Expr[]> invariants = new ArrayList<>();
		final int[] initLocs;
		Assign afterUpdate = v -> { };
		int explored, fired;

		Model(TalvitecSystem system, ArrayList problems) {
			this.system = system;
			this.problems = problems;
			Document doc = system.getDocument();
			String decl = (String) doc.getPropertyValue("declaration");
			Matcher after = Pattern.compile("after_update\\s*\\{([^}]*)\\}").matcher(decl);
			declare("/declaration", after.replaceAll(m -> " ".repeat(m.group().length())), -1);
			after.reset();
			while (after.find()) {
				int from = after.start(1), to = after.end(1);
				Assign a = compile("/declaration", decl, () -> parser(decl, -1).at(from).assignments(to));
				Assign prev = afterUpdate;
				if (a != null) afterUpdate = v -> { prev.run(v); a.run(v); };
			}
			String[][] instances = instances(doc);
			boolean fresh = system.getProcesses().isEmpty();
			if (!fresh && system.getNoOfProcesses() != instances.length)
				problems.add(new Problem("error", "The system has changed; compile it again", "/system", 1, 1, 1, 1));
			initLocs = new int[instances.length];
			for (int p = 0; p < instances.length && (fresh || p < system.getNoOfProcesses()); p++)
				process(p, instances[p], fresh);
			system.getVariables().clear();
			system.getVariables().addAll(vars.keySet());
			system.getVariables().sort((a, b) -> vars.get(a) - vars.get(b));
			system.getClockNames().clear();
			system.getClockNames().addAll(clocks);
		}

		/** Runs a compile step; a parse error becomes a problem on the path and gives null. */
		<T> T compile(String path, String text, java.util.function.Supplier<T> step) {
			try {
				return step.get();
			} catch (ParseError e) {
				int[] a = lineColumn(text, e.from), b = lineColumn(text, e.to);
				problems.add(new Problem("error", e.getMessage(), path, a[0], a[1], b[0], b[1]));
				return null;
			}
		}

		static int[] lineColumn(String text, int offset) {
			int line = 1, col = 1;
			for (int i = 0; i < Math.min(offset, text.length()); i++, col++)
				if (text.charAt(i) == '\n') {
					line++;
					col = 0;
				}
			return new int[]{line, col};
		}

		/** Declarations of the global scope (prefix "") or of a process (prefix "P."). */
		void declare(String path, String text, int process) {
			compile(path, text, () -> {
				Parser p = parser(text, process);
				String prefix = p.prefix;
				while (!p.end()) {
					String kind = p.next();
					boolean constant = kind.equals("const");
					if (constant) kind = p.next();
					if (!Arrays.asList("int", "bool", "clock", "chan").contains(kind)) throw p.error("Unsupported declaration: " + kind);
					do {
						int at = p.pos;
						String name = p.ident();
						if (kind.equals("clock")) clocks.add(prefix + name);
						else if (kind.equals("chan")) chans.put(prefix + name, chans.size());
						else {
							int value = p.accept("=") ? p.constant() : 0;
							if (consts.containsKey(prefix + name) || vars.containsKey(prefix + name)) throw p.error("Duplicate name: " + name, at);
							if (constant) consts.put(prefix + name, value);
							else {
								vars.put(prefix + name, init.size());
								init.add(value);
							}
						}
					} while (p.accept(","));
					p.expect(";");
				}
				return null;
			});
		}

		/** The system declaration's processes as {name, template, args...}. */
		String[][] instances(Document doc) {
			String text = ((String) doc.getPropertyValue("system"));
			ArrayList<String[]> list = new ArrayList<>();
			compile("/system", text, () -> {
				Parser p = parser(text, -1);
				Map<String, String[]> defs = new HashMap<>();
				while (!p.end()) {
					if (p.accept("system")) {
						do {
							int at = p.pos;
							String n = p.ident();
							String[] d = defs.containsKey(n) ? defs.get(n) : template(doc, n) != null ? new String[]{n, n} : null;
							if (d == null) throw p.error("Unknown identifier: " + n, at);
							list.add(d);
						} while (p.accept(","));
					} else {
						String n = p.ident();
						p.expect("=");
						int at = p.pos;
						String t = p.ident();
						if (template(doc, t) == null) throw p.error("Unknown identifier: " + t, at);
						ArrayList<String> d = new ArrayList<>(Arrays.asList(n, t));
						p.expect("(");
						if (!p.accept(")")) {
							do d.add(String.valueOf(p.constant())); while (p.accept(","));
							p.expect(")");
						}
						defs.put(n, d.toArray(new String[0]));
					}
					p.expect(";");
				}
				return null;
			});
			return list.toArray(new String[0][]);
		}

		static Template template(Document doc, String name) {
			if (doc.getTemplates() != null)
				for (AbstractTemplate t : doc.getTemplates())
					if (t instanceof Template && name.equals(t.getPropertyValue("name"))) return (Template) t;
			return null;
		}

		void process(int index, String[] inst, boolean fresh) {
			Document doc = system.getDocument();
			Template t = template(doc, inst[1]);
			String path = "/template[" + (doc.getChildren().stream().filter(c -> c instanceof Template).toList().indexOf(t) + 1) + "]", prefix = inst[0] + ".";
			Process p = fresh ? new Process(inst[0], t) : system.getProcess(index);
			if (fresh) {
				system.getProcesses().add(p);
				for (Node n : t.getChildren())
					if (n.getKind().equals("location") || n.getKind().equals("branchpoint")) p.getLocations().add(new SystemLocation(p, n));
				for (Node n : t.getChildren())
					if (n instanceof Edge) p.getEdges().add(new SystemEdge(p, (Edge) n));
			}
			String params = ((String) t.getPropertyValue("parameter")).trim();
			String[] names = params.isEmpty() ? new String[0] : params.split(",");
			for (int i = 0; i < names.length; i++) {
				String[] words = names[i].trim().split("\\s+");
				consts.put(prefix + words[words.length - 1], i + 2 < inst.length ? Integer.parseInt(inst[i + 2]) : 0);
			}
			declare(path + "/declaration", (String) t.getPropertyValue("declaration"), index);
			Expr[] inv = new Expr[p.getLocations().size()];
			for (int i = 0; i < inv.length; i++) {
				Node n = p.getLocations().get(i).getLocation();
				if (n.hasFlag("init")) initLocs[index] = i;
				String text = (String) n.getPropertyValue("invariant");
				String where = path + "/" + n.getKind() + "[" + (1 + t.getChildren().stream().filter(c -> c.getKind().equals(n.getKind())).toList().indexOf(n)) + "]/invariant";
				inv[i] = text == null || text.isBlank() ? null : compile(where, text, () -> parser(text, index).whole());
			}
			List<CEdge> list = new ArrayList<>();
			for (int i = 0; i < p.getEdges().size(); i++) {
				SystemEdge se = p.getEdges().get(i);
				Edge e = se.getEdge();
				String ep = path + "/edge[" + (i + 1) + "]/";
				String g = (String) e.getPropertyValue("guard"), s = ((String) e.getPropertyValue("sync")).trim(),
						a = (String) e.getPropertyValue("assignment");
				Expr guard = g.isBlank() ? (v, l) -> 1 : compile(ep + "guard", g, () -> parser(g, index).whole());
				Assign assign = a.isBlank() ? v -> { } : compile(ep + "assignment", a, () -> parser(a, index).assignments(a.length()));
				Integer chan = s.isEmpty() ? Integer.valueOf(-1) : compile(ep + "sync", s, () -> {
					Parser sp = parser(s, index);
					String c = sp.ident();
					Integer n = chans.containsKey(prefix + c) ? chans.get(prefix + c) : chans.get(c);
					if (n == null) throw sp.error("Unknown identifier: " + c, 0);
					if (!sp.accept("!") && !sp.accept("?")) throw sp.error("Expected ! or ?");
					return n;
				});
				int from = locationOf(p, e.getSource()), to = locationOf(p, e.getTarget());
				if (from < 0 || to < 0) problems.add(new Problem("error", "Edge without source or target", ep.substring(0, ep.length() - 1), 1, 1, 1, 1));
				else if (guard != null && assign != null && chan != null)
					list.add(new CEdge(se, from, to, chan, s.endsWith("!"), guard, assign));
			}
			edges.add(list);
			invariants.add(inv);
		}

		static int locationOf(Process p, Element n) {
			for (int i = 0; i < p.getLocations().size(); i++)
				if (p.getLocations().get(i).getLocation() == n) return i;
			return -1;
		}

		Parser parser(String text, int process) {
			return new Parser(this, text, process);
		}

		State initial() {
			int[] v = new int[init.size()];
			for (int i = 0; i < v.length; i++) v[i] = init.get(i);
			return new State(initLocs.clone(), v);
		}

		/** The transitions out of a state. */
		ArrayList<Step> successors(State s) {
			ArrayList<Step> out = new ArrayList<>();
			for (int p = 0; p < s.l.length; p++) {
				for (CEdge e : edges.get(p)) {
					if (e.from != s.l[p] || e.guard.eval(s.v, s.l) == 0 || e.chan >= 0 && !e.send) continue;
					if (e.chan < 0) {
						add(out, s, new int[]{p}, e);
						continue;
					}
					for (int q = 0; q < s.l.length; q++) {
						for (CEdge f : edges.get(q))
							if (q != p && f.from == s.l[q] && f.chan == e.chan && !f.send && f.guard.eval(s.v, s.l) != 0)
								add(out, s, new int[]{p, q}, e, f);
					}
				}
			}
			return out;
		}

		private void add(ArrayList<Step> out, State s, int[] procs, CEdge... taken) {
			int[] l = s.l.clone(), v = s.v.clone();
			SystemEdge[] se = new SystemEdge[taken.length];
			for (int i = 0; i < taken.length; i++) {
				taken[i].assign.run(v);
				l[procs[i]] = taken[i].to;
				se[i] = taken[i].edge;
			}
			afterUpdate.run(v);
			for (int p : procs) {
				Expr inv = invariants.get(p)[l[p]];
				if (inv != null && inv.eval(v, l) == 0) return;
			}
			out.add(new Step(s, new State(l, v), se));
		}

		/** The path to the first state that the goal accepts, or null; order 0 breadth, 1 depth, 2 random depth. */
		ArrayList<SymbolicTransition> search(java.util.function.Predicate<State> goal, int order) throws EngineException {
			Map<State, Step> reached = new HashMap<>();
			ArrayDeque<State> open = new ArrayDeque<>();
			Random random = new Random();
			State start = initial();
			reached.put(start, null);
			open.add(start);
			while (!open.isEmpty()) {
				State s = order == 0 ? open.pollFirst() : open.pollLast();
				explored++;
				if (goal.test(s)) return trace(s, reached);
				ArrayList<Step> next = successors(s);
				if (order == 2) Collections.shuffle(next, random);
				else if (order == 1) Collections.reverse(next);
				for (Step t : next) {
					fired++;
					if (reached.containsKey(t.to)) continue;
					if (reached.size() >= MAX_STATES) throw new EngineException("The state space exceeds " + MAX_STATES + " states");
					reached.put(t.to, t);
					open.add(t.to);
				}
			}
			return null;
		}

		ArrayList<SymbolicTransition> trace(State s, Map<State, Step> reached) {
			ArrayList<SymbolicTransition> path = new ArrayList<>();
			for (Step t = reached.get(s); t != null; t = reached.get(t.from)) {
				SystemEdgeSelect[] sel = new SystemEdgeSelect[t.edges.length];
				for (int i = 0; i < sel.length; i++) sel[i] = new SystemEdgeSelect(t.edges[i]);
				path.add(0, new SymbolicTransition(symbolic(t.from), symbolic(t.to), sel));
			}
			return path;
		}

		SymbolicState symbolic(State s) {
			SystemLocation[] l = new SystemLocation[s.l.length];
			for (int p = 0; p < l.length; p++) l[p] = system.getProcess(p).getLocations().get(s.l[p]);
			return new SymbolicState(l, s.v.clone());
		}
	}

	/** Expressions and assignments over the model's names; process -1 reads P.x and P.Location. */
	static final class Parser {
		final Model m;
		final String text, prefix;
		final int process;
		final ArrayList<String> tokens = new ArrayList<>();
		final ArrayList<int[]> spans = new ArrayList<>();
		int pos;

		Parser(Model m, String text, int process) {
			this.m = m;
			this.process = process;
			this.prefix = process < 0 || process >= m.system.getNoOfProcesses() ? "" : m.system.getProcess(process).getName() + ".";
			String t = COMMENT.matcher(text).replaceAll(mm -> mm.group().replaceAll("[^\n]", " "));
			Matcher k = TOKEN.matcher(t);
			int at = 0;
			while (at < t.length() && k.find(at) && k.start() == at) {
				tokens.add(k.group(1));
				spans.add(new int[]{k.start(1), k.end(1)});
				at = k.end();
			}
			if (!t.substring(at).isBlank()) throw new ParseError("Syntax error: " + t.substring(at).trim(), at, t.length());
			this.text = t;
		}

		Parser at(int offset) {
			while (pos < tokens.size() && spans.get(pos)[0] < offset) pos++;
			return this;
		}

		boolean end() {
			return pos >= tokens.size();
		}

		boolean peek(String s) {
			return !end() && tokens.get(pos).equals(s);
		}

		boolean accept(String s) {
			if (!peek(s)) return false;
			pos++;
			return true;
		}

		String next() {
			if (end()) throw error("Unexpected end of text");
			return tokens.get(pos++);
		}

		void expect(String s) {
			if (!accept(s)) throw error("Expected " + s);
		}

		ParseError error(String message) {
			return error(message, pos);
		}

		ParseError error(String message, int token) {
			int[] span = token < spans.size() ? spans.get(token) : new int[]{text.length(), text.length()};
			return new ParseError(message, span[0], span[1]);
		}

		String ident() {
			String s = next();
			if (!Character.isJavaIdentifierStart(s.charAt(0))) throw error("Expected a name", pos - 1);
			return s;
		}

		/** A value known when the model is compiled: no variable, location or division by zero. */
		int constant() {
			int at = pos;
			Expr e = expr();
			try {
				return e.eval(null, null);
			} catch (NullPointerException | ArithmeticException x) {
				throw new ParseError("Not computable when compiled" + (x instanceof ArithmeticException ? ": division by zero" : ""),
						spans.get(at)[0], spans.get(pos - 1)[1]);
			}
		}

		Expr whole() {
			Expr e = expr();
			if (!end()) throw error("Syntax error at " + tokens.get(pos));
			return e;
		}

		Assign assignments(int endOffset) {
			ArrayList<Assign> list = new ArrayList<>();
			do {
				int at = pos;
				int i = variable(ident(), at);
				if (accept("++")) list.add(v -> v[i]++);
				else if (accept("--")) list.add(v -> v[i]--);
				else {
					String op = next();
					if (!Arrays.asList("=", "+=", "-=").contains(op)) throw error("Expected an assignment", pos - 1);
					Expr e = expr();
					list.add(op.equals("+=") ? v -> v[i] += e.eval(v, null) : op.equals("-=") ? v -> v[i] -= e.eval(v, null)
							: v -> v[i] = e.eval(v, null));
				}
			} while (accept(","));
			if (!end() && spans.get(pos)[0] < endOffset) throw error("Syntax error at " + tokens.get(pos));
			Assign[] all = list.toArray(new Assign[0]);
			return v -> {
				for (Assign a : all) a.run(v);
			};
		}

		int variable(String name, int at) {
			Integer i = m.vars.get(prefix + name);
			if (i == null) i = m.vars.get(name);
			if (i == null) throw error((m.consts.containsKey(name) || m.consts.containsKey(prefix + name) ? "Cannot assign a constant: " : "Unknown identifier: ") + name, at);
			return i;
		}

		Expr expr() {
			Expr e = and();
			while (accept("||")) {
				Expr a = e, b = and();
				e = (v, l) -> a.eval(v, l) != 0 || b.eval(v, l) != 0 ? 1 : 0;
			}
			return e;
		}

		Expr and() {
			Expr e = compare();
			while (accept("&&")) {
				Expr a = e, b = compare();
				e = (v, l) -> a.eval(v, l) != 0 && b.eval(v, l) != 0 ? 1 : 0;
			}
			return e;
		}

		Expr compare() {
			Expr e = sum();
			while (!end() && Arrays.asList("==", "!=", "<", "<=", ">", ">=").contains(tokens.get(pos))) {
				String op = next();
				Expr a = e, b = sum();
				e = (v, l) -> {
					int x = a.eval(v, l), y = b.eval(v, l);
					boolean r = op.equals("==") ? x == y : op.equals("!=") ? x != y : op.equals("<") ? x < y
							: op.equals("<=") ? x <= y : op.equals(">") ? x > y : x >= y;
					return r ? 1 : 0;
				};
			}
			return e;
		}

		Expr sum() {
			Expr e = product();
			while (peek("+") || peek("-")) {
				boolean plus = next().equals("+");
				Expr a = e, b = product();
				e = plus ? (v, l) -> a.eval(v, l) + b.eval(v, l) : (v, l) -> a.eval(v, l) - b.eval(v, l);
			}
			return e;
		}

		Expr product() {
			Expr e = unary();
			while (peek("*") || peek("/") || peek("%")) {
				String op = next();
				Expr a = e, b = unary();
				e = op.equals("*") ? (v, l) -> a.eval(v, l) * b.eval(v, l) : op.equals("/") ? (v, l) -> a.eval(v, l) / b.eval(v, l)
						: (v, l) -> a.eval(v, l) % b.eval(v, l);
			}
			return e;
		}

		Expr unary() {
			if (accept("!")) {
				Expr a = unary();
				return (v, l) -> a.eval(v, l) == 0 ? 1 : 0;
			}
			if (accept("-")) {
				Expr a = unary();
				return (v, l) -> -a.eval(v, l);
			}
			return primary();
		}

		Expr primary() {
			if (accept("(")) {
				Expr e = expr();
				expect(")");
				return e;
			}
			int at = pos;
			String t = next();
			if (Character.isDigit(t.charAt(0))) {
				if (t.length() > 10 || Long.parseLong(t) > Integer.MAX_VALUE) throw error("Number too large for an int: " + t, at);
				int n = Integer.parseInt(t);
				return (v, l) -> n;
			}
			if (t.equals("true") || t.equals("false")) {
				int n = t.equals("true") ? 1 : 0;
				return (v, l) -> n;
			}
			if (!Character.isJavaIdentifierStart(t.charAt(0))) throw error("Syntax error at " + t, at);
			String name = t;
			if (process < 0 && accept(".")) {
				String member = ident();
				for (int p = 0; p < m.system.getNoOfProcesses(); p++) {
					if (!m.system.getProcess(p).getName().equals(t)) continue;
					List<SystemLocation> locs = m.system.getProcess(p).getLocations();
					for (int i = 0; i < locs.size(); i++)
						if (locs.get(i).getName().equals(member)) {
							int proc = p, loc = i;
							return (v, l) -> l[proc] == loc ? 1 : 0;
						}
				}
				name = t + "." + member;
			}
			Integer c = m.consts.containsKey(prefix + name) ? m.consts.get(prefix + name) : m.consts.get(name);
			if (c != null) return (v, l) -> c;
			if (m.clocks.contains(prefix + name) || m.clocks.contains(name)) return (v, l) -> 0;
			Integer i = m.vars.containsKey(prefix + name) ? m.vars.get(prefix + name) : m.vars.get(name);
			if (i == null) throw error("Unknown identifier: " + name, at);
			return (v, l) -> v[i];
		}
	}
}
