package com.evrotia.goscreenlock.net.data;

import java.io.Serializable;

/**
 * One template of the online catalogue (or of its cached copy in ThemeDiyProvider). Lists of it
 * travel in Bundles, hence Serializable.
 */
public class ThemeTemplateInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Top-level catalogue type id the entry was listed under, e.g. "0". */
	public String mTopTypeId;
	/** Catalogue id of the entry (numeric text; the cache table uses it as key). */
	public String mMapId;
	/** Internal template name, one of ParserFactory.TEMPLATE_SET_NAME. */
	public String mName;
	/** URL of the template zip. */
	public String mLoadUrl;
	/** URL of the preview image. */
	public String mPreview;
	/** True when the template is on the device and can be applied. */
	public boolean mflag;
}
