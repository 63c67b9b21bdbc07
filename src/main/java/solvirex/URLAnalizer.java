package solvirex;

import java.util.Vector;

/**
 *
 * This class does the basic url analysis, and ensures that each url is absolute (or almost)
 */
public class URLAnalizer {

    /**
     * Set on each urlAnalizer call. A direct absUrlMaker call uses the values from the last call.
     */
    private String parentDir = new String();
    private String localDir = new String();
    private String rootDir = new String();

    /** Creates a new instance of URLAnalizer */
    public URLAnalizer() {
    }

    /**
     *  Makes the url's added in the vector external, that is absolute 'paths'
     */
    public Vector urlAnalizer(Vector srcV, String wholeDir, String parentD, String rootD) {
        int j;
        int urlStart = -1;
        int urlEnd = -1;
        String srcs = new String();
        // One output entry per input entry, in the same order.
        Vector newUrl = new Vector(1, 1);
        localDir = wholeDir;
        parentDir = parentD;
        rootDir = rootD;

        for (j = 0; j < srcV.size(); j++) {
            srcs = (String) srcV.get(j);
            /*
             *                      a           href=      ("       http://xxx.xx.xx/abc.toc"       >
             *                      ^              ^                 ^                                  ^
             *                      nUll(a)     urlstart         urlEnd                   ->urlStart+1 to -> urlEnd   -< Full Url!!
             *                -----------------------------------------------
             *                |getting all the attributes inside " "  |
             *               absUrlMaker
             */
            if (!isQuoted(srcs) || isAbsolute(srcs)) {
                // The value runs from just after the first '=' to the end. For
                // href=/test/page1.html that is /test/page1.html.
                if (!isQuoted(srcs) && !isAbsolute(srcs)) {
                    /*
                     *                      a           href=       /test/page1.html>
                     *                      ^              ^                 ^
                     *                      nUll(a)     urlstart         urlEnd-> urlStart+1 to urlEnd
                     */
                    urlStart = srcs.indexOf("=");
                    urlEnd = srcs.length();
                    srcs = absUrlMaker(urlStart + 1, urlEnd, srcs);
                    newUrl.addElement(srcs);
                } else {
                    // Absolute entries are kept unchanged, attribute name included.
                    newUrl.addElement(srcs);
                }
            } else {
                /*
                 *                      img         src=      "       http://xxx.xx.xx/abc.jpg"     />
                 *                      ^              ^                ^                                 ^
                 *                      nUll(a)      urlstart        urlEnd                  ->urlStart+1 to -> urlEnd    -<Full Url!!
                 *                ------------------------------------------------
                 *                |getting all the attributes inside " "  |
                 *                 ----absUrlMaker
                 */
                urlStart = srcs.indexOf('"');
                // Falls back to a single quote when there is no double quote. The end is searched
                // the same way.
                if (urlStart == -1) {
                    urlStart = srcs.indexOf("'");
                }

                urlEnd = srcs.lastIndexOf('"');
                if (urlEnd == -1) {
                    urlEnd = srcs.lastIndexOf("'");
                }
                // Skips the opening quote and stops before the last quote. For src="a/b.jpg", 4
                // and 12 give a/b.jpg.
                srcs = absUrlMaker(urlStart + 1, urlEnd, srcs);
                newUrl.addElement(srcs);


            }
        }
        return newUrl;
    }

    /**
     * returns true if the url is inside " " or ' '
     */
    public boolean isQuoted(String url) {
        boolean isQuoted;
        if ((url.indexOf('"') == -1) && (url.indexOf("'") == -1)) {
            isQuoted = false;
        } else {
            isQuoted = true;
        }
        return isQuoted;
    } //end IsQuoted

    /**
     * returns true if the url is absolute (contains http:// or https://)
     */
    public boolean isAbsolute(String url) {
        boolean isAbsolute;
        if ((url.indexOf("http://") != -1) || (url.indexOf("https://") != -1)) {
            isAbsolute = true;
        } else {
            isAbsolute = false;
        }
        return isAbsolute;
    }

    /**
     * returns true is the url is parent (contains ../)
     */
    public boolean isParent(String url) {
        boolean isParent;
        if ((url.indexOf("../") != -1)) {
            isParent = true;
        } else {
            isParent = false;
        }
        return isParent;
    }

    /**
     * makes this url absolute to suit the requirements of the program
     */
    public String absUrlMaker(int urlStart, int urlEnd, String url) {
        String absoluteUrl = new String();
        String param = new String();
        try {
            // On bad bounds, as when the closing quote is missing, the value runs to the end.
            param = url.substring(urlStart, urlEnd);
        } catch (StringIndexOutOfBoundsException sie) {
            System.err.println("Caught StringIndexOutOfBoundsException: " +
                    sie.getMessage());
            param = url.substring(urlStart);
            urlEnd = url.length();
        }

        if (param.startsWith("/")) // path relative to the root directory
        {
            // Every rebuilt entry is written as src="...", whatever the original attribute was.
            absoluteUrl = "src=" + '"' + rootDir + param + '"';
        } else if (isParent(param)) {
            // ../somthing>
            try {
                // Drops three characters from the value, removing a leading ../. parentDir is
                // joined with no separator added.
                absoluteUrl = "src=" + '"' + parentDir + url.substring(urlStart + 3, urlEnd) + '"';
            } catch (StringIndexOutOfBoundsException sie) {
                System.err.println("Caught StringIndexOutOfBoundsException: " +
                        sie.getMessage());

            }
        } else {
            absoluteUrl = "src=" + '"' + localDir + "/" + param + '"';
        }
        return absoluteUrl;

    } // end absUrlMaker
} //End of class
