/*
 * Extends CharacterValue with a single trade count.
 */
package com.shop.assistant.views.vo.trade;

import com.brivavan.model.po.store.CharacterValue;

public class Characters extends CharacterValue {
    private static final long serialVersionUID = -1065158600530016103L;

    /**
     * A primitive, so it reads 0 until it is set.
     */
    private int tradeNum;

    public int getTradeNum() {
        return tradeNum;
    }

    public void setTradeNum(int tradeNum) {
        this.tradeNum = tradeNum;
    }
}
