/*
 * Asks the context's Configurator to flush at a fixed interval, and once more at destroy when the
 * shutdownHook flag is set. load reads the period and flag and registers for property changes.
 * init schedules a repeating task on the Context's java.util.Timer, and destroy cancels it before
 * the optional final flush and then detaches the listener. propertyChange applies later edits,
 * replacing the scheduled task when the period changes. The period, the flag and the task field
 * are read by the timer thread as well as by the callers of these methods.
 */
package com.garnetor.config.xml;

import com.garnetor.debug.Category;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Timer;
import java.util.TimerTask;

import org.garnetor.config.Configurable;
import org.garnetor.config.Configurator;
import org.garnetor.util.RuntimeWrappedException;
import org.garnetor.wasp.Context;
import org.garnetor.wasp.Module;

public class ConfigStore implements Module , PropertyChangeListener {
    private static final Category log = Category.getCategory("com.garnetor.config.xml.ConfigStore");

    private Configurable config;
    /**
     * Milliseconds between flushes, as passed to Timer.schedule; zero or below means no periodic
     * flushing, and -1 marks a value that was missing, unreadable or cleared.
     */
    private long savingPeriod = -1;
    private boolean shutdownHook = false;
    private Configurator configurator;
    /**
     * The currently scheduled task, or null when none is scheduled; propertyChange can leave a
     * cancelled task here.
     */
    private ConfigStoreTask configStoreTask = null;

    private class ConfigStoreTask extends TimerTask {

        /**
         * Rechecks the period on every firing, so a task that is still scheduled after the period
         * drops to zero or below does nothing.
         */
        public void run() {
            if(savingPeriod > 0) {
                configurator.flush();
            }
        }
    }

    /**
     * Must run before init, since start reads the period and flag set here; the Configurator
     * looked up now is the one the periodic task flushes.
     */
    public void load(Configurable c) {
        configurator = (Configurator) Context.getInstance("org.garnetor.config.Configurator");
        ConfigStoreConfig config = (ConfigStoreConfig) c.narrow(ConfigStoreConfig.class);
        // A getter that throws is treated as an absent value: the period falls back to -1 with a
        // warning, and the flag falls back to false without one.
        try {
            savingPeriod = config.getSavingPeriod();
        } catch (Exception e) {
            log.warn("Config does not contain savingPeriod for configStore "+c.getName());
            savingPeriod = -1;
        }
        try {
            shutdownHook = config.getShutdownHook();
        } catch (Exception e) {
            shutdownHook = false;
        }
        // destroy later removes this listener from the same object stored on the next line.
        c.addPropertyChangeListener(this);
        this.config = c;
    }

    public void init() {
        start();
    }

    public void destroy() {
        // stop runs before the fields are reset, so the final flush still sees the configured
        // shutdownHook value.
        this.stop();
        savingPeriod = -1;
        shutdownHook = false;
        if(config != null) {
            config.removePropertyChangeListener(this);
            config = null;
        }
        configurator = null;
    }

    private void start() {
        try {
            log.info("Starting configStore with savingPeriod " + savingPeriod);
            Timer timer = (Timer) Context.getInstance("java.util.Timer");
            if(timer != null && savingPeriod > 0) {
                configStoreTask = new ConfigStoreTask();
                // For example, a period of 60000 flushes first after 60000 ms and then every 60000
                // ms; with no Timer in the Context nothing is scheduled and no error is raised.
                timer.schedule(configStoreTask,savingPeriod, savingPeriod);
            }
        } catch (Exception e) {
            throw new RuntimeWrappedException(e);
        }
    }

    private void stop() {
        try {
            log.info("Stopping configStore thread");
            if(configStoreTask != null) {
                configStoreTask.cancel();
                configStoreTask = null;
            }
            // The shutdown flush happens after the periodic task is cancelled; any exception it
            // throws is rethrown wrapped in RuntimeWrappedException.
            if(shutdownHook)
                flushWhenShutdown();
        } catch (Exception e) {
            throw new RuntimeWrappedException(e);
        }
    }

    private void flushWhenShutdown() {
            // Looks the Configurator up again from the Context rather than using the field, which
            // destroy clears right after stop.
            Configurator configurator = (Configurator) Context.getInstance("org.garnetor.config.Configurator");
            configurator.flush();
    }

    /**
     * The two property names are handled independently and any other name is ignored; a null new
     * value resets the property to -1 or false with a warning.
     */
    public void propertyChange(PropertyChangeEvent event) {
        if(event.getPropertyName().equals("savingPeriod")) {
            int savingPeriod = -1;
            if(event.getNewValue() == null) {
                log.warn("Config does not contain savingPeriod for configStore "+config.getName());
            } else {
                // A new value that is not an Integer makes this cast throw ClassCastException.
                savingPeriod = ((Integer) (event.getNewValue())).intValue();
            }
            this.savingPeriod = savingPeriod;
            log.info("SavingPeriod was changed to: " + String.valueOf(event.getNewValue()));
            if(this.savingPeriod > 0) {
                if(configStoreTask == null) {
                    Timer timer = (Timer) Context.getInstance("java.util.Timer");
                    if(timer != null) {
                        configStoreTask = new ConfigStoreTask();
                        timer.schedule(configStoreTask,this.savingPeriod,this.savingPeriod);
                    }
                }
                else {
                    // A cancelled TimerTask cannot be scheduled again, so a fresh task replaces it
                    // and the new period starts with a full first delay.
                    configStoreTask.cancel();
                    Timer timer = (Timer) Context.getInstance("java.util.Timer");
                    if(timer != null) {
                        configStoreTask = new ConfigStoreTask();
                        timer.schedule(configStoreTask,this.savingPeriod,this.savingPeriod);
                    }
                }
            } else {
                // The field keeps the cancelled task, so a later positive period takes the
                // replacement branch above and schedules a new one.
                if(configStoreTask != null)
                    configStoreTask.cancel();
            }
        }
        if(event.getPropertyName().equals("shutdownHook")) {
            boolean shutdownHook = false;
            if(event.getNewValue() == null) {
                log.warn("Config does not contain shutdownHook for configStore "+config.getName());
            } else {
                // A new value that is not a Boolean makes this cast throw ClassCastException.
                shutdownHook = ((Boolean) (event.getNewValue())).booleanValue();
            }
            this.shutdownHook = shutdownHook;
            log.info("ShutdownHoog was changed to: " + String.valueOf(event.getNewValue()));
        }
    }
}
