/*
 * Rewrites the URLs of page links into quoted "ControllerServlet?location=..." values, so that
 * following a link sends the request back to this servlet. linkAnalizer sorts each URL by whether
 * URLAnalizer reports it quoted and absolute, and resolves relative ones through absLinkMaker
 * against the directory fields it stores first. It returns one entry per input, in the same order.
 * nameAnalizer returns the link names unchanged.
 */
package solvirex;

import java.util.Vector;

public class LinkMaker {
	URLAnalizer ua = new URLAnalizer();
	final String localHost = "ControllerServlet?location=";
	String parentDir = new String();
	String localDir = new String();
	String rootDir = new String();
	
	/** Hace una comparación para saber la clase de ruta */
	public Vector linkAnalizer(Vector linksV, String dir, String parentDir, String rootDir){
		String links = new String();
		String str = new String();
		
		Vector absUrl = new Vector(1,1);
		
		this.parentDir = parentDir;
		this.localDir = dir;
		this.rootDir = rootDir;
				
		for (int j=0;j<linksV.size();j++){
			links = (String) linksV.get(j);

			// '?' becomes '&' so the link's own query string joins the location parameter.
			if (links.indexOf("?") != -1){
				links = links.replaceAll("\\?","\\&");
			}
			
			if ((ua.isQuoted(links) == true) && (ua.isAbsolute(links) == false)){
				int urlStart, urlEnd;				
				// The opening quote is the first double quote, or else the first single quote; the
				// closing one is searched from just after it.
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
				
				urlStart = -1; // the value comes without its attribute name, so an '=' belongs to its query
				urlEnd = links.length();

				
				links = absLinkMaker(urlStart+1,urlEnd,links);
				absUrl.addElement(links);
			}//else if	
				else if ((ua.isQuoted(links) == true) && (ua.isAbsolute(links)==true)){
				int urlStart, urlEnd;				
				urlStart = links.indexOf('"');
				
				if (urlStart == -1)
					urlStart = links.indexOf("'");
				
				urlEnd = links.indexOf('"',urlStart+1);
				
				if (urlEnd == -1)
				 	urlEnd = links.indexOf("'",urlStart+1);

				try{
					// Quoted absolute URLs keep their value between the quotes and gain only the
					// localHost prefix.
					str = "\""+localHost+links.substring(urlStart+1,urlEnd)+'"';
				}
				catch (StringIndexOutOfBoundsException sie) {
					System.err.println("Caught StringIndexOutOfBoundsException: " + sie.getMessage());
					str = "\""+localHost+links.substring(urlStart+1)+'"';
					}
				
				absUrl.addElement(str);
			}//else if	
			else{	
				// An unquoted absolute URL is wrapped as it stands.
				str = "\""+localHost+links+'"';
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
			// If urlEnd is out of range, for example -1 from a missing closing quote, the rest of
			// the string from urlStart is used.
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
			// The leading "../" (three characters) is replaced by parentDir.
			absoluteUrl = "\""+localHost+parentDir+url.substring(urlStart+3,urlEnd)+'"';
		}//else if 
		else{
			absoluteUrl = "\""+localHost+localDir+"/"+param+'"';
		}//else
		
		return absoluteUrl;
	}
	
	public Vector nameAnalizer(Vector namesV){
		String names = new String();
		String lowerNames = new String();
		Vector newNames = new Vector(1,1);
		
		for (int j=0;j<namesV.size();j++){
			names = (String) namesV.get(j);
			lowerNames = names.toLowerCase();
			
			// Both branches add the original, not the lowercased, name, so the output matches the
			// input entry for entry.
			if (isImage(lowerNames))
				newNames.addElement(names);
			else
				newNames.addElement(names);
		}//for	
		
		return newNames;	
	}
	
	// true si el nombre contiene una etiqueta <img
	public boolean isImage(String name){
		boolean isImage;
		
		// The match is case-sensitive and needs a space after "<img"; nameAnalizer passes a
		// lowercased name, so any letter case in the page is matched there.
		if (name.indexOf("<img ") != -1)
			isImage = true;
		else 
			isImage = false;
		return isImage;	
	}
 	

}
