/*
 * Edit service for orders. initService registers Order as master, OrderItem as detail and
 * EXORDERWF as the workflow, and three hooks tie the workflow to the order row. Insert stamps the
 * workflow id, then reloads the stored row to start the workflow. Delete removes the workflow
 * instance while the row still exists.
 */
package com.galnonor.example.order;

import com.galnonor.common.base.entity.BaseEntity;
import com.galnonor.common.base.service.impl.BaseEditServiceImpl;
import com.galnonor.common.sql.GavelSql;

import org.springframework.stereotype.Service;

/**
 * 申请单服务：主表 Order，明细 OrderItem，工作流 EXORDERWF（wf.dir 下的 EXORDERWF.xml）。新单据启动工作流，删除的单据删除其流程实例.
 */
@Service
public class OrderService extends BaseEditServiceImpl {

	@Override
	public void initService() {
		addMaster(Order.class);
		addDetail(OrderItem.class);
		setWfid("EXORDERWF");
	}

	@Override
	public void beforeInsert(BaseEntity entity) {
		if (entity instanceof Order)
			((Order) entity).setWfid(getWfid());
	}

	@Override
	public void afterInsert(BaseEntity entity) {
		if (entity instanceof Order)
			wfStart(GavelSql.selectEntityByKey(Order.class, ((Order) entity).getId()));
	}

	@Override
	public void beforeDelete(BaseEntity entity) {
		if (entity instanceof Order) {
			// Reading the row before deletion keeps its workflow fields available; an id with no
			// row skips wfDelete.
			Order order = GavelSql.selectEntityByKey(Order.class, ((Order) entity).getId());
			if (order != null)
				wfDelete(order);
		}
	}
}
