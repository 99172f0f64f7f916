package org.ixretia.uddi.approval.management;

import org.ixretia.uddi.approval.management.struct.AddApprover;
import org.ixretia.uddi.approval.management.struct.AddRequestor;
import org.ixretia.uddi.approval.management.struct.DeleteApprover;
import org.ixretia.uddi.approval.management.struct.DeleteRequestor;
import org.ixretia.uddi.approval.management.struct.FindApprover;
import org.ixretia.uddi.approval.management.struct.FindRequestor;
import org.ixretia.uddi.approval.management.struct.IsApprover;
import org.ixretia.uddi.approval.management.struct.PrincipalList;
import org.ixretia.uddi.approval.management.struct.Save;

/**
 * UDDI Approval Management API interface.
 */
public interface ApprovalManagementApi {

   /**
    * Sets approvers and requestors of specified business.
    */
   public void save(Save arg) throws ApprovalManagementException;

   /**
    * Adds approver to approver list of specified business.
    */
   public void addApprover(AddApprover arg) throws ApprovalManagementException;

   /**
    * Adds requestor to requestor list of specified business.
    */
   public void addRequestor(AddRequestor arg) throws ApprovalManagementException;

   /**
    * Deletes approver from specified business.
    */
   public void deleteApprover(DeleteApprover arg) throws ApprovalManagementException;

   /**
    * Deletes requestor from specified business.
    */
   public void deleteRequestor(DeleteRequestor arg) throws ApprovalManagementException;

   /**
    * Returns approver list of provided business.
    */
   public PrincipalList findApprover(FindApprover arg) throws ApprovalManagementException;

   /**
    * Returns requestor list of provided business.
    */
   public PrincipalList findRequestor(FindRequestor arg) throws ApprovalManagementException;

   /**
    * Checks whether provided principal is approver of provided business.
    */
   public void isApprover(IsApprover arg) throws ApprovalManagementException;
}
