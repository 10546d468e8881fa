/*
 * Lets the user pick a project (a directory under com in the library source tree) and one of its
 * modules (a directory under the project's application folder). It then lists the files in that
 * module's web folder and generates a new Action source file there from the Action.ftl template.
 * Picking a project rebuilds the module list, and picking a module reloads the file table. Deploy
 * copies a bundled web.xml into a web project's WEB-INF. The table and module models are static,
 * so all instances share them, and addListeners needs initComponents to have created the module
 * model first.
 */
package com.enterprise.support.utility.generator.panel;

import com.enterprise.application.swing.jeta.AbstractPanel;
import com.enterprise.support.utility.Configuration;
import com.enterprise.support.utility.Enterprise;
import com.enterprise.support.utility.FileUtility;
import com.enterprise.support.utility.SwingUtility;
import com.enterprise.support.utility.generator.pub.FreemarkerManager;
import com.enterprise.support.utility.generator.pub.GeneratorConfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.FileFilter;
import java.util.Date;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

public class TabStruts extends AbstractPanel {

	/**
	 * Resolves to the library directory plus java/src, the same root the web paths below reach
	 * through GeneratorConfig.homeDirectory.
	 */
	private static final File srcDirectory = new File(Configuration.LibDirectory, "/java/src");

	private static final File comDirectory = new File(srcDirectory, "com");

	/**
	 * One column of file names, starting with zero rows; being static, its rows persist across
	 * panel instances and are cleared before each reload.
	 */
	private static final DefaultTableModel tableModel = new DefaultTableModel(new Vector() {
		{
			add("Action 名字");
		}
	}, 0);

	/**
	 * Created in initComponents and refilled in place by the projects listener, so the modules
	 * combo keeps the same model object.
	 */
	private static DefaultComboBoxModel modulesComboBoxModel;

	public TabStruts() {
		super("com\\enterprise\\support\\utility\\generator\\panel\\TabStruts.xml");
	}

	@Override
	public void initComponents() {
		// If the com directory is missing, listFiles returns null and the project combo is left
		// empty.
		mainPanel.getComboBox("projects").setModel(
				new DefaultComboBoxModel<String>(new Vector<String>() {
					{
						final File[] files = comDirectory.listFiles();

						if (null != files) {
							for (final File project : files) {
								if (project.isDirectory()) {
									add(project.getName());
								}
							}
						}
					}
				}));

		// Built once from whichever project is selected first; with no project, String.valueOf
		// yields "null" and the lookup goes to a directory of that name.
		modulesComboBoxModel = new DefaultComboBoxModel<String>(new Vector<String>() {
			{
				final File moduleDirectory = new File(new File(comDirectory, String
						.valueOf(mainPanel.getComboBox("projects").getSelectedItem())),
						"application");

				final File[] files = moduleDirectory.listFiles();

				if (null != files) {
					for (final File module : files) {
						if (module.isDirectory()) {
							add(module.getName());
						}
					}
				}
			}
		});

		mainPanel.getComboBox("modules").setModel(modulesComboBoxModel);

		mainPanel.getTable("results").setModel(tableModel);

		// For project "demo" and module "user" this is
		// home/java/src/com/demo/application/user/web/, the same path the module listener and
		// submit build.
		final File webDirectory = new File(GeneratorConfig.homeDirectory, "/java/src/com/"
				+ mainPanel.getComboBox("projects").getSelectedItem() + "/application/"
				+ mainPanel.getComboBox("modules").getSelectedItem() + "/web/");

		final File[] files = webDirectory.listFiles();

		// Clearing first stops rows from a previous module from piling up in the shared model.
		tableModel.setRowCount(0);

		if (files != null) {
			for (final File file : files) {

				// Only plain files are listed; subdirectories of web are skipped.
				if (file.isFile()) {

					tableModel.addRow(new Vector() {
						{
							add(file.getName());
						}
					});
				}
			}
		} else {
			// A missing web directory shows as one blank row rather than an empty table.
			tableModel.addRow(new Vector());
		}
	}

	@Override
	public void addListeners() {
		mainPanel.getComboBox("projects").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {

				// Emptying the model before refilling keeps modules of the previously chosen
				// project out of the list.
				modulesComboBoxModel.removeAllElements();

				final File moduleDirectory = new File(new File(comDirectory, String
						.valueOf(mainPanel.getComboBox("projects").getSelectedItem())),
						"application");

				final File[] files = moduleDirectory.listFiles();

				if (files != null) {
					for (final File module : files) {
						if (module.isDirectory()) {
							modulesComboBoxModel.addElement(module.getName());
						}
					}
				}

			}
		});

		mainPanel.getComboBox("modules").addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(final ItemEvent event) {

				// A selection change fires both DESELECTED and SELECTED events; reacting only to
				// SELECTED reloads the table once per change.
				if (event.getStateChange() == ItemEvent.SELECTED) {

					final File webDirectory = new File(GeneratorConfig.homeDirectory,
							"/java/src/com/" + mainPanel.getComboBox("projects").getSelectedItem()
									+ "/application/"
									+ mainPanel.getComboBox("modules").getSelectedItem() + "/web/");

					final File[] files = webDirectory.listFiles();

					tableModel.setRowCount(0);

					if (files != null) {
						for (final File file : files) {

							if (file.isFile()) {

								tableModel.addRow(new Vector() {
									{
										add(file.getName());
									}
								});

							}
						}

					} else {
						tableModel.addRow(new Vector());
					}
				}

			}
		});

		mainPanel.getButton("submit").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {

				final Enterprise input = getInput();

				// Checks run in order and the first failure warns and stops; the third rejects any
				// name containing "action" in any case, so "UserAction" and "transactions" are
				// both refused.
				if (input.isEmpty("modules")) {
					SwingUtility.warning("请选择 模块 ！");
					return;
				} else if (input.isEmpty("classname")) {
					SwingUtility.warning("请输入 Action 名称！");
					return;
				} else if (input.getString("classname").toLowerCase().indexOf("action") != -1) {
					SwingUtility.warning("请去除 Action 名称中的 Action 关键字！");
					return;
				}

				// The whole input object reaches the template as "input", so the date and the
				// derived actionName are available to Action.ftl.
				input.set("date", new Date());

				input.set("classname", input.getString("classname").trim());

				// Upper-cases the first character and appends the suffix, keeping inner capitals,
				// e.g. " userRole " -> "userRole" -> "UserRoleAction".
				input.set("actionName", input.getString("classname").substring(0, 1).toUpperCase()
						+ input.getString("classname").substring(1) + "Action");

				final File webDirectory = new File(GeneratorConfig.homeDirectory, "/java/src/com/"
						+ input.getString("projects") + "/application/" + input.getString("modules")
						+ "/web/");

				// Absolute path of the target file, e.g.
				// home/java/src/com/demo/application/user/web/UserRoleAction.java, handed to the
				// template renderer as its save path.
				final String action = new File(webDirectory, input.getString("actionName")
						+ ".java").getAbsolutePath();

				// Compare against listed file names with ".java" removed. If the user confirms
				// overwrite, go on; otherwise stop without writing.
				for (final Object values : tableModel.getDataVector()) {
					if (input.equals("actionName", String.valueOf(((Vector) values).get(0))
							.replace(".java", ""))) {
						if (SwingUtility.confirm(String.valueOf(((Vector) values).get(0)).replace(
								".java", "")
								+ " 已存在,是否需要覆盖！") == JOptionPane.YES_OPTION) {

							continue;
						}
						return;
					}

				}

				// builerTemplate reports any exception as false, so a failed render ends here
				// without touching the table.
				if (!FreemarkerManager.builerTemplate("Action.ftl", input, action)) {
					SwingUtility.warning("Action 对象生成失败！");
					return;
				}

				SwingUtility.warning("Action 对象已生成！");

				// When an existing file was overwritten its row is already listed, so no second
				// row is added.
				for (final Object values : tableModel.getDataVector()) {
					if (input.equals("actionName",
							String.valueOf(((Vector) values).get(0)).replace(".java", ""))) {
						return;
					}
				}

				// Appends the new file name so the table matches the folder without listing the
				// directory again.
				tableModel.addRow(new Vector() {
					{
						add(input.getString("actionName") + ".java");
					}
				});
			}
		});

		mainPanel.getButton("deploy").addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {

				// Keeps direct children of the home directory that hold a WEB-INF subdirectory,
				// matched ignoring case; plain files return null from listFiles and are rejected.
				final File[] files = GeneratorConfig.homeDirectory.listFiles(new FileFilter() {
					@Override
					public boolean accept(final File file) {

						if (null != file.listFiles()) {

							for (final File child : file.listFiles()) {
								if (child.isDirectory()) {
									if ("WEB-INF".equalsIgnoreCase(child.getName())) {
										return true;
									}
								}
							}
						}
						return false;
					}
				});

				// files is null when the home directory cannot be listed, and empty when no child
				// has WEB-INF.
				if (files == null || files.length < 1) {

					SwingUtility.warning("Sorry！你当前的工程非 Web 项目，不能执该操作！");

					return;
				}

				// Only the first match is used, and listFiles gives no order, so with several web
				// projects the target is not fixed.
				final File webInfo = new File(files[0], "/WEB-INF/web.xml");

				// The overwrite prompt appears only when web.xml already exists; a new file is
				// written without asking.
				if (webInfo.exists()) {
					if (SwingUtility.confirm("web.xml文件以存在,确定覆盖？") != JOptionPane.YES_OPTION) {
						return;
					}
				}

				try {

					// Copy the bundled web.xml from the classpath. A failure is printed and shown to
					// the user.
					FileUtility.writeFile(webInfo, Configuration.class
							.getResourceAsStream("/config/web/web.xml"));

					SwingUtility.info("Ok,部署完成！");

				} catch (final Exception e) {

					e.printStackTrace();

					SwingUtility.warning("部署失败：" + e);
				}
			}
		});
	}
}
