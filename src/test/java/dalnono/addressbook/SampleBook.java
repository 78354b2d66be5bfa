package dalnono.addressbook;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

/**
 * Points the address book at a fresh copy of the sample book in stubs/, so a test may change it.
 */
public class SampleBook {

	/**
	 * Call before the first NativeAddressBook.instance() of the test JVM.
	 */
	public static File useCopy() throws IOException {
		File file = File.createTempFile("addressbook", ".properties"); //$NON-NLS-1$ //$NON-NLS-2$
		file.deleteOnExit();
		Files.copy(Paths.get("stubs", "sample-addressbook.properties"), file.toPath(), //$NON-NLS-1$ //$NON-NLS-2$
				StandardCopyOption.REPLACE_EXISTING);
		System.setProperty("addressbook.file", file.getPath()); //$NON-NLS-1$
		return file;
	}
}
