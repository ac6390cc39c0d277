/*
 * Wraps each intercepted method call in a JdbcUtils transaction. It commits on a normal return, or
 * rolls back and rethrows the same exception when an Exception escapes.
 */
package com.ralledor.frame.transaction;

import com.ralledor.frame.logging.Log;
import com.ralledor.frame.logging.Logs;
import com.ralledor.frame.utils.JdbcUtils;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class TransactionInterceptor implements MethodInterceptor {

	private static final Log logger = Logs.get();

	@Override
	public Object invoke(MethodInvocation invocation) throws Throwable {

		logger.debug("Transaction begin on '{}'", invocation.getStaticPart());

		boolean rollBack = false;

		// The transaction is begun outside the try, so a failure here propagates with no rollback
		// attempt.
		JdbcUtils.beginTransaction();

		Object ret = null;
		try {
			ret = invocation.proceed();
			JdbcUtils.commitTransaction();
			
			logger.debug("Transaction commit on '{}'", invocation.getStaticPart());

		} catch (Exception e) {
			// Rollback runs only while a transaction is still open. An Error, which is not an
			// Exception, skips both commit and rollback.
			rollBack = JdbcUtils.isInTransaction();
			if (rollBack) {
				logger.debug("Transaction roll back on '{}'", invocation.getStaticPart());
				JdbcUtils.rollbackTransaction();
			}
			throw e;
		}

		return ret;
	}

}
