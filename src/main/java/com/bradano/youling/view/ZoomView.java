/*
 * Custom zoom-in, zoom-out, location and traffic controls laid over a BaiduMap. The constructor
 * inflates the controls and wires zoom in, zoom out and the traffic checkbox. setMap stores the
 * map, reads its zoom limits, registers the status listener, gives the location button the
 * caller's listener, and hides the map view's direct image and zoom-control children. From then
 * on, each map status callback passes the current zoom to initButton, which enables or disables
 * the two zoom buttons at the limits. setMap must be called before any control is used, since
 * baiduMap is assigned only there.
 */
package com.bradano.youling.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.bradano.youling.R;

public class ZoomView extends FrameLayout
{
    private BaiduMap baiduMap;
    private Button zoomIn;
    private Button zoomOut;
    private Button zoomLocation;
    /**
     * Read once in setMap; both stay 0 before it.
     */
    private float maxZoomLevel, minZoomLevel;
    
    public ZoomView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }
    
    public ZoomView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initView();
    }
    
    private void initView()
    {
        // Inflated with no parent, so the root's layout_ attributes are not applied; addView below
        // gives it FrameLayout default parameters.
        View view = LayoutInflater.from(getContext()).inflate(
                R.layout.view_zoom, null);
        CheckBox zoomRoad = (CheckBox) view.findViewById(R.id.zoom_road);
        zoomIn = (Button) view.findViewById(R.id.zoom_in);
        zoomOut = (Button) view.findViewById(R.id.zoom_out);
        zoomLocation = (Button) view.findViewById(R.id.zoom_location);
        zoomRoad.setOnCheckedChangeListener(roadListener);
        zoomIn.setOnClickListener(zoomInClick);
        zoomOut.setOnClickListener(zoomOutClick);
        addView(view);
    }
    
    public void setMap(MapView mapView, BaiduMap baiduMap, OnClickListener click)
    {
        this.baiduMap = baiduMap;
        maxZoomLevel = baiduMap.getMaxZoomLevel();
        minZoomLevel = baiduMap.getMinZoomLevel();
        baiduMap.setOnMapStatusChangeListener(mapChangeListener);
        zoomLocation.setOnClickListener(click);
        hideZoomView(mapView);
    }
    
    /**
     * Looks only at direct children of the map view; deeper descendants are left as they are.
     */
    private void hideZoomView(MapView mapView)
    {
        int childCount = mapView.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            View child = mapView.getChildAt(i);
            if (child instanceof ImageView || child instanceof ZoomControls)
            {
                child.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * All three phases refresh the buttons, so they track the zoom during gestures and animations
     * as well as at the end.
     */
    private BaiduMap.OnMapStatusChangeListener mapChangeListener = new BaiduMap.OnMapStatusChangeListener()
    {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus)
        {
            initButton(mapStatus.zoom);
        }
        
        @Override
        public void onMapStatusChange(MapStatus mapStatus)
        {
            initButton(mapStatus.zoom);
        }
        
        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus)
        {
            initButton(mapStatus.zoom);
        }
    };
    
    private CompoundButton.OnCheckedChangeListener roadListener = new CompoundButton.OnCheckedChangeListener()
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                boolean isChecked)
        {
            // True only while the user is pressing the box, so a setChecked call from code changes
            // the box without touching the traffic layer.
            if (buttonView.isPressed())
            {
                baiduMap.setTrafficEnabled(isChecked);
            }
        }
    };
    
    private OnClickListener zoomInClick = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Steps one level in; the resulting status change reaches initButton through
            // mapChangeListener.
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomIn());
        }
    };
    
    private OnClickListener zoomOutClick = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            baiduMap.setMapStatus(MapStatusUpdateFactory.zoomOut());
        }
    };
    
    private void initButton(float zoomLevel)
    {
        // Compares exactly against the stored limits. With a minimum of 3 and a maximum of 21,
        // zoom 21 disables only zoomIn, 3 disables only zoomOut, 12 enables both, and a value
        // outside 3 to 21 changes nothing.
        if (zoomLevel < maxZoomLevel && zoomLevel > minZoomLevel)
        {
            if (!zoomIn.isEnabled())
            {
                zoomIn.setEnabled(true);
            }
            if (!zoomOut.isEnabled())
            {
                zoomOut.setEnabled(true);
            }
        }
        else if (zoomLevel == maxZoomLevel)
        {
            zoomIn.setEnabled(false);
        }
        else if (zoomLevel == minZoomLevel)
        {
            zoomOut.setEnabled(false);
        }
    }
}
