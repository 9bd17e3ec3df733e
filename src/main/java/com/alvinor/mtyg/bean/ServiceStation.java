/*
 * A mutable record whose only content is a public name field.
 */
package com.alvinor.mtyg.bean;

public class ServiceStation {

	public String name;
}
