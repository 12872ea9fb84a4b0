/*
 * Declares the edit-side service contract. It covers insert, update and delete from either a
 * BaseEditJSON form or an entity, boolean promise checks for each of those operations, and page
 * setup. It also covers workflow start, delete, step handling and lookups of next-step and node
 * data, two-argument insert and update that take a master entity with a detail list, and
 * attachment upload, replacement, deletion and download by id.
 */
package com.galnonor.common.base.service;

import com.galnonor.common.base.BaseEditJSON;
import com.galnonor.common.base.entity.BaseEntity;
import com.galnonor.common.dataset.DataRecord;
import com.galnonor.common.wf.model.NextInfo;
import com.galnonor.common.wf.model.Node;
import com.galnonor.persistence.sql.RecordSet;

import java.io.FileInputStream;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

public interface BaseEditService extends BaseService {

    void insert(BaseEditJSON form);

    void insert(BaseEntity entity);

    void update(BaseEditJSON form);

    void update(BaseEntity entity);

    void delete(BaseEditJSON form);

    void delete(BaseEntity entity);

    boolean promiseInsert(BaseEntity entity);

    boolean promiseUpdate(BaseEntity entity);

    boolean promiseDelete(BaseEntity entity);

    void pageInit();

    void recordSetQT(BaseEntity entity);

    void wfStart(BaseEntity entity);

    void wfDelete(BaseEntity entity);

    /**
     * 选择节点处理
     *
     * @param wfOperate
     * @param nextInfo
     * @param record
     */
    void wfOperate(String wfOperate, NextInfo nextInfo, DataRecord record);

    /***
     * 获取下结点信息及附加信息
     *
     * @param wfOperate
     * @param entity
     */
    RecordSet<NextInfo> wfGetNextinfo(String wfOperate, BaseEntity entity);

    /***
     * 获取节点信息
     */
    List<Node> wfGetNodeInfo();

    void insert(BaseEntity entity, List<? extends BaseEntity> detail);

    void update(BaseEntity master, List<? extends BaseEntity> detail);

    String attachmentUpload(MultipartFile file, String folderId, String groupid);

    void attachmentUploadUpdate(MultipartFile file, String id, String message);

    void attachmentDelete(String id);

    FileInputStream attachmentDownload(String id);
}
