package com.alvinor.mtyg.bean;

/** One page of a paged list reply. */
public class Page<T> {

	public java.util.List<T> List;
	public int PageNo;
	public int PageCnt;
}
