package com.galnonor.common.wf.service;

import com.galnonor.common.base.service.BaseEditService;
import com.galnonor.common.wf.model.NextInfo;
import com.galnonor.common.wf.model.Node;

import java.util.List;
import java.util.Map;

/**
 * Workflow operations keyed by module ID, on top of the base edit service contract.
 */
public interface WFService extends BaseEditService {

    String getMsgByCode(int code);

    /**
     * Advances business record ywid for the given user along the chosen NextInfo route.
     */
    public void submit(final String moduleId, final String user, final String ywid, final Map<String, Object> params,
            NextInfo flow);

    public void delete(final String moduleId, final String caseId, final Map<String, Object> params);

    NextInfo start(String moduleId, final Map<String, Object> params);

    /**
     * Lists the routes the user may take next from the record's current position.
     */
    public List<NextInfo> getNextInfos(String moduleId, String user, String ywid, Map<String, Object> params);

    public boolean nodeIsEnd(final String nodeId);

    public List<Node> getNodeInfo(final String moduleId);

}
