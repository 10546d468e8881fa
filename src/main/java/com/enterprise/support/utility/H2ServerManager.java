/*
 * Starts and stops one H2 database server for the whole process through static state, with both
 * the web console and the TCP listener enabled. Ports come from /config/h2/config.properties, and
 * isRun records whether startServer succeeded, which is what stopServer checks.
 */
package com.enterprise.support.utility;

import java.sql.SQLException;

import org.apache.log4j.Logger;
import org.h2.tools.Server;

public class H2ServerManager {

    private static Enterprise config = new Enterprise(Configuration.getProperties("/config/h2/config.properties"));

    public static boolean isRun = false;

    private static Server server;

    private static Logger logger = Logger.getLogger(H2ServerManager.class);

    public static void startServer() {
        try {
            logger.info("Start H2 Database .....");
            server = new Server();
            // Each port prefers the prot spelling, then the port spelling, then the literal
            // default: 9080 for TCP and 8082 for the web console.
            server.runTool(new String[]{
                    "-web",
                    "-tcp",
                    "-tcpPort", config.getStringByDefaultValue("tcpprot", config.getStringByDefaultValue("tcpport", "9080")),
                    "-webPort", config.getStringByDefaultValue("webprot", config.getStringByDefaultValue("webport", "8082"))
            });
            isRun = true;
        } catch (SQLException ex) {
            logger.error("Start H2 Database Error", ex);
        }
    }

    public static void stopServer() {
        try {
            // Calling this before a successful start, or a second time, does nothing.
            if (isRun){
                logger.info("Stop H2 Database .....");
                server.shutdown();
                isRun = false;
            }
        } catch (Exception ex) {
            logger.error("Stop H2 Database  Error", ex);
        }
    }

    public static void main(String args[]) {
        new H2ServerManager();
        startServer();
    }
}
