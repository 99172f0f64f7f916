/*
 * Tracks fault-tolerance group membership on the Rendezvous transport, sharing one TibrvFtMember
 * per group name among all callers through a use count. register creates or reuses the member, and
 * isActive caches it in the caller's contextData map so later checks skip the lookup. unregister
 * releases it and destroys it once the count falls to zero, while onFtAction, run as the FT
 * callback, sets or clears the active flag. Two maps index the same wrappers, one by group name
 * and one by native member, and both are guarded by the ftMembers lock.
 */
package com.ixretia.transport.tibcorv;

import com.garnetor.debug.Category;
import com.tibco.tibrv.TibrvException;
import com.tibco.tibrv.TibrvFtMember;
import com.tibco.tibrv.TibrvFtMemberCallback;
import com.tibco.tibrv.TibrvQueue;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.garnetor.util.RuntimeWrappedException;
import org.ixretia.transport.tibcorv.FTMember;
import org.ixretia.transport.tibcorv.config.FTConfig;

/**
 * FT (fault tolerance) related code.
 *
 */
public class FTRegistry implements TibrvFtMemberCallback {
    private static final Category log = Category.getCategory(Tibco.class.getName());

    /**
     * Keyed by the native TibrvFtMember, so onFtAction can find the wrapper from its callback
     * argument.
     */
    private Map ftMembers = new HashMap();
    /**
     * Keyed by group name; register, unregister and isActive look members up here.
     */
    private Map ftGroups = new HashMap();
    /**
     * Passed to every TibrvFtMember created here, so FT callbacks are dispatched through this
     * queue.
     */
    private TibrvQueue messageQueue;

    public FTRegistry(TibrvQueue messageQueue) {
        this.messageQueue = messageQueue;
    }

    /**
     * Destroys each native member but leaves both maps and all use counts as they are.
     */
    public void destroy() {
        for (Iterator i = ftMembers.values().iterator(); i.hasNext();) {
            ((FTMemberImpl)i.next()).destroy();
        }
    }

    /**
     * A null config means no FT, so the caller always counts as active. Reads of the active flag
     * hold the member's lock, pairing with the writes in onFtAction.
     */
    public boolean isActive(FTConfig ftConfig, Tibco.Bus bus, Map contextData, String subjectName) {
        if (ftConfig == null) {
            return true;
        }
        FTMemberImpl ftMember = (FTMemberImpl)contextData.get("org.ixretia.transport.tibcorv.ftMember");
        if (ftMember != null) {
            synchronized (ftMember) {
                return ftMember.active;
            }
        }
        // The group name returned by register is also the key that unregister expects. On reuse of
        // an existing group, register does not touch contextData, so the member is stored there
        // afterwards.
        String groupName = (String)register(ftConfig, bus, contextData, subjectName);
        synchronized (ftMembers) {
            ftMember = (FTMemberImpl)ftGroups.get(groupName);
            contextData.put("org.ixretia.transport.tibcorv.ftMember", ftMember);
        }
        synchronized (ftMember) {
            return ftMember.active;
        }
    }

    public Object register(FTConfig ftConfig, Tibco.Bus bus, Map contextData, String subjectName) {
        try {
            String groupName = ftConfig.getGroupName();

            synchronized (ftMembers) {
                FTMemberImpl ftMember = (FTMemberImpl)ftGroups.get(groupName);
                if (ftMember != null) {
                    ftMember.useCount++;
                } else {
                    // Missing config values reach the native constructor as zero through getValue.
                    TibrvFtMember tibrvFtMember =
                        new TibrvFtMember(
                            messageQueue,
                            this,
                            bus.rvdTransport,
                            groupName,
                            getValue(ftConfig.getWeight()),
                            getValue(ftConfig.getActiveGoal()),
                            getValue(ftConfig.getHeartbeatInterval()),
                            getValue(ftConfig.getPreparationInterval()),
                            getValue(ftConfig.getActivationInterval()),
                            null);
                    ftMember = new FTMemberImpl(tibrvFtMember, subjectName);
                    ftGroups.put(groupName, ftMember);
                    ftMembers.put(tibrvFtMember, ftMember);
                    contextData.put("org.ixretia.transport.tibcorv.ftMember", ftMember);
                }
            }

            return groupName;

        } catch (TibrvException e) {
            log.error("Failed to sign as a FT group member: " + e.getMessage());
            throw new RuntimeWrappedException("Failed to sign as a FT group member", e);
        }
    }

    public void unregister(Object key) {
        synchronized (ftMembers) {
            FTMemberImpl ftMember = (FTMemberImpl)ftGroups.get(key);
            if (ftMember != null) {
                // the member is destroyed once no user remains
                if (--ftMember.useCount <= 0) {
                    ftGroups.remove(key);
                    ftMembers.remove(ftMember.ftMember);
                    ftMember.destroy();
                }
            }
        }
    }

    public void onFtAction(TibrvFtMember member, String ftGroupName, int action) {
        FTMemberImpl ftMember;
        synchronized (ftMembers) {
            ftMember = (FTMemberImpl)ftMembers.get(member);
        }
        if (ftMember != null) {
            // The map lookup holds the ftMembers lock, but the flag changes under the member's own
            // lock, which is the lock isActive readers take.
            synchronized (ftMember) {
                switch (action) {
                    // Preparing leaves the flag unchanged; it becomes true only on ACTIVATE.
                    case TibrvFtMember.PREPARE_TO_ACTIVATE :
                        break;
                    case TibrvFtMember.ACTIVATE :
                        ftMember.active = true;
                        log.debug(
                            "Member of FT group "
                                + ftGroupName
                                + " related to subject "
                                + ftMember.subjectName
                                + " activated.");
                        break;
                    case TibrvFtMember.DEACTIVATE :
                        ftMember.active = false;
                        log.debug(
                            "Member of FT group "
                                + ftGroupName
                                + " related to subject "
                                + ftMember.subjectName
                                + " deactivated.");
                        break;
                }
            }
        } else {
            // Should not happen
            log.debug("Unknown FT group member in onFtAction(" + member + ", " + ftGroupName + ", " + action + ")");
        }
    }

    // Active flag has to be updated synchronously
    private static class FTMemberImpl implements FTMember {
        /**
         * Starts false, so a new member reports inactive until the FT callback activates it.
         */
        boolean active = false;
        TibrvFtMember ftMember;
        String subjectName;
        /**
         * Number of register calls sharing this member; the creating call counts as 1.
         */
        int useCount;

        FTMemberImpl(TibrvFtMember ftMember, String subjectName) {
            this.ftMember = ftMember;
            this.subjectName = subjectName;
            useCount = 1;
        }

        public boolean isActive() {
            return active;
        }

        void destroy() {
            ftMember.destroy();
        }
    }

    /**
     * Map an absent optional config value to zero of the matching type.
     */
    private static final int getValue(Integer integer) {
        return integer == null ? 0 : integer.intValue();
    }

    private static final float getValue(Float f) {
        return f == null ? 0f : f.floatValue();
    }

}
