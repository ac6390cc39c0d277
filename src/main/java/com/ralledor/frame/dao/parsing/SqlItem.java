/*
 * JAXB binding for one SQL entry: the id attribute, plus the element text as the statement.
 */
package com.ralledor.frame.dao.parsing;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlValue;

@XmlRootElement
class SqlItem {  
    @XmlAttribute  
    String id;  
    @XmlValue  
    String value;   
  
}
