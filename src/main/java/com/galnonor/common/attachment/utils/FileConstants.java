/*
 * Shared string codes: single-letter authorization and folder types, plus the root identifier.
 */
package com.galnonor.common.attachment.utils;

public class FileConstants {
	public static final String AUTHTYPE_USER="U";
	public static final String AUTHTYPE_ROLE="R";
	public static final String ROOT_ID="root";
	public static final String FOLDER_DOCUMENT="D";
	public static final String FOLDER_ATTACHMENT="A";
}
