/*
 * Holds an ordered list of display-name/id pairs and looks them up in either direction: ids are
 * matched with the subclass's compareIds, display names by exact string comparison, and ids can
 * also be fetched by list position. Subclasses only decide how two ids count as equal, and the
 * list does not change after the constructor has copied the mappings in.
 */
package com.garritro.core;

import java.util.ArrayList;

public abstract class DisplayNameIdRepository<T> {
    private final ArrayList<DisplayNameIdMapping<T>> _mappings = new ArrayList<>();

    public DisplayNameIdRepository(Iterable<DisplayNameIdMapping> mappings) {
        if (mappings != null) {
            for (DisplayNameIdMapping mapping : mappings) {
                // Raw mappings are cast to the element type as they are copied, and a null
                // iterable leaves the repository empty.
                _mappings.add((DisplayNameIdMapping<T>) mapping);
            }
        }
    }

    @SuppressWarnings("WeakerAccess")
    public ArrayList<String> getDisplayNames() {
        var answer = new ArrayList<String>();
        for (var mapping : _mappings) {
            answer.add(mapping.getDisplayName());
        }
        return answer;
    }

    public String getDisplayName(T id) {
        for (var mapping : _mappings) {
            // The first matching mapping wins, so with duplicate ids the earlier display name is
            // returned; no match gives null.
            if (compareIds(mapping.getId(), id)) {
                return mapping.getDisplayName();
            }
        }
        return null;
    }

    protected abstract boolean compareIds(T id1, T id2);

    @SuppressWarnings("WeakerAccess")
    public ArrayList<T> getIds() {
        var answer = new ArrayList<T>();
        for (var mapping : _mappings) {
            answer.add(mapping.getId());
        }
        return answer;
    }

    public T getId(String displayName) {
        for (var mapping : _mappings) {
            // A compareTo result of 0 means an exact, case-sensitive match; a null displayName
            // throws from compareTo.
            if (mapping.getDisplayName().compareTo(displayName) == 0) {
                return mapping.getId();
            }
        }
        return null;
    }

    public T getIdFromIndex(int index) {
        // Index -1 and any index at or past the size return null; other negative values reach get
        // and throw.
        if ((index != -1) && (index < _mappings.size())) {
            return _mappings.get(index).getId();
        }
        return null;
    }
}
