package com.galnonor.common.business.dao;

import com.galnonor.common.base.dao.BaseDao;

/**
 * DAO for shared lookups: sequence counters kept per business id and prefix, and configuration
 * option values.
 */
public interface CommonDao extends BaseDao {
    /**
     * <p>
     * 功 能 : 获取一条序号
     * </p>
     *
     * @param flid   业务编号
     * @param prefix 前缀
     * @return 递增后的序号
     */
    public int getSequence(String flid, String prefix);

    /**
     * <p>
     * 功 能 : 按增量递增
     * </p>
     *
     * @param flid    业务编号
     * @param prefix  前缀
     * @param incSize 增加的数量
     * @return 递增后的序号
     */
    public int getSequence(String flid, String prefix, int incSize);

    /**
     * <p>
     * 功  能: 获取配置项配置的值
     * @param userid 用户Id
     * @param csid   参数ID
     * @param yxy    营销员编号
     * @return       参数值
     */
    public Object getOptionValue(String userid, String csid, String yxy);

    /**
     * <p>
     * 功  能: 获取当前值,不自动增长
     * @param flid 业务编号
     * @param prefix 前缀
     * @return 当前值
     */
    public int getSequenceNotIncrease(String flid, String prefix);

    /**
     * <p>
     * 功  能: 回滚序号到新的值
     * @param flid 业务编号
     * @param prefix 前缀
     * @param decSize 递减数值
     * @param curValue 回滚前的值
     * @return 更新的记录数
     */
    public int rollbackSequence(String flid, String prefix, int decSize, int curValue);
}
