package solvirex;

import java.util.Hashtable;
import java.util.Vector;

public class AnchorFinder{
	
	//Vector con las anclas <a ...>...</a> de la pagina, en su orden
	public Vector getLinks(String page){
		String lowerPage = page.toLowerCase();
		Vector links = new Vector(1,1);
		
		int posA = lowerPage.indexOf("<a ");
		
		while (posA != -1){
			int finA = lowerPage.indexOf("</a>", posA);
			if (finA == -1)
				break;
			links.addElement(page.substring(posA, finA+4));
			posA = lowerPage.indexOf("<a ", finA);
		}//while
		
		return links;
	}//getLinks
	
	//Vector con el valor href de cada etiqueta <link, tal como esta escrito
	public Vector getCSSLinks(String page){
		String lowerPage = page.toLowerCase();
		Vector cssLinks = new Vector(1,1);
		
		int posLink = lowerPage.indexOf("<link");
		
		while (posLink != -1){
			int finLink = lowerPage.indexOf(">", posLink);
			if (finLink == -1)
				break;
			String href = getHref(page.substring(posLink, finLink+1));
			if (href != null)
				cssLinks.addElement(href);
			posLink = lowerPage.indexOf("<link", finLink);
		}//while
		
		return cssLinks;
	}//getCSSLinks
	
	//Texto de cada ancla como llave y su valor href como valor
	public Hashtable getHttp(Vector links){
		Hashtable ht = new Hashtable();
		
		for (int i=0; i < links.size(); i++){
			String anchor = (String) links.get(i);
			String href = getHref(anchor);
			
			if (href != null){
				int textStart = anchor.indexOf(">", anchor.indexOf(href) + href.length()) + 1;
				ht.put(anchor.substring(textStart, anchor.length()-4), href);
			}//if
		}//for
		
		return ht;
	}//getHttp
	
	//Valor del atributo href de la etiqueta, con sus comillas si las tiene; null si no lo tiene
	private String getHref(String tag){
		String lowerTag = tag.toLowerCase();
		int hrefStart = lowerTag.indexOf("href=");
		int tagEnd = lowerTag.indexOf(">");
		
		if (hrefStart == -1 || hrefStart > tagEnd)
			return null;
		
		hrefStart += 5;
		char quote = tag.charAt(hrefStart);
		int hrefEnd;
		
		if (quote == '"' || quote == '\'')
			hrefEnd = tag.indexOf(quote, hrefStart+1) + 1;
		else{
			hrefEnd = lowerTag.indexOf(" ", hrefStart);
			if (hrefEnd == -1 || hrefEnd > tagEnd)
				hrefEnd = tagEnd;
		}//else
		
		return tag.substring(hrefStart, hrefEnd);
	}//getHref
	
}//AnchorFinder
