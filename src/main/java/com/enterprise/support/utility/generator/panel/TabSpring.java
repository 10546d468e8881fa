/*
 * Generates a logic interface and its implementation for a chosen project module from FreeMarker
 * templates. Three chained combo boxes pick the project, module and domain entity. Choosing a
 * project refills the modules; choosing a module refills the domain list and the results table of
 * existing logic files. Submit derives a class name, asks before overwriting an existing
 * interface, renders ILogic.ftl and LogicImpl.ftl, and adds a table row. Projects, modules and
 * domains are listed under Configuration.LibDirectory, while logic files are listed and written
 * under GeneratorConfig.homeDirectory.
 */
package com.enterprise.support.utility.generator.panel;

import com.enterprise.application.swing.jeta.AbstractPanel;
import com.enterprise.support.utility.Configuration;
import com.enterprise.support.utility.Enterprise;
import com.enterprise.support.utility.SwingUtility;
import com.enterprise.support.utility.generator.pub.FreemarkerManager;
import com.enterprise.support.utility.generator.pub.GeneratorConfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

public class TabSpring extends AbstractPanel {
	
	private static final File srcDirectory = new File(Configuration.LibDirectory, "/java/src");
	
	private static final File comDirectory = new File(srcDirectory, "com");
	
	// spring接口表格模式
	private final static DefaultTableModel tableModel = new DefaultTableModel(new Vector() {{
		add("接口");
		add("实现类");
    }}, 0);
	
	// 模块列表
	private static DefaultComboBoxModel modulesComboBoxModel;
	
	// 映射对象列表
	private static DefaultComboBoxModel domainsComboBoxModel;
	
	public TabSpring() {
		super("com\\enterprise\\support\\utility\\generator\\panel\\TabSpring.xml");
	}

	@Override
	public void initComponents() {
		
		// DefaultComboBoxModel built from a non-empty Vector selects its first element, so the
		// first project is already selected when the module list below is built.
		this.mainPanel.getComboBox("projects").setModel(new DefaultComboBoxModel(new Vector() {{
			File[] files = comDirectory.listFiles();
        	
        	if(null != files) {
        		for(final File dir : files) {
        			if(dir.isDirectory()) {
        				add(dir.getName());
        			}
        		}
        	}
			}}));
		
		// The order matters: modules read the project selection, and domains and the logic table
		// read the module selection, so each model must be set on its combo before the next one is
		// built.
		modulesComboBoxModel = new DefaultComboBoxModel(new Vector() {{
			
			File moduleDirectory = new File(
					new File(comDirectory, String.valueOf(mainPanel.getComboBox("projects").getSelectedItem())),
					"application");
			
			File[] files = moduleDirectory.listFiles();
        	
        	if(null != files) {
        		for(final File dir : files) {
        			if(dir.isDirectory()) {
        				add(dir.getName());
        			}
        		}
        	}
			}});
		
		this.mainPanel.getComboBox("modules").setModel(modulesComboBoxModel);
		
		// The placeholder and each entity name carry a leading space; submit compares against the
		// placeholder text exactly and trims the entity name later.
		domainsComboBoxModel = new DefaultComboBoxModel(new Vector() {{
			
			add(" 请选择");
			
			File moduleDirectory = new File(
					new File(comDirectory, String.valueOf(mainPanel.getComboBox("projects").getSelectedItem())), 
							"application/" + mainPanel.getComboBox("modules").getSelectedItem() + "/domain");
			
			File[] files = moduleDirectory.listFiles();
        	
        	if(null != files) {
        		for(final File file : files) {
        			// The suffix test is "java" without the dot, so names such as "Foojava" also
        			// match.
        			if(file.isFile() && file.getName().endsWith("java")) {
        				add(" " + file.getName());
        			}
        		}
        	}
			}});
		
		this.mainPanel.getComboBox("domains").setModel(domainsComboBoxModel);
		
		this.mainPanel.getTable("results").setModel(tableModel);
		
		File logicDirectory = new File(GeneratorConfig.homeDirectory, "/java/src/com/" + 
    			mainPanel.getComboBox("projects").getSelectedItem() + "/application/" + 
    			mainPanel.getComboBox("modules").getSelectedItem() + "/logic/");
    	
    	File[] files = logicDirectory.listFiles();
    	
    	tableModel.setRowCount(0);
		
    	if(files != null) {
    		
			for(final File file : files) {
				
	    		// Only plain files directly in logic are listed; the impl folder is skipped
	    		// because it is a directory.
	    		if(file.isFile()) {
	    			
	    			tableModel.addRow(new Vector() {{
	    				add(file.getName());
	    				// Worked example for "IUser.java": substring(1) gives "User.java", and
	    				// indexOf(".java") on the full name is 5, so inserting at 4 gives
	    				// "UserImpl.java". getName keeps only that file name, without the impl
	    				// folder.
	    				add(new File(logicDirectory, "impl/" + 
	    						new StringBuffer(file.getName().substring(1)).
	    		    								insert(file.getName().indexOf(".java")-1, "Impl")
	    						).getName());
	    				}});
	    		}
	    	}
		} else {
			// One blank row stands in when the logic folder does not exist.
			tableModel.addRow(new Vector());
		}
	}

	@Override
	public void addListeners() {
		
		this.mainPanel.getComboBox("projects").addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				
				// The module model is emptied and then refilled; once it is filled, the first
				// module added normally becomes selected, which can set off the modules listener
				// below.
				modulesComboBoxModel.removeAllElements();
				
				File moduleDirectory = new File(
						new File(comDirectory, String.valueOf(mainPanel.getComboBox("projects").getSelectedItem())),
						"application");
				
				File[] files = moduleDirectory.listFiles();
	        	
	        	if(files != null) {
	        		for(final File dir : files) {
	        			if(dir.isDirectory()) {
	        				modulesComboBoxModel.addElement(dir.getName());
	        			}
	        		}
	        	}
			}
		});
		
		this.mainPanel.getComboBox("modules").addItemListener(new ItemListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void itemStateChanged(ItemEvent item) {
				
				// Each change fires a DESELECTED event for the old item and a SELECTED event for
				// the new one; reacting only to SELECTED runs the refresh once.
				if(item.getStateChange() == ItemEvent.SELECTED) {
					
					domainsComboBoxModel.removeAllElements();
					
					domainsComboBoxModel.addElement(" 请选择");
					
					File moduleDirectory = new File(
							new File(comDirectory, String.valueOf(mainPanel.getComboBox("projects").getSelectedItem())), 
									"application/" + mainPanel.getComboBox("modules").getSelectedItem() + "/domain");
					
					File[] files = moduleDirectory.listFiles();
		        	
		        	if(null != files) {
		        		for(final File file : files) {
		        			if(file.isFile() && file.getName().endsWith("java")) {
		        				domainsComboBoxModel.addElement(" " + file.getName());
		        			}
		        		}
		        	}
		        	
		        	final File logicDirectory = new File(GeneratorConfig.homeDirectory, "/java/src/com/" + 
			    			mainPanel.getComboBox("projects").getSelectedItem() + "/application/" + 
			    			mainPanel.getComboBox("modules").getSelectedItem() + "/logic/");
			    	
			    	files = logicDirectory.listFiles();
					
			    	tableModel.setRowCount(0);
					
			    	if(files != null) {
			    		
						for(final File file : files) {
							
				    		if(file.isFile()) {
				    			
				    			tableModel.addRow(new Vector() {{
				    				add(file.getName());
				    				add(new File(logicDirectory, "impl/" + 
				    						new StringBuffer(file.getName().substring(1)).
				    		    								insert(file.getName().indexOf(".java")-1, "Impl")
				    						).getName());
				    				}});
				    		}
				    	}
					} else {
						tableModel.addRow(new Vector());
					}
				}
			}
		});
		
		this.mainPanel.getButton("submit").addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				
				final Enterprise input = getInput();
				
				// When an entity is chosen and no name is typed, the name is taken from it: "
				// UserEntity.java" gives " User", and the space is trimmed below.
				if(!input.equals("domains", " 请选择") && input.isEmpty("classname")) {
					
					input.set("classname", input.getString("domains").replace("Entity", "").replace(".java", ""));
				}
					
				if(input.isEmpty("classname")) {
					
					SwingUtility.warning("请选择 实体类 或 输入类名称！");
					
				} else {
					
					// The date and the cleaned values are stored in input, which is passed whole
					// to both templates.
					input.set("date", new Date());
					
					// For example, " UserEntity.java" becomes "UserEntity".
					input.set("domains", input.getString("domains").trim().replace(".java", ""));
					
					// The first character is upper-cased and inner capitals stay: "userRole" gives
					// IUserRole and UserRoleImpl.
					input.set("classname", input.getString("classname").trim());
					
					String name = input.getString("classname").substring(0, 1).toUpperCase() + input.getString("classname").substring(1);
					
					input.set("interfaceName", "I" + name);
					
					input.set("className", name + "Impl");
				
					final File domainDirectory = new File(GeneratorConfig.homeDirectory, 
							"/java/src/com/" +
							input.getString("projects") + 
							"/application/" + input.getString("modules") + "/logic/");
					
					final String ILogic = new File(domainDirectory, input.getString("interfaceName") + ".java").getAbsolutePath();
					
					final String LogicImpl = new File(domainDirectory , "impl/" + input.getString("className") + ".java").getAbsolutePath();
					
					// A name that matches a listed interface needs a yes to overwrite; any other
					// answer returns before any file is written.
					for(final Object values : tableModel.getDataVector()) {
						
						if(input.equals("interfaceName", String.valueOf(((Vector)values).get(0)).replace(".java", ""))) {
							
							if(SwingUtility.confirm(String.valueOf(((Vector)values).get(0)).replace(".java", "") + " 已存在,是否需要覆盖！") != JOptionPane.YES_OPTION) {
								
								return;
							}
						}
					}
					
					// The || stops early, so LogicImpl.ftl is not rendered when ILogic.ftl fails.
					if(!FreemarkerManager.builerTemplate("ILogic.ftl", input, ILogic)
							|| !FreemarkerManager.builerTemplate("LogicImpl.ftl", input, LogicImpl)) {
						
						SwingUtility.warning("Logic 对象生成失败！");
						
						return;
					}
					
					SwingUtility.warning("实体对象已生成！");
					
					// When an existing interface was overwritten, its row is already listed, so no
					// second row is added.
					for(final Object values : tableModel.getDataVector()) {
						
						if(input.equals("interfaceName", String.valueOf(((Vector)values).get(0)).replace(".java", ""))) {
							
							return;
						}
					}
					
					tableModel.addRow(new Vector() {{
						add(input.getString("interfaceName") + ".java");
						add(input.getString("className") + ".java");
						}});
				}
			}
		});
	}
}
