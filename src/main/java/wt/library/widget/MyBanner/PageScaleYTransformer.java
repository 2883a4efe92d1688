package wt.library.widget.MyBanner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class PageScaleYTransformer implements ViewPager.PageTransformer {


    public PageScaleYTransformer() {

    }

    /**
     * Scale falls linearly from 1 at the centre to 0.9 one page away; position 0.5 gives 0.95.
     */
    public void transformPage(View page, float position) {

        // Pages beyond one width stay at 0.9, matching the ends of the linear ramp.
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            page.setScaleY(0.9f);


        } else if (position < 0) { // [-1,0)
            page.setScaleY((position * 0.1f) + 1);

        } else if (position < 1) { // [0,1)
            page.setScaleY((position * -0.1f) + 1);

        } else { // [1,+Infinity]
            // This page is way off-screen to the right.
            page.setScaleY(0.9f);

        }
    }

}
