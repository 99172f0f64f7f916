/*
 * Upgrades an installed product: it copies new and changed files and then runs Ant actions for
 * each selected component. prepare first decides the component selection, either from
 * per-component properties or from a named scenario. From that selection it builds three action
 * lists (create, upgrade, modify) and three copy lists, which it passes to a FileTransporter. It
 * also builds an AntCaller that reads the scripts directory under the destination. run copies the
 * files, writes install-log.xml for the selection, and runs the six action lists in a fixed order.
 * getActionCount counts the same six lists to size the progress panel. Calls must come in the
 * order setGUIInterface, prepare, run, since prepare wires the panel into the transporter and the
 * caller.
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

/**
 * Upgrades the installed product.
 *
 */
public class Upgrade implements Installation {
    private long distributionSize = 0L;
    private Product installedProduct = null;
    private IProgressPanel copyPanel = null;
    private FileTransporter transporter = null;
    private AntCaller caller = null;
    private List listOfCreateActions = null;
    private List listOfUpgradeActions = null;
    private List listOfModifyActions = null;
    /**
     * Maps each selected component name to "client" or "server". It is filled by prepare and read
     * again by getMapOfInstalledComponents and by the uninstall log written in run.
     */
    private Map selectedComponents = null;
    
    public Upgrade(Product installedProduct) {
        this.installedProduct = installedProduct;
    }
    
    @Override
    public void prepare() throws IfwkException {
        // The selection must be read first, because every action list and copy list below is
        // derived from it.
        selectedComponents = readComponentsFromProperties();
        
        // Prepare ant actions for creating.
        listOfCreateActions = readCreateActions(selectedComponents);
        
        // Prepare ant actions for upgrading.
        listOfUpgradeActions = readUpgradeActions(selectedComponents);
        
        // Prepare ant actions for modifying.
        listOfModifyActions = readModifyActions(selectedComponents);
        
        // Prepare transporter.
        ProductSource source = installedProduct.getProductSource();
        source.setDestination(installedProduct.getProperty("installation.destination"));
        transporter = new FileTransporter(source);
        transporter.setGUIInterface(copyPanel);
        
        // Create entries for copying.
        transporter.prepareCopyList(readCreatePathEntries(selectedComponents));
        // All three copy lists go to the same transporter, and the distribution size is read only
        // after all three have been handed over.
        transporter.prepareCopyList(readUpgradePathEntries(selectedComponents));
        transporter.prepareCopyList(readModifyPathEntries(selectedComponents));
        
        distributionSize = transporter.getDistributionSize();
        
        // Prepare ant caller.
        String scriptsDir = new String(source.getDestination() + File.separator +
                StringUtils.replace(installedProduct.getAntScriptsDir(),"/", File.separator));
        
        // Debug logging is on only for the exact value "true". A missing property or any other
        // value gives a non-debug caller.
        if (installedProduct.getProperty("installation.debug") == null) {
            caller = new AntCaller(scriptsDir, false);
        } else if (installedProduct.getProperty("installation.debug").equals("true")) {
            caller = new AntCaller(scriptsDir, true);
        } else {
            caller = new AntCaller(scriptsDir, false);
        }
        caller.setGUIInterface(copyPanel);
        caller.setInstallationProperties(installedProduct.getInstallationProperties());
        
        // Cleared here and set back to true at the end of run, on success and on failure alike.
        installedProduct.setIfwkDoneStatus(false);
    }
    
    @Override
    public void setGUIInterface(IProgressPanel panel) {
        copyPanel = panel;
    }
    
    @Override
    public long getDistributionSize() {
        return this.distributionSize;
    }
    
    @Override
    public int getActionCount() {
        int actionCount = 0;
        
        actionCount += checkActionConditions(listOfCreateActions);
        actionCount += checkActionConditions(listOfUpgradeActions);
        actionCount += checkActionConditions(listOfModifyActions);
        // Adds one step on top of the counted actions. The pre-upgrade, post-upgrade and
        // post-modify lists below come from the product, not from the selection, so every
        // component shares them.
        actionCount++;
        // Add also the upgrade steps
        actionCount += checkActionConditions(installedProduct.getListOfPreUpgradeActions());
        actionCount += checkActionConditions(installedProduct.getListOfPostUpgradeActions());
        actionCount += checkActionConditions(installedProduct.getListOfPostModifyActions()) ;
        
        return actionCount;
    }
    
    @Override
    public String getAntLogPath() {
        if (caller != null) return caller.getAntLogPath();
        else return null;
    }
    
    @Override
    public Map getMapOfInstalledComponents() {
        // The values are swapped from the part strings in selectedComponents to the Component
        // objects. For example, {db="server"} becomes {db=<db Component>}. selectedComponents is
        // set only by prepare, so prepare must come first.
        HashMap transformedMap = new HashMap();
        Map mapOfComponents = installedProduct.getMapOfComponents();

        Iterator iterator = selectedComponents.keySet().iterator();
        while (iterator.hasNext()) {
            String cname = (String) iterator.next();
            transformedMap.put(cname, (Component) mapOfComponents.get(cname));
        }
        return transformedMap;
    }
    
    @Override
    public void run() {
        // The order is: copy files, write the uninstall log, then create, pre-upgrade, upgrade,
        // post-upgrade, modify and post-modify actions. The first exception skips every later
        // step.
        try {
            
            copyPanel.setNumberOfSteps(this.getActionCount());
            
            // Create ant log.
            caller.createAntLog();
            
            // Copy files to their destinations.
            transporter.copyDistribution();
            
            // Add installation of files to the uninstall log.
            FileUtils.createUninstallLog(new File(installedProduct.getProductSource().getDestination() +
                    File.separator + "install-log.xml"), selectedComponents);
            
            //call create actions
            caller.executeAntScripts(listOfCreateActions);
            
            // pre-upgrade actions
            caller.executeAntScripts(installedProduct.getListOfPreUpgradeActions());
            
            // upgrade actions
            caller.executeAntScripts(listOfUpgradeActions);
            
            // post-upgrade actions
            caller.executeAntScripts(installedProduct.getListOfPostUpgradeActions());
            
            // modify actions
            caller.executeAntScripts(listOfModifyActions);
            
            // post-modify actions
            caller.executeAntScripts(installedProduct.getListOfPostModifyActions());
            
            caller.setEndOfInstallation(true);
            installedProduct.setIfwkDoneStatus(true);
            
        } catch (IfwkException e) {
            // On either exception type, the failure goes to the caller with the exception. The
            // done flag is still set to true, so it means finished, not succeeded.
            caller.setEndOfInstallation(false, e);
            installedProduct.setIfwkDoneStatus(true);
        } catch (IOException e) {
            caller.setEndOfInstallation(false, e);
            installedProduct.setIfwkDoneStatus(true);
        }
    }
    
    
    /**
     * Without "installation.scenario", each known component is checked for the properties
     * "<name>.client" and "<name>.server". Any non-null value counts as set, even "false". With a
     * scenario, the scenario's own name-to-part map is used, and its choices are written back as
     * properties on the product.
     */
    private Map readComponentsFromProperties() {
        Map components;
        
        if ( installedProduct.getProperty("installation.scenario")==null ) {
            // This is a custom installation -> read singular component properties
            components = new HashMap();
            Iterator iterator = installedProduct.getMapOfComponents().keySet().iterator();
            while (iterator.hasNext()) {
                String cname = (String)iterator.next();
                if ( installedProduct.getProperty(cname + ".client")!=null ) {
                    components.put(cname, "client");
                }
                // This check runs after the client check, so when both properties are set the
                // entry ends up as "server". For example, db.client and db.server both set give db
                // -> "server".
                if ( installedProduct.getProperty(cname + ".server")!=null ) {
                    components.put(cname, "server");
                }
            }
        } else {
            // This is a scenario-based installation
            // Translate list of components of the scenario into properties compatible with later processing
            components = installedProduct.getMapOfScenarioComponents(installedProduct.getProperty("installation.scenario"));
            Iterator iterator = components.keySet().iterator();
            while (iterator.hasNext()) {
                String cname = (String)iterator.next();
                String cpart = (String)components.get(cname);  // server/client
                // insert component properties
                if ( cpart.equals("server")) {
                    // A server part sets both "<name>.server" and "<name>.client", while a client
                    // part sets only "<name>.client". This matches the rule that a server
                    // selection also takes the client files and actions.
                    installedProduct.setProperty(cname + ".server","true");
                }
                installedProduct.setProperty(cname + ".client", "true");
            }
        }
        
        return components;
    }
    
    /**
     * Part "client" takes the component's CLIENT create copy list. Part "server" takes the CLIENT
     * list followed by the SERVER list. Any other part value adds nothing. The five methods below
     * follow the same pattern for other copy or action kinds.
     */
    private List readCreatePathEntries(Map selectedComponents) {
        ArrayList listOfPathEntries = new ArrayList();
        Map allComponents = installedProduct.getMapOfComponents();
        Iterator iterator = selectedComponents.keySet().iterator();
        
        while (iterator.hasNext()) {
            String cname = (String)iterator.next();
            String part = (String)selectedComponents.get(cname);
            
            Component component = (Component)allComponents.get(cname);
            
            if (part.equals("client")) {
                listOfPathEntries.addAll(component.getCopyList(Component.CLIENT, Component.CREATE));
            }
            if (part.equals("server")) {
                listOfPathEntries.addAll(component.getCopyList(Component.CLIENT, Component.CREATE));
                listOfPathEntries.addAll(component.getCopyList(Component.SERVER, Component.CREATE));
            }
            
        }
        
        return listOfPathEntries;
    }
    
    /**
     * Same client/server expansion as readCreatePathEntries, using the UPGRADE copy lists.
     */
    private List readUpgradePathEntries(Map selectedComponents) {
        ArrayList listOfPathEntries = new ArrayList();
        
        Map allComponents = installedProduct.getMapOfComponents();
        Iterator iterator = selectedComponents.keySet().iterator();
        while (iterator.hasNext()) {
            String cname = (String)iterator.next();
            String part = (String)selectedComponents.get(cname);
            Component component = (Component)allComponents.get(cname);
            
            if (part.equals("client")) {
                listOfPathEntries.addAll(component.getCopyList(Component.CLIENT, Component.UPGRADE));
            }
            if (part.equals("server")) {
                listOfPathEntries.addAll(component.getCopyList(Component.CLIENT, Component.UPGRADE));
                listOfPathEntries.addAll(component.getCopyList(Component.SERVER, Component.UPGRADE));
            }
            
        }
        
        return listOfPathEntries;
    }
    
    /**
     * Same client/server expansion, using the MODIFY copy lists.
     */
    private List readModifyPathEntries(Map selectedComponents) {
        ArrayList listOfPathEntries = new ArrayList();
        
        Map allComponents = installedProduct.getMapOfComponents();
        Iterator iterator = selectedComponents.keySet().iterator();
        while (iterator.hasNext()) {
            String cname = (String)iterator.next();
            String part = (String)selectedComponents.get(cname);
            
            Component component = (Component)allComponents.get(cname);
            
            if (part.equals("client")) {
                listOfPathEntries.addAll(component.getCopyList(Component.CLIENT, Component.MODIFY));
            }
            if (part.equals("server")) {
                listOfPathEntries.addAll(component.getCopyList(Component.CLIENT, Component.MODIFY));
                listOfPathEntries.addAll(component.getCopyList(Component.SERVER, Component.MODIFY));
            }
            
        }
        
        return listOfPathEntries;
    }
    
    /**
     * Collects the create actions: the CLIENT list for "client", and the CLIENT then SERVER lists
     * for "server". The result is run first among the action lists in run.
     */
    private List readCreateActions(Map selectedComponents) {
        ArrayList listOfActions = new ArrayList();
        
        Map allComponents = installedProduct.getMapOfComponents();
        Iterator iterator = selectedComponents.keySet().iterator();
        while (iterator.hasNext()) {
            String cname = (String)iterator.next();
            String part = (String)selectedComponents.get(cname);
            Component component = (Component)allComponents.get(cname);
            
            if (part.equals("client")) {
                listOfActions.addAll(component.getActionList(Component.CLIENT, Component.CREATE));
            }
            if (part.equals("server")) {
                listOfActions.addAll(component.getActionList(Component.CLIENT, Component.CREATE));
                listOfActions.addAll(component.getActionList(Component.SERVER, Component.CREATE));
            }
            
        }
        
        return listOfActions;
    }
    
    /**
     * Same expansion for the UPGRADE actions. run executes these between the product's pre-upgrade
     * and post-upgrade actions.
     */
    private List readUpgradeActions(Map selectedComponents) {
        ArrayList listOfActions = new ArrayList();
        
        Map allComponents = installedProduct.getMapOfComponents();
        Iterator iterator = selectedComponents.keySet().iterator();
        while (iterator.hasNext()) {
            String cname = (String)iterator.next();
            String part = (String)selectedComponents.get(cname);
            
            Component component = (Component)allComponents.get(cname);
            
            if (part.equals("client")) {
                listOfActions.addAll(component.getActionList(Component.CLIENT, Component.UPGRADE));
            }
            if (part.equals("server")) {
                listOfActions.addAll(component.getActionList(Component.CLIENT, Component.UPGRADE));
                listOfActions.addAll(component.getActionList(Component.SERVER, Component.UPGRADE));
            }
            
        }
        
        return listOfActions;
    }
    
    /**
     * Same expansion for the MODIFY actions. run executes these just before the product's
     * post-modify actions.
     */
    private List readModifyActions(Map selectedComponents) {
        ArrayList listOfActions = new ArrayList();
        
        Map allComponents = installedProduct.getMapOfComponents();
        Iterator iterator = selectedComponents.keySet().iterator();
        while (iterator.hasNext()) {
            String cname = (String)iterator.next();
            String part = (String)selectedComponents.get(cname);
            Component component = (Component)allComponents.get(cname);
            
            if (part.equals("client")) {
                listOfActions.addAll(component.getActionList(Component.CLIENT, Component.MODIFY));
            }
            if (part.equals("server")) {
                listOfActions.addAll(component.getActionList(Component.CLIENT, Component.MODIFY));
                listOfActions.addAll(component.getActionList(Component.SERVER, Component.MODIFY));
            }
            
        }
        
        return listOfActions;
    }
    
    /**
     * An action counts when its condition is the literal "none", or when the installation property
     * named by its condition equals "true". A missing property counts as "false". For example, a
     * condition "web.deploy" with web.deploy=yes is not counted.
     */
    private int checkActionConditions(List listOfActions) {
        int count = 0;
        
        Iterator iterator = listOfActions.iterator();
        while (iterator.hasNext()) {
            Action action = (Action)iterator.next();
            String condition = installedProduct.getInstallationProperties().getProperty(action.getCondition());
            
            if (condition == null) {
                condition = new String("false");
            }
            
            if (action.getCondition().equals("none") || condition.equals("true")) {
                count++;
            }
        }
        
        return count;
    }
}
