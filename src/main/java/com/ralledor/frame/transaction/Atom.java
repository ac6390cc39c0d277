package com.ralledor.frame.transaction;

/**
 * 原子操作接口, 原子操作类实现了此接口之后, 便可以执行事务了
 * 例如:
 * <pre>
 * public class Fint_Lock implements Atom{
 * 	  public void run() {
 *	  达到事务的效果
 *   }
 *   
 *   //use
 *   Trans.exec(new Fint_Lock());
 * 
 * }
 * </pre>
 * 
 * 
 */
public interface Atom extends java.lang.Runnable {

}
