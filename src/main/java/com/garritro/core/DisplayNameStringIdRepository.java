/*
 * Specialises the display-name repository to String ids, matching them by exact, case-sensitive
 * content.
 */
package com.garritro.core;

public class DisplayNameStringIdRepository extends DisplayNameIdRepository<String> {
    public DisplayNameStringIdRepository(Iterable<DisplayNameIdMapping> mappings) {
        super(mappings);
    }

    @Override
    protected boolean compareIds(String id1, String id2) {
        // Two nulls count as equal and a single null never matches, so compareTo is only reached
        // with two non-null values.
        if ((id1 == null) && (id2 == null)) {
            return true;
        }
        if ((id1 == null) || (id2 == null)) {
            return false;
        }
        return id1.compareTo(id2) == 0;
    }
}
