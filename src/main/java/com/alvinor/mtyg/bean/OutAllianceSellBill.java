/*
 * A read-only bill summary: serial number, enterprise name, bill date kept as an unparsed String,
 * and a BigDecimal amount, all exposed only through getters.
 */
package com.alvinor.mtyg.bean;

import java.math.BigDecimal;

public class OutAllianceSellBill {

	private String SellBillSn;
	private String EnterpriseName;
	private String BillDate;
	private BigDecimal Amt;

	public String getSellBillSn() {
		return SellBillSn;
	}

	public String getEnterpriseName() {
		return EnterpriseName;
	}

	public String getBillDate() {
		return BillDate;
	}

	public BigDecimal getAmt() {
		return Amt;
	}
}
