/*
 * Plugin entry point that publishes its enabled instance through a static field.
 */
package valrevia;

import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin {

	public static Main instance;

	@Override
	public void onEnable() {
		instance = this;
	}
}
