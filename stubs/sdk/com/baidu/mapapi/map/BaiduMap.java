/* Stand-in for the Baidu Map SDK's BaiduMap (SDK not served): keeps map status, own location and markers;
   MapView shows the markers as tappable child views. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    private static final float MIN_ZOOM = 4f, MAX_ZOOM = 21f;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    private final List<Marker> markers = new ArrayList<Marker>();
    private MapStatus status = new MapStatus(null, 12f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private MyLocationConfiguration locationConfiguration;
    private MyLocationData locationData;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
    }

    /**
     * The own-location settings and data are only stored and nothing draws them. The Baidu map
     * shows its own-location layer once this is enabled and data is set.
     */
    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public void setMapStatus(MapStatusUpdate update) {
        LatLng target = status.target;
        float zoom = status.zoom + update.zoomBy;
        if (update.status != null) {
            if (update.status.target != null) target = update.status.target;
            if (!Float.isNaN(update.status.zoom)) zoom = update.status.zoom;
        }
        status = new MapStatus(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        mapView.requestLayout();
    }

    /** No animation here: the new status applies at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void addOverlays(List<OverlayOptions> options) {
        for (OverlayOptions o : options) {
            // Only MarkerOptions produce anything here, and other overlay options such as
            // polylines or circles are silently dropped. The Baidu map draws those too.
            if (o instanceof MarkerOptions) {
                MarkerOptions m = (MarkerOptions) o;
                Marker marker = new Marker(m.position, m.icon);
                markers.add(marker);
                mapView.addMarkerView(marker);
            }
        }
    }

    public void clear() {
        markers.clear();
        mapView.removeMarkerViews();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    boolean onMarkerTapped(Marker marker) {
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }
}
