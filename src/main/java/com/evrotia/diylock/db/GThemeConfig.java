/*
 * Shared names for the theme store: table names, column names, the provider authority and the URI
 * match codes. Each table name also serves as the path after the authority in content URIs, which
 * is how the helper, the provider and the query code agree on a table.
 */
package com.evrotia.diylock.db;

public interface GThemeConfig {

	public static final String THEME_PUBLIC_TYPEID = "typeid";
	
	public static final String TABLE_TEMPLATE_INFO = "tb_theme_info";
	public static final String TABLE_TYPEFACE_INFO = "tb_typeface_info";


	public static final String THEME_TEMPLATE_MAPID = "mapid";
	public static final String THEME_TEMPLATE_NAME = "name";
	public static final String THEME_TEMPLATE_PREVIEW_URL = "preview";
	public static final String THEME_TEMPLATE_ZIP_URL = "zipres";

	
	public static final String TYPEFACE_MAPID = "mapid";
	public static final String TYPEFACE_NAME = "name";
	public static final String TYPEFACE_PREVIEW_URL = "preview";
	public static final String TYPEFACE_ZIP_URL = "zipres";

	
	public static final String TAG = "testdata";

	
	public static final String AUTHORITY = "com.evrotia.diylock.db.provider";
	 
	public static final int CODE_QUERY_THEME_INFO = 109;
	public static final int CODE_QUERY_TYPEFACE_INFO = 209;
	
	public static final String DATA_TYPE_ID = "typeid";


}
