// Stand-in for the Bukkit server API: only the members that the plugin calls.
package org.bukkit.plugin.java;

import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

	private FileConfiguration config;

	public void onEnable() {
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			config = new FileConfiguration(new Yaml().load(getClass().getResourceAsStream("/config.yml")));
		}
		return config;
	}
}
