/*
 * Lists six file operation kinds, from reading through destroying.
 */
package com.galnonor.common.attachment.utils;

public enum FileOperator {
	READ,ADD,DELETE,UPDATE,DOWNLOAD,DESTROY
}
