package WEB_INF.src.solvirex;

import java.util.Vector;

import solvirex.URLAnalizer;

/** 
* This class analyses forms in a web page and builds the correct route taking into account
* if they are relative or absolute "ACTION" links to other pages, applications or file resources.
*/

public class FormActionMaker {
	URLAnalizer ua = new URLAnalizer();
	String localHost = "/servlet/PruebaServlet?location=";
	String parentDir;
	String localDir;
	String rootDir;
		
	public Vector formAnalizer(Vector linksV, String dir, String parentDir, String rootDir){
		String actions = new String(); // Stores a string contaning a form action value
		String str = new String();		
		Vector absUrl = new Vector(1,1);	//Stores a set of actions. Ensures legal URL action to other places.
		
		this.parentDir = parentDir;
		this.localDir = dir;
		this.rootDir = rootDir;
				
		for (int j=0;j<linksV.size();j++){
			actions = (String) linksV.get(j);
			
			/**
			* It replaces every "?" string for an "&" string.
			* E.g.
			* Old link: ?AUTOR.AUT_CKEY=85744
			* New link: &AUTOR.AUT_CKEY=85744
			*/
			 
			if (actions.indexOf("?") != -1){
				actions = actions.replaceAll("\\?","\\&");
			}
			
			/**
			* <br>Safety slot for checking if the value of the action does not lead to a relative route
			* in the server. Values can be, for example:
			* <br>action="calendar.jsp"
			* <br>link="agenda.jsp"
			*/
			
			if ((ua.isQuoted(actions) == true) && (ua.isAbsolute(actions) == false)){
				int urlStart, urlEnd; // Indexes, starting and last
				
				urlStart = actions.indexOf('"');
				
				if (urlStart == -1)
					urlStart = actions.indexOf("'");
				
				urlEnd = actions.indexOf('"',urlStart+1);
				
				if (urlEnd == -1)	
				 	urlEnd = actions.indexOf("'",urlStart+1);
				
			actions = absLinkMaker(urlStart+1,urlEnd,actions);
				absUrl.addElement(actions);
			}//if	
			
			/**
			* <br>Safety slot for checking if the value of the action does not lead to a relative route
			* in the server. Action values can be, for example:
			* <br>action=busca/calendar.jsp
			* <br>action=busca/space station.jsp
			* <br> ..to this:
			* <br> "/servlet/PruebaServlet?location=http://www.sitio.example/solvirex/busca/space station.jsp"
			*/			
			
			else if ((ua.isQuoted(actions) == false) && (ua.isAbsolute(actions) == false)){
				int urlStart, urlEnd; // Indexes, starting and last
				
				urlStart = actions.indexOf("=");
				urlEnd = actions.length();

				actions = absLinkMaker(urlStart+1,urlEnd,actions);
				absUrl.addElement(actions);
			}//else if	
			
			/**
			* <br>Checking if the link is a link to a location outside the server.
			* <br>E.g. acTION = "http://www.revista.example/articles.jsp"
			* <br>Outputs: "/servlet/PruebaServlet?location=http://www.revista.example/articles.jsp"
			*/
			
			else if ((ua.isQuoted(actions) == true) && (ua.isAbsolute(actions)==true)){
				int urlStart, urlEnd; // Indexes, starting and last

				// Searching the indexes for "" and '' quotations.				
				urlStart = actions.indexOf('"');
				
				if (urlStart == -1)
					urlStart = actions.indexOf("'");
				
				urlEnd = actions.indexOf('"',urlStart+1);
				
				if (urlEnd == -1)
				 	urlEnd = actions.indexOf("'",urlStart+1);

				try{
					str = "\""+localHost+actions.substring(urlStart+1,urlEnd)+'"';
				}
				catch (StringIndexOutOfBoundsException sie) {
					System.err.println("Caught StringIndexOutOfBoundsException: " + sie.getMessage());
					str = "\""+localHost+actions.substring(urlStart+1)+'"';
					}
				
				absUrl.addElement(str);
			}//else if  
			
			/**
			* <br>Any other unquoted absolute link is appended to the servlet route without its attribute name.
			*/
			
			else{
				str = "\""+localHost+actions.substring(actions.indexOf("=")+1)+'"';
				absUrl.addElement(str);
			}
		}
		 
		return absUrl;
	}
	
	public String absLinkMaker(int urlStart, int urlEnd, String url){
		String absoluteUrl = new String();
		String param = new String();
		
		try {
			param = url.substring(urlStart,urlEnd);		
		}
		catch (StringIndexOutOfBoundsException sie) {
			System.err.println("Caught StringIndexOutOfBoundsException: " + sie.getMessage());			
			param = url.substring(urlStart);
			urlEnd = url.length();
			}
		
		/** 
		* Checking if the link is relative to the local host.
		* E.g. ACT="/Servlets/"	=>
		* Outputs: "/servlet/PruebaServlet?location='domain':'port_number'+/Servlets/"
		*/
		
		if (param.startsWith("/")){
			absoluteUrl = "\""+localHost+rootDir+param+'"';
		} //if	 	
		
		/** 
		* Checking if the link points to a parent folder, and changes the route.
		* E.g.  action = "../../universals/main.jsp"			 	
		* Outputs: "/servlet/PruebaServlet?location="+parentDir+"../universals/main.jsp"
		*/
		
		else if (ua.isParent(param)){
			absoluteUrl = "\""+localHost+parentDir+url.substring(urlStart+3,urlEnd)+'"';
		}//else if
		
		/**
		* Adds the local directory to the link given that it is a local location		
		*/
		
		else{
			absoluteUrl = "\""+localHost+localDir+"/"+param+'"';
		}//else
		
		return absoluteUrl;
	}
 	

}
