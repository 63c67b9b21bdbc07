/*
 * Serves a rewritten copy of the web page named by the location request parameter, adding zoom on
 * focus and keyboard or timed scanning of its form controls. recuperarPaginaWeb downloads the
 * page, prepends a base tag, moves each input's type attribute to the front of its tag, then runs
 * a fixed sequence of passes, one per search pattern, through buscarElemento. In each pass the
 * handler chosen for the pattern appends everything up to and including the rewritten element to
 * res, cuts that part off titulo and returns the remaining length, until no match is left and the
 * tail is copied. Between passes res becomes the new titulo, so later patterns see the output of
 * earlier ones, which is why the order of passes matters. The shared fields hold one page's state,
 * so doGet uses a fresh instance per request.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ScanFormulario extends HttpServlet
{
   /**
    * Output of the current pass; handlers append to it, and recuperarPaginaWeb resets it to a
    * single space before each pass.
    */
   String res ="";
   /**
    * Input still to be processed in the current pass; each handler cuts off the part it has
    * already copied to res.
    */
   String titulo ="";
   /**
    * Page directory written into the injected script as ruta_base; set by recuperarPaginaWeb
    * before any pass runs.
    */
   String base_documento;
   /**
    * The requested location as given, before any path segment is dropped; checked by
    * inclusionBotones.
    */
   String dir_url;
   String direccion;
   int cont;
   int valor = 0;

	/**
	 * Repeats one search pattern over titulo while w, the remaining length, is above six. The
	 * handler is chosen only by c1, so each call rewrites one kind of element.
	 */
	public void buscarElemento(int w, String c1){
        int inp = 0;
        int longitud = 0;
        String actual = "";

        // Each handler appends the processed part to res and returns the length of what remains
        while (  w > 6 ) 
        {
            // When c1 is absent inp is -1 and actual keeps its previous value; every handler then
            // copies the rest of titulo to res and returns 0, which ends the loop.
            inp      =  titulo.indexOf(c1);      
            if (inp != -1) actual = c1;         
            longitud = actual.length(); 
            if ( (c1.equals("</head>")) || (c1.equals("</HEAD>")) ) 
            {
                w =insertaScript(inp, longitud,actual);
            }
            else if ( (c1.equals("<input")) || (c1.equals("<INPUT")) ) 
            {
                 w = formarCadenaInput(inp,longitud,actual);
            }
            else if ( (c1.equals("type=submit")) || (c1.equals("type=\"image\"")) || (c1.equals("TYPE=\"SUBMIT\"")) ||
                      (c1.equals("type=\"submit\"")) )
            {
                 w = inclusionBotones(inp,longitud,actual);          
            }
           else if ( (c1.equals("<td class=\"titulocajas\">Usuario</td>")) || (c1.equals("<td class=\"titulocajas\">Contrase&ntilde;a</td>")) )
            {
                 // 24 is the length of <td class="titulocajas">, so the div goes around the label
                 // text that follows the opening cell tag rather than after the whole pattern.
                 w = adicionaDiv(inp,24,actual);        
            }
           else if ( (c1.equals("<td align=right valign=top width=30% class=\"content\">"))  || 
                     (c1.equals("<td width=30% align=right nowrap class=\"content\">"))     ||
                     (c1.equals("<td width=30% valign=\"middle\" align=right class=\"content\">"))      ||
                     (c1.equals("<td align=right nowrap class=\"content\">")) )
            {
                 w = adicionaDiv(inp,longitud,actual);      
            }
           
            else if ( c1.equals("<input type=checkbox") )
            {
                 w = adicionaDivCheck(inp,longitud,actual);
            }
              else if ( c1.equals("<input type=\"image\"") )
            {
                 w = sustituyeImage(inp,longitud,actual);
            }
           else if( c1.equals("<td width=30% align=right class=\"content\">") )
            {
                 w = adicionaDiv(inp,longitud,actual);      
            }
            else
            {
                 // Among the calls in recuperarPaginaWeb, only the <select and <SELECT passes
                 // reach this branch.
                 w =formarCadenaSelect(inp,longitud,actual); 
            }   
            
        }     
    }
    
   /**
    * Adds the zoom handlers to the select tag at inp and copies the whole element through its
    * closing tag, so the next search starts after it. The closing tag is searched in lower case,
    * then upper case; 9 is the length of </select>.
    */
   public int formarCadenaSelect(int inp, int longitud, String actual)
   {
       int ini_change = -1,ini_change2,ini_change1;
       String nombre_metodo=" ";
       int w;
       
       if(inp != -1)
       {     
            int fin_inp = titulo.indexOf(">",inp);
            // Both spellings are searched from inp; if both occur the lower-case position wins,
            // and either may lie beyond this tag, which the next test checks.
            ini_change1 = titulo.indexOf("onChange",inp); 
            ini_change2 = titulo.indexOf("onchange",inp); 
            if(ini_change1 != -1)
                   ini_change=(ini_change1);
            if(ini_change2 != -1)
                   ini_change=(ini_change2);
            if(ini_change != -1)
            {
               
                 if (ini_change < fin_inp )
                 {
                     // The existing onchange handler is kept and also called on blur
                     int fin_metodo = titulo.indexOf(" ",ini_change + 9);
                     if (fin_metodo < fin_inp)
                     {
                         nombre_metodo = titulo.substring(ini_change + 9,fin_metodo);
                      }
                     else
                     {
                          nombre_metodo = titulo.substring(ini_change + 9,fin_inp);
                     }
                       
                     // Surrounding quotes are stripped. Example: <select name=p onChange="go()">
                     // yields "go()", then go(), and the tag becomes <select name=p
                     // onChange="go()" onblur="go(); normal(this)" onfocus="big(this)"
                     // onblur="normal(this)">.
                     int longitud_cadena = nombre_metodo.length() - 1;
                     char primer_caracter = nombre_metodo.charAt(0);
                     char ultimo_caracter = nombre_metodo.charAt(longitud_cadena);
                     if(primer_caracter == '"')
                          nombre_metodo = nombre_metodo.substring(1);
                     if(ultimo_caracter == '"')
                          nombre_metodo = nombre_metodo.substring(0,longitud_cadena-1);
                 
                      res += titulo.substring(0,fin_inp);
                      res += " onblur=\""+nombre_metodo+"; normal(this)\"";
                      res +=" onfocus=\"big(this)\" onblur=\"normal(this)\"";
                     
                      res +=titulo.substring(fin_inp,fin_inp+1);
                          
                      int fin_select1 = titulo.indexOf("</select>",fin_inp);
                      int fin_select2 = titulo.indexOf("</SELECT>",fin_inp);
                      int fin_select;
                      if(fin_select1!=-1)
                            fin_select=(fin_select1);
                      else
                           fin_select=(fin_select2);
                      res +=titulo.substring(fin_inp+1,fin_select+9);
                      titulo=titulo.substring(fin_select+9);
                 }
                 else
                 { 
                     // An onchange found after this tag belongs to a later element, so it is
                     // treated as absent and only the zoom handlers are added.
                     res += titulo.substring(0,fin_inp);
                     res += " onfocus=big(this) onblur=normal(this)";
                     res +=titulo.substring(fin_inp,fin_inp+1);
                     if (actual== "<select" || actual == "<SELECT")
                     {
                           int fin_select1 = titulo.indexOf("</select>",fin_inp);
                           int fin_select2 = titulo.indexOf("</SELECT>",fin_inp);
                           int fin_select;
                           if(fin_select1!=-1)
                               fin_select=(fin_select1);
                           else
                               fin_select=(fin_select2);
                           res +=titulo.substring(fin_inp+1,fin_select+9);
                           titulo=titulo.substring(fin_select+9);
                      }
                 }
               
                 w = titulo.length();
             } 
            else
            {
                   // Without any onchange the options are still copied unchanged through
                   // </select>, so the cut lands after the element.
                   res += titulo.substring(0,fin_inp);
                   res += " onfocus=big(this) onblur=normal(this)";
                   res +=titulo.substring(fin_inp,fin_inp+1);
                   inp = titulo.indexOf("</select>",fin_inp);
                   if (inp == -1)
                       inp = titulo.indexOf("</SELECT>",fin_inp);
                   res +=titulo.substring(fin_inp+1,inp+9);
                   titulo=titulo.substring(inp+9);
                   w = titulo.length();
            }
       }
       else
       {
           inp = 0;
           res += titulo.substring(inp);
           w = 0;
       }
       return(w);
    }


    //FUNCION INSERTASCRIPT
   
   public int insertaScript(int inp, int longitud, String actual)
   {
       // Injects the scanning script just before the closing head tag and copies everything else
       // unchanged; returning 0 ends the pass after the first match.
       if(inp !=-1)
       {
             res += titulo.substring(0,inp);
             res += "<script language=\"JavaScript1.2\">\n";
             // The path is escaped for a double-quoted JavaScript string: backslashes first, so
             // those added before quotes are not doubled again, and < as \x3c so a </script>
             // inside the path does not end the element.
             res += "var ruta_base=\""+base_documento.replace("\\","\\\\").replace("\"","\\\"").replace("<","\\x3c")+"\";\n";
             res += "var campo=-1, reloj=null;\n";
             // controles lists every non-hidden element of every form in document order; campo is
             // an index into that list and reloj holds the interval timer.
             res += "function controles(){var c=[];for(var f=0;f<document.forms.length;f++)for(var e=0;e<document.forms[f].elements.length;e++)if(document.forms[f].elements[e].type!='hidden')c.push(document.forms[f].elements[e]);return c;}\n";
             res += "function big(el){el.style.transform='scale(1.5)';}\n";
             res += "function normal(el){el.style.transform='';}\n";
             // stepScan advances campo cyclically, so from the initial -1 the first step focuses
             // control 0; autoScan repeats it every 1500 ms.
             res += "function stepScan(){var c=controles();campo=(campo+1)%c.length;c[campo].focus();}\n";
             res += "function autoScan(){stopScan();reloj=setInterval(stepScan,1500);}\n";
             res += "function stopScan(){clearInterval(reloj);reloj=null;}\n";
             // formsScan advances j until it wraps to 0 or reaches a control whose form differs
             // from the previous one. Example: form A holds controls 0 and 1, form B 2 and 3; from
             // campo 0 it passes 1 and stops at 2.
             res += "function formsScan(){var c=controles(),j=campo;do{j=(j+1)%c.length;}while(j&&c[j].form==c[j-1].form);campo=j;c[j].focus();}\n";
             // Typing in a control stops the scan and moves campo to that control, so the next
             // step continues from it.
             res += "function buscar_op(el,event){stopScan();campo=controles().indexOf(el);}\n";
             res += "</script>\n";
             res += titulo.substring(inp,inp+8);
             res += titulo.substring(inp+8);
             return 0;
    }
    else
    {
        res += titulo.substring(0);
        return 0;
    }
   }


   /**
    * Inserts key, focus and blur handlers just before the > of the input tag at inp and consumes
    * titulo through that >; the key handler links the field to the script's buscar_op.
    */
   public int formarCadenaInput(int inp, int longitud, String actual)
   {
        int inp1,w;
        if( inp != -1)
        {
            inp1 = titulo.indexOf(">",inp);
            res += titulo.substring(0,inp1);
            res +=" onKeypress=\"buscar_op(this, event);\" onfocus=\"big(this);\" onblur=\"normal(this);\" ";
            res +=titulo.substring(inp1,inp1+1);
            titulo = titulo.substring(inp1+1);
            w = titulo.length();
          }

      else
      {
           inp1= 0 ;
           res += titulo.substring(inp1);
           w = 0;
      }
      return(w);
    }

   /**
    * The match is an attribute, so the tag start is found as the last < before it; the four scan
    * buttons are written in front of that tag and the tag itself is copied unchanged.
    */
   public int inclusionBotones(int inp, int longitud, String actual)
   {
       int w=0;
       String cadena_aux = "";
       int inicio;
       if (inp != -1 )
       {
           cadena_aux =  titulo.substring(0,inp);
           if(valor == 2) System.out.println(cadena_aux);
           int ini_inp = cadena_aux.lastIndexOf("<");
           int fin_inp = titulo.indexOf(">",ini_inp);
           res += titulo.substring(0,ini_inp);
           res +="\n <P><b><input class=\"boton\" type=button value=\"Stop Scan\" onclick=\"stopScan()\"></b> ";
           res +="<b><input class=\"boton\" type=button value=\"Step Scan\" onclick=\"stepScan()\"></b>   ";
           res +="<b><input class=\"boton\" type=button value=\"Auto Scan\" onclick=\"autoScan()\"></b>  ";
           res +="<b><input class=\"boton\" type=button value=\"Forms Scan\" onclick=\"formsScan()\"></b><P>";
           res +=titulo.substring(ini_inp,fin_inp+1);
         
           if( dir_url.startsWith("http://www.google"))
           {
               res +=titulo.substring(fin_inp+1);
               titulo = null;
               w=0;               
           }
           else
           {
           titulo = titulo.substring(fin_inp+1);   
           w = titulo.length();
           }
      }
     else
     {
         inicio= 0 ;
         res += titulo.substring(inicio);
         w = 0;
     }

     return(w);
   }


   /**
    * Wraps the contents of the table cell opened at inp in a div, ending at the next </td>, and
    * copies that five-character end tag; longitud is how far past inp the wrapped text begins.
    */
   public int adicionaDiv(int inp, int longitud, String actual)
   {
       int w;
       String cadena_aux = "";
       
       if( inp != -1)
       {
            int fin_inp = titulo.indexOf("</td>",inp);
            res +=titulo.substring(0,inp+longitud);
            // The five characters after the opening tag are compared with <div> to detect a cell
            // that already starts with one.
            cadena_aux = titulo.substring(inp+longitud,inp+longitud+5);
            if(cadena_aux.equals("<div>"))
            {
              titulo = titulo.substring(inp+longitud+5);
              w=titulo.length();                     
              
            }
            else
            {
                res +="<div>";
              res +=titulo.substring(inp+longitud,fin_inp);
                res +="</div>";
         
                res +=titulo.substring(fin_inp,fin_inp+5);
                titulo = titulo.substring(fin_inp+5);
             w=titulo.length();
            }
        }
        else
          {
              inp= 0 ;
              res += titulo.substring(inp);
              w = 0;
          }
       return(w);
   }


   /**
    * Keeps the checkbox tag, wraps the text after it up to </td> in a div, then copies six
    * characters: the end tag plus the character after it.
    */
   public int adicionaDivCheck(int inp, int longitud, String actual)
   {
       int w;

       if( inp != -1)
       {
            int fin_inp = titulo.indexOf(">",inp);
            res +=titulo.substring(0,fin_inp+1);
            res +="<div>";
             
            int fin_texto = titulo.indexOf("</td>",fin_inp);
            res +=titulo.substring(fin_inp+1,fin_texto);
            res +="</div>";
            res +=titulo.substring(fin_texto,fin_texto+6);
            titulo = titulo.substring(fin_texto+6);
            w=titulo.length();
        }
        else
          {
              inp= 0 ;
              res += titulo.substring(inp);
              w = 0;
          }
       return(w);
   }

   public int adicionaBig(int inp, int longitud, String actual)
   {
       int w;

       if( inp != -1)
       {
            int fin_inp = titulo.indexOf(">",inp);
            res +=titulo.substring(0,inp-7);
            
            res +=" onfocus=big(this) onblur=normal(this)";
            res +=titulo.substring(fin_inp+1,fin_inp+1);
            titulo = titulo.substring(fin_inp+1);
            w=titulo.length();
        }
        else
          {
              inp= 0 ;
              res += titulo.substring(inp);
              w = 0;
          }
       return(w);

   }


   /**
    * 12 is the length of <input type=, where the match begins; everything from the old value to
    * the > is replaced, so <input type="image" src="b.gif" name=x> becomes <input type="submit"
    * value="Enviar">.
    */
   public int sustituyeImage(int inp, int longitud, String actual)
   {
       int  w;
      
       if( inp != -1)
       {
            int fin_inp = titulo.indexOf(">",inp);
            res +=titulo.substring(0,inp+12);
            res +="\"submit\" value=\"Enviar\"";
            res +=titulo.substring(fin_inp,fin_inp+1);
            titulo = titulo.substring(fin_inp+1);
            w=titulo.length();
        }
        else
          {
              inp= 0 ;
              res += titulo.substring(inp);
              w = 0;
          }
       return(w);
   }


    public String recuperarPaginaWeb(String loc)  throws IOException, MalformedURLException, UnknownHostException
    {
        URL url = new URL(loc);
        String protocolo = url.getProtocol();
        // Only http and https are accepted; any other scheme raises MalformedURLException, which
        // doGet answers with 502.
        if (!"http".equalsIgnoreCase(protocolo) && !"https".equalsIgnoreCase(protocolo))
        {
            throw new MalformedURLException("Protocolo no soportado: " + protocolo);
        }
        URLConnection conexion = url.openConnection();
        BufferedReader in = new BufferedReader(new InputStreamReader(conexion.getInputStream()));
        String s = null;
        String aux=" ",completo,corregido=" ";
        int longitud,inicio,fin,fintype,termino,prueba;
        
        dir_url=loc;
        int longitud_loc = loc.length();
        String extension_asp = loc.substring(longitud_loc-3,longitud_loc);
        String extension_html = loc.substring(longitud_loc-4,longitud_loc);
        if (extension_asp.equals("asp") || extension_html.equals("html") || extension_asp.equals("php"))
        {
            int lugar = loc.lastIndexOf("/");
            loc = loc.substring(0,lugar);
        }
        // The base tag makes relative links in the rewritten page resolve against the original
        // site; the location is escaped for a double-quoted attribute, & first so the entities
        // added afterwards are not altered.
        aux = "<base href=\""+loc.replace("&","&amp;").replace("\"","&quot;").replace("<","&lt;")+"/"+"\">"+"\n";
        base_documento=loc;
        
        while ( (s = in.readLine()) != null )
        {
            // Lines are rejoined with \n, so every original line ending becomes \n.
            aux += s + "\n" ;     
        }
        in.close();
        completo=aux;
        longitud=completo.length();
        // Moves the type attribute of each <input tag so that it directly follows "<input"
        while (  longitud > 6 ) 
        {
             // prueba is the end of the current tag; a type found past it belongs to a later tag,
             // and this one is then copied as is.
             inicio=completo.indexOf("<input");
             prueba=completo.indexOf(">",inicio);
            
             if(inicio != -1)
             {
                fin=completo.indexOf("type",inicio);
                if( fin != -1 && fin < prueba)
                {
                    fintype=completo.indexOf(" ",fin);
                    termino=completo.indexOf(">",fintype);
               
                    corregido += completo.substring(0,inicio+6);
                    corregido += " "; 
                    if(prueba==termino)
                    {
                         // When a space follows the type attribute inside the tag, the attribute
                         // is cut at that space and the other attributes follow it.
                         corregido += completo.substring(fin,fintype);
                         corregido += completo.substring(inicio+6,fin);
                         corregido += completo.substring(fintype+1,termino+1);
                         completo=completo.substring(termino+1);
                         longitud=completo.length();
                    }
                    else
                    {
                         // Example: <input name=a type=text> has no space after type=text inside
                         // the tag, so this branch yields <input type=text name=a >.
                         corregido +=completo.substring(fin,prueba);
                         corregido += completo.substring(inicio+6,fin);
                         corregido +=completo.substring(prueba,prueba+1);
                         completo=completo.substring(prueba+1);
                         longitud=completo.length();
                    }
                }
                else
                {
                     corregido += completo.substring(0,prueba+1);
                     completo=completo.substring(prueba+1);
                     longitud=completo.length();
                }
           
             }
             else 
             {
                   // Only the lower-case <input is rearranged; once no more are found the rest of
                   // the page is copied and the loop ends.
                   corregido += completo.substring(0);
                   longitud = 0;
             }
         }
         // corregido started as a single space, so the text gains a leading space; each pass below
         // then rebuilds titulo into res.
         titulo=corregido;
         res=" ";
         int w=titulo.length();
         String c1="</head>";
         buscarElemento(w,c1);
         titulo=res;
         res=" ";
         w=titulo.length();
         c1="</HEAD>";
         buscarElemento(w,c1);
         titulo=res;
         res=" ";

          w=titulo.length(); 
          c1="<select"; 
          buscarElemento(w,c1);
          titulo=res;
          res=" ";
          w=titulo.length(); 
          c1="<SELECT";
          buscarElemento(w,c1);
          titulo=res;
          res=" ";
          w=titulo.length(); 
          // Image inputs are replaced before the <input pass, so the new submit buttons also get
          // the focus handlers and, in the later type="submit" pass, the scan buttons.
          c1="<input type=\"image\"";
          buscarElemento(w,c1);
          titulo=res;
          res=" ";
          w=titulo.length(); 
          c1="<INPUT";
          buscarElemento(w,c1);
          titulo=res;
          res=" ";
          w=titulo.length(); 
          c1="<input";
          buscarElemento(w,c1);
          titulo=res;
          res=" ";
          w=titulo.length(); 
          c1="type=\"submit\"";
          buscarElemento(w,c1);
          titulo=res;
          res=" ";
          w=titulo.length(); 
          c1="type=submit";
          buscarElemento(w,c1);
          titulo=res;
          res=" ";
          w=titulo.length(); 
          c1="TYPE=\"SUBMIT\"";
          buscarElemento(w,c1);
          titulo=res;
          res=" ";
          w=titulo.length();
          c1="type=\"image\"";
          buscarElemento(w,c1);
          titulo=res;
          res=" ";
          w=titulo.length();
          c1="<td class=\"titulocajas\">Usuario</td>";
          buscarElemento(w,c1);
          titulo=res;
          res=" ";
          w=titulo.length();
          c1="<td class=\"titulocajas\">Contrase&ntilde;a</td>";
          buscarElemento(w,c1);
          titulo=res;
          res=" ";
          w=titulo.length();
          // This pattern still matches after the <input pass because the handlers were inserted
          // before each tag's >, leaving the <input type= prefix intact.
          c1="<input type=checkbox";
          buscarElemento(w,c1);
          titulo=res;
          w=titulo.length();
          res=" ";
          c1="<td width=30% align=right class=\"content\">";
          buscarElemento(w,c1);
          titulo=res;

          res=" ";
          w=titulo.length();
          c1="<td align=right valign=top width=30% class=\"content\">";
          buscarElemento(w,c1);
          titulo=res;
          
          res=" ";
          w=titulo.length();
          c1="<td width=30% align=right nowrap class=\"content\">";
          buscarElemento(w,c1);
          titulo=res;

          res=" ";
          w=titulo.length();
          c1="<td align=right nowrap class=\"content\">";
          buscarElemento(w,c1);
          titulo=res;

          return(titulo);
    }


  /**
   * A new instance is used because the fields carry one page's state through the passes, while a
   * servlet instance is shared by concurrent requests.
   */
  public void doGet(HttpServletRequest request, HttpServletResponse response)throws ServletException,IOException
  {
      String direccion = request.getParameter("location");
      String ejemplo = null;
      ScanFormulario rp = new ScanFormulario(); 
      PrintWriter out = response.getWriter();
      
        try
        {
            ejemplo = rp.recuperarPaginaWeb(direccion);
            out.print(ejemplo);
        }    
        catch (IOException e)
        {              
            // Any IOException, including a malformed URL, a refused scheme or an unknown host, is
            // logged and answered with 502 Bad Gateway.
            System.err.println ("Mensaje en caso de error "+e.getMessage()); 
            response.sendError(HttpServletResponse.SC_BAD_GATEWAY, e.getMessage());
        }
  }




  public void doPost(HttpServletRequest request, HttpServletResponse response)throws IOException,ServletException
  {
      // POST requests are handled exactly like GET, reading location from the request parameters.
      doGet(request,response);
  }
  
}
