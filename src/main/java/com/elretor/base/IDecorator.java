/*
 * Takes a component of type T and returns a decorated T.
 */
package com.elretor.base;

public interface IDecorator <T>{
	 T decorate(T component);
}
