/*
 * Adds to the WFLog record one extra string, mapped by @FieldMeta to column GNMC, with a plain
 * getter and setter.
 */
package com.galnonor.common.wf.vo;

import com.galnonor.common.wf.persistent.WFLog;
import com.galnonor.persistence.annotation.FieldMeta;

public class WflogVO extends WFLog {
    private static final long serialVersionUID = 1L;

    @FieldMeta(fieldName = "GNMC", caption = "工作了名称")
    private String gnmc;

    public String getGnmc() {
        return gnmc;
    }

    public void setGnmc(String gnmc) {
        this.gnmc = gnmc;
    }

}
