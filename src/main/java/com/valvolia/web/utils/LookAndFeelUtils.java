/*
 * Switches the Swing look and feel at runtime by class name and refreshes the given components so
 * they repaint in it. The availability check runs first and gates the switch; when it fails,
 * nothing changes and no error is raised.
 */
package com.valvolia.web.utils;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.LookAndFeel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class LookAndFeelUtils {
	   /**
	    * Class names to pass as feelClassName; the fields are not final.
	    */
	   public static String METAL_CLASS_NAME = "javax.swing.plaf.metal.MetalLookAndFeel";
       public static String MOTIF_CLASS_NAME = "com.sun.java.swing.plaf.motif.MotifLookAndFeel";
       public static String WINDOW_CLASS_NAME = "com.sun.java.swing.plaf.windows.WindowsLookAndFeel";
       private static boolean isAvailableLookAndFeel(String laf) {
          try {
              // Any failure (class not found, not instantiable, or not a LookAndFeel, which throws
              // ClassCastException) is caught below and reported as unavailable.
              Class lnfClass = Class.forName(laf);
              LookAndFeel newLAF = (LookAndFeel)(lnfClass.newInstance());
              return newLAF.isSupportedLookAndFeel();
          } catch(Exception e) {
          	  return false;
          }
        }
       public static void setLookAndFeel(ArrayList comps,String feelClassName) throws Exception{    
          if( isAvailableLookAndFeel(feelClassName)) {  
          	  UIManager.setLookAndFeel(feelClassName);
          	  if(comps!=null&&comps.size()>0){
          	  	int len = comps.size();
	          	  for(int i=0;i<len;i++){
	          	  	Object objComp = comps.get(i);
	          	  	if(objComp!=null){
	          	  		// Elements must be Components, or this cast throws ClassCastException.
	          	  		// Frames are packed after the tree update so they resize to the new
	          	  		// preferred sizes.
	          	  		Component comp = (Component)comps.get(i);
			          	   SwingUtilities.updateComponentTreeUI(comp);
			          	  if(comp instanceof Frame) {
					      Frame frmComp = (Frame)comp;
					      frmComp.pack();
					     }    
	          	  	}
	          	  }
          	  }
          }    
      }     
}
