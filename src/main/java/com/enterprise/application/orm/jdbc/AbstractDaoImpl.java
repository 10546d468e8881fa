/*
 * Runs inserts against one configured database per name. getDao loads
 * /config/jdbc/{name}.properties once and caches the instance. save opens a fresh connection, asks
 * the database for the primary key, inserts every map entry as a column and writes the key back
 * into the entity.
 */
package com.enterprise.application.orm.jdbc;

import com.enterprise.support.utility.Configuration;
import com.enterprise.support.utility.Enterprise;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * JDBC数据访问：每个数据库一个实例，连接参数见 /config/jdbc/{name}.properties
 */
@SuppressWarnings(value = { "rawtypes", "unchecked" })
public class AbstractDaoImpl {

	private static final Logger logger = Logger.getLogger(AbstractDaoImpl.class);

	// Holds one instance per configuration name; getDao is synchronized because a HashMap alone is
	// not.
	private static final Map<String, AbstractDaoImpl> daos = new HashMap<String, AbstractDaoImpl>();

	private final Properties config;

	private AbstractDaoImpl(Properties config) {
		this.config = config;
	}

	public static synchronized AbstractDaoImpl getDao(String name) {
		if (!daos.containsKey(name)) {
			daos.put(name, new AbstractDaoImpl(Configuration.getProperties("/config/jdbc/" + name + ".properties")));
		}
		return daos.get(name);
	}

	private Connection getConnection() throws Exception {
		// Loads the driver class named in the properties before every connection; each call
		// returns a new connection that the caller must close.
		Class.forName(config.getProperty("driverClass"));
		return DriverManager.getConnection(config.getProperty("jdbcUrl"), config.getProperty("user"), config.getProperty("password"));
	}

	/**
	 * 新增一条记录。主键列的值是由数据库求值的SQL（如 序列.nextval），求得的主键放回实体并返回
	 */
	public String save(Enterprise entity) {
		Object primary = entity.getPrimary();
		StringBuilder columns = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		List<Object> values = new ArrayList<Object>();
		try {
			Connection connection = getConnection();
			try {
				Object key = null;
				if (primary != null) {
					// The primary column holds SQL, not a value. For example, id = "seq.nextval"
					// runs SELECT seq.nextval FROM DUAL, and the first result becomes the key.
					PreparedStatement statement = connection.prepareStatement("SELECT " + entity.getString(primary) + " FROM DUAL");
					ResultSet result = statement.executeQuery();
					result.next();
					key = result.getObject(1);
					statement.close();
				}
				for (Object column : entity.keySet()) {
					columns.append(columns.length() > 0 ? "," : "").append(column);
					marks.append(marks.length() > 0 ? ",?" : "?");
					// Columns, marks and values are built in one pass over keySet, so their
					// positions line up in the map's order. The primary column gets the fetched
					// key in place of its SQL.
					values.add(column.equals(primary) ? key : entity.get(column));
				}
				PreparedStatement statement = connection.prepareStatement("INSERT INTO " + entity.getTableName() + " (" + columns + ") VALUES (" + marks + ")");
				for (int i = 0; i < values.size(); i++) {
					statement.setObject(i + 1, values.get(i));
				}
				statement.executeUpdate();
				statement.close();
				if (primary == null) {
					return null;
				}
				// The entity changes only on success; any failure is logged and wrapped in
				// RuntimeException, and the primary entry keeps its SQL.
				entity.put(primary, key);
				return String.valueOf(key);
			} finally {
				connection.close();
			}
		} catch (Exception ex) {
			logger.error("新增记录失败: " + entity.getTableName(), ex);
			throw new RuntimeException(ex);
		}
	}
}
