/*
 * Encrypts and decrypts files with DES, using a key rebuilt identically on each call from seeded
 * random strings. encryptFile writes a source file's ciphertext into the configured encryption
 * folder under a ".clua" extension, and decryptFile writes a source file's plaintext into a
 * temporary file that it returns. Both open their streams and hand them to encryptOrDecrypt, which
 * wraps the input in a CipherInputStream so the transformation happens as doCopy reads; doCopy
 * then closes both streams.
 */
package valrevia.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import valrevia.Main;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;

public class CipherEncryption {

	public static void encryptFile(final File source) {
		FileInputStream sourceStream = null;
		try {
			sourceStream = new FileInputStream(source);
		} catch (final FileNotFoundException e) {
			throw new UncheckedIOException(e);
		}
		// The folder setting is joined to the file name with no separator, so it must end in one;
		// with folder "enc/" and source "init.lua" the target is "enc/init.clua".
		final File encrypted = new File(Main.instance.getConfig().getString("EncryptionFolder")
				+ FilenameUtils.removeExtension(source.getName()) + ".clua");
		encrypted.getParentFile().mkdirs();
		if (!encrypted.exists()) {
			try {
				encrypted.createNewFile();
			} catch (final IOException e) {
			}
		}

		FileOutputStream encryptedStream = null;
		try {
			encryptedStream = new FileOutputStream(encrypted);
		} catch (final FileNotFoundException e) {
			IOUtils.closeQuietly(sourceStream);
			throw new UncheckedIOException(e);
		}
		try {
			// The key is built from strings of fixed-seed randoms, so it is the same on every run
			final String key = randomString(-23173) + randomString(1598123025) + randomString(55923025)
					+ randomString(1238123025);
			// The four five-letter parts make 20 characters, cut to 16, and DESKeySpec uses only
			// the first 8 bytes as the DES key.
			encrypt(key.subSequence(0, 16).toString().getBytes(), sourceStream, encryptedStream);
		} catch (final Throwable e1) {
			// A failed encryption removes the partial output file before the error is rethrown.
			encrypted.delete();
			throw new IllegalStateException("Could not encrypt " + source, e1);
		}
	}

	public static File decryptFile(final File source) {
		File temp = null;
		try {
			// The plaintext goes to a temporary file removed when the JVM exits, so callers must
			// read it during this run.
			temp = File.createTempFile("decypss", ".tmp");
			temp.deleteOnExit();
		} catch (final IOException e) {
			throw new UncheckedIOException(e);
		}

		FileInputStream sourceStream = null;
		FileOutputStream tempStream = null;
		try {
			tempStream = new FileOutputStream(temp);
		} catch (final FileNotFoundException e) {
			throw new UncheckedIOException(e);
		}
		try {
			sourceStream = new FileInputStream(source);
		} catch (final FileNotFoundException e) {
			IOUtils.closeQuietly(tempStream);
			// The temp file already exists at this point, so a missing source must close and
			// delete it.
			temp.delete();
			throw new UncheckedIOException(e);
		}
		try {
			// Same fixed key as in encryptFile
			final String key = randomString(-23173) + randomString(1598123025) + randomString(55923025)
					+ randomString(1238123025);
			decrypt(key.subSequence(0, 16).toString().getBytes(), sourceStream, tempStream);
		} catch (final Throwable e1) {
			temp.delete();
			throw new IllegalStateException("Could not decrypt " + source, e1);
		}
		return temp;
	}

	protected static void encrypt(final byte[] key, final InputStream input, final OutputStream output) throws Throwable {
		encryptOrDecrypt(key, Cipher.ENCRYPT_MODE, input, output);
	}

	private static void decrypt(final byte[] key, final InputStream input, final OutputStream output) throws Throwable {
		encryptOrDecrypt(key, Cipher.DECRYPT_MODE, input, output);
	}

	public static String randomString(final int seed) {
		final Random rand = new Random(seed);
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 5; i++) {
			// nextInt(26) gives 0 to 25, so 0 maps to 'a' and 25 to 'z'; the same seed always
			// yields the same five letters.
			final int n = rand.nextInt(26) + 97; // Minuscules
			sb.append((char) n);
		}

		return sb.toString();
	}

	private static void encryptOrDecrypt(final byte[] key, final int mode, final InputStream input, final OutputStream output)
			throws Throwable {

		final DESKeySpec dks = new DESKeySpec(key);
		final SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
		final SecretKey desKey = skf.generateSecret(dks);
		final Cipher cipher = Cipher.getInstance("DES");
		// Any mode other than these two does nothing.
		if (mode == Cipher.ENCRYPT_MODE) {
			cipher.init(Cipher.ENCRYPT_MODE, desKey);
			final CipherInputStream cis = new CipherInputStream(input, cipher);
			doCopy(cis, output);
		} else if (mode == Cipher.DECRYPT_MODE) {
			cipher.init(Cipher.DECRYPT_MODE, desKey);
			final CipherInputStream cis = new CipherInputStream(input, cipher);
			doCopy(cis, output);
		}

	}

	private static void doCopy(final InputStream input, final OutputStream output) throws IOException {
		final byte[] bytes = new byte[64];
		int numBytes;
		try {
			while ((numBytes = input.read(bytes)) != -1) {
				output.write(bytes, 0, numBytes);
			}
			output.flush();
		} finally {
			output.close();
			input.close();
		}
	}
}
