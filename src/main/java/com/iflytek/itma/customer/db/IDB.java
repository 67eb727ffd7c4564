/*
 * Generic data-access contract for one entity type: save, update and delete single objects, query
 * everything or one page, and delete everything.
 */
package com.iflytek.itma.customer.db;

import java.util.List;

public interface IDB<E>{
	
	public boolean save(E obj);
	public boolean update(E obj);
	public boolean delete(E obj);
	public List<E> queryAll();
	public List<E> queryByPage(int pageNum);
	boolean deleteAll();
	
}
