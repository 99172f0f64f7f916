/*
 * Runs an installation of a Product in two phases. prepare() picks the components from the
 * installation properties, either from per-component .client/.server flags or from a named
 * scenario minus its disabled entries. It then gathers their create and modify actions and copy
 * entries, builds a FileTransporter over the product source with the destination set, and builds
 * an AntCaller rooted at the scripts directory under that destination. run() copies the
 * distribution, writes install-log.xml, and then runs the create, modify and post-modify Ant
 * actions in that order. setGUIInterface has to come before prepare, because prepare hands the
 * panel to the transporter and the caller, and run needs prepare to have completed.
 */
package com.ixretia.ifwk.main;

import com.ixretia.ifwk.IfwkException;
import com.ixretia.ifwk.component.Action;
import com.ixretia.ifwk.component.Component;
import com.ixretia.ifwk.ifaces.IProgressPanel;
import com.ixretia.ifwk.main.ifaces.Installation;
import com.ixretia.ifwk.util.FileUtils;
import com.ixretia.ifwk.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Install implements Installation
{
    /**
     * Set from the transporter at the end of prepare and stays 0 until then.
     */
    private long distributionSize         = 0;
    private Product  installedProduct     = null;
    private IProgressPanel copyPanel      = null;
    private FileTransporter transporter   = null;
    private AntCaller caller              = null;

    /**
     * Both action lists stay null until prepare fills them, so getActionCount and run depend on
     * prepare having run.
     */
    private List listOfCreateActions      = null;
    private List listOfModifyActions      = null;

    /**
     * Maps each selected component name to its part string; a "server" part also pulls in that
     * component's client files and actions.
     */
    private Map selectedComponents        = null;

    /**
     * Constructs Installation object. This object is used to run installation process.
     *
     * @param product object of installed files
     */
    public Install(Product product) {
        installedProduct = product;
    }

    /**
     * Prepares installation task.
     */
    public void prepare() throws IfwkException {
        // Selection runs first because in scenario mode it also writes .client/.server properties,
        // and the AntCaller later receives those through the same Properties object.
        selectedComponents = readComponentsFromProperties();
        listOfCreateActions = readCreateActions(selectedComponents);
        listOfModifyActions = readModifyActions(selectedComponents);

        ProductSource source = installedProduct.getProductSource();
        // The destination must be set before the transporter is built and before scriptsDir is
        // derived from it below.
        source.setDestination(installedProduct.getProperty("installation.destination"));

        transporter = new FileTransporter(source);
        // The panel is passed to the transporter here, so setting it after prepare has no effect
        // on copying.
        transporter.setGUIInterface(copyPanel);
        // Create entries and modify entries are appended to one transporter, so a single
        // copyDistribution call copies both sets.
        transporter.prepareCopyList(readCreatePathEntries(selectedComponents));
        transporter.prepareCopyList(readModifyPathEntries(selectedComponents));

        distributionSize = transporter.getDistributionSize();

        // With destination "/opt/app" and scripts dir "lib/ant", this gives "/opt/app/lib/ant" on
        // Unix. The scripts live under the destination, so they are only usable after the copy
        // step in run.
        String scriptsDir = new String(source.getDestination() + File.separator + StringUtils.replace(installedProduct.getAntScriptsDir(), "/", File.separator));
        // Debug mode is on only when the property is exactly "true"; a missing value or any other
        // value gives false.
        if (installedProduct.getProperty("installation.debug") == null) {
            caller = new AntCaller(scriptsDir, false);
        } else {
            if (installedProduct.getProperty("installation.debug").equals("true")) {
                caller = new AntCaller(scriptsDir, true);
            } else {
                caller = new AntCaller(scriptsDir, false);
            }
        }

        caller.setGUIInterface(copyPanel);
        // The caller gets the product's live Properties object rather than a snapshot.
        caller.setInstallationProperties(installedProduct.getInstallationProperties());
        
        // Cleared here and set again at the end of run, so the flag reads false while the
        // installation is in progress.
        installedProduct.setIfwkDoneStatus(false);
    }

    /**
     * Adds new GUI interface to Installer.
     *
     * @param panel progress status panel.
     */
    public void setGUIInterface(IProgressPanel panel) {
        copyPanel = panel;
    }

    /**
     * Returns size of installation distribution.
     *
     * @return size of installation distribution.
     */
    public long getDistributionSize() {
        return distributionSize;
    }

    /**
     * Returns number of Action objects included in installation process.
     *
     * @return number of Action objects included in installation process.
     */
    public int getActionCount() {
        // Counts only the actions whose condition passes and adds one extra step. For example, two
        // passing create actions, one modify action and no post-modify actions give 4.
        int actionCount = 0;

        actionCount += checkActionConditions(listOfCreateActions);
        actionCount += checkActionConditions(listOfModifyActions);
        actionCount ++;

        actionCount += checkActionConditions(installedProduct.getListOfPostModifyActions());

        return actionCount;
    }

    /**
     * Returns null until prepare has created the caller.
     */
    public String getAntLogPath() {
        if (caller != null) {
            return caller.getAntLogPath();
        }
        return null;
    }

    /**
     * Requires prepare. A selected name that the product's component map lacks is mapped to null.
     */
    public Map getMapOfInstalledComponents() {
        HashMap transformedMap = new HashMap();

        Map mapOfComponents = installedProduct.getMapOfComponents();

        // collect the selected components
        Iterator i = selectedComponents.keySet().iterator();
        while (i.hasNext()) {
            String cname = (String)i.next();
            transformedMap.put(cname, (Component)mapOfComponents.get(cname));
        }
        return transformedMap;
    }

    /**
     * Executes installation task.
     */
    public void run() {
        try {
            // copyPanel must be set before this point; its step total comes from the same
            // condition checks the caller applies.
            copyPanel.setNumberOfSteps(getActionCount());

            caller.createAntLog();
            // Files are copied before any script runs, because the scripts directory lies inside
            // the copied destination.
            transporter.copyDistribution();

            // create uninstall log file install-log.xml at installation.destination dir
            FileUtils.createUninstallLog(
                    new File(installedProduct.getProductSource().
                    getDestination() + File.separator + "install-log.xml"),
                    selectedComponents);

            // execute Ant create and modify scripts
            caller.executeAntScripts(listOfCreateActions);
            caller.executeAntScripts(listOfModifyActions);

            // Post-modify actions come from the product itself rather than from a component, and
            // they run after every component's actions.
            caller.executeAntScripts(installedProduct.getListOfPostModifyActions());

            caller.setEndOfInstallation(true);
            installedProduct.setIfwkDoneStatus(true);
        } catch (IfwkException e) {
            // Failures are passed to the caller with their exception. The done flag is still set
            // so that code waiting on isIfwkDone can proceed.
            caller.setEndOfInstallation(false, e);
            installedProduct.setIfwkDoneStatus(true);
        } catch (IOException e) {
            caller.setEndOfInstallation(false, e);
            installedProduct.setIfwkDoneStatus(true);
        }
    }

    /**
     * Returns a map from component name to part. This method also has the side effect of writing
     * .client/.server flags into the product properties in scenario mode.
     */
    private Map readComponentsFromProperties() {
        // no scenario selected: take components marked by .client/.server properties
        if (installedProduct.getProperty("installation.scenario") == null) {

            HashMap cm = new HashMap();
            
            Iterator i = installedProduct.getMapOfComponents().keySet().iterator();
            while (i.hasNext()) {
                String cname = (String)i.next();
                // When both flags are set, the .server check runs second and overwrites the entry,
                // so "server" wins.
                if (installedProduct.getProperty(cname + ".client") != null) {
                    cm.put(cname, "client");
                }

                if (installedProduct.getProperty(cname + ".server") != null) {
                    cm.put(cname, "server");
                }
            }
            return cm;
        } else {
            // Collects the names whose .disable property is exactly "true"; these are removed from
            // the result afterwards.
            ArrayList disabled = new ArrayList();

            // components of the selected scenario
            Map cm = installedProduct.getMapOfScenarioComponents(installedProduct.getProperty("installation.scenario"));
            Iterator i = cm.keySet().iterator();
            while (i.hasNext()) {
                String cname = (String)i.next();
                String cpart = (String)cm.get(cname);

                // no *.disable property -> component stays active
                if (installedProduct.getProperty(cname + ".disable") == null) {
                    // A "server" part gets both the .server and .client flags, while every other
                    // part gets only .client.
                    if (cpart.equals("server")) {
                        installedProduct.setProperty(cname + ".server", "true");
                    }
                    installedProduct.setProperty(cname + ".client", "true");
                    continue;
                }
                
                // A .disable value other than "true" falls through and behaves as if the component
                // were enabled.
                if (installedProduct.getProperty(cname + ".disable").equals("true")) {
                    disabled.add(cname);
                    continue;
                }
                
                if (cpart.equals("server")) {
                    installedProduct.setProperty(cname + ".server", "true");
                }
                installedProduct.setProperty(cname + ".client", "true");
            }

            // Removals happen on a new HashMap, so the scenario map returned by the product is not
            // modified.
            HashMap p = new HashMap(cm);
            if (disabled.size() > 0) {
                Iterator j = disabled.iterator();
                while (j.hasNext()) {
                    p.remove((String)j.next());
                }
            }
            return p;
        }
    }

    /**
     * Entries follow the map's iteration order. A "client" part adds client CREATE entries, while
     * a "server" part adds client and then server CREATE entries; any other part adds nothing.
     */
    private List readCreatePathEntries(Map selectedComponents) {
        ArrayList listOfPathEntries = new ArrayList();

        Map allComponents = installedProduct.getMapOfComponents();

        Iterator i = selectedComponents.keySet().iterator();
        while (i.hasNext()) {
            String cname = (String)i.next();
            String part = (String)selectedComponents.get(cname);
            Component cm = (Component)allComponents.get(cname);

            if (part.equals("client")) {
                listOfPathEntries.addAll(cm.getCopyList(Component.CLIENT, Component.CREATE));
            }

            if (part.equals("server")) {
                listOfPathEntries.addAll(cm.getCopyList(Component.CLIENT, Component.CREATE));
                listOfPathEntries.addAll(cm.getCopyList(Component.SERVER, Component.CREATE));
            }
        }

        return listOfPathEntries;
    }

    /**
     * Same selection rule as readCreatePathEntries, but it uses the MODIFY copy lists.
     */
    private List readModifyPathEntries(Map selectedComponents) {
        ArrayList listOfPathEntries = new ArrayList();

        Map allComponents = installedProduct.getMapOfComponents();

        Iterator i = selectedComponents.keySet().iterator();
        while (i.hasNext()) {
            String cname = (String)i.next();
            String part = (String)selectedComponents.get(cname);
            Component cm = (Component)allComponents.get(cname);

            if (part.equals("client")) {
                listOfPathEntries.addAll(cm.getCopyList(Component.CLIENT, Component.MODIFY));
            }

            if (part.equals("server")) {
                listOfPathEntries.addAll(cm.getCopyList(Component.CLIENT, Component.MODIFY));
                listOfPathEntries.addAll(cm.getCopyList(Component.SERVER, Component.MODIFY));
            }
        }

        return listOfPathEntries;
    }

    /**
     * Same part rule as the path readers, but it returns CREATE actions. For example, A=client and
     * B=server yield A client, B client and B server actions.
     */
    private List readCreateActions(Map selectedComponents) {
        ArrayList listOfActions = new ArrayList();

        Map allComponents = installedProduct.getMapOfComponents();

        Iterator i = selectedComponents.keySet().iterator();
        while (i.hasNext()) {
            String cname = (String)i.next();
            String part = (String)selectedComponents.get(cname);
            Component cm = (Component)allComponents.get(cname);

            if (part.equals("client")) {
                listOfActions.addAll(cm.getActionList(Component.CLIENT, Component.CREATE));
            }

            if (part.equals("server")) {
                listOfActions.addAll(cm.getActionList(Component.CLIENT, Component.CREATE));
                listOfActions.addAll(cm.getActionList(Component.SERVER, Component.CREATE));
            }
        }

        return listOfActions;
    }

    /**
     * Same as readCreateActions, but it uses MODIFY actions.
     */
    private List readModifyActions(Map selectedComponents) {
        ArrayList listOfActions = new ArrayList();

        Map allComponents = installedProduct.getMapOfComponents();

        Iterator i = selectedComponents.keySet().iterator();
        while (i.hasNext()) {
            String cname = (String)i.next();
            String part = (String)selectedComponents.get(cname);
            Component cm = (Component)allComponents.get(cname);

            if (part.equals("client")) {
                listOfActions.addAll(cm.getActionList(Component.CLIENT, Component.MODIFY));
            }

            if (part.equals("server")) {
                listOfActions.addAll(cm.getActionList(Component.CLIENT, Component.MODIFY));
                listOfActions.addAll(cm.getActionList(Component.SERVER, Component.MODIFY));
            }
        }

        return listOfActions;
    }

    /**
     * An action counts when its condition is literally "none" or when the property it names equals
     * "true"; an unset property is treated as "false". For example, condition "db.setup" counts
     * only when db.setup=true.
     */
    private int checkActionConditions(List listOfActions) {
        int count = 0;

        Iterator i = listOfActions.iterator();
        while (i.hasNext()) {
            Action a = (Action)i.next();
            String condition = installedProduct.getInstallationProperties().getProperty(a.getCondition());            
            if (condition == null) {
                condition = new String("false");
            }

            if (a.getCondition().equals("none") || condition.equals("true")) {
                count++;
            }
        }        
        return count;
    }
}
