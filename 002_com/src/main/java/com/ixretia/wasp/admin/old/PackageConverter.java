/*
 * Converts a package from an older layout into a JAR whose descriptor sits at
 * WASP-INF/package.xml. Each public method reads a configuration document and a descriptor, merges
 * them into one DeploymentDescriptor through ConfigConverter.configToDd, copies the rest of the
 * package to the caller's JarOutputStream and writes the merged descriptor as the last entry. The
 * directory form copies through PackageHelper.pack, while the JAR form copies entries itself in
 * createNewPackage. Neither method closes or finishes the output stream, so the caller must do
 * that.
 */
package com.ixretia.wasp.admin.old;

import com.ixretia.wasp.admin.PackageHelper;
import com.ixretia.wasp.dd.old.ConfigConverter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.ixretia.wasp.admin.PackageException;
import org.ixretia.wasp.dd.Builder;
import org.ixretia.wasp.dd.DeploymentDescriptor;
import org.ixretia.wasp.dd.DeploymentException;
import org.ixretia.wasp.dd.Writer;

public class PackageConverter {
	/**
	 * Package descriptor file name.
	 */
	public static final String PACKAGE_NAME = "package.xml";

	/**
	 * Configuration file name
	 */
	public static final String CONFIG_NAME = "config.xml";


	/**
	 * All checks run before anything is written, so a missing directory, stream, descriptor or
	 * configuration file leaves the output untouched; I/O and descriptor failures are rethrown as
	 * PackageException naming the directory's absolute path.
	 */
	public static void convertPackageFromDirectory(File fromDirectory, JarOutputStream toStream) throws PackageException {
		try {
			if (fromDirectory == null || !fromDirectory.exists()) throw new PackageException("Package's directory doesn't exist");

			if (toStream == null) throw new PackageException("Can't write to null stream");

			File ddFile = new File(fromDirectory, PackageHelper.DD_FILE_PATH );
			if (!ddFile.exists()) {
				throw new PackageException("Package's descriptor file doesn't exist");
			}

			File configFile = new File(fromDirectory, PackageHelper.WASP_CONFIG_FILE_PATH);
			if (!configFile.exists()) {
				throw new PackageException("Package's configuration file doesn't exist");
			}
			DeploymentDescriptor dd = ConfigConverter.configToDd(Builder.createBuilder(), new FileInputStream(configFile), new FileInputStream(ddFile));
			// Keeps WASP-INF/package.xml and WASP-INF/wasp.xml out of the copy; the first is
			// written again below, and a JarOutputStream rejects a second entry with the same
			// name.
			String [] exludeEntries = new String[]{"WASP-INF/package.xml", "WASP-INF/wasp.xml"};
			PackageHelper.pack(fromDirectory, toStream, exludeEntries);
			toStream.putNextEntry(new JarEntry("WASP-INF/package.xml"));
			final Writer writer = Writer.createWriter();
			writer.write(dd, toStream);
			toStream.closeEntry();
		}
		catch (DeploymentException e) {
			throw new PackageException("Can't convert package: " + fromDirectory.getAbsolutePath(), e);
		}
		catch (IOException e) {
			throw new PackageException("Can't convert package: " + fromDirectory.getAbsolutePath(), e);
		}
	}

	/**
	 * Here config.xml and package.xml are looked up at the JAR's root. The finally block closes
	 * the JarFile on success and on failure, and an error while closing is also reported as
	 * PackageException.
	 */
	public static void convertPackageFromJar(File fromJarFile, JarOutputStream toStream) throws PackageException {
		JarFile oldJarFile = null;
		try {
			if (fromJarFile == null || !fromJarFile.exists()) throw new PackageException("Package's JAR file doesn't exist");
			oldJarFile = new JarFile(fromJarFile);
			JarEntry configEntry = oldJarFile.getJarEntry("config.xml");
			if (configEntry == null) throw new PackageException("Package's configuration file doesn't exist");
			JarEntry ddEntry = oldJarFile.getJarEntry("package.xml");
			if (ddEntry == null) throw new PackageException("Package's descriptor file doesn't exist");
			DeploymentDescriptor dd = ConfigConverter.configToDd(Builder.createBuilder(), oldJarFile.getInputStream(configEntry), oldJarFile.getInputStream(ddEntry));
			createNewPackage(oldJarFile, toStream, dd);
		}
		catch (DeploymentException e) {
			throw new PackageException("Cannot convert package: " + fromJarFile.getAbsolutePath(), e);
		}
		catch (IOException e) {
			throw new PackageException("Cannot convert package: " + fromJarFile.getAbsolutePath(), e);
		}
		finally {
			try {
				if (oldJarFile != null) {
					oldJarFile.close();
				}
			}
			catch (IOException e) {
				throw new PackageException("Cannot convert package", e);
			}
		}
	}

	/**
	 * Skips the root package.xml and config.xml, then appends the merged descriptor. Names
	 * starting with classes, wsdl or lib move under WASP-INF/ and backslashes become slashes, so
	 * classes\com\A.class becomes WASP-INF/classes/com/A.class while index.html keeps its name.
	 */
	private static void createNewPackage(JarFile oldJarFile, JarOutputStream jarOutputStream, DeploymentDescriptor dd) throws IOException, DeploymentException {
		try {
			Enumeration entries = oldJarFile.entries();
			byte[] buffer = new byte[1024];
			while (entries.hasMoreElements()) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				if ("package.xml".equals(entry.getName()) || "config.xml".equals(entry.getName())) {
					continue;
				}
				if (entry.getName().startsWith("classes") || entry.getName().startsWith("wsdl") || entry.getName().startsWith("lib") ) {
					jarOutputStream.putNextEntry(new JarEntry("WASP-INF/" + entry.getName().replace('\\', '/')));
				} else {
					jarOutputStream.putNextEntry(new JarEntry(entry.getName().replace('\\', '/')));	
				}
				InputStream stream = oldJarFile.getInputStream(entry);
				if (stream != null) {
					int length;
					// Copies in 1024-byte chunks through the one shared buffer until read reports
					// no more bytes.
					while ((length = stream.read(buffer)) > 0) {
						jarOutputStream.write(buffer, 0, length);
					}
					jarOutputStream.closeEntry();
				}
			}

			jarOutputStream.putNextEntry(new JarEntry("WASP-INF/package.xml"));
			final Writer writer = Writer.createWriter();

			writer.write(dd, jarOutputStream);
			jarOutputStream.closeEntry();
		}
		catch (IOException e) {
			throw e;
		}
	}
}
