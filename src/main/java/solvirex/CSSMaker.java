package solvirex;

import java.util.Vector;

/**
* This class search for CSS files in the www server.
*/
 
public class CSSMaker {
	URLAnalizer ua = new URLAnalizer();
	String parentDir;
	String localDir;
	String rootDir;
	
	/**
	 * Returns its argument unchanged.
	 */
	public String clearInvisible(String dirRec){
		return dirRec;
	}
	   
	/**
	* Returns the CSS links located in <i>cssV</i> that are of type http://
	*
	* @param	cssV 	vector of a CSS <code>URI</code>.
	* @return 	a <code>Vector</code> object that contains the CSS <code>URI</code>
	*			of type http://
	*/
	public Vector getCSSHttp(Vector cssV) {
		String css = new String();
		String lowerCss;
		Vector cssHttp = new Vector(1,1);

		for (int j=0;j<cssV.size();j++){
			css = (String) cssV.get(j);			
			lowerCss = css.toLowerCase();						
			
			if (lowerCss.indexOf("http://") != -1){
				cssHttp.addElement(css);
			}
		}
		
		return cssHttp;									
	}
	
	public Vector cssLinkAnalizer(Vector linksV, String localDir, String parentDir, String rootDir){
		String links = new String();
		String str = new String();
		Vector absUrl = new Vector(1,1);
		
		this.parentDir = parentDir;
		this.localDir = localDir;
		this.rootDir = rootDir;	
				
		for (int j=0;j<linksV.size();j++){
			links = (String) linksV.get(j);
			// Every '?' becomes '&' before the entry is classified; the replacement "\\&" yields a
			// literal '&', so "a.css?v=2" becomes "a.css&v=2".
			if (links.indexOf("?") != -1){
				links = links.replaceAll("\\?","\\&");
			}
			
			if ((ua.isQuoted(links) == true) && (ua.isAbsolute(links) == false)){
				int urlStart, urlEnd;
				// The value opens at the first double quote, or at the first single quote when
				// there is none, and closes at the next double quote, or else the next single
				// quote, after it.
				urlStart = links.indexOf('"');
				
				if (urlStart == -1)
					urlStart = links.indexOf("'");
				
				urlEnd = links.indexOf('"',urlStart+1);
				
				if (urlEnd == -1)	
				 	urlEnd = links.indexOf("'",urlStart+1);
				
				links = absLinkMaker(urlStart+1,urlEnd,links);
				absUrl.addElement(links);
			}//if				
			else if ((ua.isQuoted(links) == false) && (ua.isAbsolute(links) == false)){
				int urlStart, urlEnd;
				
				// The value starts just after the first '='; with no '=' the start is -1+1 = 0, so
				// the whole entry is used.
				urlStart = links.indexOf("=");
				urlEnd = links.length();
				
				links = absLinkMaker(urlStart+1,urlEnd,links);
				absUrl.addElement(links);
			}//else if	
			else if ((ua.isQuoted(links) == true) && (ua.isAbsolute(links) == true)){
				int urlStart, urlEnd;
				urlStart = links.indexOf('"');
				
				if (urlStart == -1)
					urlStart = links.indexOf("'");
				
				urlEnd = links.indexOf('"',urlStart+1);
				
				if (urlEnd == -1)
				 	urlEnd = links.indexOf("'",urlStart+1);

				try{
					str = "css/"+links.substring(urlStart+1,urlEnd)+".css";
				}
				catch (StringIndexOutOfBoundsException sie) {
					System.err.println("Caught StringIndexOutOfBoundsException: " + sie.getMessage());
					str = "css/"+links.substring(urlStart+1)+".css";
					}
				
				absUrl.addElement(str);
			} // else 
			else{
				// Unquoted absolute entries are wrapped whole, attribute name included.
				str = "css/"+links+".css";
				absUrl.addElement(str);
			}
		}
		 
		return absUrl;
	}
		
	public String absLinkMaker(int urlStart, int urlEnd, String url){
		String absoluteUrl = new String();
		
		//Creamos el nuevo link absoluto
		String param = new String();
		
		try {
			param = url.substring(urlStart,urlEnd);		
		}
		catch (StringIndexOutOfBoundsException sie) {
			System.err.println("Caught StringIndexOutOfBoundsException: " + sie.getMessage());			
			param = url.substring(urlStart);
			urlEnd = url.length();
			}
			
		if (param.startsWith("/")){
			absoluteUrl = "css/"+rootDir+param+".css";
		} //if	 	
		else if (ua.isParent(param)){
			absoluteUrl = "css/"+parentDir+url.substring(urlStart+3,urlEnd)+".css";
		}//else if 
		else{	
			absoluteUrl = "css/"+localDir+"/"+param+".css";
		}//else
		
		return absoluteUrl;
	}
		 
}
