/*
 * Stand-in for the platform's log: hands on to java.util.logging, each {} filled by the next
 * argument and arguments without a place appended.
 */
package kd.bos.logging;

import java.util.logging.Logger;

public class Log {
    private final Logger logger;

    Log(String name) {
        this.logger = Logger.getLogger(name);
    }

    public void info(String message, Object... args) {
        logger.info(() -> fill(message, args));
    }

    public void error(String message, Object... args) {
        logger.severe(() -> fill(message, args));
    }

    private static String fill(String message, Object[] args) {
        String result = message;
        for (Object arg : args) {
            int at = result.indexOf("{}");
            String value = String.valueOf(arg);
            result = at < 0 ? result + " " + value : result.substring(0, at) + value + result.substring(at + 2);
        }
        return result;
    }
}
