/*
 * Pulls image and frame tags out of raw HTML and then their src attributes. getImgs and getFrame
 * search a lowercased copy of the page, so tags match in any letter case, but they cut each tag
 * from the original text. getSrc takes the tag list from either method and returns one "src=..."
 * fragment for each tag that has one.
 */
package solvirex;

import java.util.Vector;

public class ImgFrameFinder{
	
	public Vector getImgs(String dirRec){
		   
		   int posImg = 0, finImg = 0, i = 0;  //Tag <img
		   String imgs = new String(), dirRecuperada = new String();
		   Vector Imgs = new Vector(1,1); //Vector para almacenar las etiquetas de imagen		   
		   
		   dirRecuperada =  dirRec;
		   
		   dirRecuperada = dirRecuperada.toLowerCase();		   
		   
		   posImg = dirRecuperada.indexOf("<img");
		   	
		   while (posImg != -1){  //Si se encuentra una imagen  
			   
			  posImg = i;
			  
			   try { 
				   // Each search starts at the '>' that closed the previous tag, so the tags are
				   // collected left to right without repeats.
				   posImg = dirRecuperada.indexOf("<img", i); //variable  una nueva etiqueta de imagen
				   finImg = dirRecuperada.indexOf(">", posImg);
			   }
			   catch (StringIndexOutOfBoundsException e) {
		           System.out.println("Ocurrio al buscar <img ... >: ");
		     		e.printStackTrace();
			   }
			   // A tag with no closing '>' ends the scan.
			   if (finImg == -1)
				   posImg = -1;
			  
			   if (posImg != -1){				   
				  imgs = dirRec.substring(posImg, finImg+1);			   
				  Imgs.addElement(imgs);
			   }//if
			  	   
			   i = finImg;
		   }//while
		   
	   return Imgs;
   }//getImgs
	
	public  Vector getSrc(Vector imgsV){
		int srcStart = 0, srcEnd = 0;
		String  imgTag = new String(), lowerTag = new String(), origSrc = new String();
		Vector relSrcs = new Vector(1,1); 

		
		for (int i=0; i < imgsV.size();i++){
			
			imgTag = (String) imgsV.get(i);
			lowerTag = imgTag.toLowerCase();
			
			   if (lowerTag.indexOf("src=") != -1){
			   
			   try{
			     // The fragment starts at "src=" itself and ends before the next space, or before
			     // '>' when no space follows. "<img src=a.png alt=x>" gives "src=a.png".
			     srcStart = lowerTag.indexOf("src=");
			     srcEnd = lowerTag.indexOf(" ",srcStart);
				}//try
			   	
				catch (StringIndexOutOfBoundsException e){
		           System.out.println("Ocurrio al buscar el src: ");
		     		e.printStackTrace();
				}//catch
				
			   	if (srcEnd == -1){
			   		srcEnd  = lowerTag.indexOf(">",srcStart); 
			   	}//if
			   	
			   	origSrc = imgTag.substring(srcStart,srcEnd);
			   	relSrcs.addElement(origSrc);				   
			   }//if		
		}//for	
		
	return relSrcs;		

	}//getSrc 
			
	public Vector getFrame(String dirRec){
		   
		   int i = 0;  //Tag <frame
		   String frames = new String(), dirRecuperada = new String();
		   Vector Frames = new Vector(1,1); //Vector para almacenar las etiquetas de frame		   
		   
		   dirRecuperada =  dirRec;
		   
		   dirRecuperada = dirRecuperada.toLowerCase();		   
		   
		   // The "<frame" prefix also matches "<frameset" tags, so those are collected as well.
		   int posFrame = dirRecuperada.indexOf("<frame");
		   	
		   while (posFrame != -1){  //Si se encuentra un frame  
			   
			  posFrame = i;
			   
			  int finFrame = 0;

			  posFrame = dirRecuperada.indexOf("<frame", i); //variable  una nueva etiqueta de frame
			  finFrame = dirRecuperada.indexOf(">", posFrame);
			  if (finFrame == -1)
				  posFrame = -1;
							   
			  if (posFrame != -1){				   
				   frames = dirRec.substring(posFrame, finFrame+1);			   
				   Frames.addElement(frames);
			  }//if
			   
			  // The next search resumes at this tag's '>'; when no further tag is found, posFrame
			  // becomes -1 and the loop stops.
			  i=finFrame;	  

				}//while
		   
	   return Frames;
   }//getFrame	
	
}//ImgFrameFinder
