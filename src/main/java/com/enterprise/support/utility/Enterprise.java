/*
 * HashMap-based record that also carries a table name and a primary-key column. set records the
 * last key so that setPrimary can mark it, and the typed getters convert entries on read.
 */
package com.enterprise.support.utility;

import java.util.HashMap;
import java.util.Map;

/**
 * 通用数据对象：一张表的一条记录，或任意键值集合
 */
@SuppressWarnings(value = { "rawtypes", "unchecked", "serial" })
public class Enterprise<K, V> extends HashMap<K, V> {

    private String tableName;

    private K lastKey;

    private K primary;

    public Enterprise() {
        super();
    }

    // Copies the entries only; tableName and primary stay null.
    public Enterprise(Map map) {
        super(map);
    }

    /**
     * @param tableName 记录所属的表
     */
    public Enterprise(String tableName) {
        super();
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public K getPrimary() {
        return primary;
    }

    public Enterprise<K, V> set(K key, V value) {
        // A plain put does not update lastKey, so setPrimary marks the key of the last set call
        // only.
        put(key, value);
        lastKey = key;
        return this;
    }

    /**
     * 将最后设定的键标记为主键列
     */
    public Enterprise<K, V> setPrimary() {
        primary = lastKey;
        return this;
    }

    public boolean isEmpty(K key) {
        return Validation.isEmpty(get(key));
    }

    public String getString(K key) {
        Object value = get(key);
        return value == null ? null : String.valueOf(value);
    }

    public String getStringByDefaultValue(K key, String defaultValue) {
        return isEmpty(key) ? defaultValue : getString(key);
    }

    public Integer getInt(K key) {
        return DataFormat.ObjectFormatInteger(get(key));
    }

    public Integer getIntId() {
        return getInt((K) "id");
    }

    public boolean getBoolean(K key) {
        // Returns true only for "true" in any letter case; an absent entry or any other value
        // gives false.
        return Boolean.parseBoolean(getString(key));
    }

    public Enterprise getEnterprise(K key) {
        return (Enterprise) get(key);
    }

    // An overload that compares string forms: equals("type", "admin") is true when the entry is
    // "admin", and a null value is always false. HashMap.equals(Object) is left unchanged.
    public boolean equals(K key, Object value) {
        return value != null && String.valueOf(value).equals(getString(key));
    }
}
