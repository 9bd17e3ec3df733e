/*
 * Names one product option and lists the values a buyer can pick from.
 */
package com.alvinor.mtyg.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsOptionGroup implements Serializable {

	public String Name;
	public List<String> Values;
}
