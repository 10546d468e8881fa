/*
 * Keeps Swing tables in step with project folders under the lib source tree's com folder and with
 * module folders under each project's application folder. initComponents fills the project table
 * from the subdirectories. Clicking a project row lists that project's modules. The four buttons
 * add or delete projects and modules, changing the tables and the folders together. Both table
 * models are static, so every instance of this panel shares their rows, and the module buttons act
 * on whichever project row is selected at that moment.
 */
package com.enterprise.support.utility.generator.panel;

import com.enterprise.application.swing.jeta.AbstractPanel;
import com.enterprise.support.utility.Configuration;
import com.enterprise.support.utility.Enterprise;
import com.enterprise.support.utility.FileUtility;
import com.enterprise.support.utility.SwingUtility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

public class TabProject extends AbstractPanel {
	
	// 目录
	private static final File srcDirectory = new File(Configuration.LibDirectory, "/java/src");
	
	/**
	 * Each direct subdirectory of this folder is one project.
	 */
	private static final File comDirectory = new File(srcDirectory, "com");
	
	// 项目表格模式
	private final static DefaultTableModel projectModel = new DefaultTableModel(new Vector() {{
		add("项目名称");
    }} , 0);
	
	//模块列表
	private final static DefaultTableModel moduleModel = new DefaultTableModel(new Vector() {{
		add("模块名称");
    }}, 0);
	
	public TabProject() {
		super("com\\enterprise\\support\\utility\\generator\\panel\\TabProject.xml");
	}

	@Override
	public void initComponents() {
		
		// The project model is static and outlives a single init, so it is cleared first; without
		// this a second initComponents would list every project twice.
		projectModel.setRowCount(0);
		
		this.mainPanel.getTable("projects").setModel(projectModel);
		this.mainPanel.getTable("modules").setModel(moduleModel);

		// listFiles returns null when the folder is missing or unreadable; the project table then
		// stays empty.
		File[] files = comDirectory.listFiles();
    	
    	if(null != files) {
    		for(final File dir : files) {
    			if(dir.isDirectory()) {
    				projectModel.addRow(new Vector() {{
    		    		add(dir.getName());
    		    		}});
    			}
    		}
    	}
    }

	@Override
	public void addListeners() {
		
		this.mainPanel.getButton("addproject").addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				
				final Enterprise input = getInput();
				
				if(input.isEmpty("projectname")) {
					SwingUtility.warning("项目名为必填！");
				} else if(!input.getString("projectname").matches("^[a-zA-Z].*")) {
					SwingUtility.warning("项目名必须以字母开头！");
				} else {
					
					// Each row's first cell is passed to input.equals; on a match the warning
					// shows and the method returns before any row or folder is added.
					for(final Object values : projectModel.getDataVector()) {
						
						if(input.equals("projectname", ((Vector) values).get(0))) {
							 
							SwingUtility.warning(input.getString("projectname") + " 项目已存在！");
							
							return;
						}
					}
					
					Vector<String> value = new Vector<String>();
					
					value.add(input.getString("projectname").trim());
					
					projectModel.addRow(value);
					
					// mkdirs also creates comDirectory and any other missing parent folders.
					new File(comDirectory, input.getString("projectname").trim()).mkdirs();
					
					// Clears the field so the same name is not submitted twice by accident.
					mainPanel.getTextField("projectname").setText("");
				}
			}
		});
		
		// Only mouseClicked does anything; the other four handlers are required by the
		// MouseListener interface.
		this.mainPanel.getTable("projects").addMouseListener(new MouseListener() {
			
			@Override
			public void mouseReleased(MouseEvent e) {
				
			}
			
			@Override
			public void mousePressed(MouseEvent e) {
				
			}
			
			@Override
			public void mouseExited(MouseEvent e) {
				
			}
			
			@Override
			public void mouseEntered(MouseEvent e) {
				
			}
			
			@Override
			public void mouseClicked(MouseEvent e) {

				String filepath = String.valueOf(projectModel.getValueAt(mainPanel.getTable("projects").getSelectedRow(), 0));
				
				// A project's modules are the subfolders of its application folder.
				File projectDirectory = new File(new File(comDirectory, filepath), "application");

				File[] files = projectDirectory.listFiles();
				
				if(files != null) {
					
					// Cleared before refilling so only the clicked project's modules are shown.
					moduleModel.setRowCount(0);
					
					for(final File file : files) {
			    		if(file.isDirectory()) {
			    			
			    			moduleModel.addRow(new Vector() {{
			    				add(file.getName());
			    				}});
			    		}
			    	}
				} else {
					
					// With no application folder, the table shows one row of empty cells rather
					// than nothing.
					moduleModel.setRowCount(0);
					
					moduleModel.addRow(new Object[0]);
				}
			}
		});
		
		this.mainPanel.getButton("deleteproject").addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				
				Integer index = mainPanel.getTable("projects").getSelectedRow();
				
				if(index > -1) {
					
					String filepath = String.valueOf(projectModel.getValueAt(mainPanel.getTable("projects").getSelectedRow(), 0));
					
					int input = SwingUtility.confirm("该操作无法恢复，请确定？");
					
					// A project named "enterprise" in any letter case, such as "Enterprise", is
					// never deleted, even after a yes.
					if(input == JOptionPane.YES_OPTION && !filepath.equalsIgnoreCase("enterprise")) {
						
						File temp = new File(comDirectory, filepath);
						
						// The project folder goes with all its content; on failure the warning shows
						// and the row stays.
						if(FileUtility.deleteFile(temp)) {
							// Removes the row index read before the dialog opened.
							projectModel.removeRow(index);
						} else {
							SwingUtility.warning(temp.getAbsolutePath() + "无法删除,被程序占用!");
						}
					}
				} else {
					SwingUtility.warning("请选择要删除的记录!");
				}
			}
		});
		
		this.mainPanel.getButton("addmodule").addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				
				Integer index = mainPanel.getTable("projects").getSelectedRow();
				
				final Enterprise input = getInput();
				
				// getSelectedRow returns -1 when no project is selected, so modules can only be
				// added under a chosen project.
				if(index <= -1) {
				
					SwingUtility.warning("请选择需要新增模块的项目！");
					
				} else if(input.isEmpty("modulename")) {
					
					SwingUtility.warning("模块名为必填！");
					
				} else if(!input.getString("modulename").matches("^[a-zA-Z].*")) {
				
					SwingUtility.warning("模块名必须以字母开头！");
					
				} else {
					
					// Duplicates are checked only against the rows currently in the module table,
					// which hold the modules of the last clicked project.
					for(final Object values : moduleModel.getDataVector()) {
						
						if(input.equals("modulename", ((Vector) values).get(0))) {
							 
							SwingUtility.warning(input.getString("modulename") + " 模块已存在！");
							
							return;
						}
					}
					
					Vector<String> value = new Vector<String>();
					
					value.add(input.getString("modulename").trim());
					
					moduleModel.addRow(value);
					
					String filepath = String.valueOf(projectModel.getValueAt(mainPanel.getTable("projects").getSelectedRow(), 0));
					
					// Builds com/<project>/application/<module>; the three mkdirs calls below
					// create web, logic/impl and domain inside it, plus any missing parent
					// folders.
					File project = new File(new File(new File(comDirectory, filepath), "application"), input.getString("modulename").trim());
					
					new File(project, "web").mkdirs();
					
					new File(new File(project, "logic"), "impl").mkdirs(); 
					
					new File(project, "domain").mkdirs();
					
					mainPanel.getTextField("modulename").setText("");
				}
				
			}
		});
		
		this.mainPanel.getButton("deletemodule").addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent event) {
				
				// The module row comes from the module table, while the project comes from the
				// project table's current selection.
				Integer index = mainPanel.getTable("modules").getSelectedRow();
		
				if(index > -1) {
					
					String filepath = String.valueOf(projectModel.getValueAt(mainPanel.getTable("projects").getSelectedRow(), 0));
					
					int input = SwingUtility.confirm("该操作无法恢复，请确定？");
					
					if(input == JOptionPane.YES_OPTION) {
						
						System.out.println(new File(new File(comDirectory, filepath), "application").getAbsolutePath());
						
						// The module folder is located from the selected module row's name under
						// the project's application folder.
						File del = new File(
								new File(
										new File(comDirectory, filepath), 
										"application"), 
								String.valueOf(moduleModel.getValueAt(index, 0)));
						
						// The module folder goes with its web, logic and domain folders; on failure
						// the warning shows and the row stays.
						if (!FileUtility.deleteFile(del)) {
							
							SwingUtility.warning(del.getAbsolutePath() + "无法删除,被程序占用!");
							return;
						} 
						
						moduleModel.removeRow(index);
					}
				} else {
					SwingUtility.warning("请选择要删除的记录!");
				}
			}
		});
		
	}
}
