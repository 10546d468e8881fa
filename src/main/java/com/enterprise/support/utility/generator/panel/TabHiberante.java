/*
 * Lets the user define an entity (project, module, class name, optional table name and field/type
 * rows) and renders it through the Entity.ftl template into the module's domain directory.
 * Projects are the subdirectories of com under LibDirectory's java/src, and modules are the
 * subdirectories of a project's application folder. The module list is rebuilt whenever the
 * project selection changes. The field rows live in one static table model that the add and delete
 * buttons change and that is cleared after a successful generation. Submission needs the database
 * type saved earlier by the JDBC settings form.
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
import java.io.File;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.table.DefaultTableModel;

/**
 * Hibernate辅助工具：快速生成实体对象
 */
public class TabHiberante extends AbstractPanel {
	private static final File srcDirectory = new File(Configuration.LibDirectory, "/java/src");
	private static final File comDirectory = new File(srcDirectory, "com");
	/**
	 * One static model is shared by every instance, so rows survive repeated initComponents calls;
	 * column 0 holds the field name and column 1 the type.
	 */
	private static final DefaultTableModel tableModel = new DefaultTableModel(new Vector<String>(){{
		this.add("字段名");
		this.add("类型");
	}}, 0);

	public TabHiberante() {
		super("com\\enterprise\\support\\utility\\generator\\panel\\TabHiberante.xml");
	}

	public void initComponents(){
		// initComponents project for ComboBox
		this.mainPanel.getComboBox("projects").setModel(new DefaultComboBoxModel<String>(new Vector<String>(){{
			// listFiles returns null when the com directory is missing, and the project list is
			// then left empty.
			File[] files = comDirectory.listFiles();
			if(null != files){
				for(File project : files) if(project.isDirectory())
					this.add(project.getName());
			}
		}}));
		// initComponents modules for ComboBox
		this.mainPanel.getComboBox("modules").setModel(new DefaultComboBoxModel<String>(new Vector<String>(){{
			File[] _modulefiles;
			// With no project selected, String.valueOf turns the null selection into a path
			// segment named "null".
			File _modulefile = new File(new File(comDirectory, String.valueOf(mainPanel.getComboBox("projects").getSelectedItem())), "application");
			if(null != (_modulefiles = _modulefile.listFiles())){
				for(File module : _modulefiles) if(module.isDirectory())
					this.add(module.getName());
			}
		}}));
		// initComponents propertys for Table
		this.mainPanel.getTable("propertys").setModel(this.tableModel);
		// initComponents type for ComboBox
		this.mainPanel.getComboBox("type").setModel(new DefaultComboBoxModel<String>(new Vector<String>(){{
			// The leading space is display padding and is trimmed when a row is added.
			this.add(" String");
			this.add(" Integer");
			this.add(" Long");
			this.add(" Float");
			this.add(" Double");
			this.add(" Boolean");
			this.add(" Date");
		}}));
	}
	
	/**
	 * 添加事件侦听
	 */
	public void addListeners(){
		// select for project, initComponents modules
		this.mainPanel.getComboBox("projects").addActionListener(new ActionListener() {
			// The same module scan as in initComponents runs again, using the newly selected
			// project.
			public void actionPerformed(ActionEvent e) {
				mainPanel.getComboBox("modules").setModel(new DefaultComboBoxModel<String>(new Vector<String>(){{
					File[] _modulefiles;
					File _modulefile = new File(new File(comDirectory, String.valueOf(mainPanel.getComboBox("projects").getSelectedItem())), "application");
					if(null != (_modulefiles = _modulefile.listFiles())){
						for(File module : _modulefiles) if(module.isDirectory())
							this.add(module.getName());
					}
				}}));
			}
		});
		// add-button event
		this.mainPanel.getButton("add").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Enterprise input = getInput();
				if(input.isEmpty("field")){
					SwingUtility.warning("字段名为必填！");
					return;
				}
				// The pattern must match the whole string and runs before trimming, so " name"
				// with a leading space is rejected.
				if(!input.getString("field").matches("^[a-zA-Z].*")){
					SwingUtility.warning("字段名必须以字母开头！");
					return;
				}
				// Names are stored lower-cased and trimmed, and compared in that form.
				String field = input.getString("field").toLowerCase().trim();
				for(Object values : tableModel.getDataVector()){
					if(((Vector<String>)values).get(0).equals(field)){
						SwingUtility.warning(input.getString("field") + " 字段已存在！");
						return;
					}
				}
				Vector<String> value = new Vector<String>();
				// Types are trimmed of display padding, e.g. " String" becomes "String".
				value.add(field);
				value.add(input.getString("type").trim());
				tableModel.addRow(value);
				// Only the field name is cleared, and the chosen type is kept for the next row.
				mainPanel.getTextField("field").setText("");
			}
		});
		// delete-button event
		this.mainPanel.getButton("delete").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event){
				// getSelectedRow returns -1 when no row is selected.
				Integer index = mainPanel.getTable("propertys").getSelectedRow();
				if(index > -1){
					tableModel.removeRow(index);
				}else{
					SwingUtility.warning("请选择要删除的记录!");
				}
			}
		});
		// submit-button event 
		this.mainPanel.getButton("submit").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Enterprise input = getInput();
				if(input.isEmpty("modules")){
					SwingUtility.warning("请选择模块！");
					return;
				}
				if(input.isEmpty("classname")){
					SwingUtility.warning("类名为必填!");
					return ;
				}
				if(!input.getString("classname").matches("^[a-zA-Z].*")){
					SwingUtility.warning("类名必须以字母开头！");
					return ;
				}
				// "entity" is rejected anywhere in the name, in any case, because the "Entity"
				// suffix is appended below.
				if(input.getString("classname").toLowerCase().indexOf("entity") != -1){
					SwingUtility.warning("请去除 实体类 名称中的 Entity 关键字！");
					return;
				}
				// The table name is optional and is checked only when it is present.
				if(!input.isEmpty("tablename") && !input.getString("tablename").matches("^[a-zA-Z].*")){
					SwingUtility.warning("表名必须以字母开头！");
					return ;
				}
				if(tableModel.getRowCount() < 1){
					SwingUtility.warning("请输入至少一个字段！");
					return ;
				}
				// The entity's database type comes from the saved JDBC settings.
				String dbtype = GeneratorConfig.getProperties(GeneratorConfig.jdbcProperties).getProperty("dbpool.dbtype");
				if(dbtype == null){
					SwingUtility.warning("请先在 Settings > JDBC Settings 中保存数据库设置！");
					return ;
				}
				boolean flag = true;
				// Any row named "id" in any letter case counts, so no second id is added.
				for(Object values : tableModel.getDataVector()){
					if(((Vector<String>)values).get(0).equalsIgnoreCase("id")){
						flag = false;
					}
				}
				// 如果未指定Id字段，默认添加Integer类型的id字段
				if(flag){
					Vector<String> value = new Vector<String>();
					value.add("id");
					value.add("Integer");
					tableModel.addRow(value);
				}
				// The current time is added to the template input.
				input.set("date", new Date());
				input.set("classname", input.getString("classname").trim().toLowerCase());
				// Example: " User" becomes "user" above and then "UserEntity". The earlier letter
				// check means the first lower-case letter is the first character.
				input.set("entityName", input.getString("classname").replaceFirst("[a-z]", input.getString("classname").substring(0, 1).toUpperCase()) + "Entity");
				// The output directory is built under GeneratorConfig.homeDirectory from the
				// selected project and module names.
				File domainDirectory = new File(GeneratorConfig.homeDirectory, "/java/src/com/" + input.getString("projects") + "/application/" + input.getString("modules") + "/domain/");
				String classPath = new File(domainDirectory, input.getString("entityName") + ".java").getAbsolutePath();
				// " MySql " becomes "mysql" for the template.
				input.set("dbtype", dbtype.toLowerCase().trim());
				// When builerTemplate returns false, the form and rows are left as they are so the
				// user can try again.
				if(!FreemarkerManager.builerTemplate("Entity.ftl", input, classPath)){
					SwingUtility.warning("实体对象生成失败！");
					return;
				}
				mainPanel.getTextField("classname").setText("");
				mainPanel.getTextField("tablename").setText("");
				mainPanel.getTextField("field").setText("");
				// Setting the row count to zero empties the shared model for the next entity.
				tableModel.setRowCount(0);
				SwingUtility.warning("实体对象已生成！");
			}
		});
	}

}
