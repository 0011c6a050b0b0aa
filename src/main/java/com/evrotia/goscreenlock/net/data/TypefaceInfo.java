package com.evrotia.goscreenlock.net.data;

import java.io.Serializable;

/**
 * One downloadable font of the online catalogue (or of its cached copy in ThemeDiyProvider). Lists of it
 * travel in Bundles, hence Serializable.
 */
public class TypefaceInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Top-level catalogue type id the entry was listed under, e.g. "611". */
	public String mTopTypeId;
	/** Catalogue id of the entry (numeric text; the cache table uses it as key). */
	public String mMapId;
	/** Font name; the font unpacks into ConfigUtil.LOAD_DATA_FONT_DIR + name. */
	public String mName;
	/** URL of the font zip. */
	public String mLoadUrl;
	/** URL of the preview image. */
	public String mPreview;
	/** True when the font is on the device and can be chosen. */
	public boolean mflag;
}
