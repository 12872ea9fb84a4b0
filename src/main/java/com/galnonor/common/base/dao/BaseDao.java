/*
 * Declares the persistence contract services use: insert, update, delete and queries driven by a
 * BaseEntity, a lookup by class and id, and list operations in two sets with the same signatures,
 * where the insertEntities, updateEntities and deleteEntities set is marked deprecated.
 */
package com.galnonor.common.base.dao;

import com.galnonor.common.base.entity.BaseEntity;

import java.util.List;

public interface BaseDao {
    int insert(BaseEntity entity);

    int update(BaseEntity entity);

    int delete(BaseEntity entity);

    int deleteByEntity(BaseEntity entity);

    <T> T queryByKey(BaseEntity entity);

    <T> T queryByEntity(BaseEntity entity);

    <T> List<T> queryListByEntity(BaseEntity entity);

    <T> T queryById(Class<T> clz, Object id);

    @Deprecated
    int insertEntities(List<? extends BaseEntity> entitys);

    @Deprecated
    int updateEntities(List<? extends BaseEntity> entitys);

    @Deprecated
    int deleteEntities(List<? extends BaseEntity> entitys);

    int batchAdd(List<? extends BaseEntity> entitys);

    int batchUpdate(List<? extends BaseEntity> entitys);

    int batchDelete(List<? extends BaseEntity> entitys);
}
