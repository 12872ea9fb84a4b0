/*
 * Master/detail edit service for the tests. It registers TestOrder as master, TestOrderItem as
 * detail and TESTWF as workflow, and logs every hook call into a public list that the tests
 * compare. Each hook logs and then returns true, except the can-checks, which refuse the master
 * names REFUSED (insert), LOCKED (update) and KEEP (delete). Details have no name here, so the
 * checks never refuse a detail.
 */
package com.galnonor.common.base.service.impl;

import com.galnonor.common.base.entity.BaseEntity;
import com.galnonor.common.wf.model.NextInfo;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 测试用主从编辑服务：记录各钩子的调用次序（M-主表，D-明细）；名称为 LOCKED 的单据不可修改，KEEP 的不可删除，
 * REFUSED 的不可新增.
 */
@Service("testOrderService")
public class TestOrderService extends BaseEditServiceImpl {
	/**
	 * Shared by the singleton bean and cleared by each test; ArrayList is not synchronized, so
	 * hooks are assumed to run on one thread.
	 */
	public final List<String> calls = new ArrayList<String>();

	@Override
	public void initService() {
		addMaster(TestOrder.class);
		addDetail(TestOrderItem.class);
		setWfid("TESTWF");
	}

	/**
	 * Always returns true, so it can start an && chain: the call is logged even when the name
	 * check then refuses.
	 */
	private boolean rec(String hook, BaseEntity entity) {
		calls.add(hook + (entity instanceof TestOrder ? ":M" : ":D"));
		return true;
	}

	private static String name(BaseEntity entity) {
		// Returns null for details, which never equals a refused name.
		return entity instanceof TestOrder ? ((TestOrder) entity).getName() : null;
	}

	@Override
	public boolean canInsert(BaseEntity entity) {
		return rec("canInsert", entity) && !"REFUSED".equals(name(entity));
	}

	@Override
	public boolean canUpdate(BaseEntity entity) {
		return rec("canUpdate", entity) && !"LOCKED".equals(name(entity));
	}

	@Override
	public boolean canDelete(BaseEntity entity) {
		return rec("canDelete", entity) && !"KEEP".equals(name(entity));
	}

	@Override
	public boolean postValid(BaseEntity entity) {
		return rec("postValid", entity);
	}

	@Override
	public boolean deleteValid(BaseEntity entity) {
		return rec("deleteValid", entity);
	}

	@Override
	public void beforeInsert(BaseEntity entity) {
		rec("beforeInsert", entity);
	}

	@Override
	public void beforeUpdate(BaseEntity entity) {
		rec("beforeUpdate", entity);
	}

	@Override
	public void beforePost(BaseEntity entity) {
		rec("beforePost", entity);
	}

	@Override
	public void beforeDelete(BaseEntity entity) {
		rec("beforeDelete", entity);
	}

	@Override
	public void afterInsert(BaseEntity entity) {
		rec("afterInsert", entity);
	}

	@Override
	public void afterUpdate(BaseEntity entity) {
		rec("afterUpdate", entity);
	}

	@Override
	public void afterPost(BaseEntity entity) {
		rec("afterPost", entity);
	}

	@Override
	public void afterDelete(BaseEntity entity) {
		rec("afterDelete", entity);
	}

	@Override
	protected boolean beforeWfOperate(String wfOperate, BaseEntity entity, NextInfo nextInfo) {
		// Logs the operation code, such as "beforeWfOperate1", and never blocks the operation.
		return rec("beforeWfOperate" + wfOperate, entity);
	}

	@Override
	protected void afterWfOperate(BaseEntity entity, NextInfo nextInfo) {
		// Logs the node id from nextInfo, such as 0001 after operation "1".
		rec("afterWfOperate" + nextInfo.getWfpid(), entity);
	}
}
