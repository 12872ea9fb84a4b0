/*
 * Implements every BaseDao operation by delegating to static GavelSql calls, so subclasses get
 * working data access without code of their own. Single-row insert and update first set the
 * entity's flag to INSERT or UPDATE, then take the entity's cached DataRecord, fill its defaults
 * and pass it on. The list versions instead build a fresh DataRecord per entity into an array and
 * make one call. The single-entity methods are final, while queryById and the list methods can be
 * overridden, and batchAdd, batchUpdate and batchDelete only forward to the deprecated list
 * methods.
 */
package com.galnonor.common.base.dao.impl;

import com.galnonor.common.base.dao.BaseDao;
import com.galnonor.common.base.entity.BaseEntity;
import com.galnonor.common.dataset.DataRecord;
import com.galnonor.common.sql.GavelSql;
import com.galnonor.common.utils.StringUtils;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public abstract class BaseDaoImpl implements BaseDao {

    @Override
    public final int insert(BaseEntity entity) {
        // The flag is set before dataRecord() is called, so the record is built or refreshed from
        // an entity that already carries INSERT.
        entity.setFlag(BaseEntity.INSERT);
        DataRecord record = entity.dataRecord();
        record.setDefaultValue();
        return GavelSql.insertDataReocrd(record);
    }

    @Override
    public final int update(BaseEntity entity) {
        entity.setFlag(BaseEntity.UPDATE);
        DataRecord record = entity.dataRecord();
        record.setDefaultValue();
        return GavelSql.updateDataReocrd(record);
    }

    @Override
    public final int delete(BaseEntity entity) {
        return GavelSql.deleteEntity(entity);
    }

    @Override
    public final int deleteByEntity(BaseEntity entity) {
        return GavelSql.deleteByEntity(entity);
    }

    @Override
    public final <T> T queryByKey(BaseEntity entity) {
        return GavelSql.selectEntityByKey(entity);
    }

    @Override
    public final <T> T queryByEntity(BaseEntity entity) {
        return GavelSql.selectEntity(entity);
    }

    @Override
    public final <T> List<T> queryListByEntity(BaseEntity entity) {
        return GavelSql.selectList(entity);
    }

    @Override
    public <T> T queryById(Class<T> clz, Object id) {
        // A null class, a null id, or an id whose string form is blank, such as "  ", returns null
        // without querying.
        if (clz == null || id == null || StringUtils.isBlank(id.toString())) {
            return null;
        }
        return GavelSql.selectEntityByKey(clz, id);
    }

    @Override
    public int insertEntities(List<? extends BaseEntity> entitys) {
        // A null or empty list returns 0 and sends nothing to GavelSql.
        if (CollectionUtils.isEmpty(entitys)) {
            return 0;
        }
        DataRecord[] dataRecords = new DataRecord[entitys.size()];
        for (int i = 0; i < entitys.size(); i++) {
            entitys.get(i).setFlag(BaseEntity.INSERT);
            // Unlike insert, each record here is a new DataRecord rather than the entity's cached
            // one from dataRecord().
            DataRecord record = new DataRecord(entitys.get(i));
            record.setDefaultValue();
            dataRecords[i] = record;
        }
        return GavelSql.insertDataReocrds(dataRecords);
    }

    @Override
    public int updateEntities(List<? extends BaseEntity> entitys) {
        if (CollectionUtils.isEmpty(entitys)) {
            return 0;
        }
        DataRecord[] dataRecords = new DataRecord[entitys.size()];
        for (int i = 0; i < entitys.size(); i++) {
            entitys.get(i).setFlag(BaseEntity.UPDATE);
            DataRecord record = new DataRecord(entitys.get(i));
            record.setDefaultValue();
            dataRecords[i] = record;
        }
        return GavelSql.updateDataReocrds(dataRecords);
    }

    @Override
    public int deleteEntities(List<? extends BaseEntity> entitys) {
        if (CollectionUtils.isEmpty(entitys)) {
            return 0;
        }
        DataRecord[] dataRecords = new DataRecord[entitys.size()];
        // No flag is set in this loop, unlike the insert and update loops, so whatever flag each
        // entity already carries is left as it is.
        for (int i = 0; i < entitys.size(); i++) {
            DataRecord record = new DataRecord(entitys.get(i));
            record.setDefaultValue();
            dataRecords[i] = record;
        }
        return GavelSql.deleteDataReocrds(dataRecords);
    }

    @Override
    public int batchAdd(List<? extends BaseEntity> entitys) {
        return insertEntities(entitys);
    }

    @Override
    public int batchUpdate(List<? extends BaseEntity> entitys) {
        return updateEntities(entitys);
    }

    @Override
    public int batchDelete(List<? extends BaseEntity> entitys) {
        return deleteEntities(entitys);
    }

}
