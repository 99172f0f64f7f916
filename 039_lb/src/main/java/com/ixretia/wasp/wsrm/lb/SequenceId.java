package com.ixretia.wasp.wsrm.lb;

/**
 * Holder for reversible sequence id
 */
class SequenceId {
    
    private String wireId;
    private boolean isOutput;
    
    /**
     * Creates a SequenceId from a given wireId and direction
     * 
     * @param wireId sequence's wireId
     * @param isOutput true if it's an output sequence, false otherwise
     */
    public SequenceId(String wireId, boolean isOutput) {
        this.wireId = wireId;
        this.isOutput = isOutput;
    }
    
    /**
     * @return wire ID associated with the sequence
     */
    public String getWireId() {
        return wireId;
    }
    
    /**
     * @return direction of the sequence
     */
    public boolean isOutput() {
        return isOutput;
    }

    /**
     * Reverses the direction of this sequence
     * @return this sequence id
     */
    SequenceId reverse() {
        // This flips this instance in place, so every holder of the same object sees the new
        // direction.
        isOutput = !isOutput;
        return this;
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // With isOutput false this gives "input sequence " followed by the wire id; with true it
        // gives "output sequence ".
        return (isOutput ? "out" : "in") + "put sequence " + wireId;
    }
}
