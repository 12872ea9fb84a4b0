/*
 * Empty type shared by BaseEditService and BaseServiceImpl.
 */
package com.galnonor.common.base.service;

public interface BaseService {

}
