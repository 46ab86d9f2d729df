/*
 * Holds a trade count and an amount. The two static SalesVO slots are shared by every instance, so
 * assigning salesVo or storageVo replaces the value for all readers.
 */
package com.shop.assistant.views.vo.trade;

import com.brivavan.model.po.CCKJEntity;
import com.brivavan.model.vo.trade.SalesVO;

public class Statistics extends CCKJEntity {
    public static SalesVO salesVo;
    public static SalesVO storageVo;
    private static final long serialVersionUID = 2289649080093579626L;
    private int trade_num;
    /**
     * This field is boxed and can be null when no amount was set, unlike trade_num, which defaults
     * to 0.
     */
    private Double trade_amount;

    public int getTrade_num() {
        return this.trade_num;
    }

    public void setTrade_num(int trade_num) {
        this.trade_num = trade_num;
    }

    public Double getTrade_amount() {
        return this.trade_amount;
    }

    public void setTrade_amount(Double trade_amount) {
        this.trade_amount = trade_amount;
    }

}
