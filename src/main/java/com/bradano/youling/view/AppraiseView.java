/*
 * A five-image rating bar. init loads an on and an off drawable, inflates a layout into this
 * RelativeLayout, finds five ImageViews by id and makes this view the click listener of all five.
 * When isClick allows it, a tap maps the tapped id to a score from 1 to 5, redraws through
 * initView, and then reports the score to the listener given to setSelectChange. setFraction
 * reaches the same initView redraw from code but never calls the listener. Until one of those
 * runs, the images are whatever the inflated layout shows.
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

public class AppraiseView extends RelativeLayout implements View.OnClickListener
{
    private ImageView btn1;
    private ImageView btn2;
    private ImageView btn3;
    private ImageView btn4;
    private ImageView btn5;
    
    /**
     * All five images share these two instances, and initView only swaps which one each image
     * shows.
     */
    private Drawable drawableOn;
    private Drawable drawableOff;
    
    /**
     * Null until setSelectChange is called; onClick checks for null, so taps before then only
     * redraw.
     */
    private FractionChangeListener listener;
    /**
     * Read from the isClick attribute of R.styleable.AppraiseView, default true. When false, taps
     * neither redraw nor notify, but setFraction still redraws.
     */
    private boolean isClick;
    
    public AppraiseView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(attrs, context);
    }
    
    public AppraiseView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(attrs, context);
    }
    
    public AppraiseView(Context context)
    {
        super(context);
        init(null, context);
    }
    
    /**
     * Every constructor calls this. The one-argument constructor passes null attrs, so no XML
     * value is read for isClick.
     */
    private void init(AttributeSet attrs, Context context)
    {
        drawableOn = getResources().getDrawable(R.drawable.grade_on);
        drawableOff = getResources().getDrawable(R.drawable.grade_off);
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.AppraiseView);
        isClick = typedArray.getBoolean(R.styleable.AppraiseView_isClick, true);
        typedArray.recycle();
        // Passing this as the root attaches the layout's views to this view, and inflate returns
        // this view, so the lookups below search its children.
        View inflate = LayoutInflater.from(context).inflate(
                R.layout.view_appraise, this);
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
     * Holds a single listener: a later call replaces the earlier one, and passing null stops
     * notifications.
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
            // Stays 0 if the id matches none of the five buttons, which redraws every image off
            // and reports 0.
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
            // Redraws first, then notifies. For example, a tap on btn_3 lights btn_1 to btn_3,
            // dims btn_4 and btn_5, then passes 3.
            initView(fraction);
            if (listener != null)
            {
                listener.fractionChange(fraction);
            }
        }
    }
    
    /**
     * Accepts 0 to 5; any other value matches no case in initView and leaves the images unchanged,
     * and no listener is called either way.
     */
    public void setFraction(int fraction)
    { 
        initView(fraction);
    }
    
    /**
     * Sets the first fraction images to the on drawable and the rest to off, so 2 gives on, on,
     * off, off, off. Each case assigns all five images, so nothing from an earlier score carries
     * over.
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
     * Being nested, this is a separate type from the same-named interfaces in AppraiseView2 and
     * AppraiseView3, and setSelectChange here accepts only this one.
     */
    public interface FractionChangeListener
    {
        public void fractionChange(int fraction);
    }
}
