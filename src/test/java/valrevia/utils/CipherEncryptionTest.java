/*
 * Tests a round trip of a small script through CipherEncryption. Before each test, Main is enabled
 * and a fresh .clua file is encrypted. The tests then check that encryption gives the same output
 * every time, that decryption restores the text, that a failed re-encryption leaves the old output
 * alone, and that decryption rejects missing or truncated input.
 */
package valrevia.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import valrevia.Main;

public class CipherEncryptionTest {

	private static final byte[] TEXT = "print('hello')\n".getBytes();

	@Rule
	public final TemporaryFolder folder = new TemporaryFolder();

	private File file;

	private File encrypted;

	@Before
	public void enableAndEncrypt() throws IOException {
		// Enabling sets Main.instance, which the config lookup below reads, so this must run
		// first.
		new Main().onEnable();
		file = folder.newFile("script.lua");
		Files.write(file.toPath(), TEXT);
		// Joins the configured folder string, the base name and .clua directly, with no separator
		// added.
		encrypted = new File(Main.instance.getConfig().getString("EncryptionFolder") + "script.clua");
		// Deleting any leftover from an earlier run means only this run's encryptFile can create
		// the file.
		encrypted.delete();
		CipherEncryption.encryptFile(file);
	}

	@Test
	public void encryptWritesTheSameBytesOnEveryRun() throws IOException {
		final byte[] first = Files.readAllBytes(encrypted.toPath());
		assertTrue(first.length > TEXT.length);
		assertFalse(Arrays.equals(TEXT, first));
		CipherEncryption.encryptFile(file);
		assertArrayEquals(first, Files.readAllBytes(encrypted.toPath()));
	}

	@Test
	public void decryptGivesTheOriginalText() throws IOException {
		assertArrayEquals(TEXT, Files.readAllBytes(CipherEncryption.decryptFile(encrypted).toPath()));
	}

	@Test
	public void encryptOfAMissingFileFailsAndKeepsTheEncryptedFile() throws IOException {
		final byte[] before = Files.readAllBytes(encrypted.toPath());
		try {
			// A path under a subfolder that was never created, so reading it fails.
			CipherEncryption.encryptFile(new File(folder.getRoot(), "moved/script.lua"));
			fail();
		} catch (final UncheckedIOException e) {
			assertArrayEquals(before, Files.readAllBytes(encrypted.toPath()));
		}
	}

	@Test
	public void decryptOfAMissingOrCutFileFails() throws IOException {
		final File cut = folder.newFile("cut.clua");
		final byte[] bytes = Files.readAllBytes(encrypted.toPath());
		// Dropping only the last byte makes a file that is valid up to its final byte.
		Files.write(cut.toPath(), Arrays.copyOf(bytes, bytes.length - 1));
		for (final File clua : new File[] { new File(folder.getRoot(), "missing.clua"), cut }) {
			try {
				CipherEncryption.decryptFile(clua);
				fail(clua.getName());
			} catch (final RuntimeException e) {
			}
		}
	}
}
