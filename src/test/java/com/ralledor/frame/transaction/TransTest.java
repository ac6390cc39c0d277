/*
 * Checks transactions on the default MySQL source three ways: Trans.exec over Atoms, explicit
 * begin, commit and rollback on JdbcUtils, and Guice-intercepted @Transactional methods.
 * committedRows reads through a separate connection, so it sees only committed rows. Comparing it
 * with counts inside this thread's transaction tells committed work from pending work. Tables are
 * recreated before every test, so counts start at zero.
 */
package com.ralledor.frame.transaction;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.google.inject.Guice;
import com.ralledor.frame.dao.Base;
import com.ralledor.frame.dao.datasource.DataSourceManager;
import com.ralledor.frame.entity.Tables;
import com.ralledor.frame.entity.User;
import com.ralledor.frame.transaction.annotation.Transactional;
import com.ralledor.frame.utils.JdbcUtils;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Transactions through Trans, JdbcUtils and Guice.
 */
public class TransTest {

	@BeforeEach
	public void createTables() {
		Tables.createMySQL();
	}

	/** Counts the rows through a connection of its own, outside any transaction of this thread. */
	private int committedRows() throws Exception {
		Connection connection = DataSourceManager.getDefaultDataSource().getConnection();
		try {
			ResultSet rs = connection.createStatement().executeQuery("select count(1) from fw_user");
			rs.next();
			return rs.getInt(1);
		} finally {
			connection.close();
		}
	}

	/**
	 * Builds an Atom that inserts one user with the given name, age 1 and no dept.
	 */
	private Atom insert(final String name) {
		return new Atom() {
			@Override
			public void run() {
				Base.insert(new User(name, 1, null));
			}
		};
	}

	@Test
	public void execCommitsOrRollsBackAllAtoms() throws Exception {
		Trans.exec(insert("ann"), insert("bob"));
		assertEquals(2, committedRows());
		Atom failing = new Atom() {
			@Override
			public void run() {
				throw new IllegalStateException("second atom fails");
			}
		};
		// When the second atom throws, the first atom's insert is rolled back as well and the same
		// exception propagates.
		assertThrows(IllegalStateException.class, () -> Trans.exec(insert("cid"), failing));
		assertEquals(2, committedRows());
		// The failed exec leaves no connection held by the thread.
		assertFalse(JdbcUtils.isConnectionHeld());
	}

	@Test
	public void nestedTransactionCommitsAtTheOutermostCommit() throws Exception {
		JdbcUtils.beginTransaction();
		Base.insert(new User("ann", 1, null));
		// the transaction keeps its connection and its work
		assertThrows(IllegalStateException.class, Base::useDefault);
		// A second begin nests inside the first; its commit does not reach the database.
		JdbcUtils.beginTransaction();
		Base.insert(new User("bob", 1, null));
		JdbcUtils.commitTransaction();
		// Nothing is committed yet, though this thread's own transaction already sees both rows.
		assertEquals(0, committedRows());
		assertEquals(2, Base.count(User.class));
		// Only the outermost commit makes the rows visible to other connections.
		JdbcUtils.commitTransaction();
		assertEquals(2, committedRows());

		JdbcUtils.beginTransaction();
		Base.insert(new User("cid", 1, null));
		JdbcUtils.rollbackTransaction();
		assertEquals(2, committedRows());
		// Rolling back with no open transaction throws.
		assertThrows(RuntimeException.class, JdbcUtils::rollbackTransaction);
	}

	@Test
	public void heldConnectionIsSharedUntilReleased() {
		// Holding a connection makes every getConnection on this thread return the same one,
		// without starting a transaction.
		JdbcUtils.holdConnection();
		Connection connection = JdbcUtils.getConnection();
		assertSame(connection, JdbcUtils.getConnection());
		assertFalse(JdbcUtils.isInTransaction());
		assertThrows(RuntimeException.class, JdbcUtils::rollbackTransaction);
		JdbcUtils.releaseConnection();
		assertFalse(JdbcUtils.isConnectionHeld());
		// Releasing twice throws, so each hold must be paired with exactly one release.
		assertThrows(RuntimeException.class, JdbcUtils::releaseConnection);
	}

	public static class UserService {
		/**
		 * A throw after both inserts rolls both back; a normal return commits both.
		 */
		@Transactional
		public void addTwo(boolean fail) {
			Base.insert(new User("ann", 1, null));
			Base.insert(new User("bob", 1, null));
			if (fail) {
				throw new IllegalStateException("fails after two inserts");
			}
		}
	}

	@Test
	public void guiceTransactionalMethods() throws Exception {
		// The service must come from the injector for the interceptor to apply; an instance made
		// with new would run each insert on its own.
		UserService service = Guice.createInjector(new TransactionModule()).getInstance(UserService.class);
		assertThrows(IllegalStateException.class, () -> service.addTwo(true));
		assertEquals(0, committedRows());
		service.addTwo(false);
		assertEquals(2, committedRows());
	}
}
