/*
 * A joined table's details as public strings, null until set.
 */
package com.pelnetec.mbhitech.rummysahara.GetterSetter;

public class MultiTable {
    public String table_type, table_min_entry, table_id, table_name, poolamount;
}
