/*
 * Records which Shape a ShaderImageView draws and the SVG resource id behind it, so callers can
 * read both back. Each constructor works out whichever half of the pair it was not given, then
 * shows a translucent black placeholder.
 */
package com.evrotia.diylock.widget.shapeimageview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.evrotia.diylock.bean.Shape;

public class SvgImageView extends ShaderImageView {

    private Shape mShape;
    private int mSvgResId;

    public SvgImageView(Context context, Shape shape) {
        // The id is looked up twice, once here and once for init, because the call to super must
        // come first in a constructor.
        super(context, Shape.getResId(context, shape));
        init(shape, Shape.getResId(context, shape));
    }

    public SvgImageView(Context context, int svgResId) {
        super(context, svgResId);
        init(Shape.getShape(svgResId), svgResId);
    }

    private void init(Shape shape, int svgResId) {
        mShape = shape;
        mSvgResId = svgResId;
        // semi-transparent black placeholder
        setImageDrawable(new ColorDrawable(0x3F000000));
    }

    public Shape getShape() {
        return mShape;
    }

    public int getSvgResId() {
        return mSvgResId;
    }

}
