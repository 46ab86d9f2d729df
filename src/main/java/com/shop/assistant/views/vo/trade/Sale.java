/*
 * Adapts an outbound inventory paging result for list display. getItemCount reserves position 0
 * for a summary row and shifts every entry of getList() down by one. getItem returns either the
 * comma-joined summary string or the matching list element. It also carries a payment URL that is
 * set separately.
 */
package com.shop.assistant.views.vo.trade;

import com.brivavan.model.vo.trade.InventoryOutPagingResultVO;

import java.util.Date;

public class Sale extends InventoryOutPagingResultVO {
    private static final long serialVersionUID = -559409721417020564L;

    private String paymentUrl;

    @SuppressWarnings("rawtypes")
    public Object getItem(int pPosition) {
        Object o = null;

        if (pPosition == 0) {
            StringBuffer buffer = new StringBuffer();

            // A missing trade time falls back to the current moment, so the first field is always
            // epoch milliseconds.
            Long ltime = ((this.getTradeTime() == null) ? new Date() : this.getTradeTime()).getTime();

            // The field order is time, trade count, amount, discount, id, use integral, deduction
            // integral, then member id, which is written as empty text when it is null.
            buffer.append(ltime)
                    .append(",").append(this.getTradeNum())
                    .append(",").append(this.getTradeAmount())
                    .append(",").append(this.getDiscount())
                    .append(",").append(this.getId())
                    .append(",").append(this.getUseIntegral())
                    .append(",").append(this.getDeductionIntegral())
                    .append(",").append(this.getMemId() == null ? "" : this.getMemId());

            o = buffer.toString();
        } else {
            // With a two-element list, position 2 reads index 1, and positions past the list size
            // throw.
            o = this.getList().get(pPosition - 1);
        }

        return o;
    }

    public int getItemCount() {
        return this.getList().size() + 1;
    }

    public String getPaymentUrl() {
        return paymentUrl;
    }

    public void setPaymentUrl(String paymentUrl) {
        this.paymentUrl = paymentUrl;
    }
}
