/*
 * Commodity record for a store and catalog: identity and description fields, several price slots,
 * a listing flag, balance figures and an image. It also carries fields for paging, a tag, a sort
 * column, a sort direction and a code-or-name search text. Prices are nullable Double values while
 * the balance amount is a BigDecimal, and no method here relates one value to another.
 */
package com.brivavan.model.po.store;

import com.brivavan.model.po.CCKJEntity;
import java.math.BigDecimal;

public class Commodity extends CCKJEntity {
	private static final long serialVersionUID = 1L;
	private String storeId;
	private String catalogId;
	/**
	 * code and name are separate fields; codeOrName below holds a single search text that this
	 * class does not match against either of them.
	 */
	private String code;
	private String name;
	private String alias;
	private String brand;
	private String unit;
	private String specSize;
	private String color;
	private String description;
	/**
	 * Prices are Double wrappers, so each is null until set, and arithmetic on an unset one throws
	 * NullPointerException on unboxing.
	 */
	private Double disPrice;	//零售价
	private Double disPrice2;	//批发价
	private Double disPrice3;	//进货价
	/**
	 * disPrice4, disPrice5 and minPrice are further price slots, each null until set.
	 */
	private Double disPrice4;
	private Double disPrice5;
	private Double minPrice;
	private Double memPrice;	//会员价
	/**
	 * Primitive int, so an object never given a value reads 0 rather than the 1 the note marks.
	 */
	private int isUse;	//1 上架
	/**
	 * Quantity is a Double and amount a BigDecimal; nothing here keeps them in step, and mixing
	 * them needs an explicit conversion such as BigDecimal.valueOf(balanceNum).
	 */
	private Double balanceNum;	//结余数量
	private BigDecimal balance;	//结余金额
	/**
	 * img is one String; this class does not parse it.
	 */
	private String img;
	/**
	 * pageIndex through codeOrName carry query settings rather than commodity data. pageIndex is a
	 * primitive int, so it reads 0 when never set.
	 */
	private int pageIndex;
	private String tag;
	private String orderColumn;
	private String ascDesc;
	private String codeOrName;

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getSpecSize() {
		return specSize;
	}

	public void setSpecSize(String specSize) {
		this.specSize = specSize;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Double getDisPrice() {
		return disPrice;
	}

	public void setDisPrice(Double disPrice) {
		this.disPrice = disPrice;
	}

	public Double getDisPrice2() {
		return disPrice2;
	}

	public void setDisPrice2(Double disPrice2) {
		this.disPrice2 = disPrice2;
	}

	public Double getDisPrice3() {
		return disPrice3;
	}

	public void setDisPrice3(Double disPrice3) {
		this.disPrice3 = disPrice3;
	}

	public Double getDisPrice4() {
		return disPrice4;
	}

	public void setDisPrice4(Double disPrice4) {
		this.disPrice4 = disPrice4;
	}

	public Double getDisPrice5() {
		return disPrice5;
	}

	public void setDisPrice5(Double disPrice5) {
		this.disPrice5 = disPrice5;
	}

	public Double getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(Double minPrice) {
		this.minPrice = minPrice;
	}

	public Double getMemPrice() {
		return memPrice;
	}

	public void setMemPrice(Double memPrice) {
		this.memPrice = memPrice;
	}

	public int getIsUse() {
		return isUse;
	}

	public void setIsUse(int isUse) {
		this.isUse = isUse;
	}

	public Double getBalanceNum() {
		return balanceNum;
	}

	public void setBalanceNum(Double balanceNum) {
		this.balanceNum = balanceNum;
	}

	public BigDecimal getBalance() {
		return balance;
	}

	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getOrderColumn() {
		return orderColumn;
	}

	public void setOrderColumn(String orderColumn) {
		this.orderColumn = orderColumn;
	}

	public String getAscDesc() {
		return ascDesc;
	}

	public void setAscDesc(String ascDesc) {
		this.ascDesc = ascDesc;
	}

	public String getCodeOrName() {
		return codeOrName;
	}

	public void setCodeOrName(String codeOrName) {
		this.codeOrName = codeOrName;
	}
}
