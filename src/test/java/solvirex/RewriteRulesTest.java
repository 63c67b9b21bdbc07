package solvirex;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/** The rules that rewrite a page's addresses: quoted and unquoted; relative, root, parent and absolute. */
public class RewriteRulesTest {
	static final String DIR = "http://h/dir", PARENT = "http://h/", ROOT = "http://h/";

	static Vector v(String... items) {
		return new Vector(Arrays.asList(items));
	}

	@Test
	public void urlAnalizerMakesSourcesAbsolute() {
		// Sources in single quotes or with no quotes both come back in double quotes.
		assertEquals(v("src=\"http://h/dir/a.jpg\"", "src=\"http://h//b.jpg\"", "src=\"http://h/c.jpg\"",
				"src=\"http://h/e.jpg\"", "src=\"http://x/d.jpg\"", "src=\"https://x/f.jpg\""),
			new URLAnalizer().urlAnalizer(v("src=\"a.jpg\"", "src=/b.jpg", "src='../c.jpg'", "src=../e.jpg",
				"src=\"http://x/d.jpg\"", "src=\"https://x/f.jpg\""), DIR, PARENT, ROOT));
	}

	@Test
	public void linkMakerSendsLinksThroughTheServlet() {
		String s = "\"ControllerServlet?location=";
		assertEquals(v(s + "http://h/dir/a.html\"", s + "http://h//b.html\"", s + "http://h/c.html\"",
				s + "http://x/d.html\"", s + "http://x/e.html\"", s + "http://h/dir/f.php&id=1\""),
			new LinkMaker().linkAnalizer(v("\"a.html\"", "/b.html", "'../c.html'", "\"http://x/d.html\"",
				"http://x/e.html", "\"f.php?id=1\""), DIR, PARENT, ROOT));
	}

	@Test
	public void cssMakerKeepsHttpLinksAndMapsThemToCssFiles() {
		CSSMaker css = new CSSMaker();
		// getCSSHttp keeps only the absolute http entries, even when written as HTTP, and returns
		// them unchanged.
		assertEquals(v("\"http://x/s.css\"", "'HTTP://x/t.css'"),
			css.getCSSHttp(v("\"http://x/s.css\"", "\"local.css\"", "'HTTP://x/t.css'")));
		// cssLinkAnalizer resolves each address the same way, drops its quotes and wraps it as
		// css/ plus the address plus .css.
		assertEquals(v("css/http://h/dir/s.css.css", "css/http://h//r.css.css", "css/http://h/p.css.css",
				"css/http://x/a.css.css", "css/http://x/b.css.css"),
			css.cssLinkAnalizer(v("\"s.css\"", "/r.css", "\"../p.css\"", "\"http://x/a.css\"", "http://x/b.css"),
				DIR, PARENT, ROOT));
	}

	@Test
	public void formActionMakerRoutesActions() {
		// Form actions are routed to /servlet/PruebaServlet instead of ControllerServlet.
		String s = "\"/servlet/PruebaServlet?location=";
		assertEquals(v(s + "http://h/dir/go.jsp\"", s + "http://h//root.jsp\"", s + "http://h/up.jsp\"",
				s + "http://x/a.jsp\""),
			new FormActionMaker().formAnalizer(v("action=\"go.jsp\"", "action=/root.jsp", "action='../up.jsp'",
				"action=\"http://x/a.jsp\""), DIR, PARENT, ROOT));
	}
}
