/*
 * Reads a distribution descriptor, either a standalone XML file or an entry inside a jar, and
 * turns it into maps and lists for the installer. The constructor only records where the
 * descriptor is. loadDistribution parses it with DOM and hands the root to read, which fills the
 * fields through readGroup, readScenario and readActions. Those in turn build Component, CopyPath
 * and Action objects through the small attribute helpers. Until loadDistribution succeeds, the
 * getters return null or empty collections.
 */
package com.ixretia.ifwk.component;

import com.ixretia.ifwk.IfwkException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The distribution descriptor (META-INF/distribution.xml): where the files
 * of the distribution, the licence, the documentation and the Ant scripts
 * are, the groups and components with their copy paths and actions, the
 * installation scenarios, and the actions run after a modification or
 * around an upgrade.
 * <pre>
 * &lt;distribution prefix="dist" license="META-INF/license.txt" antScripts="install"
 *               documentation="doc" documentationIndex="doc/index.html"&gt;
 *   &lt;group name="base" description="Base files"&gt;
 *     &lt;component name="core" title="Core" description="..." client="true"&gt;
 *       &lt;depends component="other"/&gt;
 *       &lt;copy side="client" flow="create" source="lib" type="dir"/&gt;
 *       &lt;copy side="server" flow="create" source="conf/a.xml" destination="conf"/&gt;
 *       &lt;delete side="client" flow="upgrade" source="lib/old.jar"/&gt;
 *       &lt;action side="client" flow="modify" buildFile="install.xml" target="configure"
 *               notice="Configuring" condition="none"/&gt;
 *       &lt;action side="server" flow="create" class="com.example.CustomAction"/&gt;
 *     &lt;/component&gt;
 *   &lt;/group&gt;
 *   &lt;scenario name="server"&gt;&lt;component name="core" part="server"/&gt;&lt;/scenario&gt;
 *   &lt;postModify&gt;&lt;action buildFile="install.xml" target="finish"/&gt;&lt;/postModify&gt;
 *   &lt;preUpgrade/&gt; &lt;postUpgrade/&gt;
 * &lt;/distribution&gt;
 * </pre>
 */
public class Distribution
 {
  /**
   * Each constructor sets one source; loadDistribution checks jarFile first, so descriptorFile is
   * used only when no jar was given.
   */
  private File descriptorFile = null;
  private JarFile jarFile = null;
  private String descriptorPath = null;

  private String distributionPrefix = null;
  private String licenseFilePath = null;
  private String antScriptsDir = null;
  private String documentationPath = null;
  private String documentationIndex = null;

  /**
   * Maps each group name to its description, or to the name itself when the group has none; the
   * order is the descriptor's order.
   */
  private Map groups = new LinkedHashMap();
  /**
   * A later component with the same name replaces the earlier value, but the key keeps its first
   * position in the order.
   */
  private Map components = new LinkedHashMap();
  /**
   * Maps each scenario name to an ordered map of component name to part.
   */
  private Map scenarios = new HashMap();
  private List preUpgradeActions = new ArrayList();
  private List postUpgradeActions = new ArrayList();
  private List postModifyActions = new ArrayList();

  /**
   * Creates the distribution read from a descriptor file.
   * @param descriptor    The descriptor file.
   */
  public Distribution(File descriptor)
   {
    this.descriptorFile = descriptor;
   }

  /**
   * Creates the distribution read from a descriptor inside a jar.
   * @param jar     The jar file.
   * @param path    The entry name of the descriptor.
   */
  public Distribution(JarFile jar, String path)
   {
    this.jarFile = jar;
    this.descriptorPath = path;
   }

  /**
   * Reads the descriptor.
   * @exception IfwkException when the descriptor is missing or wrong.
   */
  public void loadDistribution() throws IfwkException
   {
    InputStream in = null;
    String name;
    try
     {
      if (jarFile != null)
       {
        // Used only in error messages; for a jar entry it reads like
        // "setup.jar!/META-INF/distribution.xml".
        name = jarFile.getName() + "!/" + descriptorPath;
        ZipEntry e = jarFile.getEntry(descriptorPath);
        if (e == null)
         {
          throw new IfwkException("Distribution descriptor " + name + " not found.");
         }
        in = jarFile.getInputStream(e);
       }
      else
       {
        name = descriptorFile.getPath();
        in = new FileInputStream(descriptorFile);
       }
      DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
      Document doc = f.newDocumentBuilder().parse(in);
      read(doc.getDocumentElement(), name);
     }
    catch (IfwkException e)
     {
      // Rethrown unchanged so that messages from read are not wrapped a second time by the catch
      // below.
      throw e;
     }
    catch (Exception e)
     {
      // Parser and I/O failures keep only their message; the original exception is not chained.
      throw new IfwkException("Cannot read distribution descriptor: " + e.getMessage());
     }
    finally
     {
      // in stays null when the jar entry is missing or the file could not be opened.
      if (in != null)
       {
        try
         {
          in.close();
         }
        catch (IOException e)
         {
         }
       }
     }
   }

  private void read(Element root, String name) throws IfwkException
   {
    if (!"distribution".equals(root.getTagName()))
     {
      throw new IfwkException(name + ": the root element must be <distribution>.");
     }
    // Missing or empty prefix fails the load; trailing slashes are then stripped, so "dist//"
    // becomes "dist".
    distributionPrefix = attribute(root, "prefix");
    if (distributionPrefix == null)
     {
      throw new IfwkException(name + ": <distribution> has no prefix.");
     }
    while (distributionPrefix.endsWith("/"))
     {
      distributionPrefix = distributionPrefix.substring(0, distributionPrefix.length() - 1);
     }
    licenseFilePath = attribute(root, "license");
    antScriptsDir = attribute(root, "antScripts");
    if (antScriptsDir == null)
     {
      // Unlike the other optional attributes, a missing antScripts becomes "" rather than null.
      antScriptsDir = "";
     }
    documentationPath = attribute(root, "documentation");
    documentationIndex = attribute(root, "documentationIndex");

    NodeList list = root.getChildNodes();
    for (int i = 0; i < list.getLength(); i++)
     {
      // Skips whitespace text, comments and processing instructions between elements.
      if (list.item(i).getNodeType() != Node.ELEMENT_NODE) continue;
      Element e = (Element) list.item(i);
      String tag = e.getTagName();
      if (tag.equals("group"))
       {
        readGroup(e, name);
       }
      else if (tag.equals("scenario"))
       {
        readScenario(e, name);
       }
      else if (tag.equals("postModify"))
       {
        readActions(e, postModifyActions, name);
       }
      else if (tag.equals("preUpgrade"))
       {
        readActions(e, preUpgradeActions, name);
       }
      else if (tag.equals("postUpgrade"))
       {
        readActions(e, postUpgradeActions, name);
       }
      else
       {
        // Elements are handled in document order, so groups and scenarios read before an unknown
        // element stay stored when this throws.
        throw new IfwkException(name + ": unknown element <" + tag + ">.");
       }
     }
   }

  private void readGroup(Element g, String name) throws IfwkException
   {
    String group = required(g, "name", name);
    String description = attribute(g, "description");
    // The map holds the fallback name, but the component below receives the raw description, which
    // may be null.
    groups.put(group, description == null ? group : description);

    // getElementsByTagName searches all descendants, so a component nested at any depth under the
    // group is read. Its own children, by contrast, are read only one level deep.
    NodeList list = g.getElementsByTagName("component");
    for (int i = 0; i < list.getLength(); i++)
     {
      Element ce = (Element) list.item(i);
      Component c = new Component(required(ce, "name", name));
      c.setGroupName(group);
      c.setGroupDescription(description);
      c.setTitle(attribute(ce, "title"));
      c.setDescription(attribute(ce, "description"));
      // Sets the flag only when the attribute is present. Any value other than "true", such as
      // "yes", sets it to false; when absent, Component keeps its own default.
      if (attribute(ce, "client") != null)
       {
        c.setClientExists("true".equals(attribute(ce, "client")));
       }
      NodeList items = ce.getChildNodes();
      for (int j = 0; j < items.getLength(); j++)
       {
        if (items.item(j).getNodeType() != Node.ELEMENT_NODE) continue;
        Element e = (Element) items.item(j);
        String tag = e.getTagName();
        if (tag.equals("depends"))
         {
          c.addDependency(required(e, "component", name));
         }
        else if (tag.equals("copy"))
         {
          c.addCopyPath(copyPath(e, name), side(e, name), flow(e, name));
         }
        else if (tag.equals("delete"))
         {
          c.addDeletePath(copyPath(e, name), side(e, name), flow(e, name));
         }
        else if (tag.equals("action"))
         {
          c.addAction(action(e, name), side(e, name), flow(e, name));
         }
        else
         {
          throw new IfwkException(name + ": unknown element <" + tag + "> in component " + c.getComponentName() + ".");
         }
       }
      // Stored only after all of its children parsed without error.
      components.put(c.getComponentName(), c);
     }
   }

  private void readScenario(Element s, String name) throws IfwkException
   {
    Map parts = new LinkedHashMap();
    NodeList list = s.getElementsByTagName("component");
    for (int i = 0; i < list.getLength(); i++)
     {
      Element e = (Element) list.item(i);
      String part = attribute(e, "part");
      // The part defaults to "client" and is not checked against client or server. A repeated
      // component name keeps its last part.
      parts.put(required(e, "name", name), part == null ? "client" : part);
     }
    // A later scenario with the same name replaces the earlier one.
    scenarios.put(required(s, "name", name), parts);
   }

  private void readActions(Element parent, List to, String name) throws IfwkException
   {
    // Collects action elements at any depth inside the parent, in document order.
    NodeList list = parent.getElementsByTagName("action");
    for (int i = 0; i < list.getLength(); i++)
     {
      to.add(action((Element) list.item(i), name));
     }
   }

  private Action action(Element e, String name) throws IfwkException
   {
    Action a;
    // When class is given, any buildFile and target attributes are ignored and not required.
    if (attribute(e, "class") != null)
     {
      a = new Action(attribute(e, "class"));
     }
    else
     {
      a = new Action(required(e, "buildFile", name), required(e, "target", name));
     }
    a.setNotice(attribute(e, "notice"));
    a.setCondition(attribute(e, "condition"));
    return a;
   }

  private CopyPath copyPath(Element e, String name) throws IfwkException
   {
    String type = attribute(e, "type");
    // Any type other than exactly "dir", including a missing one, yields FILE.
    return new CopyPath(required(e, "source", name), attribute(e, "destination"),
                        "dir".equals(type) ? CopyPath.DIR : CopyPath.FILE);
   }

  private int side(Element e, String name) throws IfwkException
   {
    String side = attribute(e, "side");
    // A missing side means client.
    if (side == null || side.equals("client")) return Component.CLIENT;
    if (side.equals("server")) return Component.SERVER;
    throw new IfwkException(name + ": side must be client or server, not " + side + ".");
   }

  private int flow(Element e, String name) throws IfwkException
   {
    String flow = attribute(e, "flow");
    // A missing flow means create.
    if (flow == null || flow.equals("create")) return Component.CREATE;
    if (flow.equals("upgrade")) return Component.UPGRADE;
    if (flow.equals("modify")) return Component.MODIFY;
    throw new IfwkException(name + ": flow must be create, upgrade or modify, not " + flow + ".");
   }

  private static String attribute(Element e, String attr)
   {
    String v = e.getAttribute(attr);
    // DOM returns "" for a missing attribute, so here a missing attribute and an empty one both
    // become null.
    return v == null || v.length() == 0 ? null : v;
   }

  private static String required(Element e, String attr, String name) throws IfwkException
   {
    String v = attribute(e, attr);
    if (v == null)
     {
      // For example, "x.jar!/META-INF/distribution.xml: <copy> has no source."
      throw new IfwkException(name + ": <" + e.getTagName() + "> has no " + attr + ".");
     }
    return v;
   }

  /**
   * Returns the directory of the jar (or source directory) holding the files of the distribution.
   */
  public String getDistributionPrefix()
   {
    return distributionPrefix;
   }

  /**
   * Returns the entry name of the licence text.
   */
  public String getLicenseFilePath()
   {
    return licenseFilePath;
   }

  /**
   * Returns the directory of the Ant scripts, relative to the destination.
   */
  public String getAntScriptsDir()
   {
    return antScriptsDir;
   }

  public String getDocumentationPath()
   {
    return documentationPath;
   }

  public String getDocumentationIndex()
   {
    return documentationIndex;
   }

  /**
   * Returns the groups and their descriptions.
   */
  public Map getMapOfComponentGroups()
   {
    // Returns the internal map itself, so changes made by the caller show up in this object.
    return groups;
   }

  /**
   * Returns the components by name.
   */
  public Map getMapOfComponents()
   {
    return components;
   }

  /**
   * Returns the components of the scenario and their part ("client" or
   * "server"); an unknown scenario has no components.
   */
  public Map getMapOfScenarioComponents(String scenario)
   {
    Map m = (Map) scenarios.get(scenario);
    // An unknown scenario gets a new empty map on each call, so entries a caller puts into it are
    // not kept.
    return m == null ? new HashMap() : m;
   }

  public List getListOfPreUpgradeActions()
   {
    return preUpgradeActions;
   }

  public List getListOfPostUpgradeActions()
   {
    return postUpgradeActions;
   }

  public List getListOfPostModifyActions()
   {
    return postModifyActions;
   }
 }
