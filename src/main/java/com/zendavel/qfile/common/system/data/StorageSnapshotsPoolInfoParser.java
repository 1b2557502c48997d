/*
 * Collects storage pool records from SAX-style callbacks into a list of StorageSnapshotsPoolInfo
 * objects. A start element named row, in any case, creates a fresh record and sets inRow. Each
 * later end element whose name matches a known field copies its value into that record through the
 * matching setter. The end of the row appends the record to the list and clears inRow. Callbacks
 * whose value or local name is null are ignored entirely, and the list is created lazily and read
 * afterwards through getPoolInfoArrayList.
 */
package com.zendavel.qfile.common.system.data;

import com.lanmetro.common.library.parser.QCL_BaseSaxXMLParser;

import java.util.ArrayList;

public class StorageSnapshotsPoolInfoParser implements QCL_BaseSaxXMLParser
{
    /**
     * Stays null until parserStartElement accepts an element, so getPoolInfoArrayList returns null
     * for input that never reaches that point.
     */
    private ArrayList<StorageSnapshotsPoolInfo> poolInfoArrayList;
    /**
     * The record being filled, replaced on every row start; a row that starts but never ends is
     * dropped when the next row starts, because only the row end appends it.
     */
    private StorageSnapshotsPoolInfo poolInfo;
    /**
     * Gates every field assignment, so field elements outside a row are ignored, and a second row
     * end without a new start adds nothing.
     */
    boolean inRow = false;

    @Override
    public void parserStartElement(String uri, String localName, String qName, String value)
    {
        // A null value skips the element even when it is a row start, so no record is created for
        // it.
        if (value == null || localName == null) {
            return;
        }

        // Matching ignores case, so ROW and Row both open a record.
        if (localName.equalsIgnoreCase("row")) {
            inRow = true;
            poolInfo = new StorageSnapshotsPoolInfo();
        }

        if (poolInfoArrayList == null) {
            poolInfoArrayList = new ArrayList<StorageSnapshotsPoolInfo>();
        }
    }

    @Override
    public void parserEndElement(String uri, String localName, String qName, String value)
    {
        if (value == null || localName == null) {
            return;
        }

        // Each branch compares the end element's local name ignoring case and, only inside a row,
        // hands the raw string value to one setter; names that match no branch are ignored, and a
        // field repeated within one row reaches its setter once per occurrence, in document order.
        if (localName.equalsIgnoreCase("poolID")) {
            if(inRow){
                poolInfo.setPoolID(value);
            }
        } else if(localName.equalsIgnoreCase("pool_vjbod")){
            if(inRow){
                poolInfo.setPool_vjbod(value);
            }
        } else if(localName.equalsIgnoreCase("pool_status")){
            if(inRow){
                poolInfo.setPool_status(value);
            }
        } else if(localName.equalsIgnoreCase("pool_type")){
            if(inRow){
                poolInfo.setPool_type(value);
            }
        } else if(localName.equalsIgnoreCase("pool_over_threshold")){
            if(inRow){
                poolInfo.setPool_over_threshold(value);
            }
        } else if(localName.equalsIgnoreCase("pool_full_type")){
            if(inRow){
                poolInfo.setPool_full_type(value);
            }
        } else if(localName.equalsIgnoreCase("capacity_bytes")){
            if(inRow){
                poolInfo.setCapacity_bytes(value);
            }
        } else if(localName.equalsIgnoreCase("allocated_bytes")){
            if(inRow){
                poolInfo.setAllocated_bytes(value);
            }
        } else if(localName.equalsIgnoreCase("freesize_bytes")){
            if(inRow){
                poolInfo.setFreesize_bytes(value);
            }
        } else if(localName.equalsIgnoreCase("unutilized_space_bytes")){
            if(inRow){
                poolInfo.setUnutilized_space_bytes(value);
            }
        } else if(localName.equalsIgnoreCase("pool_capacity")){
            if(inRow){
                poolInfo.setPool_capacity(value);
            }
        } else if(localName.equalsIgnoreCase("pool_allocated")){
            if(inRow){
                poolInfo.setPool_allocated(value);
            }
        } else if(localName.equalsIgnoreCase("pool_freesize")){
            if(inRow){
                poolInfo.setPool_freesize(value);
            }
        } else if(localName.equalsIgnoreCase("pool_allocated_no_snapshot_bytes")){
            if(inRow){
                poolInfo.setPool_allocated_no_snapshot_bytes(value);
            }
        } else if(localName.equalsIgnoreCase("pool_threshold")){
            if(inRow){
                poolInfo.setPool_threshold(value);
            }
        } else if(localName.equalsIgnoreCase("pool_used")){
            if(inRow){
                poolInfo.setPool_used(value);
            }
        } else if(localName.equalsIgnoreCase("pool_available")){
            if(inRow){
                poolInfo.setPool_available(value);
            }
        } else if(localName.equalsIgnoreCase("vol_allocating")){
            if(inRow){
                poolInfo.setVol_allocating(value);
            }
        } else if(localName.equalsIgnoreCase("migrate_progress")){
            if(inRow){
                poolInfo.setMigrate_progress(value);
            }
        } else if(localName.equalsIgnoreCase("tiering_processing")){
            if(inRow){
                poolInfo.setTiering_processing(value);
            }
        } else if(localName.equalsIgnoreCase("pool_uuid")){
            if(inRow){
                poolInfo.setPool_uuid(value);
            }
        } else if(localName.equalsIgnoreCase("current_tp_metadata_size")){
            if(inRow){
                poolInfo.setCurrent_tp_metadata_size(value);
            }
        } else if(localName.equalsIgnoreCase("recover_from_read_delete_kb")){
            if(inRow){
                poolInfo.setRecover_from_read_delete_kb(value);
            }
        } else if(localName.equalsIgnoreCase("pool_stripe")){
            if(inRow){
                poolInfo.setPool_stripe(value);
            }
        } else if(localName.equalsIgnoreCase("vol_remove")){
            if(inRow){
                poolInfo.setVol_remove(value);
            }
        } else if (localName.equalsIgnoreCase("row")) {
            if(inRow) {
                poolInfoArrayList.add(poolInfo);
                inRow = false;
            }
        }
    }

    /**
     * Returns the list field itself rather than a copy, so it keeps growing if this parser
     * instance receives more rows.
     */
    public ArrayList<StorageSnapshotsPoolInfo> getPoolInfoArrayList() {
        return poolInfoArrayList;
    }
}
