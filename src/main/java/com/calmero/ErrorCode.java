/*
 * Subclass of Oper that inherits every SDK entry point and adds an empty fun method.
 */
package com.calmero;

public  class ErrorCode extends Oper {

	public void fun(){
	}
}
