/*
 * Extends Commodity with one extra value, catalogName, held beside the inherited fields and
 * reached through plain accessors.
 */
package com.brivavan.model.vo.store;

import com.brivavan.model.po.store.Commodity;

public class CommodityVO extends Commodity {
	private static final long serialVersionUID = 1L;
	private String catalogName;

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}
}
