// Stand-in for the Bukkit API's ConfigurationSection: only the member called through this type.
package org.bukkit.configuration;

import java.util.Set;

public interface ConfigurationSection {

    /** The keys directly below this section, in file order (deep listing is not supported). */
    Set<String> getKeys(boolean deep);
}
