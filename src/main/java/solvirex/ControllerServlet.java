package solvirex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ControllerServlet extends HttpServlet
{
	/**
	* This servlet aims to do the entire obtaining and building of absolute routes to static web resources.
	* The functioning of the process involves a set of strings that holds values depending on the user's input.
	* Examples of static web resources::
	* www.sitio.example/solvirex/index.html
	* www.otro-sitio.example/index.htm
	* www.tienda.example/catalogo.jsp
	*
	* This servlet invokes a content page which keeps the protocol and domain name (example:  http://domain:port/), a
	* directory frame for navigation having some filtering properties, and a content page which describes the place
	* of badly referenced links and other location tracking data.
	*/

	public void doGet(HttpServletRequest req,
		HttpServletResponse res)
		throws ServletException, IOException{
		/**
		* Helpers used for determining the set of links to be output.
		*/ 	
		ImgFrameFinder iff = new ImgFrameFinder();
		URLAnalizer urla = new URLAnalizer();
		AnchorFinder af = new AnchorFinder();
		LinkMaker lm = new LinkMaker();
		CSSMaker css = new CSSMaker();
		
		/**
		* Strings that hold the URL to be traced and the head and the body, and
		* the remaining text of a HTML page.
		*/ 		
		String dir = req.getParameter("location"); //Location of visitor's entry to the www
		String target = "/Content.jsp";
		int headEnd = 0, footIndex = 0;
		String head = new String(), body = new String(), footer = new String();
		String aux = new String(), parentDir = new String(), rootDir = new String();
		
		Vector frms = new Vector(1,1);
		Vector imgs = new Vector(1,1);
		Vector imgSrcV = new Vector(1,1);
		Vector absImgV = new Vector(1,1);
		Vector frmSrcV = new Vector(1,1);
		Vector absFrmV = new Vector(1,1);		
		Vector links = new Vector(1,1); // Links found in the page.
		Vector cssLinks = new Vector(1,1); // LINK routes to CSS files.

		/**
		* This statement ensures there is a HTTP call protocol for every user's entry.
		* E.g. (www.sitio.example/solvirex/index.html) => http://www.sitio.example/solvirex/index.html
		*/ 
		 		
		if (dir == null)
			dir = "";
		if (!dir.startsWith("http://") && !dir.startsWith("https://"))
			dir = "http://"+dir;
		
		/**
		* When the user enters nothing, dir holds a message instead of a URL.
		*/  
				
		if (dir.equals("http://"))
		   	dir = "No ingreso ningun URL!!!";		
		
		/** 
		* Path links holds "href" links to frames and images,
		* and other pages. The IOException works for unknown hosts (IPs/URIs).
		*/ 
		
		try { aux = getWeb(dir);
		} catch (IOException e) {
		      aux = "<h2>The page "+dir.replace("&","&amp;").replace("<","&lt;")+" does not exist or is down!!!</h2>";
		      System.err.println("Caught IOException: " +  e.getMessage());
		    }		
		
		/**
		* Preparing the HTML body for further path links verification to images and frames.
		*/ 
		
		imgs = iff.getImgs(aux);
		frms = iff.getFrame(aux);
		
		imgSrcV = iff.getSrc(imgs);
		frmSrcV = iff.getSrc(frms);
		
		//try para separar en partes el string dir			
		try {
			/* 
			* Recupera el path base hacia otra página, indice para formar la ruta ("/") restante
			*/
		
			//Funcion split para la cadena
			String result[] = dir.split("/");
			int tama = result.length -1;

			if ((result.length > 3) && (result[tama].indexOf(".") != -1)){	
				String homeDir = new String();
				
				System.out.println("last result = "+result[tama]);

				for (int x=0;x<result.length-1;x++){
		            	homeDir = homeDir+result[x]+"/";		            
				}

				dir = homeDir;
			} //if			

			/*
			* Se crea el rootDir que es cuando el direcotrio inicia de / ejemplo: "/Servlets/"
			*/

			for (int x=0;x<3;x++){
	     		rootDir = rootDir+result[x]+"/";
				System.out.println("rootDir = "+ rootDir);
			} //for
	            
				parentDir = parentMaker(dir);	
				
		}//try	
		
		catch (NullPointerException e) {
           	aux = "<h2>The page "+dir+" does not exist or is down!!!</h2>";
           	System.err.println("Caught IOException: " +  e.getMessage());
        }
		
		catch (StringIndexOutOfBoundsException e) {
           	System.out.println("Ocurrio al buscar el homeDir:");
     		e.printStackTrace();
		}//catch (StringIndexOutOfBoundsException e)
			
		catch (ArrayIndexOutOfBoundsException ai) {
			aux = "Parece que no ingreso ningun URL!!!</h2>";
			ai.getMessage();
		}	

		/** 
		* Routes to images needting an absolute address since relative addresses that are calculated
		* from the domain name does not identify the host and a return to that site might not be accomplisheed.
		*/		 	
				
		absImgV = urla.urlAnalizer(imgSrcV, dir, parentDir, rootDir);
		absFrmV = urla.urlAnalizer(frmSrcV, dir, parentDir, rootDir);
		
		aux = replaceString(imgSrcV, absImgV, aux);
		aux = replaceString(frmSrcV, absFrmV, aux);
		
		links = af.getLinks(aux);

		cssLinks = af.getCSSLinks(aux);
		
		aux = css.clearInvisible(aux);

		Hashtable ht = new Hashtable();
		ht = af.getHttp(links);

		Vector namesV = new Vector(1,1);
		Vector urlsV = new Vector(1,1);
		Vector cssV = new Vector(1,1);
		
		/** 
		* Vector of CSS http
		*/

		cssV = css.getCSSHttp(cssLinks);
			
		Enumeration keys = ht.keys();
		while(keys.hasMoreElements())
			 namesV.addElement(keys.nextElement());
		
		Enumeration elems = ht.elements();
		while(elems.hasMoreElements())
			 urlsV.addElement(elems.nextElement());
			
		Vector finalNames = new Vector(1,1);
		Vector finalUrls = new Vector(1,1);
		Vector finalCSSLinks = new Vector(1,1);
		
		//Copies the link names.
		finalNames = lm.nameAnalizer(namesV);

		//Replaces the set of URL with a local representation.
		finalUrls = lm.linkAnalizer(urlsV, dir, parentDir, rootDir);
		
		finalCSSLinks = css.cssLinkAnalizer(cssV, dir, parentDir, rootDir);
		aux = replaceString(cssV,finalCSSLinks,aux);			 
	
		//Replaces the link URLs in the page.
		aux = replaceString(urlsV,finalUrls,aux);

		//Replaces the set of Names with a local representation.
		aux = replaceString(namesV,finalNames,aux);
		
		/*********** Differentiate the head of the aux string **/
		
		headEnd = aux.indexOf("</head>");
		
		if (headEnd != -1){
			head = aux.substring(0,headEnd);			
			footIndex = aux.indexOf("</body>");
			if (footIndex == -1)
				footIndex = aux.length();
			body = aux.substring(headEnd+7,footIndex);
			footer = aux.substring(footIndex);
		} //if
		else{
			body = aux;
		} //else	
		
		String page = new String();
		String fullDir = req.getParameter("location");
		if (fullDir == null)
			fullDir = "";
		
		// Quotes and tags in the location must not break out of the script string or the link
		String jsDir = fullDir.replace("\\","\\\\").replace("'","\\'").replace("<","\\x3c");
		String htmlDir = fullDir.replace("&","&amp;").replace("\"","&quot;").replace("<","&lt;");
		
		String js = "<script type='text/javascript'>parent.frames[0].document.forms[2].location.value='"+jsDir+"'</script>";
		String filler = "<script type='text/javascript'>parent.frames[1].document.forms[1].location.value='"+jsDir+"'</script>";
		
		/**
		* Recreating body to complete the page, listing the frames when there are any.
		*/
		 if (!frms.isEmpty())
			 {					
				String frames = new String();						
					 				
				for (int j=0;j < absFrmV.size();j++)
					frames = frames + "<a "+ absFrmV.get(j)+">"+ absFrmV.get(j) +  "</a><br>"+'\n';					
				
				try {
					frames = frames.replaceAll("src=","href=ControllerServlet?location=");
					frames = frames.replaceAll("SRC=","href=ControllerServlet?location=");					
					frames = frames.replaceAll("\"","");
					}
				catch (PatternSyntaxException pse){
					System.err.println("Caught PatternSyntaxException en Frames: " + pse.getMessage());
					}
					
					frames = frames +"<a href=" +"\""+htmlDir+'"'+" onclick='parent.frames[0].initialization()'>.. to the original page with frames. (You will not be able to scan the links)</a><br>";								
					page = "This page contains the following frames: <br>"+frames+js+filler;	
				
			 } //if
		else
			 {	
					page = body+js+filler;	
					
			 } //else	

		System.out.println(vector2String(absFrmV));
					
		req.setAttribute("location",fullDir);
		req.setAttribute("headReq",head);
		req.setAttribute("pageReq",page);
		req.setAttribute("footer",footer);
		
		System.out.println(vector2String(links));
		//Forward to another page or servlet		
	
		RequestDispatcher rdControls =
			getServletContext().getRequestDispatcher(target);
			rdControls.forward(req, res);	
	
	}
		public void doPost(HttpServletRequest req,
		HttpServletResponse res)throws ServletException, IOException
	{
		doGet(req, res);
	} // doPost

	public String getWeb(String loc) throws IOException
		{ URL url;
		  URLConnection conexion;
		  url=new URL(loc);		  
		  conexion=url.openConnection();
		  BufferedReader in=new BufferedReader(new InputStreamReader(conexion.getInputStream()));
		  String res="";
		  String s;

		  while ((s=in.readLine())!=null)
			res+=s+"\n";

		  in.close();
		  return res;
		}
		
	//imprime links con formato
	public String vector2String(Vector anyV){
		String str = new String();
		
		for (int j=0;j < anyV.size();j++)
			str += "<li>"+anyV.get(j)+"</li>\n";
					
		return str;
	}
	
	// replaces a string from a vector using its corresponding in the other vector
	public String replaceString(Vector origV, Vector newV, String page){
		for (int j=0;j < origV.size();j++){
			String newUrl = new String();
			String oldUrl = (String) origV.get(j);
			newUrl = (String) newV.get(j);
			
			page = page.replace(oldUrl,newUrl);
		}	
		
		return page;		
	}
	
	//Parent directory of dir
	public String parentMaker(String dir){
		//Funcion split para la cadena
		String result[] = dir.split("/");
		String parentD = new String();

		for (int x=0;x<result.length-1;x++){
     	parentD = parentD+result[x]+"/";
		} //for	
		
		return parentD;
	}
	
}
