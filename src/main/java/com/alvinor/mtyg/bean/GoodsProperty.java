/*
 * Links chosen option values to a property id and a stock figure held as text.
 */
package com.alvinor.mtyg.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsProperty implements Serializable {

	public String Stock;
	public List<GoodsOption> GoodsOptions;
	public int PropId;

	public static class GoodsOption implements Serializable {
		public String Value;
	}
}
