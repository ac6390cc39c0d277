/*
 * Reads an XML file into an object of the given JAXB-bound class.
 */
package com.ralledor.frame.dao.parsing;

import com.ralledor.frame.exception.NovaFrameException;

import java.io.File;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;

/**
 * JAXB工具
 */
public class JaxbKit {

	private JaxbKit() {
	}

	@SuppressWarnings("unchecked")
	public static <T> T unmarshal(File file, Class<T> clazz) {
		try {
			// A new JAXBContext is built on every call; a JAXBException becomes a
			// NovaFrameException naming the file.
			return (T) JAXBContext.newInstance(clazz).createUnmarshaller().unmarshal(file);
		} catch (JAXBException e) {
			throw new NovaFrameException("unmarshal error: " + file, e);
		}
	}
}
