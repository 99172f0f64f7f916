/*
 * Removes an installed product by deleting its distributed files and then running Ant removal
 * actions. prepare reads the product's installed components, points the product source at the
 * "installation.destination" property, and builds a FileTransporter and an AntCaller that both
 * report to the progress panel. run then sizes the progress bar, creates the Ant log, deletes the
 * files, runs the removal action list and reports the outcome through the caller. Calls must come
 * in the order setGUIInterface, prepare, run, because prepare hands the panel it holds at that
 * moment to the transporter and the caller.
 */
package com.ixretia.ifwk.main;

import com.ixretia.ifwk.IfwkException;
import com.ixretia.ifwk.component.Action;
import com.ixretia.ifwk.component.Component;
import com.ixretia.ifwk.ifaces.IProgressPanel;
import com.ixretia.ifwk.main.ifaces.Installation;
import com.ixretia.ifwk.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Uninstalls the installed product.
 *
 */
public class Uninstall implements Installation {
    /**
     * Stays 0 until prepare reads it from the transporter.
     */
    private long distributionSize = 0L;
    private Product installedProduct = null;
    private IProgressPanel copyPanel = null;
    private FileTransporter transporter = null;
    private AntCaller caller = null;
    private List listOfRemoveActions = null;
    /**
     * Set by prepare from the product, and handed out as-is by getMapOfRemovedComponents.
     */
    private Map installedComponents = null;
    
    public Uninstall(Product installedProduct) {
        this.installedProduct = installedProduct;
    }
    
    @Override
    public void prepare() throws IfwkException {
        // Get pointer to components that are presently installed 
        installedComponents = installedProduct.getMapOfInstalledComponents();
        
        // Prepare ant actions for removal
        listOfRemoveActions = readRemoveActions(installedComponents);
                        
        // Prepare transporter.
        ProductSource source = installedProduct.getProductSource();
        // The scripts directory below is built from source.getDestination(), so the destination
        // must be set first.
        source.setDestination(installedProduct.getProperty("installation.destination"));
        transporter = new FileTransporter(source);
        transporter.setGUIInterface(copyPanel);
        distributionSize = transporter.getDistributionSize();
        
        // Prepare ant caller.
        String scriptsDir = new String(source.getDestination() + File.separator +
                StringUtils.replace(installedProduct.getAntScriptsDir(),"/", File.separator));
        
        // Debug logging is on only for the exact value "true": a missing property, "TRUE" or "yes"
        // all give a non-debug caller.
        if (installedProduct.getProperty("installation.debug") == null) {
            caller = new AntCaller(scriptsDir, false);
        } else if (installedProduct.getProperty("installation.debug").equals("true")) {
            caller = new AntCaller(scriptsDir, true);
        } else {
            caller = new AntCaller(scriptsDir, false);
        }
        caller.setGUIInterface(copyPanel);
        caller.setInstallationProperties(installedProduct.getInstallationProperties());
        
        // Cleared here and set back to true at the end of run, whether run succeeds or fails.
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
        // run passes this total to the panel as its number of progress steps, so it should match
        // the steps run actually reports.
        int actionCount = 0;
        
        actionCount += checkActionConditions(listOfRemoveActions);
        // Increase for  deleting from distribution
        actionCount++;
        
        return actionCount;
    }
    
    @Override
    public String getAntLogPath() {
        if (caller != null) return caller.getAntLogPath();
        else return null;
    }
    
    @Override
    public Map getMapOfInstalledComponents() {
        // Not used. Removed components are returned by getMapOfRemovedComponents().
        return null;
    }
    
    public Map getMapOfRemovedComponents() {
        return installedComponents;
    }
    
    @Override
    public void run() {
        try {
            
            // copyPanel is read here at run time, so a panel set after prepare still receives the
            // step count.
            copyPanel.setNumberOfSteps(this.getActionCount());
            
            // Create ant log.
            caller.createAntLog();
            
            // Delete from distribution
            transporter.deleteFromDistribution();
            
            //call remove actions
            caller.executeAntScripts(listOfRemoveActions);
            
            caller.setEndOfInstallation(true);
            installedProduct.setIfwkDoneStatus(true);
            
        } catch (IfwkException e) {
            // On failure the exception goes to the caller. The done flag is still set to true, so
            // it marks that run has finished, not that it succeeded.
            caller.setEndOfInstallation(false, e);
            installedProduct.setIfwkDoneStatus(true);
        }
    }
    
    private List readRemoveActions(Map selectedComponents) {
        ArrayList listOfActions = new ArrayList();
        
        Map allComponents = installedProduct.getMapOfComponents();
        Iterator iterator = selectedComponents.keySet().iterator();
        while (iterator.hasNext()) {
            String cname = (String)iterator.next();
            String part = (String)selectedComponents.get(cname);
            Component component = (Component)allComponents.get(cname);
            
            // No remove actions are collected; the returned list stays empty.
            
        }
        return listOfActions;
    }
    
    /**
     * An action counts when its condition is the literal "none", or when the installation property
     * named by its condition is exactly "true". A missing property is treated as "false". For
     * example, a condition "db.drop" counts only if the property db.drop=true is present.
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
