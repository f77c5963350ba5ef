// Stand-in for the Bukkit API's InvalidConfigurationException: a file that is not a valid configuration.
package org.bukkit.configuration;

public class InvalidConfigurationException extends Exception {

    public InvalidConfigurationException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
