/*
 * Callback that receives the single item a list selection picked, typed by T.
 */
package com.bradano.youling.inter;

/**
 * 列表选中一项后回调
 */
public interface ChooseListener<T> {
	public void choose(T t);
}
