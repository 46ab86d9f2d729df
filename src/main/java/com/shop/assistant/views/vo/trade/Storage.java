/*
 * Adapts an inbound inventory paging result the same way Sale does. Position 0 is a summary string
 * of formatted time, count, amount and id. Positions from 1 onward map to list entries shifted
 * down by one.
 */
package com.shop.assistant.views.vo.trade;

import com.brivavan.model.vo.trade.InventoryInPagingResultVO;
import com.brivavan.utils.convert.DateUtils;

import java.util.Date;

public class Storage extends InventoryInPagingResultVO {
    private static final long serialVersionUID = -559409721417020564L;

    @SuppressWarnings("rawtypes")
    public Object getItem(int pPosition) {
        Object o = null;

        if (pPosition == 0) {
            StringBuffer buffer = new StringBuffer();

            // A null time falls back to the current moment, and the pattern keeps only month, day,
            // hours and minutes, with no year.
            String strTime = DateUtils.dateToString((this.getTime() == null) ? new Date() : this.getTime(),
                    "MM月dd日 HH:mm");
            buffer.append(strTime).append(",").append(this.getNum()).append(",").append(this.getAmount()).append(",")
                    .append(this.getId());

            o = buffer.toString();
        } else {
            o = this.getList().get(pPosition - 1);
        }

        return o;
    }

    public int getItemCount() {
        // One more than the list size to make room for the summary row, so an empty list gives a
        // count of 1.
        return this.getList().size() + 1;
    }

}
