/*
 * Pairs database column names with layout field ids in two parallel lists, where the entry at
 * index i in one list belongs with the entry at index i in the other. It can be filled by add() in
 * order or seeded from two arrays, and it can hand both lists back as arrays.
 */
package com.garritro.core;

import java.util.ArrayList;
import java.util.Arrays;

public class ColumnToLayoutFieldMap
{
    private ArrayList<String> _databaseColumns;
    private ArrayList<Integer> _layoutFields;

    public ColumnToLayoutFieldMap()
    {
        _databaseColumns = new ArrayList<String>();
        _layoutFields = new ArrayList<Integer>();
    }

    public ColumnToLayoutFieldMap(String[] databaseColumns, Integer[] layoutFields)
    {
        // The arrays are copied into new lists, so later add() calls never touch the caller's
        // arrays; the two array lengths are not checked against each other.
        _databaseColumns = new ArrayList<String>(Arrays.asList(databaseColumns));
        _layoutFields = new ArrayList<Integer>(Arrays.asList(layoutFields));
    }

    public String[] getColumns()
    {
        String[] values = new String[_databaseColumns.size()];
        _databaseColumns.toArray(values);

        return values;
    }

    /**
     * Unboxes each Integer into a primitive array, so a null element in the seeding array throws
     * NullPointerException here.
     */
    public int[] getLayoutFields()
    {
        int[] values = new int[_layoutFields.size()];

        for (int index = 0; index < _layoutFields.size(); index++)
        {
            values[index] = _layoutFields.get(index);
        }

        return values;
    }

    /**
     * Appending to both lists together keeps the column and its field at the same index.
     */
    public void add(String databaseColumn, int layoutField)
    {
        _databaseColumns.add(databaseColumn);
        _layoutFields.add(layoutField);
    }
}
