/*
 * STAND-IN for the OSLC registry, a server that the program talks to. It listens on 127.0.0.1
 * (java org.talvitec.oslc.RegistryServer PORT FOLDER) and serves, as RDF/XML, a service provider
 * catalog at /catalog with a provider for each of the three resource types of OSLCSetup, and at
 * each query base the resources computed from the files of FOLDER: model files (*.xml) as models,
 * query files (*.q) as query suites, no requirements. /files/NAME serves a file, or its resource
 * when the request accepts application/rdf+xml.
 */
package org.talvitec.oslc;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.lyo.oslc4j.core.model.QueryCapability;
import org.eclipse.lyo.oslc4j.core.model.Service;
import org.eclipse.lyo.oslc4j.core.model.ServiceProvider;
import org.eclipse.lyo.oslc4j.core.model.ServiceProviderCatalog;
import org.eclipse.lyo.oslc4j.provider.jena.JenaModelHelper;

public final class RegistryServer {
	private static final String[][] TYPES = {{"requirements", "Requirements", "http://ios.artemis.eu/ns/rm#RequirementSuite", ""},
			{"models", "Models", AuthoredVersionedResource.AM + "TalvitecModel", ".xml"},
			{"suites", "Query suites", "http://www.talvitec.org/ns/qm#TalvitecSuite", ".q"}};
	private static final Pattern COMMENT = Pattern.compile("//\\s*(.*)|/\\*\\s*(.*?)\\s*\\*/");

	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", ex -> {
			try {
				String path = ex.getRequestURI().getPath();
				File file = new File(folder, path.replaceFirst("^/files/", ""));
				boolean rdf = String.valueOf(ex.getRequestHeaders().getFirst("Accept")).contains("application/rdf+xml");
				if (path.startsWith("/files/") && file.isFile() && rdf)
					send(ex, new Object[]{resource(base, file, file.getName().endsWith(".q") ? TYPES[2] : TYPES[1])});
				else if (path.startsWith("/files/") && file.isFile()) send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
				else if (path.equals("/catalog")) send(ex, catalog(base));
				else if (path.startsWith("/resources/")) send(ex, resources(base, folder, path.substring(11)));
				else send(ex, 404, "text/plain", ("Not found: " + path).getBytes());
			} catch (Exception e) {
				send(ex, 500, "text/plain", e.toString().getBytes());
			}
		});
		server.start();
		return server;
	}

	private static void send(HttpExchange ex, Object[] resources) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		JenaModelHelper.createJenaModel(resources).write(out, "RDF/XML-ABBREV");
		send(ex, 200, "application/rdf+xml", out.toByteArray());
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Object[] catalog(String base) throws Exception {
		ServiceProviderCatalog catalog = new ServiceProviderCatalog();
		catalog.setAbout(URI.create(base + "/catalog"));
		catalog.setTitle("Registry");
		for (String[] t : TYPES) {
			ServiceProvider p = new ServiceProvider();
			p.setAbout(URI.create(base + "/providers/" + t[0]));
			p.setTitle(t[1]);
			Service s = new Service(URI.create(t[2].substring(0, t[2].indexOf('#') + 1)));
			QueryCapability q = new QueryCapability(t[1], URI.create(base + "/resources/" + t[0]));
			q.addResourceType(URI.create(t[2]));
			s.addQueryCapability(q);
			p.addService(s);
			catalog.addServiceProvider(p);
		}
		return new Object[]{catalog};
	}

	/** A resource per file of the type's extension: title and description from its first comment. */
	private static Object[] resources(String base, File folder, String type) throws Exception {
		ArrayList<Object> list = new ArrayList<>();
		for (String[] t : TYPES) {
			File[] files = folder.listFiles();
			if (!t[0].equals(type) || t[3].isEmpty() || files == null) continue;
			for (File f : files) if (f.getName().endsWith(t[3])) list.add(resource(base, f, t));
		}
		return list.toArray();
	}

	private static AuthoredVersionedResource resource(String base, File f, String[] t) throws IOException {
		BasicFileAttributes a = Files.readAttributes(f.toPath(), BasicFileAttributes.class);
		Matcher m = COMMENT.matcher(Files.readString(f.toPath()));
		AuthoredVersionedResource r = new AuthoredVersionedResource();
		r.setAbout(URI.create(base + "/files/" + f.getName()));
		if (!t[2].startsWith(AuthoredVersionedResource.AM)) r.addType(URI.create(t[2]));
		r.setShortTitle(f.getName());
		r.setTitle(f.getName().substring(0, f.getName().length() - t[3].length()));
		r.setDescription(m.find() ? (m.group(1) != null ? m.group(1) : m.group(2)).trim() : "");
		r.setCreated(new Date(a.creationTime().toMillis()));
		r.setModified(new Date(a.lastModifiedTime().toMillis()));
		r.setCreator(Files.getOwner(f.toPath()).getName());
		return r;
	}

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Registry on http://127.0.0.1:" + args[0] + "/catalog serving " + args[1]);
	}
}
