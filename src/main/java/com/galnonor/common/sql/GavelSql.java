/*
 * Generates select, insert, update and delete SQL from DataField lists, DataRecords or BaseEntity
 * classes and runs it through SqlMap. Private helpers emit column names and ':column'
 * placeholders. Each public runner appends that text to a new SqlMap and fills every parameter it
 * reports from the record field whose column name equals the parameter name. It then calls query,
 * queryEntity, execute or batchExecute. Key-based where clauses fall back to a clause that matches
 * no row, and the sysversion field gets special handling in inserts and updates.
 */
package com.galnonor.common.sql;

import com.galnonor.common.Constants;
import com.galnonor.common.base.entity.BaseEntity;
import com.galnonor.common.dataset.DataField;
import com.galnonor.common.dataset.DataRecord;
import com.galnonor.common.utils.StringUtils;
import com.galnonor.persistence.entity.EntityDataFactory;
import com.galnonor.persistence.entity.EntityField;
import com.galnonor.persistence.exception.DBException;
import com.galnonor.persistence.sql.SqlMap;

import java.util.ArrayList;
import java.util.List;

public class GavelSql {

    /**
     * Property name, compared ignoring case, of the version field: inserts write the literal 1 for
     * it, and updates increment it and add it to the where clause.
     */
    public static final String SYS_VERSION = "sysversion";

   

    /**
     * 获取数据记录主键Where语句
     * <p/>
     *
     * @param dataFields
     * @return
     */
    private static String getWhereKeySql(List<DataField> dataFields) {
        // Joins every primary-key field as 'column = :column' with ' and '; a record with keys id
        // and code gives 'id  = :id and code  = :code'.
        StringBuilder whereSql = new StringBuilder();
        if (dataFields != null) {
            for (int i = 0; i < dataFields.size(); ++i) {
                if (dataFields.get(i).isPrimaryKey()) {
                    if (whereSql.length() > 0) {
                        whereSql.append(" and ");
                    }
                    whereSql.append(dataFields.get(i).getFieldName()).append("  = :").append(dataFields.get(i).getFieldName());
                }
            }
        }
        
        // With no key field, or a null list, the clause becomes ' 1<>1 ', so a key-based select,
        // update or delete matches no row instead of every row.
        if (whereSql.length()==0){
        	return " 1<>1 ";
        }
        return whereSql.toString();
    }
    /**
     * Decides whether a field is left out of a condition: a null value always counts as empty, but
     * an empty string only counts for ftString fields, so an integer 0 still filters.
     */
    private static  boolean  valueIsEmpty(DataField dataField){
    	if (dataField.getValue()==null){
    		return true;
    	}
    	if ((dataField.getFieldType() == EntityField.FieldType.ftString)){
    		return "".equals( dataField.getValue());
    	} else{
    		return false;
    	}
    }

    /**
     * 获取数据记录Where语句
     * <p/>
     *
     * @param dataFields
     * @return
     */
    private static String getWhereSql(List<DataField> dataFields) {
        // Builds one equality condition per field with a usable value, in list order. An all-empty
        // list returns an empty string, which the select and delete wrappers below replace.
        if (dataFields == null || dataFields.size() == 0) {
            return "";
        }
        StringBuilder whereSql = new StringBuilder();

        for (DataField dataField : dataFields) {
            if (dataField == null || valueIsEmpty(dataField)) {
                // 忽略查询条件值为null或空字符串的设置
                continue;
            }
            if (whereSql.length() > 0) {
                whereSql.append(" and ");
            }
            whereSql.append(dataField.getFieldName()).append(" =:").append(dataField.getFieldName());
        }
        return whereSql.toString();
    }

    /**
     * For selects, no conditions means ' 1=1 ', which returns every row of the table.
     */
    private static String getSelectWhereSql(List<DataField> dataFields) {
        String result = getWhereSql(dataFields);
        return result.equals("") ? " 1=1 " : result;
    }

    /**
     * For deletes, no conditions means ' 1<>1 ', so an empty filter deletes nothing rather than
     * the whole table.
     */
    private static String getDeleteWhereSql(List<DataField> dataFields) {
        String result = getWhereSql(dataFields);
        return result.equals("") ? " 1<>1 " : result;
    }

    /**
     * 获取数据记录中读取字段字符串（不含From）
     * <p/>
     *
     * @param dataFields
     * @return
     */
    private static String getSelectSql(List<DataField> dataFields) {
        // Lists every field's column name separated by commas, whatever its value; an empty list
        // gives an empty string.
        StringBuilder selectSql = new StringBuilder();
        for (int i = 0; i < dataFields.size(); i++) {
            if (i == 0) {
                selectSql.append(dataFields.get(i).getFieldName());
            } else {
                selectSql.append(",").append(dataFields.get(i).getFieldName());
            }
        }
        return selectSql.toString();
    }

    /**
     * 根据Entity构造Select语句
     * <p/>
     *
     * @param dataRecord
     * @return
     */
    public static String getSelectSqlByEntity(DataRecord dataRecord) {

        // Selects all columns and filters on the fields that hold values: fields id (null) and
        // name ('a') on table T give 'select id,name from T where name =:name'.
        String selectSql = "select " + getSelectSql(dataRecord.getFields());
        String fromSql = " from " + dataRecord.getTableName();
        String whereSql = " where " + getSelectWhereSql(dataRecord.getFields());

        return selectSql + fromSql + whereSql;
    }

    /**
     * Same column list as getSelectSqlByEntity, but the where clause uses only primary keys, so
     * non-key values are ignored.
     */
    public static String getSelectWhereKeySqlByEntity(DataRecord dataRecord) {
        StringBuilder selectSql = new StringBuilder("select ");
        String fromSql = " from " + dataRecord.getTableName();
        String whereSql = " where " + getWhereKeySql(dataRecord.getFields());
        for (int i = 0; i < dataRecord.getFields().size(); i++) {
            if (i == 0) {
                selectSql.append(dataRecord.getFields().get(i).getFieldName());
            } else {
                selectSql.append(", ").append(dataRecord.getFields().get(i).getFieldName());
            }
        }

        return selectSql + fromSql + whereSql;
    }

    /**
     * Insert Sql
     * <p/>
     *
     * @param tableName
     * @param dataFields
     * @return
     */
    public static String getInsertSqlByFields(String tableName, List<DataField> dataFields) {
        // Builds 'insert into table(columns) values (...)' with a ':column' placeholder per
        // included field. The sysversion field is the exception: its value is the literal 1, so a
        // new row starts at version 1.
        String insertSql = "";
        String valueSql = "";
        int i = 0;
        for (DataField dataField : dataFields) {
            // The cases have no break and fall through. A null ftDate is always skipped. A
            // non-null ftDate, and any ftString, ftInteger or ftFloat field, is skipped only when
            // its value is null and its default value's text is empty. Fields of any other type
            // are always included.
            switch (dataField.getFieldType()) {
                case ftDate:
                    if (dataField.getValue() == null) {
                        continue;
                    }
                case ftString:
                    if (dataField.getValue() == null && StringUtils.isEmpty(dataField.getDefaultValue().toString())) {
                        continue;
                    }
                case ftInteger:
                    if (dataField.getValue() == null && StringUtils.isEmpty(dataField.getDefaultValue().toString())) {
                        continue;
                    }
                case ftFloat:
                    if (dataField.getValue() == null && StringUtils.isEmpty(dataField.getDefaultValue().toString())) {
                        continue;
                    }
            }
            // The counter i counts only included fields, so skipped fields never cause a leading
            // comma.
            if (i == 0) {
                insertSql += dataField.getFieldName();
                if (StringUtils.equalsIgnoreCase(dataField.getName(), SYS_VERSION)) {
                	valueSql +="1";
                }else {
					valueSql += ":" + dataField.getFieldName();
				}
            } else {
                insertSql += ", " + dataField.getFieldName();
                if (StringUtils.equalsIgnoreCase(dataField.getName(), SYS_VERSION)) {
                	valueSql +=", 1";
                }else {
					valueSql += ", :" + dataField.getFieldName();
				}
            }
            // After every fifth included field past the first, a line break goes into both lists:
            // with seven fields it follows the sixth column (i = 5).
            if (i != 0 && i % 5 == 0) {
                insertSql += Constants.C_CRLF;
                valueSql += Constants.C_CRLF;
            }
            i += 1;
        }
        // The lists are wrapped only after the loop has settled which fields take part.
        insertSql = "insert into " + tableName + "(" + insertSql + ")" + Constants.C_CRLF;
        insertSql += " values ( " + valueSql + " )";

        return insertSql;
    }

    /**
     * Builds the statement from the field list DataField.getFields returns for the entity's class
     * and from the entity's table name; nothing is executed here.
     */
    public static String getInsertSqlByEntity(BaseEntity entity) {
    	List<DataField> dataFields  = DataField.getFields(entity.getClass()); 
        return getInsertSqlByFields(entity.getTableName(), dataFields);
    }

    /**
     * Produces 'update table set ... where key-clause', and key fields never appear in the set
     * list. Other fields are set when updateNull is true or their value is non-null. Every caller
     * in this class passes false, so null fields keep their stored value.
     */
    private static String getUpdateWhereKeySqlByFields(String tableName, List<DataField> dataFields, boolean updateNull) {
        String updateSql = "update " + tableName;
        String setSql = " set ";
        String whereSql = " where " + getWhereKeySql(dataFields);
        int iField = 0;
        for (DataField dataField : dataFields) {
            if (dataField.isPrimaryKey()) {
                continue;
            }
            if (updateNull == true || (!updateNull && dataField.getValue() != null)) {
                // A non-null sysversion is incremented in SQL, and its current value joins the
                // where clause. The row therefore changes only if its stored version still equals
                // the record's: with version 3 the row becomes 4, and a row already at 4 is left
                // alone.
                if (StringUtils.equalsIgnoreCase(dataField.getName(), SYS_VERSION) && dataField.getValue() != null) {
                    if (iField == 0) {
                        setSql += dataField.getFieldName() + " = " + dataField.getFieldName() + "+1";
                    } else {
                        setSql += ", " + dataField.getFieldName() + " = " + dataField.getFieldName() + "+1";
                    }
                    whereSql += " and " + dataField.getFieldName() + " = :" + dataField.getFieldName();
                } else if (iField == 0) {
                    setSql += dataField.getFieldName() + " = :" + dataField.getFieldName();
                } else {
                    setSql += ", " + dataField.getFieldName() + " = :" + dataField.getFieldName();
                }
                // iField counts set items only and decides whether a comma is needed.
                iField += 1;
            }
        }

        return updateSql + Constants.C_CRLF + setSql + Constants.C_CRLF + whereSql;
    }

    /**
     * Shapes the update from the class's field list and the entity's table, leaving null-valued
     * fields out.
     */
    public static String getUpdateWhereKeySqlByEntity(BaseEntity entity) {
    	List<DataField> dataFields = DataField.getFields(entity.getClass());
        return getUpdateWhereKeySqlByFields(entity.getTableName(), dataFields, false);
    }

    /**
     * Deletes by primary key only; with no key field the clause is ' 1<>1 ' and nothing is
     * deleted.
     */
    public static String getDeleteSqlByKeyFields(String tableName, List<DataField> dataFields) {
        return "delete from " + tableName + " where " + getWhereKeySql(dataFields);
    }

    /**
     * Deletes by every field holding a value; with none the clause is ' 1<>1 '.
     */
    public static String getDeleteSqlByFields(String tableName, List<DataField> dataFields) {
        return "delete from " + tableName + " where " + getDeleteWhereSql(dataFields);
    }

    public static String getDeleteWhereKeySqlByEntity(BaseEntity entity) {
    	List<DataField> dataFields = DataField.getFields(entity.getClass());
        return getDeleteSqlByKeyFields(entity.getTableName(), dataFields);
    }

    /**
     * 根据Entity返回结果数据集
     * <p/>
     *
     * @param entity
     * @return
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List selectList(BaseEntity entity) {
        // Builds a select filtered on the entity's non-empty fields. Each parameter is bound to
        // the value of the field with that column name, and result rows are mapped to the record's
        // entity class.
        SqlMap sqlMap = new SqlMap();
        DataRecord dataRecord = entity.dataRecord();
        sqlMap.append(getSelectSqlByEntity(dataRecord));
        List<SqlMap.Param> params = sqlMap.getParams();
        for (SqlMap.Param param : params) {
            param.setValue(dataRecord.getFieldByFieldName(param.getParamName()).getValue());
        }
        return sqlMap.query(dataRecord.getEntityClazz());
    }

    /**
     * 根据Entity返回一行Entity
     * <p/>
     *
     * @param entity
     * @return
     */
    public static <T> T selectEntity(BaseEntity entity) {
        // Same query as selectList, but queryEntity returns a single mapped object, cast unchecked
        // to the caller's type.
        SqlMap sqlMap = new SqlMap();
        DataRecord dataRecord = entity.dataRecord();
        sqlMap.append(getSelectSqlByEntity(dataRecord));
        List<SqlMap.Param> params = sqlMap.getParams();
        for (SqlMap.Param param : params) {
            param.setValue(dataRecord.getFieldByFieldName(param.getParamName()).getValue());
        }
        return (T) sqlMap.queryEntity(dataRecord.getEntityClazz());
    }

    /**
     * 根据Entity主键返回一行Entity
     * <p/>
     *
     * @param entity
     * @return
     */
    public static <T> T selectEntityByKey(BaseEntity entity) {
        // Looks up by primary key only; other field values on the entity do not affect the query.
        SqlMap sqlMap = new SqlMap();
        DataRecord dataRecord = entity.dataRecord();
        sqlMap.append(getSelectWhereKeySqlByEntity(dataRecord));
        List<SqlMap.Param> params = sqlMap.getParams();
        for (SqlMap.Param param : params) {
            param.setValue(dataRecord.getFieldByFieldName(param.getParamName()).getValue());
        }

        return (T) sqlMap.queryEntity(dataRecord.getEntityClazz());
    }

    /**
     * Description: 根据dataRecord主键返回一行数据
     *
     * @param dataRecord
     * @return
     */
    public static Object selectEntityByKey(DataRecord dataRecord) {
        // DataRecord variant of the key lookup, returning the mapped object without a cast.
        SqlMap sqlMap = new SqlMap();
        sqlMap.append(getSelectWhereKeySqlByEntity(dataRecord));
        List<SqlMap.Param> params = sqlMap.getParams();
        for (SqlMap.Param param : params) {
            param.setValue(dataRecord.getFieldByFieldName(param.getParamName()).getValue());
        }
        return sqlMap.queryEntity(dataRecord.getEntityClazz());
    }

    /**
     * 获取父表数据记录主键Select语句
     * <p/>
     *
     * @param entity
     * @return
     */
    public static String getSelectMasterKeySqlByEntity(BaseEntity entity) {
        // Selects every column of the entity's class, with an equality condition for each field
        // that names a master field. The leading 'where 1=1' lets each condition start with ' and
        // '. With no such field the clause stays valid and returns all rows.
        StringBuilder selectSql = new StringBuilder("select ");
        String fromSql = "from " + entity.getTableName();
        String whereSql = "where 1=1 ";
        int iSelect = 0;

        List<DataField> dataFields = DataField.getFields(entity.getClass());
        for (DataField dataField : dataFields) {
            if (iSelect == 0) {
                selectSql.append(dataField.getFieldName());
            } else {
                selectSql.append(", ").append(dataField.getFieldName());
            }
            if (StringUtils.isNotEmpty(dataField.getMasterFieldName())) {
                whereSql += " and " + dataField.getFieldName() + " = :" + dataField.getFieldName();
            }
            iSelect += 1;
        }
        selectSql.append(Constants.C_CRLF).append(fromSql).append(Constants.C_CRLF).append(whereSql);

        return selectSql.toString();
    }
    /**
     * Binds each master-field condition from the entity's own record values and returns every
     * matching row.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List selectListByMasterKey(BaseEntity entity) {
        SqlMap sqlMap = new SqlMap();
        sqlMap.append(getSelectMasterKeySqlByEntity(entity));
        DataRecord dataRecord = entity.dataRecord();
        List<SqlMap.Param> params = sqlMap.getParams();
        for (SqlMap.Param param : params) {
            param.setValue(dataRecord.getFieldByFieldName(param.getParamName()).getValue());
        }
        return sqlMap.query(dataRecord.getEntityClazz());
    }

    /**
     * 根据entity插入数据
     * <p/>
     *
     * @param entity
     * @return
     */
    public static int insertEntity(BaseEntity entity) {
        // Converts the entity to its DataRecord and inserts that.
        return insertDataReocrd(entity.dataRecord());
    }

    /**
     * 根据DataRecord插入数据
     * <p/>
     *
     * @param dataRecord
     * @return
     */
    public static int insertDataReocrd(DataRecord dataRecord) {
        // Binds each placeholder from the record field with the same column name; the sysversion
        // literal needs no binding.
        SqlMap sqlMap = new SqlMap();
        sqlMap.setTranslate(false);
        sqlMap.append(getInsertSqlByFields(dataRecord.getTableName(), dataRecord.getFields()));
        List<SqlMap.Param> params = sqlMap.getParams();
        for (SqlMap.Param param : params) {
            param.setValue(dataRecord.getFieldByFieldName(param.getParamName()).getValue());
        }
        return sqlMap.execute();//执行成功返回为1
    }

    /**
     * 根据Entity更新数据
     * <p/>
     *
     * @param entity
     * @return
     */
    public static int updateEntity(BaseEntity entity) {
        return updateDataReocrd(entity.dataRecord());
    }

    /**
     * 根据DataRecord更新数据
     * <p/>
     *
     * @param dataRecord
     * @return
     */
    public static int updateDataReocrd(DataRecord dataRecord) {
        // Binds set and where parameters alike by column name, so the sysversion placeholder in
        // the where clause receives the record's current version.
        SqlMap sqlMap = new SqlMap();
        sqlMap.setTranslate(false);
        sqlMap.append(getUpdateWhereKeySqlByFields(dataRecord.getTableName(), dataRecord.getFields(), false));
        List<SqlMap.Param> params = sqlMap.getParams();
        for (SqlMap.Param param : params) {
            param.setValue(dataRecord.getFieldByFieldName(param.getParamName()).getValue());
        }
        return sqlMap.execute();
    }

    /**
     * 根据主键删除Entity数据
     * <p/>
     *
     * @param entity
     * @return
     */
    public static int deleteEntity(BaseEntity entity) {
        return deleteDataRecordByKey(entity.dataRecord());
    }

    /**
     * 根据主键删除DataRecord数据
     * <p/>
     *
     * @param dataRecord
     * @return
     */
    public static int deleteDataRecordByKey(DataRecord dataRecord) {
        // Only key placeholders need binding, since the key clause references no other column.
        SqlMap sqlMap = new SqlMap();
        sqlMap.setTranslate(false);
        sqlMap.append(getDeleteSqlByKeyFields(dataRecord.getTableName(), dataRecord.getFields()));
        List<SqlMap.Param> params = sqlMap.getParams();
        for (SqlMap.Param param : params) {
            param.setValue(dataRecord.getFieldByFieldName(param.getParamName()).getValue());
        }
        return sqlMap.execute();

    }

    /**
     * 根据检索条件删除Entity数据
     * <p/>
     *
     * @param entity
     * @return
     */
    public static int deleteByEntity(BaseEntity entity) {
        return deleteDataRecordByParams(entity.dataRecord());
    }

    /**
     * 根据检索条件删除DataRecord数据
     * <p/>
     *
     * @param dataRecord
     * @return
     */
    public static int deleteDataRecordByParams(DataRecord dataRecord) {
        // Deletes every row equal to all of the record's non-empty fields.
        SqlMap sqlMap = new SqlMap();
        sqlMap.append(getDeleteSqlByFields(dataRecord.getTableName(), dataRecord.getFields()));
        List<SqlMap.Param> params = sqlMap.getParams();
        for (SqlMap.Param param : params) {
            param.setValue(dataRecord.getFieldByFieldName(param.getParamName()).getValue());
        }

        return sqlMap.execute();

    }

    /**
     * Sets the columns of the fields whose property names are tybz and tyrq, matching the row by
     * primary key. getFieldByName looks fields up by property name, while the binding loop uses
     * column names. The execute result is not returned.
     */
    public static void updateTYBZ(DataRecord dataRecord) {

        SqlMap sqlMap = new SqlMap();
        // 更新表信息
        sqlMap.append("update " + dataRecord.getTableName());
        sqlMap.append("set " + dataRecord.getFieldByName("tybz").getFieldName() + " = :" + dataRecord.getFieldByName("tybz").getFieldName() + ", ");
        sqlMap.append("  " + dataRecord.getFieldByName("tyrq").getFieldName() + " = :" + dataRecord.getFieldByName("tyrq").getFieldName());
        sqlMap.append("where " + getWhereKeySql(dataRecord.getFields()));
        List<SqlMap.Param> params = sqlMap.getParams();
        for (SqlMap.Param param : params) {
            param.setValue(dataRecord.getFieldByFieldName(param.getParamName()).getValue());
        }
        sqlMap.execute();
    }

    /**
     * One insert statement is built from the first record's table and fields and reused for all
     * records. A column left out because the first record's value was null is therefore left out
     * for every record. Null or empty input returns 0 without building SQL.
     */
    public static int insertDataReocrds(DataRecord[] dataRecords) {
        if (dataRecords==null || dataRecords.length==0){
            return 0;
        }

        SqlMap sqlMap=new SqlMap();
        sqlMap.setTranslate(false);
        sqlMap.append(getInsertSqlByFields(dataRecords[0].getTableName(),dataRecords[0].getFields()));
        List<SqlMap.Param> params= sqlMap.getParams();
        List<List<SqlMap.Param>>batchParamList=new ArrayList<List<SqlMap.Param>>();
        for (DataRecord dataRecord:dataRecords) {
            List<SqlMap.Param>paramValueList=new ArrayList<SqlMap.Param>();
            batchParamList.add(paramValueList);
            // Each record gets its own parameter list in the template's order; a record lacking a
            // column binds null for it.
            for (SqlMap.Param param:params) {
                DataField dataField=dataRecord.getFieldByFieldName(param.getParamName());
                paramValueList.add(new SqlMap.Param(param.getParamName(),dataField==null? null: dataField.getValue()));
            }
        }
        return sqlMap.batchExecute(batchParamList);
    }

    /**
     * The first record's table, key clause and non-null fields decide the statement for all
     * records. A later record's null value for a listed column is bound as null rather than left
     * unchanged. Null or empty input returns 0.
     */
    public static int updateDataReocrds(DataRecord[] dataRecords) {
        if (dataRecords==null || dataRecords.length==0){
            return 0;
        }

        SqlMap sqlMap=new SqlMap();
        sqlMap.setTranslate(false);
        sqlMap.append(getUpdateWhereKeySqlByFields(dataRecords[0].getTableName(),dataRecords[0].getFields(),false));
        List<SqlMap.Param> params= sqlMap.getParams();
        List<List<SqlMap.Param>>batchParamList=new ArrayList<List<SqlMap.Param>>();
        for (DataRecord dataRecord:dataRecords) {
            List<SqlMap.Param>paramValueList=new ArrayList<SqlMap.Param>();
            batchParamList.add(paramValueList);
            for (SqlMap.Param param:params) {
                DataField dataField=dataRecord.getFieldByFieldName(param.getParamName());
                paramValueList.add(new SqlMap.Param(param.getParamName(),dataField==null? null: dataField.getValue()));
            }
        }
        return sqlMap.batchExecute(batchParamList);
    }

    /**
     * Batch delete by primary key, with the key clause taken from the first record's fields; null
     * or empty input returns 0.
     */
    public static int deleteDataReocrds(DataRecord[] dataRecords) {
        if (dataRecords==null || dataRecords.length==0){
            return 0;
        }

        SqlMap sqlMap=new SqlMap();
        sqlMap.setTranslate(false);
        sqlMap.append(getDeleteSqlByKeyFields(dataRecords[0].getTableName(),dataRecords[0].getFields()));
        List<SqlMap.Param> params= sqlMap.getParams();
        List<List<SqlMap.Param>>batchParamList=new ArrayList<List<SqlMap.Param>>();
        for (DataRecord dataRecord:dataRecords) {
            List<SqlMap.Param>paramValueList=new ArrayList<SqlMap.Param>();
            batchParamList.add(paramValueList);
            for (SqlMap.Param param:params) {
                DataField dataField=dataRecord.getFieldByFieldName(param.getParamName());
                paramValueList.add(new SqlMap.Param(param.getParamName(),dataField==null? null: dataField.getValue()));
            }
        }
        return sqlMap.batchExecute(batchParamList);
    }

    /**
     * @Title selectEntityByKey
     * @Description 通过POJO对象的主键进行查询并返回
     * @param clz POJO对象的Class对象
     * @param id POJO对象主键
     * @return T 对象的实例
     */
    public static <T> T selectEntityByKey(Class<T> clz, Object id) {
        // POJO对应表名
        String tableName = EntityDataFactory.getTableName(clz);
        // A class with no table name is rejected before any SQL is built.
        if(StringUtils.isEmpty(tableName)) {
            throw new DBException(clz.getName() + "不包含表信息");
        }

        List<String> columns = new ArrayList<String>();
        // 表中的数据列
        List<EntityField> fieldList = EntityDataFactory.getDataFields(clz);
        // Entity fields with an empty column name are left out of the column list.
        for(EntityField entityField : fieldList) {
            if(StringUtils.isNotEmpty(entityField.getFieldName()))
            columns.add(entityField.getFieldName());
        }
        
        StringBuilder sqlBuilder = new StringBuilder();
        // 构造select语句
        sqlBuilder.append("select ").append(StringUtils.join(columns, ", "));
        sqlBuilder.append(" from ").append(tableName);
        // 构造where语句
        sqlBuilder.append(" where ");
        boolean hasPrimaryKey = false;
        // Exactly one primary key is allowed: a second one throws inside the loop, and none throws
        // after it. The key is compared with the single ':ID' placeholder.
        for(DataField dataField : DataField.getFields(clz)) {
            if(dataField.isPrimaryKey()) {
                if(hasPrimaryKey) {
                    throw new DBException("此方法只能查询单主键表[Table: " + tableName + "].");
                }
                hasPrimaryKey = true;
                sqlBuilder.append(dataField.getFieldName()).append(" = :ID ");
            }
        }
        
        if (!hasPrimaryKey) {
            throw new DBException("此方法不能查询无主键表[Table: " + tableName + "].");
        }        
        
        SqlMap sqlMap = new SqlMap();
        sqlMap.append(sqlBuilder.toString());
        List<SqlMap.Param> params = sqlMap.getParams();
        // Every reported parameter receives id, since the statement's only placeholder is ID.
        for (SqlMap.Param param : params) {
            param.setValue(id);
        }
        
        return sqlMap.queryEntity(clz);
    }

    /**
     * Looks up the columns for the properties attachcount and id, stopping once both are found. If
     * either is missing it returns false without running SQL. Otherwise it adds or subtracts 1,
     * treating a null count as 0, on the row whose id column equals groupid. It returns true only
     * when exactly one row changed.
     */
    private static boolean updateAttachmentCount(Class<? extends BaseEntity> clazz, String groupid, boolean inc) {
        List<EntityField> datafields=  EntityDataFactory.getDataFields(clazz);
        // 附件数字段
        String fjsField = null;
        // 分组字段
        String groupField = null;
        for (EntityField entityField : datafields) {
            if (StringUtils.equals(entityField.getName(), "attachcount")) {
                fjsField = entityField.getFieldName();
            } else if (StringUtils.equals(entityField.getName(), "id")) {
                groupField = entityField.getFieldName();
            }
            if(StringUtils.isNotEmpty(fjsField)&&StringUtils.isNotEmpty(groupField)){
                break;
            }
        }
        if(StringUtils.isNotEmpty(fjsField)&&StringUtils.isNotEmpty(groupField)){
            SqlMap sqlMap = new SqlMap();
            
            sqlMap.append("update "+EntityDataFactory.getTableName(clazz));
            if (inc) {
                sqlMap.append("set "+fjsField + " = isnull("+fjsField + ", 0) + 1 ");
            } else {
                sqlMap.append("set "+fjsField + " = isnull("+fjsField + ", 0) - 1 ");
            }
            sqlMap.append("where "+groupField+"= :GROUPID");
            
            sqlMap.setParamValue("GROUPID", groupid);
            
            return sqlMap.execute() == 1;
        }
        return false;
    }

    /**
     * Adds one to the attachment count of the row identified by groupid.
     */
    public static boolean incAttachmentCount(Class<? extends BaseEntity> clazz, String groupid) {
        return updateAttachmentCount(clazz, groupid, true);
    }

    /**
     * Subtracts one from the attachment count of the row identified by groupid.
     */
    public static boolean decAttachmentCount(Class<? extends BaseEntity> clazz, String groupid) {
        return updateAttachmentCount(clazz, groupid, false);
    }
}
