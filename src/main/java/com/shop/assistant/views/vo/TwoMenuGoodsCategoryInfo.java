/*
 * Holds an id and a display name for a goods category under its own field names, with the same
 * three constructor shapes as MenuGoodsCategoryInfo and no logic beyond getters and setters.
 */
package com.shop.assistant.views.vo;

public class TwoMenuGoodsCategoryInfo {
    private String twocategoryId;
    private String twocategoryName;

    public TwoMenuGoodsCategoryInfo() {
        // DO NOTHING
    }

    /**
     * Only the name is set here, so twocategoryId stays null until setTwocategoryId is called.
     */
    public TwoMenuGoodsCategoryInfo(String twocategoryName) {
        this.twocategoryName = twocategoryName;
    }

    public TwoMenuGoodsCategoryInfo(String twocategoryId, String twocategoryName) {
        this.twocategoryId = twocategoryId;
        this.twocategoryName = twocategoryName;
    }

    public String getTwocategoryId() {
        return this.twocategoryId;
    }

    public void setTwocategoryId(String twocategoryId) {
        this.twocategoryId = twocategoryId;
    }

    public String getTwocategoryName() {
        return this.twocategoryName;
    }

    public void setTwocategoryName(String twocategoryName) {
        this.twocategoryName = twocategoryName;
    }
}
