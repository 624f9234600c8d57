/*
 * Keeps the four page-indicator dots under the fragment's face pager in step with the selected
 * page. On each selection, the dot for that page gets the face_bottom_over drawable and the other
 * three get face_bottom_normal. The scroll callbacks do nothing, so the dots change only on
 * selection and not while a page is being dragged.
 */
package com.elretor.templus.ui.fragment;

import android.support.v4.view.ViewPager;

import com.elretor.R;

class FacePageChangeListener implements ViewPager.OnPageChangeListener
{
    final MessageRecordFragment fragment;
    FacePageChangeListener(final MessageRecordFragment f)
    {
	super();
	fragment = f;
    }

    @Override
    public void onPageSelected(int position)
    {
	// Only positions 0 to 3 are handled; any other position leaves all four dots unchanged.
	switch (position) {
	case 0:
	    fragment.pointImage1.setBackgroundResource(R.drawable.face_bottom_over);
	    fragment.pointImage2.setBackgroundResource(R.drawable.face_bottom_normal);
	    fragment.pointImage3.setBackgroundResource(R.drawable.face_bottom_normal);
	    fragment.pointImage4.setBackgroundResource(R.drawable.face_bottom_normal);
	    break;
	case 1:
	    fragment.pointImage1.setBackgroundResource(R.drawable.face_bottom_normal);
	    fragment.pointImage2.setBackgroundResource(R.drawable.face_bottom_over);
	    fragment.pointImage3.setBackgroundResource(R.drawable.face_bottom_normal);
	    fragment.pointImage4.setBackgroundResource(R.drawable.face_bottom_normal);
	    break;
	case 2:
	    fragment.pointImage1.setBackgroundResource(R.drawable.face_bottom_normal);
	    fragment.pointImage2.setBackgroundResource(R.drawable.face_bottom_normal);
	    fragment.pointImage3.setBackgroundResource(R.drawable.face_bottom_over);
	    fragment.pointImage4.setBackgroundResource(R.drawable.face_bottom_normal);
	    break;
	case 3:
	    fragment.pointImage1.setBackgroundResource(R.drawable.face_bottom_normal);
	    fragment.pointImage2.setBackgroundResource(R.drawable.face_bottom_normal);
	    fragment.pointImage3.setBackgroundResource(R.drawable.face_bottom_normal);
	    fragment.pointImage4.setBackgroundResource(R.drawable.face_bottom_over);
	    break;
	}
    }

    /**
     * Scroll progress is ignored, so the indicator never shows an in-between state.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }
}
