/*
 * Hosts the nearby section as a ViewPager of three child fragments and decides which child is
 * shown and told it is visible. Pages sit at fixed indexes: 0 home, 1 list, 2 map. Visibility
 * events from FmManager and switch requests through FmNearbyManager both move the pager without
 * animation. They then call FmNearbyManager.fmVisible with the chosen child's hashCode, the key
 * that child registers under. initViews registers both listeners, builds the adapter, then reports
 * this fragment visible.
 */
package com.bradano.youling.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.bradano.youling.R;
import com.bradano.youling.adapter.HomeAdapter;
import com.bradano.youling.base.BaseFm;
import com.bradano.youling.manager.FmManager;
import com.bradano.youling.manager.FmNearbyManager;
import com.bradano.youling.ui.HomeUI;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * desc : 主页 附近Fragment
 */
public class FmNearby extends BaseFm {

    @ViewInject(R.id.viewPage)
    ViewPager viewpager;


    /**
     * The order is fixed by initViews. Every index used below relies on 0, 1 and 2 being home,
     * list and map.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    @Override
    public int getLayout() {
        return R.layout.fm_nearby;
    }


    private FmManager.FMVisibleStatus visibleListener = new FmManager.FMVisibleStatus() {

        @Override
        public void visible(boolean isVisible) {
            if (isVisible) {
                // SHOWHOME is a one-shot request. It shows home once and is then cleared, so every
                // later visible event opens the map page.
                if(FmNearbyManager.SHOWHOME){
                    viewpager.setCurrentItem(0,false);
                    FmNearbyManager.fmVisible(fragments.get(0).hashCode());
                    FmNearbyManager.SHOWHOME=false;
                }else{


                    viewpager.setCurrentItem(2,false);
                    FmNearbyManager.fmVisible(fragments.get(2).hashCode());
                }
            } else {
                // Leaving the section is passed on to the children as a single hide through
                // FmNearbyManager.
                FmNearbyManager.hintFmAll();
            }
        }
    };

    private FmNearbyManager.SwitchHomeListener switchHomeListener = new FmNearbyManager.SwitchHomeListener() {

        @Override
        public void switchMap() {
            viewpager.setCurrentItem(2,false);
            FmNearbyManager.fmVisible(fragments.get(2).hashCode());

        }

        @Override
        public void switchList() {
            viewpager.setCurrentItem(1,false);
            FmNearbyManager.fmVisible(fragments.get(1).hashCode());

        }

        @Override
        public void switchHome() {
            viewpager.setCurrentItem(0,false);
            // The host activity must be HomeUI, because the cast fails for any other activity.
            FmNearbyManager.fmVisible(fragments.get(0).hashCode());
            ((HomeUI)getActivity()).cleanButtonStatus();
        }
    };

    @Override
    public void initViews() {
        FmManager.addFmStatus(hashCode(), visibleListener);

        FmNearbyManager.setSwitchHomeListener(switchHomeListener);

        FmNearbyHome fmHome = new FmNearbyHome();
        FmNearbyList fmList = new FmNearbyList();
        FmNearbyMap fmMap = new FmNearbyMap();

        fragments.add(fmHome);
        fragments.add(fmList);
        fragments.add(fmMap);

        HomeAdapter adapter = new HomeAdapter(getChildFragmentManager(), fragments);

        viewpager.setAdapter(adapter);

        // Reported only after the adapter is set, because the visible callback reads fragments by
        // index and moves the pager.
        FmManager.fmVisible(hashCode());

    }

}
