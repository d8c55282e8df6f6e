// Example that does the Bukkit server's part, so that the plugin's jobs can be run from a shell.
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import valrevia.utils.CipherEncryption;

public class Example {

	public static void main(final String[] args) throws Exception {
		final Map<String, Object> description = new Yaml().load(Example.class.getResourceAsStream("/plugin.yml"));
		final JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.onEnable();
		for (int i = 1; i < args.length; i++) {
			final File file = new File(args[i]);
			if ("encrypt".equals(args[0])) {
				CipherEncryption.encryptFile(file);
			} else if ("decrypt".equals(args[0])) {
				System.out.write(Files.readAllBytes(CipherEncryption.decryptFile(file).toPath()));
			}
		}
		System.out.flush();
	}
}
