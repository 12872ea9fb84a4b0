package com.galnonor.common.wf.service;

import com.galnonor.common.base.service.BaseEditService;
import com.galnonor.common.wf.model.NextInfo;
import com.galnonor.common.wf.model.Node;

import java.util.List;
import java.util.Map;

/**
 * Workflow operations keyed by workflow ID, on top of the base edit service contract.
 */
public interface WFService extends BaseEditService {

    String getMsgByCode(int code);

    /**
     * Performs operation wfOperate on workflow instance instId along the chosen NextInfo route.
     */
    public void submit(final String instId, final String wfOperate, final String wfId, final Map<String, Object> varMap,
            NextInfo nextInfo);

    public void delete(final String instId, final String wfId, final Map<String, Object> varMap);

    NextInfo start(String wfId, final Map<String, Object> varMap);

    /**
     * Lists the routes the user may take next from the record's current position.
     */
    public List<NextInfo> getNextInfos(String instId, String wfOperate, String wfId, Map<String, Object> varMap);

    public boolean nodeIsEnd(final String nodeId);

    public List<Node> getNodeInfo(final String wfId);

}
