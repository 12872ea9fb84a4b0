/*
 * Maps the codes W, H and A to three constants, each carrying a description. A static map, built
 * once at class load, keys each constant by its lower-cased code. getTransaction looks codes up in
 * it and falls back to MYTRANSACTION.
 */
package com.galnonor.common.wf.type;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public enum Transaction {
    UNSOLVED("W", "待我处理"), SOLVED("H", "我已处理"), MYTRANSACTION("A", "所有事务");

    private static Map<String, Transaction> map = new HashMap<String, Transaction>();
    static {
        for (Transaction transaction : Transaction.values()) {
            // Lower-cased keys let lookups ignore case.
            map.put(transaction.getValue().toLowerCase(), transaction);
        }
    }

    public static Transaction getTransaction(String value) {
        // Null becomes an empty string, so toLowerCase cannot throw. For example, " w " resolves
        // to UNSOLVED.
        String key = StringUtils.trimToEmpty(value);
        Transaction transaction = map.get(key.toLowerCase());
        if (transaction != null) {
            return transaction;
        }
        // Null, blank or unknown codes land here.
        return MYTRANSACTION;
    }

    /** Value */
    private String value;

    /** Description */
    private String desc;

    /**
     * Constructor
     * 
     * @param value
     * @param desc
     */
    private Transaction(String value, String desc) {
        this.value = value;
        this.desc = desc;
    }

    /**
     * Getter for value.
     *
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * Getter for desc.
     *
     * @return the desc
     */
    public String getDesc() {
        return desc;
    }

}
