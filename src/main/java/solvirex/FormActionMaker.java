/*
 * Rewrites form action values into quoted "/servlet/PruebaServlet?location=..." routes, one output
 * entry per input entry and in the same order. formAnalizer sorts each action by whether
 * URLAnalizer reports it quoted and absolute, and hands relative ones to absLinkMaker. That method
 * builds the route from the directory fields formAnalizer has just stored.
 */
package solvirex;

import java.util.Vector;

public class FormActionMaker {
	URLAnalizer ua = new URLAnalizer();
	final String localHost = "/servlet/PruebaServlet?location=";
	String parentDir = new String();
	String localDir = new String();
	String rootDir = new String();
	
	/** Hace una comparación para saber la clase de ruta */
	public Vector formAnalizer(Vector linksV, String dir, String parentDir, String rootDir){
		String actions = new String();
		String str = new String();
		
		Vector absUrl = new Vector(1,1);
		
		this.parentDir = parentDir;
		this.localDir = dir;
		this.rootDir = rootDir;
				
		for (int j=0;j<linksV.size();j++){
			actions = (String) linksV.get(j);

			// Turning '?' into '&' lets the action's own query string join the location parameter
			// instead of starting a second query.
			if (actions.indexOf("?") != -1){
				actions = actions.replaceAll("\\?","\\&");
			}
			
			if ((ua.isQuoted(actions) == true) && (ua.isAbsolute(actions) == false)){
				int urlStart, urlEnd;

				urlStart = actions.indexOf('"');
				
				if (urlStart == -1)
					urlStart = actions.indexOf("'");
				
				urlEnd = actions.indexOf('"',urlStart+1);
				
				if (urlEnd == -1)	
				 	urlEnd = actions.indexOf("'",urlStart+1);
				
				actions = absLinkMaker(urlStart+1,urlEnd,actions);
				absUrl.addElement(actions);
			}//if	
				else if ((ua.isQuoted(actions) == false) && (ua.isAbsolute(actions) == false)){
				int urlStart, urlEnd;
				
				// With no '=', the start is 0 and the whole action is used as the path.
				urlStart = actions.indexOf("=");
				urlEnd = actions.length();

				
				actions = absLinkMaker(urlStart+1,urlEnd,actions);
				absUrl.addElement(actions);
			}//else if	
				else if ((ua.isQuoted(actions) == true) && (ua.isAbsolute(actions)==true)){
				int urlStart, urlEnd;				
				urlStart = actions.indexOf('"');
				
				if (urlStart == -1)
					urlStart = actions.indexOf("'");
				
				urlEnd = actions.indexOf('"',urlStart+1);
				
				if (urlEnd == -1)
				 	urlEnd = actions.indexOf("'",urlStart+1);

				try{
					// Absolute actions keep their quoted URL unchanged, prefixed by localHost.
					str = "\""+localHost+actions.substring(urlStart+1,urlEnd)+'"';
				}
				catch (StringIndexOutOfBoundsException sie) {
					System.err.println("Caught StringIndexOutOfBoundsException: " + sie.getMessage());
					str = "\""+localHost+actions.substring(urlStart+1)+'"';
					}
				
				absUrl.addElement(str);
			}//else if 
			else{	
				// Unquoted absolute actions take everything after the first '='.
				str = "\""+localHost+actions.substring(actions.indexOf("=")+1)+'"';
				absUrl.addElement(str);
			}//else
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
			absoluteUrl = "\""+localHost+rootDir+param+'"';
		} //if	 	
		else if (ua.isParent(param)){
			absoluteUrl = "\""+localHost+parentDir+url.substring(urlStart+3,urlEnd)+'"';
		}//else if 
		else{
			absoluteUrl = "\""+localHost+localDir+"/"+param+'"';
		}//else
		
		return absoluteUrl;
	}
 	

}
