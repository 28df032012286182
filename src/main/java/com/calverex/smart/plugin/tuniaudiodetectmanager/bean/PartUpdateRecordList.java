/*
 * Wraps a list of RecordUpdateItem entries; the list itself may be null.
 */
package com.calverex.smart.plugin.tuniaudiodetectmanager.bean;

import java.util.List;

public class PartUpdateRecordList {
    public List<RecordUpdateItem> updateList;
}
