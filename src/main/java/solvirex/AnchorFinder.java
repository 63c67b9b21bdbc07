package solvirex;

import java.util.Hashtable;
import java.util.Vector;

public class AnchorFinder{
	
	//Vector con las anclas <a ...>...</a> de la pagina, en su orden
	public Vector getLinks(String page){
		return getTags(page, "<a ", "</a>");
	}//getLinks
	
	//Vector con el valor href de cada etiqueta <link, tal como esta escrito
	public Vector getCSSLinks(String page){
		Vector links = getTags(page, "<link", ">");
		Vector cssLinks = new Vector(1,1);
		
		for (int i=0; i < links.size(); i++){
			String href = getHref((String) links.get(i));
			if (href != null)
				cssLinks.addElement(href);
		}//for
		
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
		
		if (quote == '"' || quote == '\''){
			hrefEnd = tag.indexOf(quote, hrefStart+1) + 1;
			if (hrefEnd == 0)
				hrefEnd = tagEnd;
		}//if
		else{
			hrefEnd = lowerTag.indexOf(" ", hrefStart);
			if (hrefEnd == -1 || hrefEnd > tagEnd)
				hrefEnd = tagEnd;
		}//else
		
		return tag.substring(hrefStart, hrefEnd);
	}//getHref
	
	//Vector con cada trozo de la pagina desde open hasta close inclusive, en cualquier caja, en su orden
	private Vector getTags(String page, String open, String close){
		String lowerPage = page.toLowerCase();
		Vector tags = new Vector(1,1);
		
		int pos = lowerPage.indexOf(open);
		
		while (pos != -1){
			int fin = lowerPage.indexOf(close, pos);
			if (fin == -1)
				break;
			tags.addElement(page.substring(pos, fin+close.length()));
			pos = lowerPage.indexOf(open, fin);
		}//while
		
		return tags;
	}//getTags
	
}//AnchorFinder
