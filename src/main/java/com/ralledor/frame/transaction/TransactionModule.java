/*
 * Guice module that routes every @Transactional method of instances Guice builds through one
 * shared TransactionInterceptor.
 */
package com.ralledor.frame.transaction;

import com.google.inject.Binder;
import com.google.inject.Module;
import com.google.inject.matcher.Matchers;
import com.ralledor.frame.transaction.annotation.Transactional;

public class TransactionModule implements Module {
	@Override
	public void configure(Binder binder) {
		binder.bindInterceptor(Matchers.any(), Matchers.annotatedWith(Transactional.class),
				new TransactionInterceptor());
	}
}
