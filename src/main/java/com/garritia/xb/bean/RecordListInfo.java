/*
 * unReadCount is stored rather than counted from recordList, so nothing here keeps the two in
 * step.
 */
package com.garritia.xb.bean;

import java.util.ArrayList;

/**
 * 未接直连列表和其中未读的条数
 */
public class RecordListInfo {

    private int unReadCount;
    private ArrayList<RecordList> recordList;

    public int getUnReadCount() {
        return unReadCount;
    }

    public ArrayList<RecordList> getRecordList() {
        return recordList;
    }
}
