/*
 * A five-image rating bar using the review_on and review_off drawables and the view_review layout.
 * init inflates that layout into this view, finds five ImageViews and routes their taps to
 * onClick. onClick turns the tapped id into a score of 1 to 5, redraws with initView and then
 * notifies the listener from setSelectChange. setFraction redraws the same way from code without
 * notifying.
 */
package com.bradano.youling.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bradano.youling.R;

public class AppraiseView2 extends RelativeLayout implements View.OnClickListener
{
    private ImageView btn1;
    private ImageView btn2;
    private ImageView btn3;
    private ImageView btn4;
    private ImageView btn5;
    
    private Drawable drawableOn;
    private Drawable drawableOff;
    
    /**
     * Null until setSelectChange runs; taps made before then still redraw but report to no one.
     */
    private FractionChangeListener listener;
    /**
     * Read in init from the isClick attribute of the AppraiseView styleable, true when absent.
     * When false, onClick ignores taps, while setFraction still redraws.
     */
    private boolean isClick;
    
    public AppraiseView2(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(attrs, context);
    }
    
    public AppraiseView2(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs, context);
    }
    
    public AppraiseView2(Context context)
    {
        super(context);
        init(null, context);
    }
    
    /**
     * The one-argument constructor passes null attrs here, so isClick cannot come from XML in that
     * case.
     */
    private void init(AttributeSet attrs, Context context)
    {
        drawableOn = getResources().getDrawable(R.drawable.review_on);
        drawableOff = getResources().getDrawable(R.drawable.review_off);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.AppraiseView);
        isClick = typedArray.getBoolean(R.styleable.AppraiseView_isClick, true);
        typedArray.recycle();
        // Inflating with this as root attaches the layout and returns this view, so findViewById
        // below searches the attached children.
        View inflate = LayoutInflater.from(context).inflate(
                R.layout.view_review, this);
        btn1 = (ImageView) inflate.findViewById(R.id.btn_1);
        btn2 = (ImageView) inflate.findViewById(R.id.btn_2);
        btn3 = (ImageView) inflate.findViewById(R.id.btn_3);
        btn4 = (ImageView) inflate.findViewById(R.id.btn_4);
        btn5 = (ImageView) inflate.findViewById(R.id.btn_5);
        btn5.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn1.setOnClickListener(this);
    }
    
    /**
     * A later call replaces the stored listener, and null turns notifications off.
     */
    public void setSelectChange(FractionChangeListener listener)
    {
        this.listener = listener;
    }
    
    @Override
    public void onClick(View v)
    {
        if (isClick)
        {
            // Remains 0 for an id outside btn_1 to btn_5, which turns every image off and reports
            // 0.
            int fraction = 0;
            switch (v.getId())
            {
                case R.id.btn_1:
                    fraction = 1;
                    break;
                case R.id.btn_2:
                    fraction = 2;
                    break;
                case R.id.btn_3:
                    fraction = 3;
                    break;
                case R.id.btn_4:
                    fraction = 4;
                    break;
                case R.id.btn_5:
                    fraction = 5;
                    break;
            }
            // Redraw comes before the callback; a tap on btn_4 shows four on images and one off
            // image, then reports 4.
            initView(fraction);
            if (listener != null)
            {
                listener.fractionChange(fraction);
            }
        }
    }
    
    /**
     * Values 0 to 5 redraw; any other value hits no case in initView and leaves the images as they
     * were. The listener is never called from here.
     */
    public void setFraction(int fraction)
    {
        
        initView(fraction);
    }
    
    /**
     * Lights the first fraction images and dims the rest, so 3 gives on, on, on, off, off. All
     * five are set in each case, so no earlier state remains.
     */
    private void initView(int fraction)
    {
        switch (fraction)
        {
            case 0:
                btn1.setImageDrawable(drawableOff);
                btn2.setImageDrawable(drawableOff);
                btn3.setImageDrawable(drawableOff);
                btn4.setImageDrawable(drawableOff);
                btn5.setImageDrawable(drawableOff);
                break;
            case 1:
                btn1.setImageDrawable(drawableOn);
                btn2.setImageDrawable(drawableOff);
                btn3.setImageDrawable(drawableOff);
                btn4.setImageDrawable(drawableOff);
                btn5.setImageDrawable(drawableOff);
                break;
            case 2:
                btn1.setImageDrawable(drawableOn);
                btn2.setImageDrawable(drawableOn);
                btn3.setImageDrawable(drawableOff);
                btn4.setImageDrawable(drawableOff);
                btn5.setImageDrawable(drawableOff);
                break;
            case 3:
                btn1.setImageDrawable(drawableOn);
                btn2.setImageDrawable(drawableOn);
                btn3.setImageDrawable(drawableOn);
                btn4.setImageDrawable(drawableOff);
                btn5.setImageDrawable(drawableOff);
                break;
            case 4:
                btn1.setImageDrawable(drawableOn);
                btn2.setImageDrawable(drawableOn);
                btn3.setImageDrawable(drawableOn);
                btn4.setImageDrawable(drawableOn);
                btn5.setImageDrawable(drawableOff);
                break;
            case 5:
                btn1.setImageDrawable(drawableOn);
                btn2.setImageDrawable(drawableOn);
                btn3.setImageDrawable(drawableOn);
                btn4.setImageDrawable(drawableOn);
                btn5.setImageDrawable(drawableOn);
                break;
        }
    }
    
    /**
     * This type is distinct from the same-named interfaces in AppraiseView and AppraiseView3; only
     * an implementation of this one can be passed to setSelectChange here.
     */
    public interface FractionChangeListener
    {
        public void fractionChange(int fraction);
    }
}
