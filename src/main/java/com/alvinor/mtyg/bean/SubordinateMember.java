/*
 * A mutable record of a VIP type, a member count and two BigDecimal money totals.
 */
package com.alvinor.mtyg.bean;

import java.math.BigDecimal;

public class SubordinateMember {

	public String vip_type;
	public int vip_num;
	public BigDecimal all_money;
	public BigDecimal mouth_money;
}
