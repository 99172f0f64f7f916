package org.ixretia.wasp.wsrm;

import org.ixretia.wasp.wsrm.sequence.DuplexSequence;
import org.ixretia.wasp.wsrm.sequence.OutputSequence;
import org.ixretia.wasp.wsrm.sequence.RegistryFactory;

/**
 * Keeps the texts added, in the order they arrive, and returns them all after each add; tells
 * the states of the messages of the server's response sequences.
 */
public class TallyService implements Tally {

    private static final StringBuffer got = new StringBuffer();

    public String add(String text) {
        synchronized (got) {
            got.append(text).append(' ');
            return got.toString().trim();
        }
    }

    public String responses(int n) {
        StringBuffer out = new StringBuffer();
        try {
            DuplexSequence[] sequences = RegistryFactory.getInstance().getDuplexSequenceRegistry().getSequences();
            for (int i = 0; i < sequences.length; i++) {
                OutputSequence sequence = sequences[i].getOutputSequence();
                out.append(sequence.getWireId());
                for (int m = 1; m <= n; m++) {
                    out.append(' ').append(sequence.getMessageState(m));
                }
            }
        } catch (Exception e) {
            out.append(e);
        }
        return out.toString();
    }
}
