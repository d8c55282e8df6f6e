// Stand-in for the Bukkit server API: only the members that the plugin calls.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {

	private final Map<String, Object> values;

	public FileConfiguration(final Map<String, Object> values) {
		this.values = values;
	}

	public String getString(final String path) {
		final Object value = values.get(path);
		return value == null ? null : value.toString();
	}
}
