/*
 * Adds paging counts to BaseBean: total rows, total pages, page number and page size.
 */
package com.telvira.etaoxue.bean;

import java.io.Serializable;

public class PageResponse extends BaseBean implements Serializable {

	public int totalRows;

	public int totalPages;

	public int pageNo;

	public int size;
}
