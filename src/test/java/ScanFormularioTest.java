/*
 * Checks the ScanFormulario servlet end to end. A local site serves one form page, and scan() runs
 * doGet with a mocked request whose location parameter points at that page, then returns what the
 * servlet wrote. The tests assert on substrings of that output: the base address, the rewritten
 * form controls, the added scan buttons and script functions, how quotes in the location are
 * escaped, and empty output for a non-http location. One more test drives the class in the
 * WEB_INF.src package, which writes through the output stream instead of the writer.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import solvirex.TestSite;

public class ScanFormularioTest {
	/**
	 * Shared by every test: started once before the class and stopped after it, so the port stays
	 * the same for the whole run.
	 */
	static HttpServer site;
	static String host;

	@BeforeClass
	public static void serve() throws Exception {
		// The page has lower and upper case SELECT and OPTION tags, an unquoted align attribute,
		// and both an input and a button of type submit, so each rewriting case appears once.
		site = TestSite.serve("/dir/form.html", "<html><head><title>Form</title></head>\n<body>\n"
			+ "<form action=\"go.html\"><table><tr><td align=right nowrap class=\"content\">Name</td>"
			+ "<td><input name=\"q\" type=\"text\"></td></tr>\n"
			+ "<tr><td><select name=\"s\"><option>1</option></select></td></tr>\n"
			+ "<tr><td><SELECT name=\"u\"><OPTION>2</OPTION></SELECT></td></tr></table>\n"
			+ "<input type=\"submit\" value=\"Send\">\n<button type=\"submit\">Go</button>\n</form>\n</body></html>\n");
		host = "http://127.0.0.1:" + site.getAddress().getPort();
	}

	@AfterClass
	public static void stop() {
		site.stop(0);
	}

	static String scan(String location) throws Exception {
		StringWriter out = new StringWriter();
		HttpServletRequest req = mock(HttpServletRequest.class);
		HttpServletResponse res = mock(HttpServletResponse.class);
		when(req.getParameter("location")).thenReturn(location);
		// Everything the servlet prints through getWriter lands in out, which scan returns as one
		// string.
		when(res.getWriter()).thenReturn(new PrintWriter(out, true));
		new ScanFormulario().doGet(req, res);
		return out.toString();
	}

	@Test
	public void formComesBackReworkedForScanning() throws Exception {
		String page = scan(host + "/dir/form.html");

		// For form.html under /dir, the base href is the directory with a trailing slash, while
		// ruta_base holds the same directory without it.
		assertTrue(page, page.contains("<base href=\"" + host + "/dir/\">"));
		assertTrue(page, page.contains("var ruta_base=\"" + host + "/dir\";"));
		assertTrue(page, page.contains("<td align=right nowrap class=\"content\"><div>Name</div></td>"));
		assertTrue(page, page.contains("<input type=\"text\" name=\"q\"  onKeypress=\"buscar_op(this, event);\" "
			+ "onfocus=\"big(this);\" onblur=\"normal(this);\" >"));
		assertTrue(page, page.contains("<select name=\"s\" onfocus=big(this) onblur=normal(this)>"));
		assertTrue(page, page.contains("<SELECT name=\"u\" onfocus=big(this) onblur=normal(this)><OPTION>2</OPTION></SELECT>"));
		assertTrue(page, page.contains("<input class=\"boton\" type=button value=\"Stop Scan\" onclick=\"stopScan()\">"));
		assertTrue(page, page.contains("<input class=\"boton\" type=button value=\"Step Scan\" onclick=\"stepScan()\">"));
		assertTrue(page, page.contains("<input class=\"boton\" type=button value=\"Auto Scan\" onclick=\"autoScan()\">"));
		// The Forms Scan button is expected directly before each submit control, whether it is an
		// input or a button element.
		assertTrue(page, page.contains("value=\"Forms Scan\" onclick=\"formsScan()\"></b><P><input type=\"submit\" value=\"Send\""));
		assertTrue(page, page.contains("value=\"Forms Scan\" onclick=\"formsScan()\"></b><P><button type=\"submit\">Go</button>"));
		for (String function : new String[] {"big(el)", "normal(el)", "stepScan()", "autoScan()", "stopScan()",
				"formsScan()", "buscar_op(el,event)"})
			assertTrue(function, page.contains("function " + function + "{"));
	}

	@Test
	public void quotesInTheLocationStayInsideTheScriptStringAndTheBaseLink() throws Exception {
		String page = scan(host + "/dir/form.html#\"top\"");
		// Here the expected base is the whole location plus a slash, with each quote written as
		// &quot;. In the script string each quote is escaped with a backslash, so the literal
		// stays closed.
		assertTrue(page, page.contains("<base href=\"" + host + "/dir/form.html#&quot;top&quot;/\">"));
		assertTrue(page, page.contains("var ruta_base=\"" + host + "/dir/form.html#\\\"top\\\"\";"));
	}

	@Test
	public void locationThatIsNotHttpWritesNothing() throws Exception {
		assertEquals("", scan("ftp://127.0.0.1/form.html"));
	}

	@Test
	public void draftAnswersARequest() throws Exception {
		HttpServletRequest req = mock(HttpServletRequest.class);
		HttpServletResponse res = mock(HttpServletResponse.class);
		ServletOutputStream out = mock(ServletOutputStream.class);
		when(req.getParameter("location")).thenReturn(host + "/dir/form.html");
		when(res.getOutputStream()).thenReturn(out);
		// Only checks that the heading line reaches the mocked output stream; the writer is not
		// stubbed for this class.
		new WEB_INF.src.ScanFormulario().doGet(req, res);
		verify(out).println("<h3>Buscando formularios</h3>");
	}
}
