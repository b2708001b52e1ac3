/*
 * Creates a polygon annotation from options. It checks that the outline has at least three points,
 * copies the usable holes into the inherited hole list, applies fill, stroke, visibility, dash,
 * points and z-index through inherited setters, and sets a miter line join.
 */
package com.meituan.mtmap.mtsdk.core.annotations;

import android.text.TextUtils;

import java.util.ArrayList;

import com.meituan.mtmap.mtsdk.api.model.PolygonHoleOptions;
import com.meituan.mtmap.mtsdk.api.model.PolygonOptions;
import com.meituan.mtmap.mtsdk.core.interfaces.IPolygon;
import com.meituan.mtmap.mtsdk.core.utils.LogUtil;
import com.meituan.mtmap.rendersdk.style.layer.PropertyConstant;

class PolygonAnnotation extends AnnotationBase implements IPolygon {

    PolygonAnnotation(AnnotationManager manager, PolygonOptions polygonOptions) {
        super(manager);
        String message = "";
        // Fewer than three points cannot enclose an area, so such options are logged and rejected
        // with an exception.
        if (polygonOptions == null || polygonOptions.getPoints() == null
                || polygonOptions.getPoints().size() < 3) {
            message = "polygonOptions == null or polygonOptions's points less than 3";
        }
        if (!TextUtils.isEmpty(message)) {
            LogUtil.error(message);
            throw new IllegalStateException(message);
        }

        // Holes are collected before any setter runs; a null hole list simply means there are
        // none.
        if (polygonOptions.getHoles() != null) {
            for (PolygonHoleOptions holeOptions : polygonOptions.getHoles()) {
                // Each hole keeps its own copy of the point list; holes that cannot enclose an area are skipped.
                if (holeOptions != null && holeOptions.getPoints() != null
                        && holeOptions.getPoints().size() >= 3) {
                    holes.add(new ArrayList<>(holeOptions.getPoints()));
                }
            }
        }
        this.setFillColor(polygonOptions.getFillColor());
        this.setStrokeColor(polygonOptions.getStrokeColor());
        this.setStrokeWidth(polygonOptions.getStrokeWidth());
        this.setVisible(polygonOptions.isVisible());
        this.setDottedLine(polygonOptions.isDottedLine());
        this.setPoints(polygonOptions.getPoints());
        this.setZIndex(polygonOptions.getzIndex());

        // Miter joins keep sharp corners on the outline stroke.
        layer.setProperty("line", "join", PropertyConstant.LineJoinType.Miter.value());
    }

}
