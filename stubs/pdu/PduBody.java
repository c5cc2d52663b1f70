// Stand-in for the MMS PDU library's PduBody: the parts of a multipart MMS body.
package pdu;

import java.util.ArrayList;
import java.util.List;

public class PduBody {

    private final List<PduPart> parts = new ArrayList<>();

    public int size() {
        return parts.size();
    }

    public PduPart getPart(int index) {
        return parts.get(index);
    }

    public void addPart(PduPart part) {
        parts.add(part);
    }
}
