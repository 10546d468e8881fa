/*
 * Loads system parameters at class initialization and works out the installation directories from
 * where the config.properties resource was found. Static initializers run top to bottom: the JDBC
 * URL is read first, then the path block overwrites the empty LibDirectory and ConfHomeDirectory,
 * then config is replaced by the wrapped config.properties. FreemarkerUtility reads
 * ConfHomeDirectory, so the path detection decides where templates are found.
 */
package com.enterprise.support.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * 系统参数实例化器
 *
 */
public class Configuration {
    public static String KEY_DATABASE_DRIVER_CLASS_PATH = getProperties("/config/jdbc.properties").getProperty("dbpool.jdbcUrl");
    public static String LibDirectory = "";
    public static String ConfHomeDirectory = "";
    static {
        // Example: /srv/app/WEB-INF/classes/config/config.properties keeps start 0, takes the
        // classes branch and cuts to /srv/app/WEB-INF, which becomes ConfHomeDirectory; the
        // WEB-INF check then climbs two parents, giving /srv. A jar URL such as
        // file:/srv/app/lib/enterprise.jar!/config/config.properties skips the file: prefix and
        // cuts to /srv/app.
        LibDirectory = Configuration.class.getResource("/config/config.properties").getFile().replace("%20", " ");
        // Keeps the leading "/" of a Unix path; a Windows drive path ("/C:/...") loses it.
        int  start = LibDirectory.startsWith("file:")? 5:0;
        if (LibDirectory.substring(start).matches("/[A-Za-z]:.*")) start++;

        int end = 0;
        if (LibDirectory.indexOf("/lib/enterprise.jar") != -1){
            end = LibDirectory.indexOf("/lib/enterprise.jar");
        }else if (LibDirectory.indexOf("classes") != -1){
            end = LibDirectory.indexOf("/classes/config/config.properties");
        }else{
            end = LibDirectory.indexOf("/config/config.properties");
        }
        LibDirectory = LibDirectory.substring(start,end);
        ConfHomeDirectory = LibDirectory;
        if (LibDirectory.toUpperCase().endsWith("WEB-INF")) {
            LibDirectory = new File(LibDirectory).getParentFile().getParentFile().getAbsolutePath();
        }
    }

    private static Enterprise config = new Enterprise();
    static {
        config = new Enterprise(getProperties("/config/config.properties"));
    }

    public static Enterprise get() {
        return config;
    }

    public static Properties getProperties(String filepath) {
        Properties properties = new Properties();
        // A missing resource or an unreadable stream is printed and yields an empty Properties, so
        // callers see absent keys rather than an exception.
        try (InputStream input = Configuration.class.getResourceAsStream(filepath)) {
            properties.load(input);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return properties;
    }

    public static Properties getPropertiesByAbsolutePath(String filepath) {
        Properties properties = new Properties();
        try {
            FileInputStream inputStream = new FileInputStream(filepath);
            properties.load(inputStream);
            inputStream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return properties;
    }

    public static void store(String file, Properties properties) {
        try {
            FileOutputStream output = new FileOutputStream(file);
            // A null comment means only the timestamp header line comes before the entries.
            properties.store(output, null);
            output.flush();
            output.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void main(String[] args) {
        System.out.println(get());
    }
}
