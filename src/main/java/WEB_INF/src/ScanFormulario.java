/*
 * Servlet that writes a fixed block of explanatory HTML about form scanning to the response, then
 * runs a series of string-search helpers over the request's location parameter and the res field,
 * logging what they find to standard output. doPost hands off to doGet, so both HTTP methods
 * behave the same. Each helper takes a start index, an end index and a text, and returns an int.
 * Java passes these by value, so reassignments inside a helper never reach the caller's fields.
 * The fields belong to the servlet instance and so are shared by every request it serves.
 */
package WEB_INF.src;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ScanFormulario extends HttpServlet {
	/**
	 * res is never reassigned in this class; doGet passes it as the text argument to
	 * formarCadenaSelect, adicionaDiv, adicionaDivCheck and adicionaBig, and insertaScript prints
	 * it.
	 */
	String res = "";
	String titulo;
	String base_documento;
	String dir_url;
	String direccion;
	/**
	 * cont and valor are never assigned here, so they keep Java's default of 0 when doGet passes
	 * them as the start and length arguments.
	 */
	int cont;
	int valor;

	public void doGet(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException  {
		// The parameter is read into a local variable that hides the field of the same name, and
		// it is null when the request has no location parameter.
		String direccion = request.getParameter("location");
		ServletOutputStream out = response.getOutputStream();
		out.println("Servlet en el tercer plano: Escaner de formularios");
		out.println("¿Quienes deben utilizar un escaner de formularios?");
		out.println("<p>"+"Las aplicaciones y los autores web que utilizan exclusivamente dispositivos para el acceso a la web tales como:"+"</p>"+"<br>");
		out.println("<p>"+"PDAs, teléfonos móviles y otros similares."+"</p>"+"<br>");						
		out.println("<p>"+"Algunos navegadores seniles."+"</p>"+"<br>");
		out.println("<p>"+"Aplicaciones asistidas en la web."+"</p>"+"<br>");
		out.println("<h3>Estamos en la creacion de un cuerpo como tal, para despues realizar el scrapper, no olvidar que se debe generar el cuerpo como tal</h3>");
		out.println("<h3>No olvidar el cuerpo como tal del html se genera despues del rastrero, para generar un documento HTML valido</h3>");
		out.println("<p>"+"A continuacion se realizara, una descripcion minuciosa de las funciones que se aplican al servlet"+"</p>"+"<br>");
		// valor is passed by value, so the index found inside buscarElemento stays there; the only
		// effect is its log output.
		buscarElemento(valor, direccion);
			out.println("<h3>Buscando formularios</h3>");
			out.println("<br>");
			out.println("<img src=http://media.example/2008/06/buscar-espanol.jpg>");
			formarCadenaSelect(valor, cont, res);			
			adicionaDiv(valor, cont, res);
			adicionaDivCheck(valor, cont, res);
			adicionaBig(valor, cont, res);
	}

	public void doPost(HttpServletRequest request, HttpServletResponse response)
	throws ServletException, IOException  {
		doGet(request, response);
	}

		/*Busca la etiqueta <form en el documento*/
	public void buscarElemento (int w, String c1) {
		// w becomes the index of the first "<form", or -1 when there is none; for "<p><form>" it
		// is 3.
		w = c1.indexOf("<form");
		System.out.println("Se han encontrado formularios? "+ w);
		if (w != -1){
			System.out.println(w);
			System.out.println("Se han localizado y buscamos los atributos del formulario...");
		}
	}
		/*Busqueda de la palabra clave y los atributos para el elemento correspondiente*/
	public int formarCadenaInput(int inp, int longitud, String actual){
		// i stays 0, so the last log line names the first entry, "text", whatever the input holds.
		String[] palabra={"\"text\"","\"button\"","\"checkbox\"","\"radio\"","\"file\"","\"hidden\""};
		int i = 0;

		// The cut runs from "<input" through the first '>' after it, keeping the '>'. For "a<input
		// type=x>b", inp=1 and longitud=14, so actual becomes "<input type=x>". The method returns
		// inp, which is -1 when no input tag exists.
		if ( (inp = actual.indexOf("<input")) != -1 ){
			if ((longitud = actual.indexOf('>', inp)) != -1 )
			actual = actual.substring(inp, longitud+1);

			System.out.println("Nuevo String con el atributo buscado: "+ actual);
		}
		System.out.println("Ya tenemos el elemento contenido en el HTML: "+ palabra[i]);
		return inp;
	}
		/*Recorta la cadena desde el inicio hasta el cierre </select>*/
	public int formarCadenaSelect(int inp, int longitud, String actual){
		int  i = 0, pos=0;
		String palabra[]={""};

		// If actual has no '=', inp is -1, and indexOf treats a negative start as 0, so the search
		// for '>' begins at the start of the text.
		inp = actual.indexOf('=');
		if (actual.indexOf(palabra[i]) != -1 ){
			i++;				
		// The cut keeps everything from index 0 (pos) up to, but not including, the first
		// "</select>" after the '>'. For "<select a=1><option/></select>", '=' is at 9, '>' at 11
		// and "</select>" at 21, giving "<select a=1><option/>". The return value is 1 when this
		// branch runs, else 0.
		if ((longitud = actual.indexOf('>', inp)) != -1 )
			if ((inp = actual.indexOf("</select>", longitud)) != -1 )
				actual = actual.substring(pos, inp);

			System.out.println("Nuevo String con el atributo buscado: "+ actual);
		}
			System.out.println("Regresar el elemento con POLLadas, todo formulario tiene un cuerpo pequeno...");			 
			return i;
	}
	public int inclusionBotones(int inp, int longitud, String actual){
		String[] palabra={"\"button\""};
		int i = 0;

		if (actual.indexOf(palabra[i]) != -1 ){
			// longitud is the next '<' at or after inp. The cut takes the text from the last '>'
			// in the string to the last "</a>" that begins at or before longitud+1.
			if ((longitud = actual.indexOf('<', inp)) != -1 )
			actual = actual.substring(actual.lastIndexOf(">"), actual.lastIndexOf("</a>", longitud+1));

			System.out.println("Nuevo String con el atributo buscado: "+ palabra[i]+ actual);
		}
		System.out.println("Ya tenemos el elemento contenido en el HTML: "+ palabra[i]+ actual);
	return i;				
	}

	public int insertaScript(int inp, int longitud, String actual){
		String [] palabra={""};
		int pos = 0;

		// Inside this branch the method returns 0; otherwise it returns inp unchanged.
		if ((pos = actual.indexOf(palabra[0])) != -1){
			// The cut runs from inp to longitud, and only when a double quote appears at or after
			// longitud.
			if (actual.indexOf('"', longitud) != -1 )
				actual = actual.substring(inp, longitud );
			System.out.println("Insertando el elemento buscado: "+ actual);
		System.out.println(res);
		return 0;
		}
	return inp;				
	}

	public int adicionaDiv(int inp, int longitud, String actual){
		String [] palabra={"\"div\""};
		int pos = 0;

		// The search includes the double quotes, so only the quoted token "div" matches; the
		// method always returns inp unchanged.
		if ((pos = actual.indexOf(palabra[0])) != -1){
			if (actual.indexOf('"', longitud) != -1 )
				actual = actual.substring(inp, longitud );
			System.out.println("Nuevo String con el div buscado: "+ actual);
		}
		return inp;				
	}
	public int adicionaDivCheck(int inp, int longitud, String actual){
		String [] palabra={"\"checkbox\""};
		int pos = 0;

		// Same cut as adicionaDiv, triggered by the quoted token "checkbox".
		if ((pos = actual.indexOf(palabra[0])) != -1){
			if (actual.indexOf('"', longitud) != -1 )
				actual = actual.substring(inp, longitud );
			System.out.println("Nuevo String con el div buscado: "+ actual);
		}
		return inp;				
	}
	public int sustituyeImage(int inp, int longitud, String actual){
			return inp;				
	}
/*Si la cadena contiene big, recorta el texto entre '/' y el siguiente '>'*/
	public int adicionaBig(int inp, int longitud, String actual){
		String [] palabra={"big"};
		int y = 1;

		// The '/' search begins at the first '='. For "<big a=x/y>", '=' is at 6, '/' at 8 and '>'
		// at 10, so actual becomes "/y". The method returns 1 whatever the input.
		inp = actual.indexOf('=');
		if (actual.indexOf(palabra[0]) != -1 ){
			if ((inp = actual.indexOf('/', inp)) != -1 )
				actual = actual.substring(inp, longitud = actual.indexOf('>', inp+1) );
				System.out.println("Nuevo String con el atributo buscado: "+ actual);
		}
		System.out.println("Ya tenemos el elemento contenido en el HTML: "+ palabra[0]);
	return y;				
	}

	/*Funcion para obtener el archivo correspondiente de la pagina para ser rastreada**/
	public String recuperarPaginaWeb(String loc) throws IOException, MalformedURLException, UnknownHostException 
	{ java.net.URL url;
	java.net.URLConnection conexion;                                                              

	try{
		url=new java.net.URL(loc);
		conexion=url.openConnection();
		// Abrimos un BufferedReader sobre el flujo de la conexion
		BufferedReader in=new BufferedReader(new InputStreamReader(conexion.getInputStream()));
		in.close();
	}catch(IOException e){
		System.out.println("error creando conexión con la dirección especificada: "+e.getMessage());
	}
		return null;
	}
}
