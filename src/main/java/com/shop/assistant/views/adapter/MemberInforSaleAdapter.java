/*
 * Flattens a list of Sale records into the rows of one list view. Each Sale takes getItemCount()
 * consecutive rows, and the first of those rows is a header. getCount sums those counts. getItem
 * and getItemViewType each walk the records from the start, subtracting each record's size, to map
 * a flat position back to a record and an index inside it. getView checks the view type first,
 * then binds either a header from a comma-separated string or a detail row from an
 * InventoryOutDetailVO.
 */
package com.shop.assistant.views.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivavan.model.vo.trade.InventoryOutDetailVO;
import com.brivavan.utils.convert.DateUtils;
import com.shop.assistant.R;
import com.shop.assistant.common.utils.DecimalFormatUtils;
import com.shop.assistant.views.vo.trade.Sale;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 零售记录Adapter
 */
public class MemberInforSaleAdapter extends BaseAdapter {
    /**
     * These values must stay 0 and 1, because getViewTypeCount reports 2 and ListView expects view
     * types from 0 to that count minus 1.
     */
    private static final int TYPE_CATEGORY_ITEM = 0;
    private static final int TYPE_ITEM = 1;

    private LayoutInflater flater;
    /**
     * Never null after setRecords, which swaps a null argument for an empty list; the caller's
     * list is held by reference, not copied.
     */
    private List<Sale> records;

    public MemberInforSaleAdapter(Context context, List<Sale> records) {
        super();
        setRecords(records);
        flater = LayoutInflater.from(context);
    }

    public void setRecords(List<Sale> records) {
        if (records == null) {
            this.records = new ArrayList<>();
        } else {
            this.records = records;
        }
    }

    /**
     * Once the adapter is attached, call this rather than setRecords alone, so the list is told to
     * redraw with the new rows.
     */
    public void update(List<Sale> records) {
        setRecords(records);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Each record's count already covers its header, since the header takes the record's first
        // row; records sized 3 and 2 give 5.
        int count = 0;
        if (records != null) {
            for (Sale record:records) {
                count += record.getItemCount();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object o = null;
        if (records != null && position>=0 && position <=getCount()) {
            // Tracks the flat index of each record's first row. With sizes 3 and 2, position 4
            // gives 4 - 0 = 4, which is not below 3; then 4 - 3 = 1, which is below 2, so it
            // returns the second record's getItem(1).
            int categroyFirstIndex = 0;
            for (Sale record:records) {
                int size = record.getItemCount();
                int categoryIndex = position-categroyFirstIndex;
                if(categoryIndex<size) {
                    return record.getItem(categoryIndex);
                }
                categroyFirstIndex += size;
            }
        }
        return o;
    }

    @Override
    public int getItemViewType(int position) {
        int type = TYPE_ITEM;
        if (records != null && position>=0 && position <=getCount()) {
            // Uses the same walk as getItem, but a position is a header only when it lands exactly
            // on a record's first row; with sizes 3 and 2, positions 0 and 3 are headers.
            int categroyFirstIndex = 0;
            for (Sale record:records) {
                int size = record.getItemCount();
                int categoryIndex = position-categroyFirstIndex;
                if(categoryIndex==0) {
                    /**如果position==categroyFirstIndex,则是Header**/
                    return TYPE_CATEGORY_ITEM;
                }
                categroyFirstIndex += size;
            }
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {

        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // ListView hands back only a recycled view of the same type, which is why the item branch
        // can trust the tag to be a ViewHolder.
        int itemType = getItemViewType(position);
        switch (itemType) {
            case TYPE_CATEGORY_ITEM:
                if (view == null) {
                    view = flater.inflate(R.layout.list_record_item_header, null);
                }
                TextView t_date = (TextView) view.findViewById(R.id.tv_date);
                TextView t_num = (TextView) view.findViewById(R.id.tv_num);
                TextView t_amount = (TextView) view.findViewById(R.id.tv_amount);
                TextView t_favorable = (TextView) view.findViewById(R.id.tv_favorable);
                // For a header position the code expects a string of the form
                // millis,count,amount,discount, which is split and read by index below.
                String strValue = (String) getItem(position);
                View v_h = view.findViewById(R.id.v_h);
                // v_h is hidden on the first row only, so every header after the first shows it.
                if (position == 0) {
                    v_h.setVisibility(View.GONE);
                } else {
                    v_h.setVisibility(View.VISIBLE);
                }
                String[] arrValue = strValue.split(",");
                // Field 0 is read as epoch milliseconds for the Date, and field 1 is shown as text
                // without parsing. Fields 2 and 3 are parsed as doubles and formatted as currency.
                Long itemValue =  Long.valueOf(arrValue[0]);
                Double amount = Double.parseDouble(arrValue[2]);
                Double favorable = Double.parseDouble(arrValue[3]);
                String strDate = DateUtils.dateToString(new Date(itemValue),"MM月dd日 HH:mm");

                t_date.setText(strDate);
                t_num.setText("共"+arrValue[1]+"件");
                t_amount.setText("￥"+ DecimalFormatUtils.getFormat(amount));
                t_favorable.setText("￥"+DecimalFormatUtils.getFormat(favorable));
                break;
            case TYPE_ITEM:
                ViewHolder holder;
                if (view == null) {
                    holder = new ViewHolder();
                    view = flater.inflate(R.layout.list_record_item, null);
                    holder.t_name = (TextView) view.findViewById(R.id.t_name);
                    holder.t_num = (TextView) view.findViewById(R.id.t_num);
                    holder.t_price = (TextView) view.findViewById(R.id.t_price);
                    holder.v1 = view.findViewById(R.id.v1);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }
                InventoryOutDetailVO detail = (InventoryOutDetailVO) getItem(position);
                holder.t_name.setText(detail.getName());
                holder.t_num.setText(detail.getTradeNum()+"件");
                holder.t_price.setText("￥"+DecimalFormatUtils.getFormat(detail.getTradeAmount()));
                // v1 is shown only on the last row of the whole list, not on the last detail row
                // of each group.
                if(getCount()-1==position){
                    holder.v1.setVisibility(View.VISIBLE);
                }else{
                    holder.v1.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

        return view;
    }
    @Override
    public boolean areAllItemsEnabled() {

        return false;
    }
    @Override
    public boolean isEnabled(int position) {
        // Headers take no clicks; because areAllItemsEnabled returns false, ListView asks this
        // method for each position.
        if (getItemViewType(position) == TYPE_CATEGORY_ITEM) {
            return false;
        }
        return true;
    }

    private class ViewHolder {
        private TextView t_name;
        private TextView t_num;
        private TextView t_price;
        private View v1;
    }
}
