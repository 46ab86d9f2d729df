/*
 * Saves outgoing-stock line items into the inventory_out_detail table, copying an
 * InventoryOutDetail's catalog, commodity, price, quantity, amount, memo and sync state into
 * columns. insert and update both pass every failure back to the caller after closing the
 * connection in finally. Both name the table literally rather than through the name given to the
 * constructor.
 */
package com.shop.assistant.db.trade;

import android.content.ContentValues;
import android.content.Context;

import com.brivavan.model.po.trade.InventoryOutDetail;
import com.brivavan.utils.convert.DateUtils;
import com.shop.assistant.db.CCKJDao;

import java.util.List;

/**
 *出货明细信息
 */
public class InventoryOutDetailDao extends CCKJDao<InventoryOutDetailDao> {
    public InventoryOutDetailDao(Context context) {
        super(context,"inventory_out_detail");
    }

    @Override
    public <T> T getById(String id) throws Exception {
        return null;
    }

    @Override
    public <T> List<T> getByAttribute(String key, Object value) throws Exception {
        return null;
    }

    @Override
    public <T> List<T> getAll() throws Exception {
        return null;
    }

    @Override
    public <T> long insert(T t) throws Exception {
        try {
            // Any other type throws ClassCastException here, which the catch rethrows after the
            // connection is closed.
            InventoryOutDetail inventoryOutDetail = (InventoryOutDetail)t;
            ContentValues values = new ContentValues();
            values.put("id",inventoryOutDetail.getId());
            // The parent link column is sales_record_id, filled from the detail's inventory-out
            // id.
            values.put("sales_record_id",inventoryOutDetail.getInventoryOutId());
            values.put("catalog_id",inventoryOutDetail.getCatalogId());
            values.put("commodity_id",inventoryOutDetail.getCommodityId());
            values.put("trade_price",inventoryOutDetail.getTradePrice());
            values.put("trade_num",inventoryOutDetail.getTradeNum());
            values.put("trade_amount",inventoryOutDetail.getTradeAmount());
            // Second-precision text timestamp; zero-padded fields keep string order equal to time
            // order.
            values.put("op_time", DateUtils.dateToString(inventoryOutDetail.getOpTime(), "yyyy-MM-dd HH:mm:ss"));
            values.put("op_type",inventoryOutDetail.getOpType());
            values.put("trade_memo",inventoryOutDetail.getTradeMemo());
            // The object's own sync state is stored as given, not replaced with a fixed value.
            values.put("synch_state",inventoryOutDetail.getSynchState());
            // Returns the new row ID, or -1 if SQLite rejects the row; the finally block closes
            // the connection after this value is computed.
            return getDb().insert("inventory_out_detail",null,values);
        }catch (Exception e){
            // Rethrowing keeps failures visible to callers instead of turning them into a -1 or 0
            // result.
            throw e;
        } finally {
            closeDbConnetion();
        }
    }

    @Override
    public <T> int update(T t) throws Exception {
        try {
            InventoryOutDetail inventoryOutDetail = (InventoryOutDetail)t;
            ContentValues values = new ContentValues();
            // No id column is set, so every field except the key named in the WHERE clause is
            // overwritten.
            values.put("sales_record_id",inventoryOutDetail.getInventoryOutId());
            values.put("catalog_id",inventoryOutDetail.getCatalogId());
            values.put("commodity_id",inventoryOutDetail.getCommodityId());
            values.put("trade_price",inventoryOutDetail.getTradePrice());
            values.put("trade_num",inventoryOutDetail.getTradeNum());
            values.put("trade_amount",inventoryOutDetail.getTradeAmount());
            values.put("op_time", DateUtils.dateToString(inventoryOutDetail.getOpTime(), "yyyy-MM-dd HH:mm:ss"));
            values.put("op_type",inventoryOutDetail.getOpType());
            values.put("trade_memo",inventoryOutDetail.getTradeMemo());
            values.put("synch_state",inventoryOutDetail.getSynchState());
            // Returns the count of rows whose id matched, for example 0 when no detail has that id
            // and 1 when one does.
            return getDb().update("inventory_out_detail",values,"id = ?",new String[]{inventoryOutDetail.getId()});
        }catch (Exception e){
            throw e;
        } finally {
            closeDbConnetion();
        }
    }
}
