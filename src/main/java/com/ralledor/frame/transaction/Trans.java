package com.ralledor.frame.transaction;

import com.ralledor.frame.logging.Log;
import com.ralledor.frame.logging.Logs;
import com.ralledor.frame.utils.JdbcUtils;
import com.ralledor.frame.utils.Reflect;

public abstract class Trans {
	private static final Log logger = Logs.get();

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
	 * @param atoms
	 */
	public static void exec(Atom... atoms) {

		// A null array does nothing; an empty one still begins and commits a transaction.
		if (atoms == null)
			return;

		boolean rollBack = false;
		
		try {
			logger.debug("Transaction begin");
			JdbcUtils.beginTransaction();
			for (Atom atom : atoms) {
				atom.run();
			}
			JdbcUtils.commitTransaction();

			logger.debug("Transaction commit");
		} catch (Exception e) {
			// Rolls back only if a transaction is still open. Only Exception is caught, so an
			// Error skips rollback.
			rollBack = JdbcUtils.isInTransaction();
			if (rollBack) {
				JdbcUtils.rollbackTransaction();
				logger.debug("Transaction rollback", e);
			}
			throw Reflect.convertReflectionExceptionToUnchecked(e);
		}
	}
}
