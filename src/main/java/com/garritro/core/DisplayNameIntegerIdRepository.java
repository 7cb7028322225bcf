/*
 * Specialises the display-name repository to Integer ids, matching them with Objects.equals so
 * boxed values compare by value and two nulls match.
 */
package com.garritro.core;

import java.util.Objects;

public class DisplayNameIntegerIdRepository extends DisplayNameIdRepository<Integer> {
    public DisplayNameIntegerIdRepository(Iterable<DisplayNameIdMapping> mappings) {
        super(mappings);
    }

    @Override
    protected boolean compareIds(Integer id1, Integer id2) {
        return Objects.equals(id1, id2);
    }
}
