/*
 * Wraps JOptionPane for modal warning, information and yes/no dialogs that have no parent frame,
 * and enables or disables every component inside a container.
 */
package com.enterprise.support.utility;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JOptionPane;

public class SwingUtility {
	
	public static void warning(String msg){
		JOptionPane.showMessageDialog(null, msg, "提示信息", JOptionPane.WARNING_MESSAGE);
	}
	
	public static void info(String msg){
		JOptionPane.showMessageDialog(null, msg, "提示信息", JOptionPane.INFORMATION_MESSAGE);
	}
	
	public static int confirm(String msg){
		// Returns JOptionPane.YES_OPTION or NO_OPTION, or CLOSED_OPTION when the window is closed
		// without a choice.
		return JOptionPane.showConfirmDialog(null, msg,"请确定？",JOptionPane.YES_NO_OPTION);
	}
	
	public static void disable(Container container){
        // Recurses into nested containers before setting each child, so every descendant changes
        // state; the container passed in keeps its own state.
        for (Component comp : container.getComponents()) {
            if (comp instanceof Container) disable((Container) comp);
			comp.setEnabled(false);
        }
	}
	
	public static void enable(Container container){
        for (Component comp : container.getComponents()) {
        	if(comp instanceof Container) enable((Container)comp);
	        comp.setEnabled(true);
        }
	}
}
