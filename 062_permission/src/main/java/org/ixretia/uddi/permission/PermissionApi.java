package org.ixretia.uddi.permission;

import org.ixretia.uddi.permission.struct.Find_principal;
import org.ixretia.uddi.permission.struct.Get_permission;
import org.ixretia.uddi.permission.struct.PermissionDetail;
import org.ixretia.uddi.permission.struct.PrincipalList;
import org.ixretia.uddi.permission.struct.Principals;
import org.ixretia.uddi.permission.struct.Set_permission;
import org.ixretia.uddi.permission.struct.Who_hasPermission;

/**
 * This interface defines the methods in the Permission API.
 * 
 */
public interface PermissionApi
{

    /**
     * This method gets all of the permissions associated with a particular UDDI entity.
     */
    public PermissionDetail get_permission(Get_permission req) throws org.ixretia.uddi.permission.PermissionException;

    /**
     * This method sets the permissions associated with a particular UDDI entity.
     */
    public void set_permission(Set_permission req) throws org.ixretia.uddi.permission.PermissionException;

    /**
     * This method gets all the principals that have a specific permission for a particular UDDI
     * entity.
     */
    public Principals who_hasPermission(Who_hasPermission req) throws org.ixretia.uddi.permission.PermissionException;

    /**
     * This method returns a list of principals which user is allowed to use.
     */
    public PrincipalList find_principal(Find_principal req) throws org.ixretia.uddi.permission.PermissionException;
}
