/*
 * Runs the OSLC menu dialogs of the GUI against a live registry that serves a temporary folder
 * holding the example coffee model and a one-line query file. The constructor builds that folder,
 * starts the registry server on a free port and points the static `Main.oslcModelOptions.registry`
 * at its catalog URL. JUnit creates a new instance for each test, so each test gets its own folder
 * and server, and `close` stops the server and disposes the inspector afterwards. The tests share
 * the static options object and change it on purpose: the setup test checks what OK and Cancel
 * store, and the open-model tests check what the dialog reads from it.
 */
package com.talvitec.oslc;

import static org.junit.Assert.*;

import app.query.ResourceTypeEntry;

import com.sun.net.httpserver.HttpServer;
import com.talvitec.gui.Dialogs;
import com.talvitec.gui.Main;
import com.talvitec.gui.SystemInspector;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JTable;

import org.eclipse.lyo.oslc4j.core.model.QueryCapability;
import org.eclipse.lyo.oslc4j.core.model.Service;
import org.eclipse.lyo.oslc4j.core.model.ServiceProvider;
import org.eclipse.lyo.oslc4j.core.model.ServiceProviderCatalog;
import org.eclipse.lyo.oslc4j.provider.jena.JenaModelHelper;
import org.junit.After;
import org.junit.Test;

public class OslcTest {
	private final SystemInspector si = new SystemInspector();
	private final HttpServer server;
	private final String catalog;

	public OslcTest() throws Exception {
		Path dir = Files.createTempDirectory("registry");
		Files.copy(Path.of("examples/coffee.xml"), dir.resolve("coffee.xml"));
		Files.writeString(dir.resolve("coffee.q"), "E<> U.Done\n");
		// Port 0 lets the system pick a free port, and the next line reads back the port that was
		// actually bound to build the catalog URL.
		server = org.talvitec.oslc.RegistryServer.start(0, dir.toFile());
		catalog = "http://127.0.0.1:" + server.getAddress().getPort() + "/catalog";
		// This option is static, so it is set again for every test instance and an earlier test's
		// value is overwritten.
		Main.oslcModelOptions.registry = catalog;
	}

	@After
	public void close() {
		server.stop(0);
		si.dispose();
	}

	/**
	 * Returns the first window of the given type that is showing, or null, so callers can poll
	 * until a dialog appears.
	 */
	private static <T extends Window> T window(Class<T> type) {
		for (Window w : Window.getWindows()) if (type.isInstance(w) && w.isShowing()) return type.cast(w);
		return null;
	}

	@Test
	public void setupListsTheProvidersOfEachTypeAndStoresTheChoice() throws Exception {
		// The click is queued rather than awaited, and the loop then polls every 50 ms until the
		// setup dialog shows.
		EventQueue.invokeLater(Dialogs.item(si, "OSLC", "Setup...")::doClick);
		while (window(OSLCSetup.class) == null) Thread.sleep(50);
		OSLCSetup setup = window(OSLCSetup.class);
		// The stored registry is cleared so that the later asserts can tell whether Cancel kept it
		// and OK wrote the field's value.
		Main.oslcModelOptions.registry = "";
		// Port 1 on loopback gives a registry with no answer, so refreshing is expected to report
		// it and leave the model box empty.
		OSLCSetup.getRegistryControl(setup).setText("http://127.0.0.1:1/catalog");
		assertTrue(Dialogs.answer(() -> setup.refreshAction.actionPerformed(null), null).startsWith("The registry does not answer"));
		assertEquals(0, OSLCSetup.getModelBox(setup).getItemCount());
		OSLCSetup.getRegistryControl(setup).setText(catalog);
		EventQueue.invokeAndWait(() -> setup.refreshAction.actionPerformed(null));
		assertEquals("Requirements|Models|Query suites", OSLCSetup.getRequirementBox(setup).getItemAt(0) + "|"
				+ OSLCSetup.getModelBox(setup).getItemAt(0) + "|" + OSLCSetup.getQueryBox(setup).getItemAt(0));
		// Cancel is expected to hide the dialog without writing the registry; OK, run on the
		// hidden dialog, is then expected to store both the URL and the chosen models provider.
		EventQueue.invokeAndWait(() -> setup.cancelAction.actionPerformed(null));
		assertEquals("", Main.oslcModelOptions.registry);
		assertFalse(setup.isShowing());
		EventQueue.invokeAndWait(() -> setup.okAction.actionPerformed(null));
		assertEquals(catalog, Main.oslcModelOptions.registry);
		assertEquals("Models", String.valueOf(Main.oslcModelOptions.models));
	}

	@Test
	public void openModelListsTheResourcesWithTheirDetailsAndOpensTheChosenOne() throws Exception {
		EventQueue.invokeAndWait(Dialogs.item(si, "OSLC", "Open model...")::doClick);
		OslcDialog d = window(OslcDialog.class);
		assertEquals("Models", String.valueOf(d.registryBox.getSelectedItem()));
		assertEquals(1, d.resourceList.getModel().getSize());
		JTable table = OslcDialog.getResourceTable(d);
		// The column names and the first row are joined into one string so that a single assert
		// checks them all.
		assertEquals("Name Title Modified: coffee.xml coffee", table.getColumnName(0) + " " + table.getColumnName(1) + " "
				+ table.getColumnName(2) + ": " + table.getValueAt(0, 0) + " " + table.getValueAt(0, 1));
		assertTrue(table.getValueAt(0, 2) instanceof java.util.Date);
		EventQueue.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
		assertEquals(catalog.replace("catalog", "files/coffee.xml"), OslcDialog.getAboutText(d).getText());
		// The creator is expected to be the user running the JVM.
		assertEquals("coffee|A coffee machine and its user.|" + System.getProperty("user.name"), OslcDialog.getTitleText(d).getText() + "|"
				+ OslcDialog.getDescriptionArea(d).getText() + "|" + OslcDialog.getCreatorText(d).getText());
		assertFalse(OslcDialog.getModifiedText(d).getText().isEmpty());
		// The toolbar is taken as the first child of the content pane; its buttons at index 4 and
		// 3 switch between the table view and the list view.
		java.awt.Container bar = (java.awt.Container) d.getContentPane().getComponent(0);
		EventQueue.invokeAndWait(((javax.swing.AbstractButton) bar.getComponent(4))::doClick);
		assertTrue(table.isShowing() && !d.resourceList.isShowing());
		EventQueue.invokeAndWait(((javax.swing.AbstractButton) bar.getComponent(3))::doClick);
		assertTrue(!table.isShowing() && d.resourceList.isShowing());
		EventQueue.invokeAndWait(() -> OslcDialog.getOpenButton(d).doClick());
		assertFalse(d.isShowing());
		assertEquals("[Machine, User, Cleaner]", String.valueOf(si.getDocument().getTemplates()));
		assertTrue(si.getFileName().endsWith("coffee.xml"));
	}

	@Test
	public void openModelStartsAtTheModelsProviderChosenInSetup() throws Exception {
		// Serves a second catalog on a loopback port of its own; the "/" context answers every
		// path with the same RDF/XML bytes.
		HttpServer two = HttpServer.create(new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
		String base = "http://127.0.0.1:" + two.getAddress().getPort();
		ServiceProviderCatalog c = new ServiceProviderCatalog();
		for (String t : new String[]{"A", "B"}) c.addServiceProvider(provider(t, base + "/" + t, OSLCSetup.talvitecModelType));
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		// The catalog is serialized once, and its size gives the content length sent with each
		// response.
		JenaModelHelper.createJenaModel(new Object[]{c}).write(out, "RDF/XML");
		two.createContext("/", ex -> {
			ex.getResponseHeaders().set("Content-Type", "application/rdf+xml");
			ex.sendResponseHeaders(200, out.size());
			ex.getResponseBody().write(out.toByteArray());
			ex.close();
		});
		two.start();
		Main.oslcModelOptions.registry = base + "/catalog";
		ServiceProvider b = c.getServiceProviders()[1];
		// Picking the second provider, B, checks that the dialog preselects the stored choice
		// rather than the first entry, A.
		Main.oslcModelOptions.models = new ResourceTypeEntry(OSLCSetup.talvitecModelType, b, b.getServices()[0].getQueryCapabilities()[0]);
		EventQueue.invokeAndWait(Dialogs.item(si, "OSLC", "Open model...")::doClick);
		assertEquals("B", String.valueOf(window(OslcDialog.class).registryBox.getSelectedItem()));
		// The static choice is reset so that later tests start with no stored models provider.
		Main.oslcModelOptions.models = null;
		two.stop(0);
	}

	@Test
	public void capabilitiesAreGroupedByTypeMergedAndMatched() throws Exception {
		URI model = OSLCSetup.talvitecModelType, suite = OSLCSetup.talvitecSuiteType;
		ServiceProvider a = provider("A", "http://a/q", model, suite), b = provider("B", "http://b/q", model);
		// Provider a appears twice and after b, yet the model type is expected to list A once and
		// ahead of B.
		Map map = OSLCSetup.collectCapabilities(new ServiceProvider[]{b, a, a});
		assertEquals("[A, B]", map.get(model).toString());
		assertEquals("[A]", map.get(suite).toString());
		Map into = new HashMap();
		// Merging C adds it to the suite entry, merging null is expected to change nothing, and
		// `into` must hold its own collections rather than those of `map`.
		OSLCSetup.mergeInto(into, map);
		OSLCSetup.mergeInto(into, OSLCSetup.collectCapabilities(new ServiceProvider[]{provider("C", "http://c/q", suite)}));
		OSLCSetup.mergeInto(into, null);
		assertEquals("[A, C]", into.get(suite).toString());
		assertNotSame(map.get(model), into.get(model));
		EventQueue.invokeAndWait(Dialogs.item(si, "OSLC", "Open model...")::doClick);
		// Only A has a query capability of the model type, so D, which offers only suites, is
		// expected to be left out.
		Set matched = OslcDialog.collectMatchingProviders(window(OslcDialog.class), new ServiceProvider[]{a, provider("D", "http://d/q", suite)});
		assertEquals("[A]", matched.toString());
		assertEquals(model, ((ResourceTypeEntry) matched.iterator().next()).type);
	}

	/**
	 * Builds a provider with one service whose single query capability has the provider's title,
	 * the given base URI and each of the given resource types.
	 */
	private static ServiceProvider provider(String title, String base, URI... types) {
		ServiceProvider p = new ServiceProvider();
		p.setTitle(title);
		Service s = new Service();
		QueryCapability q = new QueryCapability(title, URI.create(base));
		for (URI t : types) q.addResourceType(t);
		s.addQueryCapability(q);
		p.addService(s);
		return p;
	}
}
