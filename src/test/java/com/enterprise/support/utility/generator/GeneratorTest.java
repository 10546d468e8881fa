/*
 * Drives the Swing generator end to end from the test thread. start clears earlier output, starts
 * a daemon thread that answers every waiting JOptionPane and records its message, and opens the
 * frame. The helpers then find components by type and name and act on the event thread. The tests
 * run in name order because each one uses what earlier tests left: the JDBC settings from t1, the
 * shop project and order module from t3, the entity from t4, and the files that t7 compiles.
 */
package com.enterprise.support.utility.generator;

import static org.junit.Assert.*;

import com.enterprise.support.utility.Configuration;
import com.enterprise.support.utility.Enterprise;
import com.enterprise.support.utility.FileUtility;
import com.enterprise.support.utility.generator.pub.FreemarkerManager;
import com.enterprise.support.utility.generator.pub.GeneratorConfig;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import javax.tools.ToolProvider;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GeneratorTest {

	static final File src = new File(Configuration.LibDirectory, "java/src");
	static final File module = new File(src, "com/shop/application/order");
	/**
	 * The closer adds messages on the event thread while the test thread clears and copies them.
	 */
	static final List<String> messages = new CopyOnWriteArrayList<String>();
	/**
	 * A pane still open on the next 20 ms pass is answered again, but its message is recorded only
	 * once; weak keys let closed panes be collected.
	 */
	static final java.util.Set<JOptionPane> seen = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());
	/**
	 * Volatile because the test thread writes it and the event thread reads it; YES_OPTION equals
	 * OK_OPTION (0), so plain message dialogs close the same way.
	 */
	static volatile int answer = JOptionPane.YES_OPTION;
	static JFrame frame;
	static JTabbedPane tabs;

	@BeforeClass
	public static void start() throws Exception {
		// Deleting earlier output before the frame opens leaves no domain folders, as t2 expects,
		// and no site/WEB-INF, as t6 expects.
		FileUtility.deleteFile(src);
		FileUtility.deleteFile(new File(GeneratorConfig.homeDirectory, "site"));
		// A modal dialog opened inside doClick keeps pumping events, so this runnable reaches the
		// event thread while the test thread waits in onEdt; setting the pane's value closes its
		// dialog, and doClick then returns.
		Thread closer = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(20);
					SwingUtilities.invokeAndWait(() -> {
						for (Window window : Window.getWindows()) {
							JOptionPane pane = window instanceof JDialog && window.isShowing() ? find((Container) window, JOptionPane.class, null) : null;
							if (pane != null && pane.getValue() == JOptionPane.UNINITIALIZED_VALUE) {
								if (seen.add(pane)) {
									messages.add(String.valueOf(pane.getMessage()));
								}
								pane.setValue(answer);
							}
						}
					});
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
		closer.setDaemon(true);
		closer.start();
		SwingUtilities.invokeAndWait(() -> (frame = Generator.createFrame()).setVisible(true));
		tabs = find(frame, JTabbedPane.class, "tabs");
	}

	/**
	 * Depth-first search that returns the first match; a null name matches any component of the
	 * type, and no match returns null.
	 */
	static <T> T find(Container container, Class<T> type, String name) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component) && (name == null || name.equals(component.getName()))) {
				return type.cast(component);
			}
			T found = component instanceof Container ? find((Container) component, type, name) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * invokeAndWait wraps the action's failures in checked exceptions; rethrowing them as
	 * AssertionError fails the test without needing throws clauses.
	 */
	static void onEdt(Runnable action) {
		try {
			SwingUtilities.invokeAndWait(action);
		} catch (Exception ex) {
			throw new AssertionError(ex);
		}
	}

	static Container tab(int index) {
		onEdt(() -> tabs.setSelectedIndex(index));
		return (Container) tabs.getComponentAt(index);
	}

	/** Selects the tab, and in it the module com.shop.application.order. */
	static Container moduleTab(int index) {
		Container panel = tab(index);
		select(panel, "projects", "shop");
		select(panel, "modules", "order");
		return panel;
	}

	static void type(Container panel, String name, String text) {
		onEdt(() -> find(panel, JTextComponent.class, name).setText(text));
	}

	static void select(Container panel, String name, Object item) {
		onEdt(() -> find(panel, JComboBox.class, name).setSelectedItem(item));
	}

	/** Clicks the button and returns the messages that it showed. */
	static List<String> click(Container panel, String name) {
		messages.clear();
		onEdt(() -> find(panel, AbstractButton.class, name).doClick());
		return new ArrayList<String>(messages);
	}

	static void warns(Container panel, String button, String message) {
		List<String> shown = click(panel, button);
		assertTrue(shown.toString(), shown.size() == 1 && shown.get(0).contains(message));
	}

	static JDialog jdbcWindow() {
		for (Window window : Window.getWindows()) {
			if (window instanceof JDialog && window.isShowing() && "JDBC Settings".equals(((JDialog) window).getTitle())) {
				return (JDialog) window;
			}
		}
		return null;
	}

	/** Closes the open JDBC settings window, if any, and opens it anew from the menu. */
	static Container jdbcPanel() {
		if (jdbcWindow() != null) {
			jdbcWindow().dispose();
		}
		// The first item of the first menu opens the settings; disposing the old window first
		// makes the fields load afresh, which the end of t1 relies on.
		onEdt(() -> ((AbstractButton) frame.getJMenuBar().getMenu(0).getMenuComponent(0)).doClick());
		assertNotNull("no JDBC settings window", jdbcWindow());
		return jdbcWindow();
	}

	@Test
	public void t1JdbcSettingsAreCheckedSavedAndShown() throws Exception {
		Container panel = jdbcPanel();
		String[][] bad = { { "host", "", "Host" }, { "host", "db:3306", "端口" }, { "port", "33a", "Port" }, { "dbname", "", "DbName" },
				{ "username", "", "Username" }, { "password", "", "Password" }, { "annotatedclasspath", "", "Annotatedclasspath" } };
		// Each round fills every field with a valid value, leaving port empty, and then spoils one
		// field; the third column is a fragment of the expected warning (host db:3306 must mention
		// 端口), and no JDBC URL may be saved.
		for (String[] field : bad) {
			for (String[] value : new String[][] { { "host", "db.local" }, { "port", "" }, { "dbname", "shop" }, { "username", "u" },
					{ "password", "p" }, { "annotatedclasspath", "com.shop" } }) {
				type(panel, value[0], value[1]);
			}
			type(panel, field[0], field[1]);
			warns(panel, "submit", field[2]);
			assertNull(GeneratorConfig.getProperties(GeneratorConfig.jdbcProperties).getProperty("dbpool.jdbcUrl"));
		}
		// The last round left annotatedclasspath empty, so it is set again here; port stays empty,
		// and the saved URL shows 1521 filled in.
		select(panel, "dbtype", " Oracle10 ");
		type(panel, "annotatedclasspath", "com.shop");
		warns(panel, "submit", "设置成功");
		Properties saved = GeneratorConfig.getProperties(GeneratorConfig.jdbcProperties);
		assertEquals("jdbc:oracle:thin:@db.local:1521:shop", saved.getProperty("dbpool.jdbcUrl"));
		assertEquals("org.hibernate.dialect.Oracle10gDialect", saved.getProperty("hibernate.dialect"));
		panel = jdbcPanel();
		assertEquals(" Oracle10 ", find(panel, JComboBox.class, "dbtype").getSelectedItem());
		assertEquals("db.local", find(panel, JTextComponent.class, "host").getText());
		assertEquals("com.shop", find(panel, JTextComponent.class, "annotatedclasspath").getText());
	}

	@Test
	public void t2TabsStayDisabledUntilAModuleHasADomainFolder() {
		// No domain folder exists yet, so submit is disabled; switching to tab 0 and back lets the
		// panel see the new folder, and the demo tree is deleted so it does not show up as a
		// project in t3.
		assertFalse(find(tab(1), AbstractButton.class, "submit").isEnabled());
		new File(src, "com/demo/application/a/domain").mkdirs();
		tab(0);
		assertTrue(find(tab(1), AbstractButton.class, "submit").isEnabled());
		FileUtility.deleteFile(new File(src, "com/demo"));
	}

	static void clickRow(JTable table, int row) {
		onEdt(() -> {
			// A MOUSE_CLICKED event is dispatched as well as the selection, for listeners that
			// react to clicks.
			table.setRowSelectionInterval(row, row);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		});
	}

	@Test
	public void t3ProjectsAndModules() {
		Container panel = tab(0);
		type(panel, "projectname", "");
		warns(panel, "addproject", "必填");
		type(panel, "projectname", "1shop");
		warns(panel, "addproject", "字母开头");
		// Rows are expected as enterprise, shop, tmp, so row 1 below is shop.
		for (String name : new String[] { "enterprise", "shop", "tmp" }) {
			type(panel, "projectname", name);
			assertTrue(click(panel, "addproject").isEmpty());
		}
		type(panel, "projectname", "shop");
		warns(panel, "addproject", "已存在");
		JTable projects = find(panel, JTable.class, "projects");
		JTable modules = find(panel, JTable.class, "modules");
		clickRow(projects, 1);
		type(panel, "modulename", "order");
		assertTrue(click(panel, "addmodule").isEmpty());
		type(panel, "modulename", "spare");
		click(panel, "addmodule");
		assertTrue(new File(module, "web").isDirectory() && new File(module, "logic/impl").isDirectory() && new File(module, "domain").isDirectory());
		clickRow(projects, 0);
		// Clicking another project and back reloads the module list; the order of module rows is
		// not assumed.
		clickRow(projects, 1);
		assertEquals(2, modules.getRowCount());
		clickRow(modules, "spare".equals(modules.getValueAt(0, 0)) ? 0 : 1);
		click(panel, "deletemodule");
		assertEquals("order", modules.getValueAt(0, 0));
		assertEquals(1, modules.getRowCount());
		assertFalse(new File(src, "com/shop/application/spare").exists());
		clickRow(projects, 0);
		// Row 0 is enterprise, which the assertions show survives deletion, so row 2 is still tmp.
		click(panel, "deleteproject");
		clickRow(projects, 2);
		click(panel, "deleteproject");
		assertEquals(2, projects.getRowCount());
		assertTrue(new File(src, "com/enterprise").exists());
		assertFalse(new File(src, "com/tmp").exists());
	}

	@Test
	public void t4HibernateEntity() throws Exception {
		Container panel = moduleTab(1);
		type(panel, "field", "");
		warns(panel, "add", "必填");
		type(panel, "field", "9x");
		warns(panel, "add", "字母开头");
		// Item texts carry a leading space, and setSelectedItem only selects an item that matches
		// exactly.
		for (String[] field : new String[][] { { "name", " String" }, { "price", " Double" }, { "spare", " Date" } }) {
			type(panel, "field", field[0]);
			select(panel, "type", field[1]);
			click(panel, "add");
		}
		type(panel, "field", "name");
		warns(panel, "add", "已存在");
		// The duplicate check ignores case.
		type(panel, "field", "NAME");
		warns(panel, "add", "已存在");
		JTable rows = find(panel, JTable.class, "propertys");
		rows.clearSelection();
		warns(panel, "delete", "请选择");
		rows.setRowSelectionInterval(2, 2);
		click(panel, "delete");
		assertEquals(2, rows.getRowCount());
		type(panel, "classname", "");
		warns(panel, "submit", "类名为必填");
		type(panel, "classname", "ProductEntity");
		// A name ending in Entity is refused, and product becomes ProductEntity.java.
		warns(panel, "submit", "Entity");
		type(panel, "classname", "product");
		type(panel, "tablename", "t_product");
		byte[] settings = Files.readAllBytes(GeneratorConfig.jdbcProperties.toPath());
		// The second line holds a malformed Unicode escape, which Properties.load rejects; the
		// warning must name JDBC Settings, and the rows and the file must stay as they were.
		Files.write(GeneratorConfig.jdbcProperties.toPath(), "dbpool.jdbcUrl=x\nbad=\\u00zz\n".getBytes());
		warns(panel, "submit", "JDBC Settings");
		assertEquals(2, rows.getRowCount());
		assertEquals("dbpool.jdbcUrl=x\nbad=\\u00zz\n", new String(Files.readAllBytes(GeneratorConfig.jdbcProperties.toPath())));
		Files.write(GeneratorConfig.jdbcProperties.toPath(), settings);
		warns(panel, "submit", "已生成");
		String entity = new String(Files.readAllBytes(new File(module, "domain/ProductEntity.java").toPath()), "UTF-8");
		assertTrue(entity.contains("@Table(name = \"t_product\")"));
		assertTrue(entity.contains("@GeneratedValue(strategy = GenerationType.SEQUENCE)\n\tprivate Integer id;"));
		assertTrue(entity.contains("private Double price;"));
		assertEquals(0, rows.getRowCount());
	}

	@Test
	public void t5SpringLogic() throws Exception {
		Container panel = moduleTab(2);
		select(panel, "domains", " ProductEntity.java");
		warns(panel, "submit", "已生成");
		File logic = new File(module, "logic/IProduct.java");
		assertTrue(new File(module, "logic/impl/ProductImpl.java").exists());
		assertEquals("IProduct.java", find(panel, JTable.class, "results").getValueAt(0, 0));
		Files.write(logic.toPath(), "edited".getBytes());
		// With NO as the answer and only a class name given, the overwrite question is declined
		// and IProduct.java keeps its edited text.
		answer = JOptionPane.NO_OPTION;
		select(panel, "domains", " 请选择");
		type(panel, "classname", "Product");
		assertTrue(click(panel, "submit").get(0).contains("覆盖"));
		answer = JOptionPane.YES_OPTION;
		assertEquals("edited", new String(Files.readAllBytes(logic.toPath())));
		// With YES restored and the domain chosen, the file is regenerated from the entity.
		type(panel, "classname", "");
		select(panel, "domains", " ProductEntity.java");
		click(panel, "submit");
		assertTrue(new String(Files.readAllBytes(logic.toPath())).contains("extends IBaseDao<ProductEntity>"));
		select(panel, "domains", " 请选择");
		warns(panel, "submit", "请选择");
	}

	@Test
	public void t6StrutsActionAndDeploy() throws Exception {
		Container panel = moduleTab(3);
		type(panel, "classname", "MyAction");
		// Names containing Action are refused, order gives OrderAction.java, and a second submit
		// asks before overwriting.
		warns(panel, "submit", "Action 关键字");
		type(panel, "classname", "order");
		warns(panel, "submit", "已生成");
		assertTrue(new File(module, "web/OrderAction.java").exists());
		assertTrue(click(panel, "submit").get(0).contains("覆盖"));
		// Deploy refuses until site/WEB-INF exists and then writes web.xml into it.
		warns(panel, "deploy", "非 Web 项目");
		File webInf = new File(GeneratorConfig.homeDirectory, "site/WEB-INF");
		webInf.mkdirs();
		warns(panel, "deploy", "部署完成");
		assertTrue(new String(Files.readAllBytes(new File(webInf, "web.xml").toPath())).contains("ActionContextFilter"));
		assertFalse(FreemarkerManager.builerTemplate("missing.ftl", new Enterprise(), new File(module, "web/Missing.java").getPath()));
		// A module holding only a web folder; switching to it must clear the results selection.
		new File(src, "com/shop/application/empty/web").mkdirs();
		tab(0);
		panel = moduleTab(3);
		JTable results = find(panel, JTable.class, "results");
		onEdt(() -> results.setRowSelectionInterval(0, 0));
		select(panel, "modules", "empty");
		assertEquals(-1, results.getSelectedRow());
		FileUtility.deleteFile(new File(src, "com/shop/application/empty"));
	}

	/**
	 * Compiles the files generated in t4 to t6 against the test classpath; getSystemJavaCompiler
	 * returns null on a runtime without a compiler, so this needs a JDK, and a result of 0 means
	 * success.
	 */
	@Test
	public void t7GeneratedCodeCompiles() {
		File out = new File(Configuration.LibDirectory, "generated-classes");
		out.mkdirs();
		int result = ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", out.getPath(), "-cp", System.getProperty("java.class.path"),
				new File(module, "domain/ProductEntity.java").getPath(), new File(module, "logic/IProduct.java").getPath(),
				new File(module, "logic/impl/ProductImpl.java").getPath(), new File(module, "web/OrderAction.java").getPath());
		assertEquals(0, result);
	}
}
