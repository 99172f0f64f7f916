/*
 * Implements Ifwk by handing each call to one Product and, once an operation is prepared, to one
 * Installation built from that Product. Callers must call setDescriptor before anything else,
 * which creates the Product. After that they can set the source, properties and other data. A
 * prepareInstall or prepareUpgrade call then creates the Installation, which install or upgrade
 * runs on a new thread, or the synch variants run on the caller's thread. Most Product accessors
 * throw IfwkException until a descriptor is set. Installation accessors either throw or return 0
 * until a prepare call has run.
 */
package com.ixretia.ifwk;

import com.ixretia.ifwk.ifaces.IDocCopyProgressDialog;
import com.ixretia.ifwk.ifaces.IProgressPanel;
import com.ixretia.ifwk.ifaces.ISecurityCheckingPanel;
import com.ixretia.ifwk.ifaces.Ifwk;
import com.ixretia.ifwk.main.DocExtractor;
import com.ixretia.ifwk.main.Install;
import com.ixretia.ifwk.main.Product;
import com.ixretia.ifwk.main.Upgrade;
import com.ixretia.ifwk.main.ifaces.Installation;
import com.ixretia.ifwk.util.SecurityChecker;
import com.ixretia.ifwk.util.StringUtils;

import java.io.File;
import java.util.Map;
import java.util.Properties;
import java.util.jar.JarFile;

/**
 * This class implements the <code>Ifwk</code> interface.
 * It is responsible for operations with <code>Product</code>.
 */
class IfwkRunner implements Ifwk {

	/**
	 * Set by setDescriptor and null before that; every method that checks it throws IfwkException
	 * while it is null.
	 */
	private com.ixretia.ifwk.main.Product installedProduct = null;
	/**
	 * Replaced on each prepareInstall or prepareUpgrade call, so it always holds the latest
	 * prepared operation; null until the first such call.
	 */
	private Installation installation = null;

	/**
	 * Protected, so only this package and subclasses can construct it directly.
	 */
	protected IfwkRunner (){
	}

	/**
	 * This method signalizes the CONTINUE status. It means that the interrupted
	 * process will be brought on.
	 */
	public void continueInterruptedInstallation() {
		// notifyAll needs the caller to hold the monitor of Product.lock, or it throws
		// IllegalMonitorStateException; it wakes every thread waiting on that lock.
		synchronized (com.ixretia.ifwk.main.Product.lock) {
			com.ixretia.ifwk.main.Product.lock.notifyAll();
		}
	}

	public void prepareInstall(IProgressPanel panel) throws IfwkException {
		// set the product to installation previously loaded from descriptor
		installation = new Install(installedProduct);
		installation.setGUIInterface(panel);
		installation.prepare();
	}

	public void install() {
		// run as a thread (non-synchronized execution)
		Thread thread = new Thread(installation);
		// start() returns at once, so exceptions thrown inside the Installation's run() do not
		// reach the caller of install().
		thread.start();
	}

	public void synchInstall() {
		// Runs the prepared Installation on the calling thread and blocks until it finishes; with
		// no prior prepare call, installation is null and this throws NullPointerException.
		installation.run();
	}

	public void prepareUpgrade(IProgressPanel panel) throws IfwkException {
		// set the product to upgrade previously loaded from descriptor
		installation = new Upgrade(installedProduct);
		// Upgrade wraps the same Product that Install would, so a descriptor and source set for
		// installation serve an upgrade too.
		installation.setGUIInterface(panel);
		installation.prepare();
	}

	public void upgrade() {
		// run as a thread (non-synchronized execution)
		Thread thread = new Thread(installation);
		thread.start();
	}

	public void synchUpgrade() {
		installation.run();
	}

	public void prepareUninstall(IProgressPanel panel) throws IfwkException{
	}

	public void uninstall() {
		// run as a thread (non-synchronized execution)
		Thread thread = new Thread(installation);
		thread.start();
	}

	public void synchUninstall() {
		installation.run();
	}

	public void extractDocumentationToTmp(IDocCopyProgressDialog panel, String tmpDir) {
		// run as a thread (non-synchronized execution)
		Thread thread = new Thread (
							new DocExtractor (panel, tmpDir, installedProduct));
		// The extractor works on its own thread, and the caller returns before any file is copied.
		thread.start();
	}

	public void checkSecurity(ISecurityCheckingPanel panel) {
		// run as a thread (non-synchronized execution)
		Thread thread = new Thread (
							new SecurityChecker (panel));
		// SecurityChecker receives only the panel and does not use installedProduct, so this check
		// can run before a descriptor is set.
		thread.start();
	}

	public void setDescriptor(File source) throws IfwkException {
		// Replaces any earlier Product, so sources, properties and an uninstall log set before
		// this call are not carried over.
		installedProduct = new com.ixretia.ifwk.main.Product(source);
	}

	public void setDescriptor(JarFile source, String path) throws IfwkException {
		// Reads the descriptor from the entry at path inside the jar; the installer passes
		// "META-INF/distribution.xml" from the jar found on its classpath.
		installedProduct = new com.ixretia.ifwk.main.Product(source, path);
	}

	public void setSource(File source) throws IfwkException {
		// setDescriptor must come first; the installer's setIfwk calls setDescriptor and then
		// setSource in that order.
		if (installedProduct == null) throw new IfwkException("Descriptor is not set...");
		installedProduct.loadSourceFiles (source);
	}

	public void setSource(JarFile source) throws IfwkException {
		if (installedProduct == null) throw new IfwkException("Descriptor is not set...");
		installedProduct.loadSourceFiles (source);
	}

	public void setUninstallLog(File log) throws IfwkException {
		if (installedProduct == null) throw new IfwkException("Descriptor is not set...");
		installedProduct.setUninstallLog (log);
	}

	public void setProperty(String name, String value)
	throws IfwkException {
		if (installedProduct == null) throw new IfwkException("Descriptor is not set...");
		// The installer's --debug handler calls this with installation.debug set to true, which is
		// why its option parsing runs after setIfwk.
		installedProduct.setProperty (name, value);
	}

	public void clearProperty(String name)
	throws IfwkException {
		if (installedProduct == null) throw new IfwkException("Descriptor is not set...");
		installedProduct.clearProperty (name);
	}

	public String getProperty(String name) throws IfwkException {
		if (installedProduct == null) throw new IfwkException("Descriptor is not set...");
		return installedProduct.getProperty (name);
	}

	public void setProperties(Properties ifwkProperties) throws IfwkException {
		if (installedProduct == null) throw new IfwkException("Descriptor is not set...");
		installedProduct.setProperties (ifwkProperties);
	}

	public Properties getProperties() throws IfwkException {
		if (installedProduct == null) throw new IfwkException("Descriptor is not set...");
		return installedProduct.getProperties();
	}

	public StringBuffer getLicenseText() throws IfwkException {
		// no descriptor check here; a missing descriptor results in a NullPointerException
		return installedProduct.getLicenseText();
	}

	public String getDocumentationPath() throws IfwkException {
		if (installedProduct == null) throw new IfwkException("Descriptor is not set...");
		return installedProduct.getDocumentationPath();
	}

	public String getDocumentationIndex() throws IfwkException {
		if (installedProduct == null) throw new IfwkException("Descriptor is not set...");
		return installedProduct.getDocumentationIndex();
	}

	public Map getMapOfAllGroups() {
		return installedProduct.getMapOfComponentGroups();
	}

	public Map getMapOfAllComponents() {
		return installedProduct.getMapOfComponents();
	}

	public Map getMapOfInstalledComponents() throws IfwkException {
		if (installedProduct == null) throw new IfwkException("Descriptor is not set...");
		return installedProduct.getMapOfInstalledComponents();
	}

	public Map getMapOfComponentsToInstall() throws IfwkException {
		// Answered by the prepared operation rather than by the Product, so it needs a prepare
		// call, not just a descriptor.
		if (installation == null) throw new IfwkException("Operation must be prepared first...");
		return installation.getMapOfInstalledComponents();
	}

	public Map getMapOfScenarioComponents(String scenario) {
		return installedProduct.getMapOfScenarioComponents(scenario);
	}

	public long getRequiredSpace() {
		// Returns 0 instead of throwing when nothing is prepared, so an unprepared runner and an
		// empty distribution look the same to callers.
		if (installation == null) return 0;
		else return installation.getDistributionSize();
	}

	public long getNumberOfActions() {
		// Like getRequiredSpace, this reports 0 before any prepare call.
		if (installation == null) return 0;
		else return installation.getActionCount();
	}

	public String getAntLogPath() throws IfwkException {
		if (installation == null) throw new IfwkException("Operation must be prepared first...");
		else return installation.getAntLogPath();

	}

	public boolean isIfwkDone() throws IfwkException {
		if (installedProduct == null) throw new IfwkException("Descriptor is not set...");
		else return installedProduct.isIfwkDone();
	}

	public void addExternalFile(String path, String destination) throws IfwkException {
		if (installedProduct == null) throw new IfwkException("Descriptor is not set...");
		installedProduct.addExternalFile (path, destination);
	}

	/**
	 * This method checks if destination path is valid.
	 * @return true if path valid, false otherwise.
	 */
	public boolean checkDestinationPath(String destination) {
		// Needs neither a descriptor nor a prepared operation; the whole check is done by
		// StringUtils.
		return StringUtils.checkDestinationPath(destination);
	}


}
