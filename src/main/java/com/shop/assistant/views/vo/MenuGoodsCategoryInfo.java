/*
 * Plain holder for a goods category's id and display name, with no validation or logic beyond its
 * constructors, getters and setters.
 */
package com.shop.assistant.views.vo;

public class MenuGoodsCategoryInfo {
    private String categoryId;
    private String categoryName;

    public MenuGoodsCategoryInfo() {
        // DO NOTHING
    }

    /**
     * Leaves categoryId null, so anyone reading the id of a category built this way must handle
     * null.
     */
    public MenuGoodsCategoryInfo(String categoryName) {
        this.categoryName = categoryName;
    }

    public MenuGoodsCategoryInfo(String categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    public String getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
