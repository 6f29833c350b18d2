package com.brirelin.example;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.tomcat.InstanceManager;
import org.apache.tomcat.SimpleInstanceManager;
import org.eclipse.jetty.apache.jsp.JettyJasperInitializer;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.webapp.WebAppContext;

/** Starts the web application of 003_brirelin in Jetty, as `mvn jetty:run` does, on a free local port. */
public final class WebApp {

	private static Server server;
	private static String base;
	private static String cookie;

	private WebApp() {
	}

	/** The web application, started once for all tests; a copy of the webapp folder is its root. */
	public static synchronized String start() throws Exception {
		if (server == null) {
			Path src = new File("003_brirelin/src/main/webapp").toPath();
			Path root = new File("target/test-webapp").toPath();
			try (Stream<Path> files = Files.walk(src)) {
				for (Path p : (Iterable<Path>) files::iterator) {
					Path to = root.resolve(src.relativize(p).toString());
					if (Files.isDirectory(p)) Files.createDirectories(to);
					else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
				}
			}
			server = new Server();
			ServerConnector connector = new ServerConnector(server);
			connector.setHost("127.0.0.1");
			server.addConnector(connector);
			WebAppContext context = new WebAppContext(root.toString(), "/");
			context.setParentLoaderPriority(true);
			// the webjars' META-INF/resources (jQuery ...), which jetty:run serves from the dependencies as from WEB-INF/lib
			context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern", ".*/org/webjars/.*\\.jar$");
			// JSP pages (index.jsp with the form tag), as the Maven Jetty plug-in serves them
			context.setAttribute(InstanceManager.class.getName(), new SimpleInstanceManager());
			context.addBean(new ServletContextHandler.Initializer(context, new JettyJasperInitializer()), true);
			server.setHandler(context);
			server.start();
			base = "http://127.0.0.1:" + connector.getLocalPort() + "/";
		}
		return base;
	}

	/** GETs a path of the web application in one browser session and returns the answer's text; an error status fails. */
	public static String get(String path) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(start() + path).openConnection();
		if (cookie != null) c.setRequestProperty("Cookie", cookie);
		String set = c.getHeaderField("Set-Cookie");
		if (set != null) cookie = set.split(";")[0];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		c.getInputStream().transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	/** Opens the sample purchase order (action=loadjaxfront) and returns the page. */
	public static String openSampleForm() throws Exception {
		return get("eforms?action=loadjaxfront&xsdDoc=examples/purchaseOrder/po.xsd"
			+ "&xuiDoc=examples/purchaseOrder/po.xui&xmlDoc=examples/purchaseOrder/po.xml");
	}

	/** The first group of the first match of regex in text, or null. */
	public static String find(String text, String regex) {
		Matcher m = Pattern.compile(regex).matcher(text);
		return m.find() ? m.group(1) : null;
	}

	/** The form instance (domId) of a form page. */
	public static String domId(String page) {
		return find(page, "data-domid=\"([0-9]+)\"");
	}

	/** The component ID of the input field that shows value on a form page. */
	public static String fieldWithValue(String page, String value) {
		return find(page, "<input[^>]* value=\"" + Pattern.quote(value) + "\"[^>]* id=\"(JID\\w+)\"");
	}
}
