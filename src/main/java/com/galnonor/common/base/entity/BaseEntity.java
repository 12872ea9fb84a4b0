/*
 * Base class for persisted entities. It carries a table name, an operation flag of I, U or D, a
 * master/detail marker, paging fields, and a lazily built DataRecord that the DAO layer hands to
 * the SQL layer. Unless it is set explicitly, the table name is looked up from the concrete class
 * through EntityDataFactory on the first getTableName call. DataState turns the flag string into
 * an enum.
 */
package com.galnonor.common.base.entity;

import com.alibaba.fastjson.annotation.JSONField;
import com.galnonor.common.dataset.DataRecord;
import com.galnonor.persistence.entity.EntityDataFactory;

import java.io.Serializable;
import java.util.Map;

public class BaseEntity implements Serializable {
    @JSONField(serialize = false, deserialize = false)
    private static final long serialVersionUID = 1L;

    public static final String INSERT = "I";
    public static final String UPDATE = "U";
    public static final String DELETE = "D";

    /** 对应的数据库的表名 */
    @JSONField(serialize = false, deserialize = false)
    private String tableName;

    /** 对应的操作 删除,或添加,或更新 */
    private String flag;

    /** 是否为主表 */
    private boolean master;

    /** 分页时页号 */
    private int pageNo;

    /** 分页时页大小 */
    private int pageSize;

    /** 分页时总记录数 */
    private int recordCount;

    /** 对应的DataRecord */
    private DataRecord dataRecord;

    public enum DataState {
        /** 添加 */
        Insert(INSERT),

        /** 更新 */
        Update(UPDATE),

        /** 删除 */
        Delete(DELETE),

        /** 无效 */
        Inactive("");

        /** 标志 */
        private String flag;

        DataState(String flag) {
            this.flag = flag;
        }

        public String getFlag() {
            return flag;
        }

        /**
         * Matching ignores case, so "u" gives Update. Null, empty or any other string gives
         * Inactive, because equalsIgnoreCase on a non-null constant returns false for null.
         */
        public static DataState getDataStateByFlag(String flag) {
            if (Insert.flag.equalsIgnoreCase(flag))
                return Insert;
            if (Update.flag.equalsIgnoreCase(flag))
                return Update;
            if (Delete.flag.equalsIgnoreCase(flag))
                return Delete;
            return Inactive;
        }
    }

    /**
     * Creates the record from this entity on the first call and runs updateValue(this) on every
     * call, so one DataRecord instance is reused across calls. synchronized stops two threads from
     * each creating their own record.
     */
    public synchronized DataRecord dataRecord() {
        if (dataRecord == null)
            dataRecord = new DataRecord(this);
        if (dataRecord != null) {
            dataRecord.updateValue(this);
        }
        return dataRecord;
    }

    public String getTableName() {
        // The lookup is repeated on each call for as long as it yields null; a value from
        // setTableName skips it.
        if (tableName == null)
            initTable();
        return tableName;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public boolean isMaster() {
        return master;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public void setRecordCount(int recordCount) {
        this.recordCount = recordCount;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public DataState getDataState() {
        return DataState.getDataStateByFlag(flag);
    }

    /**
     * Any entity not marked master counts as detail, including a freshly constructed one, because
     * master defaults to false.
     */
    public boolean isDetail() {
        return !this.master;
    }

    public Map<String, Object> toMap() {
        // Builds a separate DataRecord instead of using the cached one from dataRecord(), so the
        // cached record is not touched here.
        return new DataRecord(this).toMap();
    }

    private void initTable() {
        tableName = EntityDataFactory.getTableName(this.getClass());
    }
}
