/*
 * Presents a form for database connection settings and saves them to the generator's JDBC
 * properties file. On init it loads the saved properties, merges in the bundled
 * /config/jdbc.properties when the file is missing or empty, fills the fields, and then runs the
 * item handler once so the dialect field matches the preselected type. Choosing a database type
 * looks up a static table holding the driver, URL template, default port and Hibernate dialect.
 * Submitting checks the fields in a fixed order and stops at the first failure with a warning.
 * Otherwise it merges the input into the properties, builds the JDBC URL and stores the file.
 */
package com.enterprise.support.utility.generator.panel;

import com.enterprise.application.swing.jeta.AbstractPanel;
import com.enterprise.support.utility.Configuration;
import com.enterprise.support.utility.Enterprise;
import com.enterprise.support.utility.SwingUtility;
import com.enterprise.support.utility.generator.pub.GeneratorConfig;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * 数据库连接参数配置
 */
@SuppressWarnings("serial")
public class JdbcConfigPanel extends AbstractPanel implements ItemListener {
	/**
	 * Display labels are padded with spaces and trimmed before they are used as dbConfigs keys, so
	 * each label must trim to a key there, e.g. " Oracle9 " becomes "Oracle9".
	 */
	private static Vector<String> dbType = new Vector<String>(){{
		this.add(" MySql ");
		this.add(" SqlServer ");
		this.add(" SqlServer2008 ");
		this.add(" Oracle8 ");
		this.add(" Oracle9 ");
		this.add(" Oracle10 ");
	}};
	/**
	 * Each value is {driver class, URL template, default port, dialect}, and that index order is
	 * relied on by itemStateChanged (index 3) and by submit (indexes 0 to 2).
	 */
	private static Map<String,String[]> dbConfigs = new HashMap<String, String[]>(){{
		this.put("MySql", new String[]{"com.mysql.jdbc.Driver", "jdbc:mysql://{HOST}:{PORT}/{DBNAME}", "3306", "org.hibernate.dialect.MySQLDialect"});
		this.put("SqlServer", new String[]{"net.sourceforge.jtds.jdbc.Driver", "jdbc:jtds:sqlserver://{HOST}:{PORT}/{DBNAME}", "1433", "org.hibernate.dialect.SQLServerDialect"});
		this.put("SqlServer2008", new String[]{"net.sourceforge.jtds.jdbc.Driver", "jdbc:jtds:sqlserver://{HOST}:{PORT}/{DBNAME}", "1433", "org.hibernate.dialect.SQLServer2008Dialect"});
		this.put("Oracle8", new String[]{"oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@{HOST}:{PORT}:{DBNAME}", "1521", "org.hibernate.dialect.Oracle8iDialect"});
		this.put("Oracle9", new String[]{"oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@{HOST}:{PORT}:{DBNAME}", "1521", "org.hibernate.dialect.Oracle9iDialect"});
		this.put("Oracle10", new String[]{"oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@{HOST}:{PORT}:{DBNAME}", "1521", "org.hibernate.dialect.Oracle10gDialect"});
	}};

	public JdbcConfigPanel() {
		super("com\\enterprise\\support\\utility\\generator\\panel\\JdbcConfigPanel.xml");
	}

	@Override public void initComponents(){
		Enterprise properties = new Enterprise(GeneratorConfig.getProperties(GeneratorConfig.jdbcProperties));
		// The saved file wins when it has content; the bundled defaults are used only when the
		// file is absent or holds no keys.
		if(!GeneratorConfig.jdbcProperties.exists() || properties.isEmpty()){
			properties.putAll(Configuration.getProperties("/config/jdbc.properties"));
		}
		JComboBox _combox = this.mainPanel.getComboBox("dbtype");
		_combox.setModel(new DefaultComboBoxModel<String>(dbType));
		// A non-editable JComboBox ignores an item that is not in its list, so the stored type
		// must match a label exactly, padding included; otherwise the first entry, which the new
		// model selects, stays selected.
		_combox.setSelectedItem(properties.getString("dbpool.dbtype"));
		// A synthetic SELECTED event for the current item fills the dialect field for the
		// preselected type without depending on a listener firing during setup.
		this.itemStateChanged(new ItemEvent(_combox, 0, _combox.getSelectedItem(), ItemEvent.SELECTED));
		this.mainPanel.getTextField("host").setText(properties.getString("dbpool.jdbcHost"));
		this.mainPanel.getTextField("port").setText(properties.getString("dbpool.jdbcPort"));
		this.mainPanel.getTextField("dbname").setText(properties.getString("dbpool.jdbcDbName"));
		this.mainPanel.getTextField("username").setText(properties.getString("dbpool.user"));
		this.mainPanel.getTextField("password").setText(properties.getString("dbpool.password"));
		this.mainPanel.getTextField("annotatedclasspath").setText(properties.getString("hibernate.annotatedClassesLocations"));
		this.mainPanel.getComboBox("showsql").setModel(new DefaultComboBoxModel<String>(new Vector<String>(){{
			this.add(" Yes");
			this.add(" No");
		}}));
		// A true show_sql selects index 0 (" Yes") and anything else selects " No".
		this.mainPanel.getComboBox("showsql").setSelectedIndex(properties.getBoolean("hibernate.show_sql") ? 0 : 1);
		this.mainPanel.getComboBox("hbm2ddl").setModel(new DefaultComboBoxModel<String>(new Vector<String>(){{
			this.add(" Yes");
			this.add(" No");
		}}));
		// Only the stored value "update" shows " Yes"; any other value, or a missing key, shows "
		// No".
		this.mainPanel.getComboBox("hbm2ddl").setSelectedItem(properties.equals("hibernate.hbm2ddl.auto","update") ? " Yes" : " No");
	}

	@Override public void itemStateChanged(ItemEvent event) {
		if(event.getStateChange() == ItemEvent.SELECTED){
			// The item is trimmed to match the dbConfigs keys; an unknown type falls back to the
			// MySql entry, so the dialect field always gets a value.
			String[] propertys = dbConfigs.get(String.valueOf(event.getItem()).trim());
			propertys = null == propertys ? dbConfigs.get("MySql") : propertys;
			// Only the dialect is shown; the driver and URL are worked out from dbConfigs at
			// submit time.
			this.mainPanel.getTextField("dialect").setText(propertys[3]);
		}
	}

	@Override public void addListeners() {
		// select database type event
		this.mainPanel.getComboBox("dbtype").addItemListener(this);
		// submit button event
		this.mainPanel.getButton("submit").addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				Enterprise input = getInput();
				if(input.isEmpty("dbtype")){
					SwingUtility.warning("DbType(数据库类型) 为必选！");
					return;
				}
				if(input.isEmpty("host")){
					SwingUtility.warning("Host(服务器地址) 为必填！");
					return;
				}
				// A host such as "db1:3306" is rejected because the port is put into the URL
				// template separately.
				if(input.getString("host").indexOf(":") != -1){
					SwingUtility.warning("Host(服务器地址) 不要包含端口！");
					return;
				}
				// The port is optional, but when it is given String.matches needs the whole value
				// to be digits, so "33a6" or " 3306" is refused.
				if(!input.isEmpty("port") && !input.getString("port").matches("\\d+")){
					SwingUtility.warning("Port(端口) 必须为数字！");
					return;
				}
				if(input.isEmpty("dbname")){
					SwingUtility.warning("DbName(数据库名称) 为必填！");
					return;
				}
				if(input.isEmpty("username")){
					SwingUtility.warning("Username(用户名) 为必填！");
					return;
				}
				if(input.isEmpty("password")){
					SwingUtility.warning("Password(密码) 为必填！");
					return;
				}
				if(input.isEmpty("annotatedclasspath")){
					SwingUtility.warning("Annotatedclasspath(Hibernate实体对象存放路径) 为必填！");
					return;
				}
				// write properties configuration
				Properties properties = GeneratorConfig.getProperties(GeneratorConfig.jdbcProperties);
				// The file is read again here, so keys that the form does not edit are kept when
				// it is stored.
				if(!GeneratorConfig.jdbcProperties.exists() || properties.isEmpty()){
					properties.putAll(Configuration.getProperties("/config/jdbc.properties"));
				}
				// The type is trimmed the same way as in itemStateChanged to find its row of
				// driver, URL template, port and dialect.
				String[] propertys = dbConfigs.get(input.getString("dbtype").trim());
				properties.put("dbpool.dbtype", input.getString("dbtype"));
				properties.put("dbpool.driverClass", propertys[0]);
				properties.put("dbpool.jdbcUrl", propertys[1].replace("{HOST}", input.getString("host"))
						.replace("{PORT}", input.isEmpty("port") ? propertys[2] : input.getString("port"))
						.replace("{DBNAME}", input.getString("dbname")));
				properties.put("dbpool.user", input.getString("username"));
				properties.put("dbpool.password", input.getString("password"));
				properties.put("dbpool.jdbcHost", input.getString("host"));
				// The raw port is stored even when it is empty, so a reload shows a blank port
				// while the URL keeps the default one.
				properties.put("dbpool.jdbcPort", input.getString("port"));
				properties.put("dbpool.jdbcDbName", input.getString("dbname"));
				properties.put("hibernate.annotatedClassesLocations", input.getString("annotatedclasspath"));
				if(input.equals("hbm2ddl", " Yes")){
					properties.put("hibernate.hbm2ddl.auto", "update");
				}else{
					properties.put("hibernate.hbm2ddl.auto", "false");
				}
				// The dialect comes from the text field rather than dbConfigs, so any edit the
				// user made to it is what gets saved.
				properties.put("hibernate.dialect", input.getString("dialect"));
				properties.put("hibernate.show_sql", input.equals("showsql", " Yes") ? "true" : "false");
				GeneratorConfig.store(GeneratorConfig.jdbcProperties, properties);
				SwingUtility.info("设置成功！");
			}
		});
	}


}
