/*
 * Keeps its own list of the given strings, so later changes to the source do not show, and a null
 * source gives an empty list. getStrings returns a new copy on each call.
 */
package com.garritro.core;

import java.util.ArrayList;

public class StringRepository {

    private final ArrayList<String> _array;
    public StringRepository(Iterable<String> values) {
        _array = new ArrayList<>();

        if (values != null) {
            for (String string : values) {
                _array.add(string);
            }
        }
    }

    public ArrayList<String> getStrings() {
        ArrayList<String> result = new ArrayList<>();

        for (String string : _array) {
            result.add(string);
        }

        return result;
    }

    public String getFromIndex(int index) {
        String result = null;

        // -1, or an index at or past the size, yields null; for example, with 3 strings, index 3
        // gives null.
        if (index != -1 && index < _array.size())
        {
            result = _array.get(index);
        }

        return result;
    }
}
