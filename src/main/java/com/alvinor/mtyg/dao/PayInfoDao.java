/*
 * Declares an empty public class with no fields or methods.
 */
package com.alvinor.mtyg.dao;

public class PayInfoDao {
}
