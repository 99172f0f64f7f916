/*
 * Declares the operations of the approval production service: approving entities, reading entity
 * details, checking existence and references, managing user accounts and groups, and moving
 * taxonomies in and out as message attachments. ProductionStub.getInstance returns a dynamic proxy
 * that implements this interface. Every method reports failure through ApprovalException.
 */
package com.ixretia.uddi.approval.production.v3;

import com.ixretia.uddi.approval.production.v3.struct.Approve;
import com.ixretia.uddi.approval.production.v3.struct.CheckExistence;
import com.ixretia.uddi.approval.production.v3.struct.Download_taxonomy;
import com.ixretia.uddi.approval.production.v3.struct.GetEntitiesDetail;
import com.ixretia.uddi.approval.production.v3.struct.GetNoReferencingEntities;
import com.ixretia.uddi.approval.production.v3.struct.Upload_taxonomy;

import org.garnetor.wasp.types.RequestMessageAttachment;
import org.garnetor.wasp.types.ResponseMessageAttachment;
import org.ixretia.uddi.account.struct.Delete_userAccount;
import org.ixretia.uddi.account.struct.Enable_userAccount;
import org.ixretia.uddi.account.struct.Get_userAccount;
import org.ixretia.uddi.account.struct.Save_userAccount;
import org.ixretia.uddi.account.struct.UserAccount;
import org.ixretia.uddi.approval.v3.ApprovalException;
import org.ixretia.uddi.approval.v3.struct.EntitiesDetail;
import org.ixretia.uddi.client.v3.struct.DispositionReport;
import org.ixretia.uddi.group.struct.Add_user;
import org.ixretia.uddi.group.struct.Delete_group;
import org.ixretia.uddi.group.struct.Get_group;
import org.ixretia.uddi.group.struct.Groups;
import org.ixretia.uddi.group.struct.Remove_user;
import org.ixretia.uddi.group.struct.Save_group;

/**
 * ProductionStub loads this interface by its fully qualified name through classForName, so
 * renaming or moving it breaks proxy creation there.
 */
public interface ProductionApi {
    /**
     * Returns nothing. An Approve carries an ApprovalEntitiesDetail, which the wire format
     * requires, and an optional requestor name, as ApproveSerializer and ApproveDeserializer show.
     */
    void approve(Approve approve) throws ApprovalException;

    EntitiesDetail getEntitiesDetail(GetEntitiesDetail getEntitiesDetail) throws ApprovalException;

    /**
     * When called through ProductionStub, a fault whose detail is a dispositionReport arrives as
     * ApprovalException; other faults arrive as SoapFaultException.
     */
    DispositionReport checkExistence(CheckExistence checkExistence) throws ApprovalException;

    DispositionReport getNoReferencingEntities(GetNoReferencingEntities getNoReferencingEntities) throws ApprovalException;

    /**
     * The user account and group operations take request structures from the account and group
     * packages. The get, save and delete variants return a UserAccount or Groups.
     */
    UserAccount get_userAccount(Get_userAccount getUserAccount) throws ApprovalException;

    UserAccount save_userAccount(Save_userAccount saveUserAccount) throws ApprovalException;

    UserAccount delete_userAccount(Delete_userAccount deleteUserAccount) throws ApprovalException;

    void enable_userAccount(Enable_userAccount enableUserAccount) throws ApprovalException;

    /**
     * Taxonomy data travels as a message attachment: this method returns it, and upload_taxonomy
     * passes it alongside the request structure.
     */
    ResponseMessageAttachment download_taxonomy(Download_taxonomy downloadTaxonomy) throws ApprovalException;

    void upload_taxonomy(Upload_taxonomy uploadTaxonomy, RequestMessageAttachment requestMessageAttachment) throws ApprovalException;

    Groups get_group(Get_group getGroup) throws ApprovalException;

    Groups save_group(Save_group saveGroup) throws ApprovalException;

    Groups delete_group(Delete_group deleteGroup) throws ApprovalException;

    void add_user(Add_user addUser) throws ApprovalException;

    void remove_user(Remove_user removeUser) throws ApprovalException;

}
