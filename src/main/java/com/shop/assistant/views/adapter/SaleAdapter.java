/*
 * Presents sales records as a sectioned list in which each Sale contributes getItemCount() rows:
 * the first is a header and the rest are sold-item rows. getCount, getItem and getItemViewType all
 * map a flat list position to a record and an offset by walking the records and summing their item
 * counts. A header row carries a comma-separated string, which getView splits into date, count,
 * amount, reduction, id and points fields. Clicking a header opens the detail activity, and
 * long-clicking it offers deletion through the owning activity. Item rows are InventoryOutDetailVO
 * objects shown with name, quantity and price.
 */
package com.shop.assistant.views.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivavan.model.vo.trade.InventoryOutDetailVO;
import com.brivavan.utils.convert.DateUtils;
import com.shop.assistant.R;
import com.shop.assistant.common.utils.DecimalFormatUtils;
import com.shop.assistant.views.activity.trade.TabSaleActivity;
import com.shop.assistant.views.activity.trade.TabSaleDetailActivity;
import com.shop.assistant.views.vo.trade.Sale;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 销售记录
 * 
 */
public class SaleAdapter extends BaseAdapter {
    /**
     * Held as the concrete activity type because the long-click handler calls its deleteDetail
     * method.
     */
    private TabSaleActivity context;            //上下文
    private List<Sale> records;                 //销售记录
    private LayoutInflater flater;

    /**
     * View type ids must stay within 0 to getViewTypeCount()-1 so that recycling hands each row a
     * view of the matching layout.
     */
    private static final int TYPE_CATEGORY_ITEM = 0;
    private static final int TYPE_ITEM = 1;

    public SaleAdapter(TabSaleActivity context, List<Sale> records) {
        setRecords(records);
        flater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setRecords(List<Sale> records) {
        if (records == null) {
            this.records = new ArrayList<Sale>();
        } else {
            this.records = records;
        }
    }

    public void update(List<Sale> records) {
        setRecords(records);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The total row count is the sum of every record's item count, header rows included; for
        // example, records with 3 and 2 items give 5 rows.
        int count = 0;
        if (records != null) {
            for (Sale record : records) {
                count += record.getItemCount();
            }
            return count;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        Object o = null;
        if (records != null && position >= 0 && position <= getCount()) {
            // Example walk with record sizes 3 and 2: position 4 has offset 4 in the first record,
            // which is not below 3, so the start moves to 3; the offset in the second record is
            // 4-3=1, so that record's item 1 is returned.
            int categroyFirstIndex = 0;
            for (Sale record : records) {
                int size = record.getItemCount();
                int categoryIndex = position - categroyFirstIndex;
                if (categoryIndex < size) {
                    return record.getItem(categoryIndex);
                }

                categroyFirstIndex += size;
            }
        }
        // Null is returned when the walk finds no record covering the position.
        return o;
    }

    @Override
    public int getItemViewType(int position) {
        int itemType = TYPE_ITEM;
        if (records != null && position >= 0 && position <= getCount()) {
            int categroyFirstIndex = 0;
            for (Sale record : records) {
                int size = record.getItemCount();
                int categoryIndex = position - categroyFirstIndex;

                // A row is a header exactly when it sits at offset 0 of some record; with sizes 3
                // and 2, positions 0 and 3 are headers.
                if (categoryIndex == 0) {
                    return TYPE_CATEGORY_ITEM;
                }

                categroyFirstIndex += size;
            }
        }
        return itemType;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, header and item, so the list keeps a separate recycle pool for each.
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        int itemViewType = getItemViewType(position);

        switch (itemViewType) {
            case TYPE_CATEGORY_ITEM:
                if (view == null) {
                    view = flater.inflate(R.layout.list_record_item_header, null);
                }

                // Header rows use no holder and look up their views on every bind.
                TextView t_date = (TextView) view.findViewById(R.id.tv_date);
                TextView t_num = (TextView) view.findViewById(R.id.tv_num);
                TextView t_amount = (TextView) view.findViewById(R.id.tv_amount);
                final TextView t_favorable = (TextView) view.findViewById(R.id.tv_favorable);
                View v_h = view.findViewById(R.id.v_h);

                // 分割线
                if (position == 0) {
                    // The divider above a header is hidden only for the first row of the whole
                    // list.
                    v_h.setVisibility(View.GONE);
                } else {
                    v_h.setVisibility(View.VISIBLE);
                }

                // Field order in the header string: 0 time in milliseconds, 1 item count, 2 amount
                // received, 3 reduction, 4 record id, 5 points used, 6 points deduction, and an
                // optional 7 member id.
                String strValue = (String) getItem(position);
                String[] arrValue = strValue.split(",");
                // A non-numeric field throws NumberFormatException here, and a string with fewer
                // than seven fields fails on the array index.
                final Long itemValue = Long.valueOf(arrValue[0]);
                final Double amount = Double.parseDouble(arrValue[2]);
                final Double favorable = Double.parseDouble(arrValue[3]);
                final String strDate = DateUtils.dateToString(new Date(itemValue), "MM月dd日 HH:mm");
                final String num = arrValue[1];
                final String id = arrValue[4];
                final int useIntegral = Integer.valueOf(arrValue[5]);//使用的积分
                final double deductionIntegral = Double.parseDouble(arrValue[6]);//积分抵扣价格
                String memberId = "";//会员id
                // The member id stays an empty string when the eighth field is absent.
                if(arrValue.length>7){
                    memberId = arrValue[7];
                }
                // Copied into a final local so the click listener below can capture it.
                final String memId = memberId;

                t_date.setText(strDate);
                t_num.setText("共" + num + "件");
                t_amount.setText("实收：￥" + DecimalFormatUtils.getFormat(amount));
                t_favorable.setText("减免：￥" + DecimalFormatUtils.getFormat(favorable));
                // The points deduction is appended to the reduction text only when it is positive.
                if(deductionIntegral>0){
                    t_favorable.append("，" + "积分抵扣："+ "￥" + DecimalFormatUtils.getFormat(deductionIntegral));
                }

                // 长按
                view.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        String[] items = {"删除"};
                        new AlertDialog.Builder(context).setItems(items, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        // The single menu entry hands this header's record id to
                                        // the activity for deletion.
                                        context.deleteDetail(id);
                                        break;
                                }
                            }
                        }).create().show();
                        // Returning true consumes the long press, so no click is delivered after
                        // it.
                        return true;
                    }
                });
                // 点击
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The parsed header values travel to the detail screen under these extra
                        // keys; the receiver must read them with the same names and types, with
                        // amount and favorable as Double and useIntegral as int.
                        Intent intent = new Intent(context, TabSaleDetailActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("strDate", strDate);
                        intent.putExtra("amount", amount);
                        intent.putExtra("favorable", favorable);
                        intent.putExtra("num", num);
                        intent.putExtra("memId", memId);
                        intent.putExtra("useIntegral", useIntegral);
                        intent.putExtra("deductionIntegral", deductionIntegral);
                        context.startActivity(intent);
                    }
                });
                break;
            case TYPE_ITEM:
                if (view == null) {
                    view = flater.inflate(R.layout.list_record_item, null);
                    // Item rows keep a ViewHolder in the view's tag, so findViewById runs once per
                    // inflated row.
                    holder = new ViewHolder();
                    holder.t_name = (TextView) view.findViewById(R.id.t_name);
                    holder.t_num = (TextView) view.findViewById(R.id.t_num);
                    holder.t_price = (TextView) view.findViewById(R.id.t_price);
                    holder.v1 = (View) view.findViewById(R.id.v1);
                    view.setTag(holder);
                } else {
                    holder = (ViewHolder) view.getTag();
                }

                InventoryOutDetailVO detail = (InventoryOutDetailVO) getItem(position);

                holder.t_name.setText(detail.getName());
                holder.t_num.setText(detail.getTradeNum() + "件");
                holder.t_price.setText("￥" + DecimalFormatUtils.getFormat(detail.getTradeAmount()));
                // The v1 view is shown only on the last row of the whole list and hidden on all
                // others.
                if (getCount() - 1 == position) {
                    holder.v1.setVisibility(View.VISIBLE);
                } else {
                    holder.v1.setVisibility(View.GONE);
                }
                break;
        }

        return view;
    }

    private class ViewHolder {
        private TextView t_name;
        private TextView t_num;
        private TextView t_price;
        private View v1;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header rows report themselves disabled, so the list does not treat them as selectable
        // items.
        return getItemViewType(position) != TYPE_CATEGORY_ITEM;
    }
}
