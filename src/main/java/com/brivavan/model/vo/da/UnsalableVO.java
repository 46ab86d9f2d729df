package com.brivavan.model.vo.da;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Slow-moving stock for one brand and store, in three parallel field groups for the 7, 15 and 30
 * day windows. Each group has the same five parts: style count, the 100% and 20% counts, a listing
 * date and an amount. Keeping the three groups in step keeps the windows comparable field for
 * field.
 */
public class UnsalableVO {
	private String brandId;			//品牌id
	private String storeId;			//店铺id
	private Date date;				//当前日期
	/**
	 * All counts are boxed Integer. Null means not filled, which differs from 0 and throws if
	 * unboxed in a sum.
	 */
	private Integer sevenUnsalableAmount;			//滞销商品款数-7天
	private Integer sevenUnsalableHundred;		//滞销商品款数-百分之一百-7天
	private Integer sevenUnsalableTwenty;			//滞销商品款数-百分之二十-7天
	/**
	 * Stored and returned as the same Date object, so the caller that set it and the caller that
	 * reads it share one instance.
	 */
	private Date sevenDate;				//上架时间-7天
	/**
	 * Amounts use BigDecimal. Add them with add() rather than through double to keep exact decimal
	 * values.
	 */
	private BigDecimal sevenUnsalableSales;			//滞销商品金额-7天
	private Integer fifteenUnsalableAmount;		//滞销商品款数-15天
	private Integer fifteenUnsalableHundred;			//滞销商品款数-百分之一百-15天
	private Integer fifteenUnsalableTwenty;			//滞销商品款数-百分之二十-15天
	private Date fifteenDate;				//上架时间-15天
	private BigDecimal fifteenUnsalableSales;			//滞销商品金额-15天
	private Integer thirtyUnsalableAmount;		//滞销商品款数-30天
	private Integer thirtyUnsalableHundred;			//滞销商品款数-百分之一百30天
	private Integer thirtyUnsalableTwenty;			//滞销商品款数-百分之二十-30天
	private Date thirtyDate;				//上架时间-30天
	private BigDecimal thirtyUnsalableSales;			//滞销商品金额-30天

	public String getBrandId() {
		return brandId;
	}
	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}
	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public Integer getSevenUnsalableAmount() {
		return sevenUnsalableAmount;
	}
	public void setSevenUnsalableAmount(Integer sevenUnsalableAmount) {
		this.sevenUnsalableAmount = sevenUnsalableAmount;
	}
	public BigDecimal getSevenUnsalableSales() {
		return sevenUnsalableSales;
	}
	public void setSevenUnsalableSales(BigDecimal sevenUnsalableSales) {
		this.sevenUnsalableSales = sevenUnsalableSales;
	}
	public Integer getFifteenUnsalableAmount() {
		return fifteenUnsalableAmount;
	}
	public void setFifteenUnsalableAmount(Integer fifteenUnsalableAmount) {
		this.fifteenUnsalableAmount = fifteenUnsalableAmount;
	}
	public BigDecimal getFifteenUnsalableSales() {
		return fifteenUnsalableSales;
	}
	public void setFifteenUnsalableSales(BigDecimal fifteenUnsalableSales) {
		this.fifteenUnsalableSales = fifteenUnsalableSales;
	}
	public Integer getThirtyUnsalableAmount() {
		return thirtyUnsalableAmount;
	}
	public void setThirtyUnsalableAmount(Integer thirtyUnsalableAmount) {
		this.thirtyUnsalableAmount = thirtyUnsalableAmount;
	}
	public BigDecimal getThirtyUnsalableSales() {
		return thirtyUnsalableSales;
	}
	public void setThirtyUnsalableSales(BigDecimal thirtyUnsalableSales) {
		this.thirtyUnsalableSales = thirtyUnsalableSales;
	}
	/**
	 * @return the sevenUnsalableTwenty
	 */
	public Integer getSevenUnsalableTwenty() {
		return sevenUnsalableTwenty;
	}
	/**
	 * @param sevenUnsalableTwenty the sevenUnsalableTwenty to set
	 */
	public void setSevenUnsalableTwenty(Integer sevenUnsalableTwenty) {
		this.sevenUnsalableTwenty = sevenUnsalableTwenty;
	}
	/**
	 * @return the sevenUnsalableHundred
	 */
	public Integer getSevenUnsalableHundred() {
		return sevenUnsalableHundred;
	}
	/**
	 * @param sevenUnsalableHundred the sevenUnsalableHundred to set
	 */
	public void setSevenUnsalableHundred(Integer sevenUnsalableHundred) {
		this.sevenUnsalableHundred = sevenUnsalableHundred;
	}
	/**
	 * @return the fifteenUnsalableTwenty
	 */
	public Integer getFifteenUnsalableTwenty() {
		return fifteenUnsalableTwenty;
	}
	/**
	 * @param fifteenUnsalableTwenty the fifteenUnsalableTwenty to set
	 */
	public void setFifteenUnsalableTwenty(Integer fifteenUnsalableTwenty) {
		this.fifteenUnsalableTwenty = fifteenUnsalableTwenty;
	}
	/**
	 * @return the fifteenUnsalableHundred
	 */
	public Integer getFifteenUnsalableHundred() {
		return fifteenUnsalableHundred;
	}
	/**
	 * @param fifteenUnsalableHundred the fifteenUnsalableHundred to set
	 */
	public void setFifteenUnsalableHundred(Integer fifteenUnsalableHundred) {
		this.fifteenUnsalableHundred = fifteenUnsalableHundred;
	}
	/**
	 * @return the thirtyUnsalableTwenty
	 */
	public Integer getThirtyUnsalableTwenty() {
		return thirtyUnsalableTwenty;
	}
	/**
	 * @param thirtyUnsalableTwenty the thirtyUnsalableTwenty to set
	 */
	public void setThirtyUnsalableTwenty(Integer thirtyUnsalableTwenty) {
		this.thirtyUnsalableTwenty = thirtyUnsalableTwenty;
	}
	/**
	 * @return the thirtyUnsalableHundred
	 */
	public Integer getThirtyUnsalableHundred() {
		return thirtyUnsalableHundred;
	}
	/**
	 * @param thirtyUnsalableHundred the thirtyUnsalableHundred to set
	 */
	public void setThirtyUnsalableHundred(Integer thirtyUnsalableHundred) {
		this.thirtyUnsalableHundred = thirtyUnsalableHundred;
	}
	/**
	 * @return the sevenDate
	 */
	public Date getSevenDate() {
		return sevenDate;
	}
	/**
	 * @param sevenDate the sevenDate to set
	 */
	public void setSevenDate(Date sevenDate) {
		this.sevenDate = sevenDate;
	}
	/**
	 * @return the fifteenDate
	 */
	public Date getFifteenDate() {
		return fifteenDate;
	}
	/**
	 * @param fifteenDate the fifteenDate to set
	 */
	public void setFifteenDate(Date fifteenDate) {
		this.fifteenDate = fifteenDate;
	}
	/**
	 * @return the thirtyDate
	 */
	public Date getThirtyDate() {
		return thirtyDate;
	}
	/**
	 * @param thirtyDate the thirtyDate to set
	 */
	public void setThirtyDate(Date thirtyDate) {
		this.thirtyDate = thirtyDate;
	}


}
