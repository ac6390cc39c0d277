/*
 * A HashMap that will not overwrite entries: a put on a key that is already present logs an error
 * and keeps the stored value.
 */
package com.ralledor.frame.collect;

import com.ralledor.frame.logging.Log;
import com.ralledor.frame.logging.Logs;

import java.util.HashMap;
import java.util.Map;

public class JobDataMap extends HashMap<Object, Object> {

    private static final long serialVersionUID = 1L;
    private static final Log  logger           = Logs.get();

    @Override
    public Object put(Object key, Object value) {
        // Unlike HashMap.put, this returns null when a duplicate key is rejected and returns the
        // new value on success, not the previous one.
        if (containsKey(key)) {
            logger.error("The key already exists, KEY : '{}'", key);
            return null;
        }
        super.put(key, value);
        return value;
    }

    public static void main(String[] args) {
        JobDataMap dataMap = new JobDataMap();
        dataMap.put("a", "b");
        // The second put is rejected, so the loop prints key a with value b.
        dataMap.put("a", "c");
        for (Map.Entry<Object, Object> one:dataMap.entrySet()){
            System.out.println(one.getKey());
            System.out.println(one.getValue());
        }
    }

}
