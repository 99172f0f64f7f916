package com.ixretia.wsm.policy.repository;

import com.garnetor.debug.Category;
import com.garnetor.util.UUID;
import com.garnetor.util.xml.DOMWriter;
import com.ixretia.uddi.database.ApiManager;
import com.ixretia.uddi.database.ConnectionMonitor;
import com.ixretia.uddi.database.DatabaseApi;
import com.ixretia.uddi.database.DatabaseCoreException;
import com.ixretia.wsm.db.LongString;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.xml.parsers.DocumentBuilder;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * Uses JDBC to store policies into the database.
 *
 *
 */
public class PolicyRepository extends DatabaseApi {

    /**
     * The category name contains "manager" though the package does not; logging configuration must
     * use this exact name.
     */
    private static Category log = Category
            .getCategory("com.ixretia.wsm.manager.policy.repository.PolicyRepository");

    public static final String FIELD_POLICY_ID = "policyId";
    
    public static final String FIELD_POLICY_XML = "policyXml";

    public static final String TABLE_POLICY_REPOSITORY = "policyRepository";
    
    public void init(ApiManager manager) throws DatabaseCoreException {
        super.init(manager);
    }

    public void destroy() {
    }

    /**
     * policyId may be left null; storePolicy then fills it from tModelKey or a new UUID and writes
     * it back here.
     */
    public static class PolicyRecord {

        /**
         * URN of the policy.
         */
        public String policyId;

        /**
         * Policy XML.
         */
        public Element policyXml;

        /**
         * Used as the policy id when no policy id is set.
         */
        private String tModelKey;

        public PolicyRecord() {

        }

        public PolicyRecord(final String aPolicyId, final Element aPolicyXml, final String key) {
            policyId = aPolicyId;
            policyXml = aPolicyXml;
            tModelKey = key;
        }

    }

    /**
     * Stores the specified policy into the policy table. If a policy with the given id already exists in the database, it is updated.
     * 
     * @param policyRecord The policy to be serialized into the database.
     * 
     * @throws DatabaseCoreException if database operation failed.
     * @throws SQLException if sql processing causes a failure.
     */
    public void storePolicy(final PolicyRecord policyRecord) throws DatabaseCoreException, SQLException {
        // The policy is serialized before beginReadWrite, so a serialization failure leaves no
        // transaction open.
        String policyId = policyRecord.policyId;
        final Element policy = policyRecord.policyXml;

        // prepare serialized policy (serialize without white spaces)
        final String policyXml = DOMWriter.serialize(policy, true);

        // Set only after commit() returns, so any exception, including one from commit itself,
        // makes the finally block roll back.
        boolean commit = false;
        try {

            beginReadWrite();
            final ConnectionMonitor conn = getConnection();

            boolean added = false;
            // Id precedence: policyId, then tModelKey, then a generated UUID. The chosen id is
            // written back so the caller learns which id was stored.
            if (policyId == null) {
                policyId = policyRecord.tModelKey;
                if (policyId == null) {
                    // if policyId is not set, generate new URN
                    final String uuid = UUID.uuidgen();
                    policyId = uuid;
                }
                policyRecord.policyId = policyId;
            }
            if (policyId != null) {
                //If policyId is present, check if this id is already in the table
                final String sql = new StringBuffer().append("SELECT policyId FROM ")
                	.append(PolicyRepository.TABLE_POLICY_REPOSITORY).append(" WHERE policyId=?").toString();

                // The result of this existence check decides between the INSERT and UPDATE
                // branches below.
                PreparedStatement statement = conn.prepareStatement(sql);
                ResultSet resultSet = null;
                try {
                    statement.setString(1, policyId);
                    resultSet = statement.executeQuery();
                    if (resultSet.next()) {
                        added = true;
                    }
                } finally {
                    // Close errors are swallowed so they cannot replace an exception thrown by the
                    // query itself.
                    if (resultSet != null)
                        try {
                            resultSet.close();
                        } catch (Exception x) {
                        }
                    if (statement != null)
                        try {
                            close(statement);
                        } catch (Exception x) {
                        }
                }
            }

            if (!added) {
                //insert policy into the repository table
                final String sql = "INSERT INTO " + PolicyRepository.TABLE_POLICY_REPOSITORY
                        + " (policyId, policyXml) VALUES(?, ?)";
                PreparedStatement statement = conn.prepareStatement(sql);
                try {
                    statement.setString(1, policyId);
                    // The XML goes in as a UTF-8 binary stream, so it must be read back with
                    // LongString.getString.
                    LongString.setString(statement, 2, policyXml);

                    statement.executeUpdate();
                } finally {
                    if (statement != null)
                        try {
                            close(statement);
                        } catch (Exception x) {
                        }
                }
            } else {
                // An existing row keeps its id; only the XML is replaced.
                final String sql = "UPDATE " + PolicyRepository.TABLE_POLICY_REPOSITORY
                        + " SET policyXml=? " + " WHERE policyId=?";
                PreparedStatement pstmt = conn.prepareStatement(sql);
                try {
                    LongString.setString(pstmt, 1, policyXml);
                        
                    pstmt.setString(2, policyId);
                    pstmt.executeUpdate();
                } finally {
                    if (pstmt != null)
                        try {
                            close(pstmt);
                        } catch (Exception x) {
                        }
                }
            }
            commit();

            commit = true;
        } finally {
            if (!commit) {
                rollback();
            }
        }
    }

    /**
     * Deletes the policy from policy database.
     * 
     * @param policyId The policy to be deleted.
     * 
     * @throws DatabaseCoreException if there is an error in the DB.
     * @throws SQLException if sql processing causes a failure.
     */
    public void deletePolicy(final String policyId) throws DatabaseCoreException, SQLException {
        // A missing id deletes no rows, and the update count is not checked, so this is not an
        // error.
        boolean commit = false;
        try {
            beginReadWrite();

            _deletePolicy(policyId, getConnection());

            commit();

            commit = true;
        } finally {
            if (!commit) {
                rollback();
            }
        }
    }

    /**
     * Deletes the policy with the given id, this method assumes that all parameters are valid and that the commit and error
     * handling is done by the caller.
     * 
     * @param policyId Id of the policy.
     * @param connection The connection.
     * 
     * @throws DatabaseCoreException if there is an error in the DB.
     *         
     * @throws SQLException if sql processing causes a failure.
     */
    private void _deletePolicy(final String policyId, final ConnectionMonitor connection) throws SQLException,
            DatabaseCoreException {
        // The caller owns the transaction: this method neither commits nor rolls back.
        PreparedStatement statement = null;
        try {
            //delete the policy from the policy table
            final String sql = new StringBuffer().append("DELETE FROM ")
            	.append(PolicyRepository.TABLE_POLICY_REPOSITORY).append(" WHERE policyId=?").toString();

            statement = connection.prepareStatement(sql);
            statement.setString(1, policyId);

            statement.executeUpdate();
        } finally {
            close(statement);
        }
    }

    /**
     * Loads the policy object for specific policy id.
     * 
     * @param policyId The id of the policy.
     * @param documentBuilder Document builder used to parse the policy
     * @return The loaded policy, or null if there is none.
     * 
     * @throws DatabaseCoreException if there is an error in the DB.
     * @throws SQLException if sql processing causes a failure.
     * @throws IOException if the policy cannot be read.
     * @throws SAXException if the policy cannot be parsed.
     */
    public PolicyRecord loadPolicy(final String policyId, final DocumentBuilder documentBuilder) throws DatabaseCoreException,
            SQLException, SAXException, IOException {

        // The query selects only the XML column, so it is read as column 1 below.
        final String sql = new StringBuffer().append("SELECT " + FIELD_POLICY_XML + " FROM ")
                .append(PolicyRepository.TABLE_POLICY_REPOSITORY).append(" WHERE policyId=?").toString();

        PreparedStatement pstmt = null;
        ResultSet resultSet = null;
        try {

            // The read-only transaction is ended by end() in the finally block on every path,
            // including the early return.
            beginReadOnly();

            ConnectionMonitor conn = getConnection();
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, policyId);
            resultSet = pstmt.executeQuery();
            if (resultSet.next()) {
                final PolicyRecord result = new PolicyRecord();

                final String policyXml = LongString.getString(resultSet, 1);

                // parse the policy
                result.policyXml = documentBuilder.parse(new ByteArrayInputStream(policyXml.getBytes("UTF-8")))
						.getDocumentElement();

                // The returned record carries the requested id; its tModelKey stays null.
                result.policyId = policyId;

                return result;
            }

        } finally {

            if (resultSet != null)
                try {
                    resultSet.close();
                } catch (Exception x) {
                }

            if (pstmt != null)
                try {
                    close(pstmt);
                } catch (Exception x) {
                }

            end();
        }

        // Reached only when no row has this policyId.
        return null;
    }
}
