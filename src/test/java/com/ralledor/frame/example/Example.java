/*
 * Runnable walk-through of Base on the default data source. It recreates example_book, inserts
 * three books, reads one back by id, loads the first page of two, updates a row and deletes it,
 * printing each result. Later steps depend on the id that the first insert filled in.
 */
package com.ralledor.frame.example;

import com.ralledor.frame.annotation.AutoIncrement;
import com.ralledor.frame.annotation.Table;
import com.ralledor.frame.dao.Base;
import com.ralledor.frame.dao.pager.Page;
import com.ralledor.frame.dao.pager.PageList;
import com.ralledor.frame.utils.JdbcUtils;

/**
 * The README's example: a caller's entity and a few Base calls against the local MariaDB.
 */
public class Example {

	/**
	 * Maps to example_book. id stays null until an insert sets it from the generated key.
	 */
	@Table("example_book")
	public static class Book {
		@AutoIncrement
		private Long id;
		private String title;
		private Integer pages;

		public Book() {
		}

		public Book(String title, Integer pages) {
			this.title = title;
			this.pages = pages;
		}

		public Long getId() { return id; }
		public void setId(Long id) { this.id = id; }
		public String getTitle() { return title; }
		public void setTitle(String title) { this.title = title; }
		public Integer getPages() { return pages; }
		public void setPages(Integer pages) { this.pages = pages; }

		@Override
		public String toString() {
			return "Book(" + id + ", " + title + ", " + pages + ")";
		}
	}

	public static void main(String[] args) {
		JdbcUtils.execute("drop table if exists example_book");
		JdbcUtils.execute("create table example_book (id bigint auto_increment primary key, title varchar(50), pages int)");

		// insert returns the entity with its generated id, which the lookup, update and delete
		// below rely on.
		Book dune = Base.insert(new Book("Dune", 412));
		Base.insert(new Book("Emma", 474), new Book("Ulysses", 730));
		System.out.println("inserted:  " + dune);
		System.out.println("by id:     " + Base.getById(Book.class, dune.getId()));

		// Page 1 with two per page over three rows holds two books, and the total comes to two
		// pages.
		PageList<Book> page = Base.query(Book.class, new Page(1, 2));
		System.out.println("page 1/" + page.getPage().getTotalPage() + ": " + page.getDatas());

		dune.setPages(500);
		Base.update(dune);
		System.out.println("updated:   " + Base.getById(Book.class, dune.getId()));

		// After Dune is deleted, findAll prints only Emma and Ulysses.
		Base.deleteById(Book.class, dune.getId());
		System.out.println("remaining: " + Base.findAll(Book.class));
	}
}
