/*
 * Checks whether a point lies inside a polygon by drawing the polygon on an AMap taken from a
 * MapView that is never shown, then asking the drawn Polygon. One shared instance is created
 * lazily. The map lives in a static field, so it belongs to whichever instance was constructed
 * last. Each check adds one polygon and then clears the map.
 */
package com.bradavo.cqtordermeal.local;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;

import java.util.ArrayList;

public class OMPolygon {

    private static OMPolygon sOMPolygon;
    private static AMap aMap;

    public static OMPolygon getInstance(Context context) {
        if (sOMPolygon == null) {
            synchronized (OMPolygon.class) {
                // Checked again under the lock so two threads that both passed the first check do
                // not each construct an instance.
                if (sOMPolygon == null) {
                    sOMPolygon = new OMPolygon(context);
                }
            }
        }
        return sOMPolygon;
    }

    public OMPolygon(Context context) {
        MapView mapView = new MapView(context);
        aMap = mapView.getMap();
    }


    /**
     * 判断点是否在多边形区域
     *
     * @param latLngList -多边形点坐标集
     * @param latLng     -点坐标
     * @return true:在区域内;false:不在区域内
     */
    public boolean isContains(ArrayList<LatLng> latLngList, LatLng latLng) {
        boolean isInArea = false;
        // Null or empty input returns false without touching the map.
        if (latLngList == null || latLngList.size() == 0 || latLng == null) {
            return isInArea;
        } else {
            PolygonOptions options = new PolygonOptions();
            for (LatLng con : latLngList) {
                options.add(con);
            }
            Polygon polygon = aMap.addPolygon(options);
            isInArea = polygon.contains(latLng);
            // clear() removes everything on the map, so polygons do not pile up across calls.
            aMap.clear();
            return isInArea;
        }
    }
}
