/*
 * Each ClassSpace is a node in a graph of class loaders, with its own URL class path and one or
 * more parent spaces. The config constructor resolves class path entries, and init then builds the
 * loader, registers the dotted path in a shared map and recursively builds child spaces from
 * config. Class path changes rebuild the WaspClassLoader and cascade down to children. Lookup
 * tries this space's loader, then its child subtrees, then its parents, writing every failure into
 * a shared trace writer. setClassLoader pins an external loader and stops this node from being
 * rebuilt.
 */
package com.garnetor.wasp;

import com.garnetor.debug.Category;
import com.garnetor.wasp.classloader.WaspClassLoader;
import com.garnetor.wasp.config.ClassSpaceConfig;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.wasp.Context;

/**
 * Acts as a VetoableChangeListener so that a "classPaths" property change rebuilds the loader
 * tree, and a failed rebuild vetoes the change.
 */
public class ClassSpace implements VetoableChangeListener {

	/**
	 * A null array means updateLoader uses the system class loader as the only parent.
	 */
	private ClassSpace[] parentClassSpaces;

	/**
	 * Filled by createChildrenClassSpaces or addChildClassSpace; updateLoader and the lookup both
	 * walk it.
	 */
	private ClassSpace[] childrenClassSpaces;

	private ClassSpaceConfig[] childrenConfigs;

	private String name;

	/**
	 * Dotted path set in init; a parent path "root" and the name "ext" give "root.ext".
	 */
	String currentPath;

	Map allSpaces;

	/**
	 * Cleared by setClassLoader; once false, updateLoader keeps this loader and only refreshes the
	 * children.
	 */
	boolean modifiable = true;

	/**
	 * Null when there are no entries; updateLoader then builds a loader with an empty URL array.
	 */
	URL[] classPaths;

	private ClassLoader classSpaceClassLoader;

	private String referenceLocation;

	/**
	 * The loader stays unset here, so getClassLoader returns the system loader until updateLoader
	 * or init runs.
	 */
	public ClassSpace(ClassSpace[] parentClassSpaces, String name) {
		this.parentClassSpaces = parentClassSpaces;
		this.name = name;
	}

	public ClassSpace(ClassSpace[] parentClassSpaces,
			ClassSpaceConfig config) {
		// Unlike the name-only constructor, this one also reads class paths and child configs from
		// the config.
		if (config == null) {
			throw new IllegalArgumentException("Config is needed");
		}
		this.name = config.getName();
		this.parentClassSpaces = parentClassSpaces;
		Configurator configurator = (Configurator) Context
				.getInstance(Configurator.class.getName());
		Configurable configurable = Configurator.getConfigurable(config);
		String configLocation = configurable.getReferenceLocation();
		this.referenceLocation = configLocation;
		ClassSpaceConfig.ClassPath[] classPathConfigs = config.getClassPaths();

		ArrayList paths = new ArrayList(classPathConfigs.length);

		for (int i = 0; i < classPathConfigs.length; i++) {
			// Entries are trimmed and blank ones skipped, so the charAt(0) checks below always
			// have a character to read.
			String url = classPathConfigs[i].getUrl().trim();
			if (url.length()==0) continue;
			// relative paths are resolved against the config location
			if (url.indexOf(':') < 0 && url.charAt(0) != '/'
					&& url.charAt(0) != '\\') {
				// For example, "lib/a.jar" with config location "/opt/conf" becomes "/opt/conf" +
				// separator + "lib/a.jar"; entries with a colon, such as "file:/x.jar", are kept
				// as they are.
				url = configLocation + File.separator + url;
			}
			try {
				paths.add(new URL(url));
			} catch (MalformedURLException e) {
				cat.error("Malformed path in class space " + name + " "
						+ classPathConfigs[i].getUrl() + " was found.");
			}
		}
		// If no entry survives, classPaths stays null.
		if (paths.size() > 0) {
			classPaths = new URL[paths.size()];
			for (int i = 0; i < classPaths.length; i++) {
				classPaths[i] = (URL) paths.get(i);
			}
		}
		// The child configs are held until init, which turns them into child spaces.
		this.childrenConfigs = config.getChildClassSpaces();
	}

	/**
	 * The name must be set; refToClassSpace must be non-null whenever a child config has a
	 * Configurable, because createChildrenClassSpaces writes into it.
	 */
	public void init(String parentPath, Map classSpaceMap, Map refToClassSpace) {
		if (name == null) {
			throw new IllegalStateException("Need name");
		}
		// The loader is built before the children are created, so each child's updateLoader can
		// take this loader as its parent through getClassLoader.
		updateLoader();
		String path;
		if (parentPath != null) {
			path = new StringBuffer(parentPath).append('.').append(name).toString();
		} else {
			path = name;
		}
		currentPath = path;
		this.allSpaces = classSpaceMap;
		if (classSpaceMap != null) {
			// Map.put means a second space with the same dotted path replaces the earlier entry.
			classSpaceMap.put(path, this);
		}
		createChildrenClassSpaces(path, classSpaceMap, refToClassSpace);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCurrentPath() {
		return currentPath;
	}

	public String getReferenceLocation() {
		return referenceLocation;
	}

	public ClassSpace[] getParentClassSpaces() {
		return parentClassSpaces;
	}

	public Enumeration getChildClassSpaces() {
		// This always throws; children are reachable only through this class's own methods.
		throw new SecurityException("No permissions to enumerate children class spaces");
	}

	/**
	 * Copy-on-write append that allows duplicates; it neither sets the child's parent nor rebuilds
	 * any loader.
	 */
	public void addChildClassSpace(ClassSpace childClassSpace) {
		if (childrenClassSpaces != null) {
			ClassSpace[] newChildren = new ClassSpace[childrenClassSpaces.length + 1];
			System.arraycopy(childrenClassSpaces, 0, newChildren, 0,
					childrenClassSpaces.length);
			newChildren[childrenClassSpaces.length] = childClassSpace;
			childrenClassSpaces = newChildren;
		} else {
			childrenClassSpaces = new ClassSpace[] {childClassSpace};
		}
	}

	public ClassSpace createChildClassSpace(String name) {
		// The new child has this space as its only parent but is not initialised, so it has no
		// currentPath and uses the system loader until updateLoader runs.
		ClassSpace newClassSpace = new ClassSpace(new ClassSpace[] {this},
				name);
		addChildClassSpace(newClassSpace);
		return newClassSpace;
	}

	/**
	 * Matches by identity and removes only the first match; an unknown child or a null array
	 * leaves everything unchanged.
	 */
	public void removeChildClassSpace(ClassSpace childClassSpace) {
		int pos;
		if (childrenClassSpaces != null) {
			for (pos = 0; pos < childrenClassSpaces.length; pos++) {
				if (childClassSpace == childrenClassSpaces[pos]) {
					break;
				}
			}
			if (pos == childrenClassSpaces.length) {
				return;
			}
			ClassSpace[] newChildren = new ClassSpace[childrenClassSpaces.length - 1];
			System.arraycopy(childrenClassSpaces, 0, newChildren, 0, pos);
			System.arraycopy(childrenClassSpaces, pos + 1, newChildren, pos,
					childrenClassSpaces.length - pos - 1);
			childrenClassSpaces = newChildren;
		}
	}

	/**
	 * The new parent takes effect only at the next updateLoader, because no rebuild happens here.
	 */
	public void addParentClassSpace(ClassSpace parentClassSpace) {
		if (parentClassSpaces != null) {
			ClassSpace[] newParents = new ClassSpace[parentClassSpaces.length+1];
			System.arraycopy(parentClassSpaces, 0, newParents, 0, parentClassSpaces.length);
			newParents[parentClassSpaces.length] = parentClassSpace;
			parentClassSpaces = newParents;
		} else {
			parentClassSpaces = new ClassSpace[] {parentClassSpace};
		}
	}

	public URL[] getClassPath() {
		return classPaths;
	}

	/**
	 * A null or empty array leads to a loader with no URLs; the rebuild also cascades to the
	 * children.
	 */
	public void setClassPath(URL[] classpaths) {
		this.classPaths = classpaths;
		updateLoader();
	}

	public void addClassPath(URL url) throws MalformedURLException {
		if (url == null) {
			throw new IllegalArgumentException("url can not be null");
		}
		URL[] oldClassPaths = classPaths;
		if (oldClassPaths == null) {
			// For example, [a] plus b gives [a, b]; the array is replaced rather than grown in
			// place.
			classPaths = new URL[] {url};
		} else {
			classPaths = new URL[oldClassPaths.length + 1];
			System.arraycopy(oldClassPaths, 0, classPaths, 0,
					oldClassPaths.length);
			classPaths[oldClassPaths.length] = url;
		}
		updateLoader();
	}

	/**
	 * Matches with equals and removes the first match; removing the only entry sets classPaths
	 * back to null.
	 */
	public void removeFromClassPath(URL url) {
		if (classPaths == null) {
			return;
		}
		int i;
		for (i = 0; i < classPaths.length; i++) {
			if (classPaths[i].equals(url)) {
				break;
			}
		}
		if (i == classPaths.length) {
			return;
		}
		if (classPaths.length == 1) {
			classPaths = null;
			updateLoader();
			return;
		}
		URL[] newClassPaths = new URL[classPaths.length - 1];
		System.arraycopy(classPaths, 0, newClassPaths, 0, i);
		System.arraycopy(classPaths, i + 1, newClassPaths, i, classPaths.length
				- i - 1);
		classPaths = newClassPaths;
		updateLoader();
	}

	public ClassLoader getClassLoader() {
		if (classSpaceClassLoader != null) {
			return classSpaceClassLoader;
		}
		// This is the fallback before init or updateLoader has built a loader, and it is also the
		// parent used by spaces without parents.
		return ClassLoader.getSystemClassLoader();
	}

	protected void updateLoader() {
		if (modifiable) {
			// Parent loaders are collected in parent order, so the WaspClassLoader receives them
			// in the same order.
			ArrayList parentClassLoaders = new ArrayList();
			if (parentClassSpaces != null) {
				for (int i = 0; i < parentClassSpaces.length; i++) {
					parentClassLoaders.add(parentClassSpaces[i]
							.getClassLoader());
				}
			} else {
				parentClassLoaders.add(ClassLoader.getSystemClassLoader());
			}
			// While modifiable is true, only this method has set the loader, so it is a
			// WaspClassLoader and its resources are released before it is replaced.
			if (classSpaceClassLoader!=null) {
				try {
					((WaspClassLoader)classSpaceClassLoader).releaseAllResources();
				} catch (IOException e) {
					cat.error("Error during releasing classloader " + classSpaceClassLoader, e);
				}
				classSpaceClassLoader = null;
			}
			ClassLoader[] parents = (ClassLoader[]) parentClassLoaders
					.toArray(new ClassLoader[0]);
			if (classPaths != null && classPaths.length > 0) {
				classSpaceClassLoader = new WaspClassLoader(classPaths, parents);
			} else {
				classSpaceClassLoader = new WaspClassLoader(new URL[]{}, parents);
			}
		}
		// Children are rebuilt even when this loader is pinned, so they chain onto whichever
		// loader this space now returns.
		if (childrenClassSpaces != null) {
			for (int i = 0; i < childrenClassSpaces.length; i++) {
				childrenClassSpaces[i].updateLoader();
			}
		}
	}

	/**
	 * Each child gets this space as its sole parent and is initialised with this path, so the
	 * whole subtree is built depth-first; the child's reference location is mapped to its dotted
	 * path.
	 */
	private void createChildrenClassSpaces(String parentPath,
			Map classSpaceMap, Map refToClassSpace) {
		if (childrenConfigs == null || childrenConfigs.length == 0) {
			return;
		}
		childrenClassSpaces = new ClassSpace[childrenConfigs.length];
		for (int i = 0; i < childrenConfigs.length; i++) {
			ClassSpace child = new ClassSpace(new ClassSpace[] {this},
					childrenConfigs[i]);
			child.init(parentPath, classSpaceMap, refToClassSpace);
			Configurable configurable = Configurator.getConfigurable(childrenConfigs[i]);
			if (configurable != null) {
				refToClassSpace.put(configurable.getReferenceLocation(), child
						.getCurrentPath());
			}
			childrenClassSpaces[i] = child;
		}
	}

	public void setClassLoader(ClassLoader loader) throws MalformedURLException {
		// The old loader is released only if it is a WaspClassLoader that is being replaced by a
		// different one.
		if (modifiable && classSpaceClassLoader instanceof WaspClassLoader
				&& classSpaceClassLoader != loader) {
			try {
				((WaspClassLoader)classSpaceClassLoader).releaseAllResources();
			} catch (IOException e) {
				cat.error("Error during releasing classloader " + classSpaceClassLoader, e);
			}
		}
		classSpaceClassLoader = loader;
		// Pinning happens before updateLoader, so the call below leaves this loader alone and
		// refreshes only the children.
		modifiable = false;
		updateLoader();
	}

	public Object createInstance(Class iface, String implementationName)
			throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		// Loading the interface through this space must give the same Class object; otherwise two
		// copies of the interface are visible and the check fails.
		Class cls = Class.forName(iface.getName(), true, getClassLoader());
		if (!cls.equals(iface)) {
			throw new ClassNotFoundException("Interface duplicity: " + iface + ", " + cls);
		}
		StringWriter traces = new StringWriter();
		Class retcls = null;
		try {
		    retcls = getClass(iface, implementationName, null, false, true, new PrintWriter(traces));
		} catch (Exception e) {
			throw new ClassNotFoundException("Class " + implementationName
				+ " or one of its components not found in " + currentPath + 
				"\n\nTraces : \n" + traces.getBuffer().toString());
        }
		if (retcls == null) {
			throw new ClassNotFoundException("Class " + implementationName
				+ " or one of its components not found in " + currentPath + 
				"\n\nTraces : \n" + traces.getBuffer().toString());
		}
		// The implementation needs an accessible no-argument constructor.
		return retcls.newInstance();
	}

	public Class getClass(Class iface, String implementationName)
			throws ClassNotFoundException {
		Class cls = Class.forName(iface.getName(), true, getClassLoader());
		if (!cls.equals(iface)) {
			throw new ClassNotFoundException("Interface duplicity: " + iface
					+ ", " + cls);
		}
		StringWriter traces = new StringWriter();
		// Unlike createInstance, an exception thrown inside the search propagates here without the
		// traces.
		Class ret = getClass(iface, implementationName, null, false, true, new PrintWriter(traces));
		if (ret == null) {
			throw new ClassNotFoundException("Class " + implementationName
				+ " or one of its components not found in " + currentPath + 
				"\n\nTraces : \n" + traces.getBuffer().toString());
		}
		return ret;
	}

	/**
	 * get class by implementationName and if not found recursively try in
	 * parents or children classes
	 * 
	 * @param iface
	 * @param implementationName
	 * @param excludedClassSpace
	 *            if search was escalated from children than search shouldn't
	 *            search in child tree
	 * @param alreadyChecked
	 * @param tryParent
	 * @param errors
	 *            PrintWriter to hold errors of class space tree
	 * @return Class
	 * @throws ClassNotFoundException
	 */
	protected Class getClass(Class iface,
			String implementationName, ClassSpace excludedClassSpace,
			boolean alreadyChecked, boolean tryParent, PrintWriter errors)
			throws ClassNotFoundException {

		// Example: for a root with children A and B, a lookup from A tries A's loader, then A's
		// subtree, then climbs to the root with A excluded; the root skips its own loader,
		// searches B's subtree and then its own parents.
		Class implementationClass = null;

		// When the search was escalated from a child, alreadyChecked is true, and this space skips
		// its own loader.
		if (!alreadyChecked) {
			try {
				implementationClass = Class.forName(implementationName, true,
						getClassLoader());
				return implementationClass;
			} catch (ClassNotFoundException e) {
				// A failure is only recorded here, and the search goes on to the children and
				// parents.
				errors.println("=====================");
				errors.println("Class space : " + toString() + "(" + classSpaceClassLoader + ")" + " : " + currentPath + " : " + name);
				errors.print("Class path :");
				if (classPaths!=null) {
					for (int i1 = 0; i1 < classPaths.length; i1++) {
						errors.print(" ");
						errors.print(classPaths[i1]);
					}
				}
				errors.println();
				errors.println();
				errors.println(e);
				e.printStackTrace(errors);
			} catch (NoClassDefFoundError e) {
				errors.println("=====================");
				errors.println("Class space : " + toString() + "(" + classSpaceClassLoader + ")" + " : " + currentPath + " : " + name);
				errors.print("Class path :");
				if (classPaths!=null) {
					for (int i1 = 0; i1 < classPaths.length; i1++) {
						errors.print(" ");
						errors.print(classPaths[i1]);
					}
				}
				errors.println();
				errors.println();
				errors.println(e);
				e.printStackTrace(errors);
			}
		}
		if (childrenClassSpaces != null) {
			for (int i = 0; i < childrenClassSpaces.length; i++) {
				if (childrenClassSpaces[i] == excludedClassSpace) {
					continue;
				}
				// Children are searched with tryParent false and no exclusion, so each child scans
				// its whole subtree but never climbs back up.
				Class ret = childrenClassSpaces[i].getClass(iface,
						implementationName, null, false, false, errors);
				if (ret != null) {
					return ret;
				}
			}
		}
		if (tryParent && parentClassSpaces != null) {

			// the interface comes from this class space, so parents cannot provide an implementation
			if (iface.getClassLoader() == classSpaceClassLoader) {
				throw new ClassNotFoundException("No implementation "
						+ implementationName + "[" + iface
						+ "] found in this class space tree");
			}

			// Parents are searched with this space excluded, so they do not descend into the
			// branch that was just searched; the first non-null result wins.
			for (int i = 0; i < parentClassSpaces.length; i++) {
				Class res = parentClassSpaces[i].getClass(iface,
						implementationName, this, true, true, errors);
				if (res != null) {
					return res;
				}
			}
			return null;
		}
		return null;
	}

	public void vetoableChange(PropertyChangeEvent event)
			throws PropertyVetoException {
		// Other property names are ignored, and the change is accepted without a rebuild.
		if ("classPaths".equals(event.getPropertyName())) {
			try {
				updateLoader();
			} catch (Exception e) {
				cat.error("Exception during class space initialization : ", e);
				throw new PropertyVetoException(e.getMessage(), event);
			}
		}
	}

	/**
	 * This logger is shared by all instances and records malformed paths, release failures and
	 * vetoed rebuilds.
	 */
	private static final Category cat = Category.getCategory("com.garnetor.wasp.ClassSpace");

}
