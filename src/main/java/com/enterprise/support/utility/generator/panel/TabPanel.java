/*
 * Hosts the four generator tabs and gates the later ones on the source tree. Each time the tab
 * changes, the selected tab is initialised again, so its lists pick up directories created since
 * it was last shown. For any tab after the first, it checks whether some project under com has a
 * module with a domain directory. If one exists the whole window is enabled; otherwise only the
 * selected tab's components are disabled. Project Settings, at index 0, is never disabled by this
 * check.
 */
package com.enterprise.support.utility.generator.panel;

import com.enterprise.application.swing.jeta.AbstractPanel;
import com.enterprise.support.utility.Configuration;
import com.enterprise.support.utility.SwingUtility;

import java.awt.Container;
import java.io.File;
import java.io.FileFilter;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 工具面板
 */
@SuppressWarnings("serial")
public class TabPanel extends AbstractPanel {
	private static final File srcDirectory = new File(Configuration.LibDirectory, "/java/src");
	private static final File comDirectory = new File(srcDirectory, "com");

	public TabPanel(){
		super("com\\enterprise\\support\\utility\\generator\\panel\\TabPanel.xml");
	}
	public void initComponents(){
		// initComponents tab
		this.mainPanel.getTabbedPane("tabs").addTab("Project Settings ", new TabProject());
		this.mainPanel.getTabbedPane("tabs").addTab("Hiberante ", new TabHiberante());
		this.mainPanel.getTabbedPane("tabs").addTab("Spring ", new TabSpring());
		this.mainPanel.getTabbedPane("tabs").addTab("Struts ", new TabStruts());
	}
	public void addListeners(){
		// tab change event
		this.mainPanel.getTabbedPane("tabs").addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent ex) {
				AbstractPanel panel = (AbstractPanel)mainPanel.getTabbedPane("tabs").getSelectedComponent();
				panel.initComponents();
				if(mainPanel.getTabbedPane("tabs").getSelectedIndex() > 0){
					boolean flg = false;
					// A project is accepted when at least one directory under its application
					// folder contains a domain entry.
					File[] projects = comDirectory.listFiles(new FileFilter() {
						public boolean accept(File file) {
							if(file.isDirectory()){
								File[] files = new File(file, "application").listFiles(new FileFilter() {
									public boolean accept(File file) {
										return file.isDirectory();
									}
								});
								if(null != files){
									for(File module : files){
										if(new File(module, "domain").exists()){
											return true;
										}
									}
								}
							}
							return false;
						}
					});
					// A null result means the com directory could not be listed, and it is treated
					// like having no matching project.
					if(null != projects && projects.length>0){
						// enable all components
						SwingUtility.enable(mainPanel.getTabbedPane("tabs").getTopLevelAncestor());
					}else{
						// disable all components
						SwingUtility.disable((Container)mainPanel.getTabbedPane("tabs").getSelectedComponent());
					}
				}
			}
		});
	}
	
}
