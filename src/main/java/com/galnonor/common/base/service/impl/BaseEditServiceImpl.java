/*
 * Abstract base for master/detail edit services. It turns requests, given either as JSON or as
 * entities, into a BaseEditDataSet and runs them through fixed steps: a permission check, then
 * preparation, validation, overridable before hooks, SQL writes through GavelSql, and after hooks.
 * Subclasses register one master class and any detail classes in initService. The resulting
 * entityMap drives JSON conversion, loading detail rows for cascade delete, and finding the master
 * row for attachment calls. Insert and update share preparePost, postDataValid, beforeDataPost,
 * dataPost and afterDataPost, while delete first reloads the stored master and its detail rows.
 * Workflow calls go through WFService and write the returned workflow state back to the row.
 */
package com.galnonor.common.base.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.galnonor.common.attachment.persistent.Attachment;
import com.galnonor.common.attachment.service.AttachmentService;
import com.galnonor.common.base.BaseEditDataSet;
import com.galnonor.common.base.BaseEditDetail;
import com.galnonor.common.base.BaseEditJSON;
import com.galnonor.common.base.entity.BaseEntity;
import com.galnonor.common.base.service.BaseEditService;
import com.galnonor.common.dataset.DataField;
import com.galnonor.common.dataset.DataRecord;
import com.galnonor.common.exception.ParamNullException;
import com.galnonor.common.sql.GavelSql;
import com.galnonor.common.utils.DateUtils;
import com.galnonor.common.utils.StringUtils;
import com.galnonor.common.validation.ValidationResult;
import com.galnonor.common.validation.ValidationUtils;
import com.galnonor.common.wf.model.NextInfo;
import com.galnonor.common.wf.model.Node;
import com.galnonor.common.wf.service.WFService;
import com.galnonor.persistence.entity.EntityDataFactory;
import com.galnonor.persistence.entity.EntityField;
import com.galnonor.persistence.entity.EntityMethod;
import com.galnonor.persistence.sql.RecordSet;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

public abstract class BaseEditServiceImpl extends BaseServiceImpl implements BaseEditService{

	/**
	 * Injected workflow engine used by wfStart, wfDelete, wfOperate, wfGetNextinfo and
	 * wfGetNodeInfo.
	 */
	@Autowired
	private WFService  wfService;

	
	@Autowired
	protected AttachmentService attachmentService;

	/**
	 * Registered entity classes. The single master sits under the key "master", so a second
	 * addMaster replaces the first. Each detail class is keyed by its table name, so two classes
	 * mapping to one table keep only the last.
	 */
	private Map<String, Class<? extends BaseEntity>> entityMap = new HashMap<String, Class<? extends BaseEntity>>();


	/**
	 * Workflow definition id read through getWfid by wfGetNodeInfo. wfStart and wfOperate take
	 * their ids from the record instead.
	 */
	private  String			wfid;

	
	public String getWfid() {
		return wfid;
	}

	public void setWfid(String wfid) {
		this.wfid = wfid;
	}

	/**
	 * The boxed flag is unboxed, so it must not be null; every caller in this class passes a
	 * literal.
	 */
	private void addEntity(Class<? extends BaseEntity> clazz, Boolean master) {
		if (master) {
			entityMap.put("master", clazz);
		} else {
			entityMap.put(EntityDataFactory.getTableName(clazz), clazz);
		}
	}

	public BaseEditServiceImpl() {
		initService();
	}

	/**
	 * Iterates the live map, so adding entities while iterating would fail. prepareDelete uses it
	 * to visit every detail class.
	 */
	protected Iterator<Map.Entry<String, Class<? extends BaseEntity>>> entryIterator() {
		return entityMap.entrySet().iterator();
	}
	
	public void addMaster(BaseEntity baseEntity) {
		addEntity(baseEntity.getClass(), true);
	}

	public void addMaster(Class<? extends BaseEntity> clazz) {
		addEntity(clazz, true);
	}

	public void addDetail(BaseEntity baseEntity) {
		addEntity(baseEntity.getClass(), false);
	}

	public void addDetail(Class<? extends BaseEntity> clazz) {
		addEntity(clazz, false);
	}

	public abstract void initService();

	@Override
	@Transactional
	public void insert(BaseEditJSON json) {
		BaseEditDataSet baseEditDataSet = json2BaseEditDataSet(json);
		if (promiseInsert(baseEditDataSet.getMaster())) {
			baseEditDataSet.getMaster().setFlag(BaseEntity.INSERT);
			dataInsert(baseEditDataSet);
			SetKeyReturn(baseEditDataSet.getMaster());
		}
	}

	@Override
	@Transactional
	public void insert(BaseEntity entity) {
		BaseEditDataSet dataSet = new BaseEditDataSet();
		// Unlike the JSON path, the flag is set before promiseInsert, so canInsert already sees
		// the INSERT flag.
		entity.setFlag(BaseEntity.INSERT);
		dataSet.setMaster(entity);
		if (promiseInsert(entity)) {
			dataInsert(dataSet);
			SetKeyReturn(entity);
		}
	}

	@Override
	@Transactional
	public void insert(BaseEntity master, List<? extends BaseEntity> detailList) {
		BaseEditDataSet dataSet = new BaseEditDataSet();
		master.setFlag(BaseEntity.INSERT);
		dataSet.setMaster(master);
		// The whole list becomes one detail group; dataPost processes each group separately.
		dataSet.addDetail(detailList);
		if (promiseInsert(master)) {
			dataInsert(dataSet);
			SetKeyReturn(master);
		}
	}

	
	@Override
	@Transactional
	public void update(BaseEditJSON json) {
		BaseEditDataSet dataSet = json2BaseEditDataSet(json);
		// The master is flagged UPDATE after promiseUpdate. Detail flags are settled later by
		// preparePost based on their uuid keys.
		if (promiseUpdate(dataSet.getMaster())) {
			dataSet.getMaster().setFlag(BaseEntity.UPDATE);
			dataUpdate(dataSet);
		}
	}

	@Override
	@Transactional
	public void update(BaseEntity master, List<? extends BaseEntity> detailList) {
			BaseEditDataSet dataSet = new BaseEditDataSet();
			master.setFlag(BaseEntity.UPDATE);
			dataSet.setMaster(master);
			dataSet.addDetail(detailList);
			if (promiseUpdate(master)) {
				dataUpdate(dataSet);
			}
	}

	@Override
	@Transactional
	public void update(BaseEntity entity) {
			BaseEditDataSet dataSet = new BaseEditDataSet();
			entity.setFlag(BaseEntity.UPDATE);
			dataSet.setMaster(entity);
			if (promiseUpdate(entity)) {
				dataUpdate(dataSet);
			}
	}

	@Override
	@Transactional
	public void delete(BaseEditJSON json) {
		BaseEditDataSet baseEditDataSet = json2BaseEditDataSet(json);
		// Only the key of the request's master is needed here. The stored row replaces it, so
		// hooks and validation see the full record.
		BaseEntity master = GavelSql.selectEntityByKey(baseEditDataSet.getMaster());//可能前面其它字段,只要主键就够了，如果没有查询一次
		baseEditDataSet.setMaster(master);
		if (promiseDelete(baseEditDataSet.getMaster())) {
			dataDelete(baseEditDataSet);
		}
	}

	@Override
	@Transactional
	public void delete(BaseEntity entity) {					   
			BaseEditDataSet dataSet = new BaseEditDataSet();
			// The reloaded row is flagged and posted, but promiseDelete is asked about the
			// caller's entity as passed in.
			BaseEntity master = GavelSql.selectEntityByKey(entity);// 可能前面其它字段,只要主键就够了，如果没有查询一次
			master.setFlag(BaseEntity.DELETE);
			dataSet.setMaster(master);
			if (promiseDelete(entity)) {
				dataDelete(dataSet);
			}
	}

	/**
	 * 因为Entity可能只有一个关键字段，当要删除数据时，我们需要取得全部的数据包括从表,以进行删除的前后置，通用处理
	 * @param baseEditDataSet
	 */
	private void prepareDelete(BaseEditDataSet baseEditDataSet) {
		if (baseEditDataSet == null || baseEditDataSet.getMaster() == null) {
			return;
		}
		// Reloaded again because the set may hold only a key. This local copy only supplies the
		// values that link master to details; the set's master is not replaced here.
		BaseEntity master = GavelSql.selectEntityByKey(baseEditDataSet.getMaster());//可能前面其它字段,只要主键就够了，如果没有查询一次
		if (master == null) {
			return;
		}

		master.setFlag(BaseEntity.DELETE);
		DataRecord masterRecord = master.dataRecord();
		// Every non-master entry is a detail class whose stored rows must be loaded and deleted
		// along with the master.
		Iterator<Map.Entry<String, Class<? extends BaseEntity>>> iter = entryIterator();
		while (iter.hasNext()) {
			Map.Entry<String, Class<? extends BaseEntity>> entry = iter.next();
			if (!StringUtils.equalsIgnoreCase(entry.getKey(), "master")) {
				try {
					BaseEntity param = entry.getValue().newInstance();
					List<EntityField> fieldList = EntityDataFactory.getDataFields(param.getClass());
					Map<String, EntityMethod> methodMap = EntityDataFactory.getEntityMethod(param.getClass());
					for (EntityField field : fieldList) {
						// Each detail field that names a master field which exists on the master
						// record receives that master value through its setter, looked up by
						// property name. For example, if a detail field's master field name refers
						// to a master column holding 42, the new instance gets 42 in that
						// property. It then serves as the filter for selectListByMasterKey.
						if (StringUtils.isNotEmpty(field.getFieldName()) && masterRecord.getFieldByFieldName(field.getMasterFieldName()) != null){
							EntityMethod method = methodMap.get(field.getName());
							if (method.getSetMethod() != null) {
								method.getSetMethod().invoke(param, masterRecord.getFieldByFieldName(field.getMasterFieldName()).getValue());
							}
						}
					}
					// Every loaded row is flagged DELETE and the list is added as one detail
					// group, so the delete steps treat the rows like client-sent details.
					List<? extends BaseEntity> detailList = GavelSql.selectListByMasterKey(param);
					for (BaseEntity entity : detailList) {
						entity.setFlag(BaseEntity.DELETE);
					}
					baseEditDataSet.addDetail(detailList);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null when json is null or no master class is registered. Each detail's id is
	 * lowercased and resolved to an entity class through its table name (for example "ABC" becomes
	 * "abc"). Records whose id resolves to no class are dropped, so a detail group can end up
	 * empty. Records must be JSONObject instances or the cast fails.
	 */
	protected BaseEditDataSet json2BaseEditDataSet(BaseEditJSON json) {
		Class<?> masterClazz = entityMap.get("master");
		if (json != null && masterClazz != null) {
			BaseEditDataSet result = new BaseEditDataSet(((BaseEntity) json.getMaster().toJavaObject(masterClazz)));
			if (ArrayUtils.isNotEmpty(json.getDetails())) {
				for (BaseEditDetail detail : json.getDetails()) {
					if (CollectionUtils.isNotEmpty(detail.getRecords())) {
						List<BaseEntity> dataList = new ArrayList<BaseEntity>();
						for (Object obj : detail.getRecords()) {
							JSONObject record = (JSONObject) obj;
							String id = detail.getId();
							if (StringUtils.isNotEmpty(id)) {
								Class<?> clazz = EntityDataFactory.getClassByTable(id.toLowerCase());
								if (clazz != null) {
									dataList.add(((BaseEntity) record.toJavaObject(clazz)));
								}
							}
						}
						result.addDetail(dataList);
					}
				}
			}
			return result;
		} else {
			return null;
		}
	}

	// 内部保存前逻辑判断
	private boolean internalPostValid(BaseEntity entity) {
		return true;
	}

	private boolean doPostValid(BaseEntity entity) {
		// The internal check always returns true, so the result is that of postValid. The && still
		// keeps postValid from running if an internal rule ever returns false.
		return (internalPostValid(entity) && postValid(entity));
	}

	private void internalBeforePost(BaseEntity entity) {
		entity.dataRecord().setDefaultValue();
	}

	private void doBeforePost(BaseEntity entity) {
		// The subclass hook runs before record defaults are applied, so the hook works on the
		// values as received.
		beforePost(entity);
		internalBeforePost(entity);
	}

	private void doBeforeUpdate(BaseEntity entity) {
		beforeUpdate(entity);
	}

	private void internalAfterPost(BaseEntity entity) {

	}

	private void doAfterPost(BaseEntity entity) {
		internalAfterPost(entity);
		afterPost(entity);
	}

	private void internalBeforeInsert(BaseEntity entity) {

	}

	private void doBeforeInsert(BaseEntity entity) {
		beforeInsert(entity);
		internalBeforeInsert(entity);
	}

	private boolean doInsert(BaseEntity entity) {
		// Succeeds only when exactly one row is affected; zero or several rows give false.
		// doUpdate and doDelete follow the same rule.
		return GavelSql.insertEntity(entity)==1;
	}
	
	private boolean doUpdate(BaseEntity entity) {
		return GavelSql.updateEntity(entity)==1;
	}

	private boolean doDelete(BaseEntity entity) {
		return GavelSql.deleteEntity(entity)==1;
	}


	private void internalAfterInsert(BaseEntity entity) {

	}

	private void doAfterInsert(BaseEntity entity) {
		internalAfterInsert(entity);
		afterInsert(entity);
	}

	private void doAfterUpdate(BaseEntity entity) {
		afterUpdate(entity);
	}

	private boolean internalDeleteValid(BaseEntity entity) {
		// Throws rather than returning false. A RuntimeException inside the @Transactional public
		// entry points makes Spring roll back the transaction.
		if ((StringUtils.isEmpty(entity.getTableName()))) {
			throw new RuntimeException("数据格式错误，无法获取正确的表名！");
		}
		return true;
	}

	private boolean doDeleteValid(BaseEntity entity) {
		if (internalDeleteValid(entity)) {
			return deleteValid(entity);
		}
		return false;
	}

	private void internalBeforeDelete(BaseEntity entity) {

	}

	private void doBeforeDelete(BaseEntity entity) {
		beforeDelete(entity);
		internalBeforeDelete(entity);
	}

	private void internalAfterDelete(BaseEntity entity) {

	}

	private void doAfterDelete(BaseEntity entity) {
		internalAfterDelete(entity);
		afterDelete(entity);
	}

	/* 实际中不一定要重载的执行过程 */
	public boolean postValid(BaseEntity entity) {
		return true;
	}

	public void beforePost(BaseEntity entity) {

	}

	public void beforeUpdate(BaseEntity entity) {

	}

	public void afterPost(BaseEntity entity) {

	}

	public void afterUpdate(BaseEntity entity) {

	}

	public void beforeInsert(BaseEntity entity) {

	}

	public void afterInsert(BaseEntity entity) {

	}

	/**
	 * Override to veto deleting one entity; it is called for the master and for each detail row
	 * through doDeleteValid.
	 */
	public boolean deleteValid(BaseEntity entity) {
		return true;
	}

	public void beforeDelete(BaseEntity entity) {

	}

	public void afterDelete(BaseEntity entity) {

	}

	/**
	 * Set-level checks run before any per-entity check in postDataValid and deleteDataValid;
	 * returning false stops the operation without a message.
	 */
	public boolean dataSetPostValid(BaseEditDataSet dataSet) {
		return true;
	}

	public boolean dataSetDeleteValid(BaseEditDataSet dataSet) {
		return true;
	}

	public void dataSetBeforePost(BaseEditDataSet dataSet) {

	}

	public void dataSetAfterPost(BaseEditDataSet dataSet) {

	}

	/**
	 * 删除数据的有效性校验
	 * 
	 * @param dataSet
	 * @return
	 */
	private boolean deleteDataValid(BaseEditDataSet dataSet) {

		// Checks run in a fixed order: the set, then the master, then every detail row whatever
		// its state. The first false ends the check.
		if (!dataSetDeleteValid(dataSet)) {
			return false;
		}
		if (!doDeleteValid(dataSet.getMaster())) {
			return false;
		}
		if (!CollectionUtils.isEmpty(dataSet.getDetailList())) {
			for (List<? extends BaseEntity> detail : dataSet.getDetailList()) {
				if (CollectionUtils.isEmpty(detail)) {
					continue;
				}
				for (BaseEntity entity : detail) {
					if (!doDeleteValid(entity)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * 插入更新有效性校验
	 * 
	 * @param dataSet
	 * @return
	 */
	private boolean postDataValid(BaseEditDataSet dataSet) {
		// Detail rows flagged Insert or Update get post validation and rows flagged Delete get
		// delete validation. Rows in any other state are not checked.
		if (!dataSetPostValid(dataSet)) {
			return false;
		}
		if (!doPostValid(dataSet.getMaster())) {
			return false;
		}
		if (CollectionUtils.isEmpty(dataSet.getDetailList())) {
			return true;
		}
		for (List<? extends BaseEntity> detail : dataSet.getDetailList()) {
			if (CollectionUtils.isEmpty(detail)) {
				continue;
			}
			for (BaseEntity entity : detail) {
				if (entity.getDataState() == BaseEntity.DataState.Insert || entity.getDataState() == BaseEntity.DataState.Update) {
					if (!doPostValid(entity)) {
						return false;
					}
				} else if (entity.getDataState() == BaseEntity.DataState.Delete) {
					if (!doDeleteValid(entity)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	// 内部保存前逻辑判断
	private boolean internalEntityValid(BaseEntity entity) {

		// Fails by throwing the first validation message; otherwise it always returns true. Audit
		// columns, fields with a code strategy and fields tied to a master field are skipped, the
		// last because setRelationFieldValue fills them. On update, null values are skipped too.
		// Since dataPost calls this after the before hooks, validation sees values set by hooks
		// and defaults.
		if ((StringUtils.isEmpty(entity.getTableName()))) {
			throw new RuntimeException("数据格式错误，无法获取正确的表名！");
		}
		DataRecord record = entity.dataRecord();
		for (DataField dataField : record.getFields()) {
			if (dataField == null) {
				continue;
			}

			if (StringUtils.equalsIgnoreCase(dataField.getName(), "whrid")
					|| StringUtils.equalsIgnoreCase(dataField.getName(), "whr")
					|| StringUtils.equalsIgnoreCase(dataField.getName(), "whsj")
					|| StringUtils.equalsIgnoreCase(dataField.getName(), "cjrid")
					|| StringUtils.equalsIgnoreCase(dataField.getName(), "cjr")
					|| StringUtils.equalsIgnoreCase(dataField.getName(), "cjsj")
					|| StringUtils.equalsIgnoreCase(dataField.getName(), "sysversion")
					|| StringUtils.isNotEmpty(dataField.getCodeStrategy()) 
					|| StringUtils.isNotEmpty(dataField.getMasterFieldName())
					|| (record.isUpdate()&&dataField.getValue()==null)//更新的时候,上传过来的字段没有该字段,不需要验证
			) {
				continue;
			}

			ValidationResult validationResult = ValidationUtils.validate(dataField);
			if (!validationResult.isPass()) {
				throw new RuntimeException(validationResult.getErrorMsg());
			}
		}
		return true;
	}

	private boolean entityDataValid(BaseEditDataSet dataSet) {
		// The master is validated whatever its state, while detail rows are validated only when
		// flagged Insert or Update.
		if (!internalEntityValid(dataSet.getMaster())) {
			return false;
		}
		if (CollectionUtils.isEmpty(dataSet.getDetailList())) {
			return true;
		}

		for (List<? extends BaseEntity> detail : dataSet.getDetailList()) {
			if (CollectionUtils.isEmpty(detail)) {
				continue;
			}
			for (BaseEntity entity : detail) {
				if (entity.getDataState() == BaseEntity.DataState.Insert || entity.getDataState() == BaseEntity.DataState.Update) {
					if (!internalEntityValid(entity)) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * 插入数据前置逻辑处理
	 * 
	 * @param dataSet
	 */
	private void beforeDataInsert(BaseEditDataSet dataSet) {

		// Used only on the insert path. Every detail row gets beforeInsert whatever its flag,
		// which preparePost has set to INSERT for an inserted master.
		doBeforeInsert(dataSet.getMaster());
		if (CollectionUtils.isEmpty(dataSet.getDetailList())) {
			return;
		}
		for (List<? extends BaseEntity> details : dataSet.getDetailList()) {
			if (CollectionUtils.isEmpty(details)) {
				continue;
			}
			for (BaseEntity entity : details) {
				doBeforeInsert(entity);
			}
		}
	}

	/**
	 * 插入更新数据前置逻辑处理
	 * 
	 * @param dataSet
	 */
	private void beforeDataPost(BaseEditDataSet dataSet) {
		// Under an update master, detail rows are dispatched by their flag, with the insert or
		// update hook before the post hook. Under an insert master, detail rows get only the post
		// hook, because beforeDataInsert already ran their insert hook. For the master,
		// beforeUpdate runs after beforePost and the defaults.
		dataSetBeforePost(dataSet);
		doBeforePost(dataSet.getMaster());
		if (dataSet.getMaster().getDataState() == BaseEntity.DataState.Update) {
			doBeforeUpdate(dataSet.getMaster());
		}
		if (CollectionUtils.isEmpty(dataSet.getDetailList())) {
			return;
		}
		for (List<? extends BaseEntity> details : dataSet.getDetailList()) {
			if (CollectionUtils.isEmpty(details)) {
					continue;
			}
			for (BaseEntity entity : details) {
					if (dataSet.getMaster().getDataState() == BaseEntity.DataState.Update) {
						if (entity.getDataState() == BaseEntity.DataState.Insert) {
							doBeforeInsert(entity);
							doBeforePost(entity);
						} else if (entity.getDataState() == BaseEntity.DataState.Update) {
							doBeforeUpdate(entity);
							doBeforePost(entity);
						} else if (entity.getDataState() == BaseEntity.DataState.Delete) {
							doBeforeDelete(entity);
						}
					} else if (dataSet.getMaster().getDataState() == BaseEntity.DataState.Insert) {
						doBeforePost(entity);
					}
			}
		}
		// Runs last, so master values set by hooks or defaults are the ones copied into the detail
		// rows.
		setRelationFieldValue(dataSet);
	}

	/**
	 * 插入更新数据后置逻辑处理
	 * 
	 * @param dataSet
	 */
	private void afterDataPost(BaseEditDataSet dataSet) {
		// Mirrors beforeDataPost. An update master gets afterUpdate before afterPost, but detail
		// rows get afterPost before afterInsert or afterUpdate. Under an insert master, detail
		// rows get afterInsert later from afterDataInsert.
		dataSetAfterPost(dataSet);
		if (dataSet.getMaster().getDataState() == BaseEntity.DataState.Update) {
			doAfterUpdate(dataSet.getMaster());
		}
		doAfterPost(dataSet.getMaster());
		if (CollectionUtils.isEmpty(dataSet.getDetailList())) {
			return;
		} 
		for (List<? extends BaseEntity> details : dataSet.getDetailList()) {
			if (CollectionUtils.isEmpty(details)) {
				continue;
			}			
			for (BaseEntity entity : details) {
				if (dataSet.getMaster().getDataState() == BaseEntity.DataState.Update) {
					if (entity.getDataState() == BaseEntity.DataState.Insert) {
						doAfterPost(entity);
						doAfterInsert(entity);
					} else if (entity.getDataState() == BaseEntity.DataState.Update) {
						doAfterPost(entity);
						doAfterUpdate(entity);
					} else if (entity.getDataState() == BaseEntity.DataState.Delete) {
						doAfterDelete(entity);
					}
				} else if (dataSet.getMaster().getDataState() == BaseEntity.DataState.Insert) {
					doAfterPost(entity);
				}
			}
		}
		
	}
	
	
	private boolean dataPost(BaseEditDataSet dataSet) {

		// Validation sits here, after the before hooks, so a validation exception comes after
		// those hooks have already run but before any SQL.
		if (!entityDataValid(dataSet)) {
			return false;
		}
		BaseEntity master = dataSet.getMaster();
		// A master flagged Delete is neither inserted nor updated here.
		if (master.getDataState() == BaseEntity.DataState.Insert) {
			doInsert(master);
		} else if (master.getDataState() == BaseEntity.DataState.Update) {
			doUpdate(master);
		}

		
		if (CollectionUtils.isEmpty(dataSet.getDetailList())) {
			return true;
		}

		// 先删除，再更新，最后插入
		boolean result = true;
		// Each group is fully processed, with deletes, then updates, then inserts, before the next
		// group starts. result is overwritten by every statement, so it reports only the last
		// detail write. The master's write result is not included, and callers in this class
		// ignore the return value.
		for (List<? extends BaseEntity> details : dataSet.getDetailList()) {
			if (CollectionUtils.isEmpty(details)) {
				continue;
			}
			for (BaseEntity entity : details )
			{
				if(entity.getDataState() == BaseEntity.DataState.Delete)
					result = doDelete( entity );
			}	
			
			for (BaseEntity entity : details )
			{
				if(entity.getDataState() == BaseEntity.DataState.Update)
					result = doUpdate( entity );
			}	
			
			for (BaseEntity entity : details )
			{
				if(entity.getDataState() == BaseEntity.DataState.Insert)
					result = doInsert( entity );
			}	
		}
		return result;
		
	}

	private void afterDataInsert(BaseEditDataSet dataSet) {
		// Every detail row gets afterInsert regardless of its flag; under an insert master
		// preparePost has made them all INSERT.
		doAfterInsert(dataSet.getMaster());
		if (dataSet.getDetailList() != null) {
			for (int i = 0; i < dataSet.getDetailList().size(); i++) {
				List<? extends BaseEntity> details = dataSet.getDetailList().get(i);
				for (int j = 0; j < details.size(); j++) {
					doAfterInsert(details.get(j));
				}
			}
		}
	}

	// 根据前段传过来的DataSet,对该DataSet中的DetailList和MAsterList中的成员进行循环，设定对应对象间对应字段的值
	private void setRelationFieldValue(BaseEditDataSet dataSet) {
		// For each detail row not flagged Delete, every field with a master field name takes the
		// value of that master field. For example, a detail field tied to the master's "id"
		// receives the master's current id. The named field must exist on the master record,
		// because only the set call is inside the try.
		if (CollectionUtils.isEmpty(dataSet.getDetailList())) {
			return;
		}
		DataRecord masterRecord = dataSet.getMaster().dataRecord();
		masterRecord.setOnceValue();
		for (List<? extends BaseEntity> details : dataSet.getDetailList()) {
			for (BaseEntity detailEntity : details) {
				if (detailEntity.getDataState() == BaseEntity.DataState.Delete) {
					continue;
				}
				DataRecord detail = detailEntity.dataRecord();
				List<DataField> fields = detail.getFields();
				for (DataField field : fields) {
					if (StringUtils.isNotEmpty(field.getMasterFieldName())) {
						Object value = masterRecord.getFieldByFieldName(field.getMasterFieldName()).getValue();
						try {
							detail.setValueByFieldName(field.getFieldName(), value);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	private void preparePost(BaseEditDataSet dataSet) {
		// An insert master forces every detail row to INSERT, so the Delete skip below only
		// matters under an update master. Only primary-key fields with the "uuid" code strategy
		// are examined. Under an update master, an empty key makes the row INSERT and a non-empty
		// key makes it UPDATE. Under an insert master, the key value is set to null. Rows with
		// other key strategies keep the flag they arrived with.
		if (CollectionUtils.isEmpty(dataSet.getDetailList())) {
			return;
		}
		BaseEntity master = dataSet.getMaster();
		for (List<? extends BaseEntity> details : dataSet.getDetailList()) {
			for (BaseEntity detail : details) {
				if (detail == null) {
					continue;
				}
				if (master.getDataState() == BaseEntity.DataState.Insert) {
					detail.setFlag(BaseEntity.INSERT);
				}
				if (detail.getDataState() == BaseEntity.DataState.Delete) {
					continue;
				}
				DataRecord detailRecord = detail.dataRecord();
				for (EntityField field : detailRecord.getFields()) {
					if (!(field.isPrimaryKey() && StringUtils.equals(field.getCodeStrategy(), "uuid"))) {
						continue;
					}

					if (master.getDataState() == BaseEntity.DataState.Update) {
						if (StringUtils.isNotEmpty(field.getString())) {
							detail.setFlag(BaseEntity.UPDATE);
						} else {
							detail.setFlag(BaseEntity.INSERT);
						}

					} else if (master.getDataState() == BaseEntity.DataState.Insert) {
						detailRecord.setValueByName(field.getName(), null);
					}
				}
			}
		}
	}

	/**
	 * Order matters: flag preparation, then validation, insert hooks, post hooks, SQL, then the
	 * after hooks. A null data set or failed validation only stops the work; the first of these
	 * sets a return message.
	 */
	private void dataInsert(BaseEditDataSet dataSet) {

		if (dataSet == null) {
			setReturnMessage("数据格式不正确，数据插入失败！");
			return;
		}
		preparePost(dataSet);
		if (!postDataValid(dataSet)) {
			return;
		}

		// Insert hooks for the master and every detail row run before the post hooks, and so
		// before doBeforePost applies record defaults.
		beforeDataInsert(dataSet);
		beforeDataPost(dataSet);
		dataPost(dataSet);
		afterDataPost(dataSet);
		afterDataInsert(dataSet);
	}

	private void SetKeyReturn(BaseEntity entity) {
		// Called after dataInsert even when validation stopped it. Each primary-key field is added
		// to the return data under its field name, using the value it holds after the pipeline.
		DataRecord record = entity.dataRecord();
		if(record==null){
			return ;		
		}
		for (DataField dataField : record.getFields()) {
			if (dataField.isPrimaryKey()) {
				addReturnData(dataField.getName(), dataField.getValue());
			}
		}
	}

	/**
	 * Same steps as dataInsert without the set-wide insert hooks. Detail rows inserted under an
	 * update master get their insert hooks from the per-row dispatch in beforeDataPost and
	 * afterDataPost.
	 */
	protected void dataUpdate(BaseEditDataSet dataSet) {
		if (dataSet == null) {
			setReturnMessage("数据格式不正确，数据更新失败！");
			return;
		}
		preparePost(dataSet);
		if (!postDataValid(dataSet)) {
			return;
		}
		beforeDataPost(dataSet);
		dataPost(dataSet);
		afterDataPost(dataSet);
	}

	private void doBeforeDataDelete(BaseEditDataSet dataSet) {
		// Detail rows come before the master in the before hooks, the SQL deletes and the after
		// hooks alike.
		if (dataSet.getDetailList() != null) {
			for (int i = 0; i < dataSet.getDetailList().size(); i++) {
				List<? extends BaseEntity> details = dataSet.getDetailList().get(i);
				for (int j = 0; j < details.size(); j++) {
					doBeforeDelete(details.get(j));
				}
			}
		}
		doBeforeDelete(dataSet.getMaster());
	}

	private void doDataDelete(BaseEditDataSet dataSet) {
		// 先删除从表，再删除主表
		if (dataSet.getDetailList() != null) {
			for (int i = 0; i < dataSet.getDetailList().size(); i++) {
				List<? extends BaseEntity> detail = dataSet.getDetailList().get(i);
				for (int j = 0; j < detail.size(); j++) {
					// Per-row delete results are ignored, so a row that affected no records does
					// not stop the master delete.
					doDelete(detail.get(j));
				}
			}
		}
		doDelete(dataSet.getMaster());
	}

	private void doAfterDataDelete(BaseEditDataSet dataSet) {
		if (dataSet.getDetailList() != null) {
			for (int i = 0; i < dataSet.getDetailList().size(); i++) {
				List<? extends BaseEntity> details = dataSet.getDetailList().get(i);
				for (int j = 0; j < details.size(); j++) {
					doAfterDelete(details.get(j));
				}
			}
		}
		doAfterDelete(dataSet.getMaster());
	}

	private boolean dataDelete(BaseEditDataSet dataSet) {
		// Returns true for any non-null set, even when deleteDataValid refused the delete; the
		// callers in this class ignore the return value.
		if (dataSet == null) {
			setReturnMessage("数据格式不正确，数据删除失败！");
			return false;
		}
		prepareDelete(dataSet);
		if (deleteDataValid(dataSet)) {
			doBeforeDataDelete(dataSet);
			doDataDelete(dataSet);
			doAfterDataDelete(dataSet);
		}
		return true;
	}

	private boolean internalCanInsert(BaseEntity entity) {
		return true;
	}

	public boolean canInsert(BaseEntity entity) {
		return true;
	}

	@Override
	public final boolean promiseInsert(BaseEntity entity) {
		// Final, so subclasses customise only canInsert. The internal check always returns true,
		// leaving canInsert's answer as the result; promiseUpdate and promiseDelete work the same
		// way.
		if (internalCanInsert(entity)) {
			return canInsert(entity);
		}
		return false;
	}

	private boolean internalCanUpdate(BaseEntity entity) {

		return true;
	}

	public boolean canUpdate(BaseEntity entity) {
		return true;
	}

	@Override
	public final boolean promiseUpdate(BaseEntity entity) {
		if (internalCanUpdate(entity)) {
			return canUpdate(entity);
		}
		return false;
	}

	private boolean internalCanDelete(BaseEntity entity) {

		return true;
	}

	public boolean canDelete(BaseEntity entity) {
		return true;
	}

	@Override
	public final boolean promiseDelete(BaseEntity entity) {
		if (internalCanDelete(entity)) {
			return canDelete(entity);
		}
		return false;
	}

	@Override
	public void pageInit() {
		
	}

	@Override
	public void recordSetQT(BaseEntity entity) {
		// Toggles the tybz field on the stored row. "Y" becomes "N" and tyrq is cleared; any other
		// value, including null, becomes "Y" and tyrq gets the current date. Rows without a tybz
		// field are left unchanged, and an unknown key only sets a message.
		BaseEntity newEntity = GavelSql.selectEntityByKey(entity);
		if (newEntity == null) {
			setReturnMessage("参数不正确！");
			return;
		}
		DataRecord record = newEntity.dataRecord();
		if (record.getFieldByName("tybz") == null) {
			return;
		} else if ("Y".equals(record.getFieldByName("tybz").getValue())) {
			record.setValueByName("tybz", "N");
			record.setValueByName("tyrq", null);
		} else {
			record.setValueByName("tybz", "Y");
			record.setValueByName("tyrq", DateUtils.getDate());
		}
		GavelSql.updateTYBZ(record);
	}

	@Override
	public void wfStart(BaseEntity entity) {
		// The record must contain a wfid field; its value and the whole record map start the
		// instance, and the resulting state is written back to the row.
		DataRecord record = entity.dataRecord();
		NextInfo nextInfo = wfService.start(record.getFieldByName("wfid").getString(),
				record.toMap());
		doAfterWfOperate(record, nextInfo);
	}

	@Override
	public void wfDelete(BaseEntity entity) {
		DataRecord record = entity.dataRecord();
		String wfinstid=record.getFieldByName("wfinstid").getString();
		String wfid=record.getFieldByName("wfid").getString();
		// Does nothing unless both the workflow id and the instance id are present.
		if(StringUtils.isEmpty(wfid)||StringUtils.isEmpty(wfinstid)){
			return;
		}		
		wfService.delete(record.getFieldByName("wfinstid").getString(), record
				.getFieldByName("wfid").getString(), record.toMap());
	}
	
	/**
	 * 推进完工作流之后，子类可以重载这个方法，完成一些工作流相关的逻辑
	 * @param entity
	 * @param nextInfo
	 */
	protected void afterWfOperate(BaseEntity entity, NextInfo nextInfo) {

	}

	private void doAfterWfOperate(DataRecord record, NextInfo nextInfo) {
		// Every non-key value is cleared, so the entity rebuilt from the record carries only its
		// key plus the workflow columns set below. wfid is replaced only when a version id is
		// returned. afterWfOperate runs before the update, so the entity it receives is the one
		// that gets saved.
		for (DataField field : record.getFields()) {
			if (!field.isPrimaryKey()) {
				record.setValueByName(field.getName(), null);// 不为关键字段的值需要清空
			}
		}
		if (StringUtils.isNotEmpty(nextInfo.getWfverid())) {
			record.setValueByName("wfid", nextInfo.getWfverid());
		}
		record.setValueByName("wfinstid", nextInfo.getWfinstid());
		record.setValueByName("wfpid", nextInfo.getWfpid());
		record.setValueByName("wfpname", nextInfo.getWfpname());
		record.setValueByName("wfwuserid", nextInfo.getwUserids());
		record.setValueByName("wfwusername", nextInfo.getwUserNames());
		record.setValueByName("wfhuserid", nextInfo.gethUserids());
		record.setValueByName("wfhusername", nextInfo.gethUserNames());
		BaseEntity entity=record.entity();		
		afterWfOperate(entity, nextInfo);
		GavelSql.updateEntity(entity);
	
	}

	protected boolean beforeWfOperate(String wfOperate, BaseEntity entity, NextInfo nextInfo) {
		return true;
	}
	
	private boolean doBeforeWfOperate(String wfOperate, NextInfo nextInfo, DataRecord record){
		return beforeWfOperate(wfOperate, record.entity(), nextInfo);
	}

	@Override
	@Transactional
	public void wfOperate(String wfOperate, NextInfo nextInfo, DataRecord record) {
		// A missing nextInfo is allowed. The instance and workflow ids always come from the
		// record, overriding any passed in. If beforeWfOperate returns false, nothing is submitted
		// or saved and no message is set.
		NextInfo newNextInfo = new NextInfo();
		if (nextInfo != null) {
			newNextInfo.assign(nextInfo);
		}
		newNextInfo.setWfinstid(record.getFieldByName("wfinstid").getString());
		newNextInfo.setWfid(record.getFieldByName("wfid").getString());
		if(doBeforeWfOperate(wfOperate, newNextInfo, record)){
			wfService.submit(newNextInfo.getWfinstid(), wfOperate, newNextInfo.getWfid(), record.toMap(),
					newNextInfo);
			doAfterWfOperate(record, newNextInfo);
		}
	}

	@Override
	public RecordSet<NextInfo> wfGetNextinfo(String wfOperate, BaseEntity entity) {
		DataRecord record = entity.dataRecord();
		// The stored row is passed to record.updateValue before wfinstid and wfid are read, so the
		// ids come from the refreshed record rather than only from what the caller sent.
		BaseEntity exist = GavelSql.selectEntityByKey(entity);
		record.updateValue(exist);
		List<NextInfo> list = wfService.getNextInfos(record.getFieldByName("wfinstid").getString(), wfOperate,
				record.getFieldByName("wfid").getString(), record.toMap());
		return new RecordSet<NextInfo>(NextInfo.class, list);
	}

	@Override
	public List<Node> wfGetNodeInfo() {
		// Each node is copied with its id and ywzt, and its name falls back to its text when the
		// name is empty.
		List<Node> nodeList = wfService.getNodeInfo(this.getWfid());
		List<Node> returnNodeList = new ArrayList<Node>();
		for (Node node : nodeList) {
			Node returnNode = new Node();
			returnNode.setId(node.getId());
			if(StringUtils.isNotEmpty(node.getName()))
			{
			   returnNode.setName(node.getName());
			}
			else 
			{
				returnNode.setName(node.getText());
			}
			returnNode.setYwzt(node.getYwzt());
			returnNodeList.add(returnNode);
		}
		return returnNodeList;
	}
	@Override
	@Transactional
	public String attachmentUpload(MultipartFile multipartFile, String folderId, String groupid) {
		Class<? extends BaseEntity>clazz=entityMap.get("master");
		// The master row whose key is groupid must pass promiseUpdate; otherwise nothing is
		// uploaded and "" is returned. The counter is raised only when a master class is
		// registered, and the new id is both returned and added to the return data.
		BaseEntity entity= GavelSql.selectEntityByKey(clazz, groupid);
		if(!promiseUpdate(entity)){
			return "";
		}
	   Attachment attachment = attachmentService.upload(multipartFile, folderId, groupid);
	   if(clazz!=null){
		   GavelSql.incAttachmentCount(clazz, groupid);
	   }
	   addReturnData("id", attachment.getId());
	   return  attachment.getId();								
	}

	@Override
	@Transactional
	public void attachmentUploadUpdate(MultipartFile multipartFile, String id, String message) {
		Class<? extends BaseEntity>clazz=entityMap.get("master");		
		Attachment attachment=GavelSql.selectEntityByKey(Attachment.class, id);
		// An unknown attachment id throws ParamNullException; a refused promiseUpdate on the
		// owning master row returns silently.
		if(attachment==null){
			throw new ParamNullException();
		}
		BaseEntity entity= GavelSql.selectEntityByKey(clazz, attachment.getGroupid());
		if(!promiseUpdate(entity)){
			return;
		}
		attachmentService.modify(multipartFile, id, message);		
	}

	@Override
	@Transactional
	public void attachmentDelete(String id) {
		Class<? extends BaseEntity>clazz=entityMap.get("master");
		// An unknown id is ignored. Removal needs both promiseUpdate and promiseDelete on the
		// owning master row, and the counter is lowered only when a master class is registered.
		Attachment attachment=GavelSql.selectEntityByKey(Attachment.class, id);
		if(attachment!=null){
		   BaseEntity entity= GavelSql.selectEntityByKey(clazz, attachment.getGroupid());
		   if(!promiseUpdate(entity)){
				return;
		    }
		   if(!promiseDelete(entity)){
			   return;
		   }
		   attachmentService.delete(id);
		   if(clazz!=null){
			   GavelSql.decAttachmentCount(clazz,  attachment.getGroupid());
		   }
		}
	}

	@Override
	public FileInputStream attachmentDownload(String id) {
		return attachmentService.download(id);
	}

    
}
