/*
 * Checks ControllerServlet against a local site with a plain page and a frameset page. browse()
 * initialises the servlet with a mocked config whose context returns a dispatcher for
 * /Content.jsp. It also records every request attribute into a map, runs doGet and verifies the
 * forward, so each test reads its results from the headReq, pageReq and footer attributes. The
 * cases cover image and link rewriting, frame listing, an empty location and a host that refuses
 * connections.
 */
package solvirex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class ControllerServletTest {
	static HttpServer site;
	static String host;

	@BeforeClass
	public static void serve() throws Exception {
		// The last anchor on the first page opens a quote it never closes. The links mix quoted,
		// single-quoted and unquoted href values, in both upper and lower case.
		site = TestSite.serve(
			"/dir/page.html", "<html><head><title>T</title></head>\n<body>\n"
				+ "<img src=\"a.jpg\"> <img src=\"/img/b.jpg\"> <img src=\"../c.jpg\"> <img src=\"http://example.test/d.jpg\">\n"
				+ "<a href=\"next.html\">Next</a> <A HREF=/root.html>Root</A> <a href=\"../up.html\">Up</a> "
				+ "<a href='http://example.test/abs.html'>Abs</a> <a href=list.php?page=2>List</a> <a href=\"x.html>X</a>\n</body></html>",
			"/dir/frames.html", "<html><head><title>F</title></head>\n"
				+ "<frameset cols=\"50%,50%\"><frame src=\"left.html\"><frame src=\"right.html\"></frameset>\n</html>");
		host = "http://127.0.0.1:" + site.getAddress().getPort();
	}

	@AfterClass
	public static void stop() {
		site.stop(0);
	}

	/** Runs the servlet as the container does and returns the attributes it hands to /Content.jsp. */
	static Map<String, Object> browse(String location) throws Exception {
		Map<String, Object> attrs = new HashMap<>();
		HttpServletRequest req = mock(HttpServletRequest.class);
		HttpServletResponse res = mock(HttpServletResponse.class);
		when(req.getParameter("location")).thenReturn(location);
		// setAttribute on a mock stores nothing by itself, so this answer copies each name and
		// value into attrs.
		doAnswer(inv -> attrs.put(inv.getArgument(0), inv.getArgument(1))).when(req).setAttribute(anyString(), any());
		ServletConfig config = mock(ServletConfig.class);
		ServletContext context = mock(ServletContext.class);
		RequestDispatcher content = mock(RequestDispatcher.class);
		when(config.getServletContext()).thenReturn(context);
		when(context.getRequestDispatcher("/Content.jsp")).thenReturn(content);

		ControllerServlet servlet = new ControllerServlet();
		// init stores the mocked config, and the servlet context that returns the /Content.jsp
		// dispatcher is reached through that config.
		servlet.init(config);
		servlet.doGet(req, res);
		verify(content).forward(req, res);
		return attrs;
	}

	@Test
	public void pageComesBackWithImagesOnTheSiteAndAnchorsThroughTheServlet() throws Exception {
		Map<String, Object> attrs = browse(host + "/dir/page.html");
		String page = (String) attrs.get("pageReq");

		assertEquals("<html><head><title>T</title>", attrs.get("headReq"));
		assertEquals("</body></html>\n", attrs.get("footer"));
		// With the page in /dir, a.jpg becomes host/dir//a.jpg, /img/b.jpg becomes
		// host//img/b.jpg, ../c.jpg climbs to host/c.jpg, and the absolute source is left
		// unchanged.
		assertTrue(page, page.contains("<img src=\"" + host + "/dir//a.jpg\"> <img src=\"" + host + "//img/b.jpg\"> "
			+ "<img src=\"" + host + "/c.jpg\"> <img src=\"http://example.test/d.jpg\">"));
		// Each href is quoted and prefixed with ControllerServlet?location=. The ? in
		// list.php?page=2 turns into &, so it does not start a second query string, and the
		// unclosed quote before x.html still yields x.html.
		assertTrue(page, page.contains("<a href=\"ControllerServlet?location=" + host + "/dir//next.html\">Next</a> "
			+ "<A HREF=\"ControllerServlet?location=" + host + "//root.html\">Root</A> "
			+ "<a href=\"ControllerServlet?location=" + host + "/up.html\">Up</a> "
			+ "<a href=\"ControllerServlet?location=http://example.test/abs.html\">Abs</a> "
			+ "<a href=\"ControllerServlet?location=" + host + "/dir//list.php&page=2\">List</a> "
			+ "<a href=\"ControllerServlet?location=" + host + "/dir//x.html\">X</a>"));
	}

	@Test
	public void framesetPageListsItsFrames() throws Exception {
		Map<String, Object> attrs = browse(host + "/dir/frames.html");
		String page = (String) attrs.get("pageReq");

		// For a frameset the footer is empty, and the page is replaced by a list of frame links
		// that are unquoted and routed through the servlet.
		assertEquals("", attrs.get("footer"));
		assertTrue(page, page.startsWith("This page contains the following frames: <br>"
			+ "<a href=ControllerServlet?location=" + host + "/dir//left.html>"));
		assertTrue(page, page.contains("<a href=ControllerServlet?location=" + host + "/dir//right.html>"));
	}

	@Test
	public void emptyLocationAndDownHostShowTheirMessages() throws Exception {
		assertTrue(((String) browse("").get("pageReq")).startsWith("Parece que no ingreso ningun URL!!!"));

		int closed;
		// Binding port 0 and closing the socket at once gives a port that nothing listens on, so
		// the request to it fails.
		try (ServerSocket socket = new ServerSocket(0)) {
			closed = socket.getLocalPort();
		}
		String down = "http://127.0.0.1:" + closed + "/x.html";
		assertTrue(((String) browse(down).get("pageReq")).startsWith("<h2>The page " + down + " does not exist or is down!!!</h2>"));
		String secure = "https://127.0.0.1:" + closed + "/a<b>.html";
		// In the echoed address the < is written as &lt;, while the > is kept as it is.
		assertTrue(((String) browse(secure).get("pageReq")).startsWith("<h2>The page https://127.0.0.1:" + closed
			+ "/a&lt;b>.html does not exist or is down!!!</h2>"));
	}
}
