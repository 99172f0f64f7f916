package org.ixretia.wasp.wsrm.feb2005.sequence;

import org.ixretia.wasp.addressing.EndpointReference;
import org.ixretia.wasp.webservice.Processing;
import org.ixretia.wasp.wsrm.sequence.DuplexSequence;
import org.ixretia.wasp.wsrm.sequence.DuplexSequenceRegistry;
import org.ixretia.wasp.wsrm.sequence.SequenceException;

/**
 * Registry-facing view of the duplex sequence registry.
 */
public interface IDuplexSequenceRegistry extends DuplexSequenceRegistry {

    DuplexSequence createSequence(DuplexSequenceInfo info, boolean generateSuffix) throws SequenceException;

    IServerDuplexSequence createServerSequence(ServerDuplexSequenceInfo info) throws SequenceException;

    /**
     * What a duplex sequence is made from: its identifier (a prefix when a suffix is generated),
     * the wire identifiers of its input and output halves, its processing and where the input
     * half's acknowledgements go.
     */
    public static class DuplexSequenceInfo {
        private String id;
        private String inputWireId;
        private String outputWireId;
        private Processing processing;
        private EndpointReference inputAcksTo;

        public DuplexSequenceInfo(String id, String inputWireId, String outputWireId, Processing processing,
                EndpointReference inputAcksTo) {
            this.id = id;
            this.inputWireId = inputWireId;
            this.outputWireId = outputWireId;
            this.processing = processing;
            this.inputAcksTo = inputAcksTo;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getInputWireId() {
            return inputWireId;
        }

        public String getOutputWireId() {
            return outputWireId;
        }

        public Processing getProcessing() {
            return processing;
        }

        public EndpointReference getInputAcksTo() {
            return inputAcksTo;
        }
    }

    /**
     * A duplex sequence a server makes on a CreateSequence request with an offer; the message
     * identifiers of the request and of its response are kept.
     */
    public static class ServerDuplexSequenceInfo extends DuplexSequenceInfo {
        private String inputMessageId;
        private String outputMessageId;

        public ServerDuplexSequenceInfo(String id, String inputWireId, String outputWireId, Processing processing,
                String inputMessageId, String outputMessageId, EndpointReference inputAcksTo) {
            super(id, inputWireId, outputWireId, processing, inputAcksTo);
            this.inputMessageId = inputMessageId;
            this.outputMessageId = outputMessageId;
        }

        public String getInputMessageId() {
            return inputMessageId;
        }

        public String getOutputMessageId() {
            return outputMessageId;
        }
    }
}
