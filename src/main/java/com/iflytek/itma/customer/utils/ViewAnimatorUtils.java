/*
 * Runs short property animations on views with the nineoldandroids library: half turns with shrink
 * and fade, 90° and X-axis flips, a slide-then-rotate move, and a width or height grow/shrink.
 * Each method builds its own animators and starts them at once. The only state kept between calls
 * is two static boolean flags, which make successive calls alternate direction. Because they are
 * static, every view animated through these methods shares them.
 */
package com.iflytek.itma.customer.utils;

import android.view.View;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.widget.ViewUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

public class ViewAnimatorUtils {
    /**
     * 上下滑动状态
     */
    public static boolean translate_rotationSite = false;
    /**
     * Selects the layout width in performAnim; any other type value, HEIGHT included, changes the
     * height.
     */
    public static final int WIDTH = 101;
    public static final int HEIGHT = 102;
    /**
     * Direction flag for rotateAnim, shared by every view that method animates. false means the
     * next call turns 0 to -180; true means -180 to -360.
     */
    private static boolean rotationSite = false;

    /**
     * 自旋转，模拟发送语音时点击开始说话与说完了动画
     *
     * @param view     需要改变的view对象
     * @param isReturn 是否恢复可反转状态自旋转
     */
    public static void rotationAnim(View view, boolean isReturn) {

        // isReturn turns 0 to -180, otherwise -180 to -360, so a pair of calls makes one full turn
        // that ends at -360, which looks the same as 0.
        ObjectAnimator anim1;
        if (isReturn) {
            anim1 = ObjectAnimator.ofFloat(view, "rotation", 0, -180);
        } else {
            anim1 = ObjectAnimator.ofFloat(view, "rotation", -180, -360);
        }
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.5f);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.5f);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.5f);

        ObjectAnimator anim5 = ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1f);
        ObjectAnimator anim6 = ObjectAnimator.ofFloat(view, "scaleX", 0.5f, 1f);
        ObjectAnimator anim7 = ObjectAnimator.ofFloat(view, "scaleY", 0.5f, 1f);

        AnimatorSet animSet = new AnimatorSet();
        animSet.play(anim1).with(anim2).with(anim3).with(anim4); // 旋转、缩小、透明同时执行
        // The restore animators are chained after anim4, which runs together with anim1. The view
        // grows back to full size and opacity only after the first phase leaves it at half size
        // and half alpha.
        animSet.play(anim5).after(anim4);
        animSet.play(anim6).after(anim4);
        animSet.play(anim7).after(anim4);

        // The duration applies to each child animator, so each phase lasts 600 ms and the whole
        // sequence 1200 ms.
        animSet.setDuration(600);
        animSet.start();

        // Flipped on every call whatever isReturn is, so it follows how many times the animation
        // has run, not which direction was used.
        translate_rotationSite = !translate_rotationSite;
    }

    /**
     * 缩放并渐变
     *
     * @param view
     */
    public static void scaleAlphaAnim(View view) {

        // The view ends fully transparent at 2.5 times its size; nothing here restores alpha or
        // scale afterwards.
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 2.5f);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 2.5f);

        //AnimatorSet 提供了一个play()方法，如果我们向这个方法中传入一个Animator对象(ValueAnimator或ObjectAnimator)将会返回一个AnimatorSet.Builder的实例，
        //AnimatorSet.Builder中包括以下四个方法：
        //after(Animator anim)   将现有动画插入到传入的动画之后执行
        //after(long delay)    将现有动画延迟指定毫秒后执行
        //before(Animator anim)   将现有动画插入到传入的动画之前执行
        //with(Animator anim)   将现有动画和传入的动画同时执行
        AnimatorSet animSet = new AnimatorSet();
        animSet.play(anim1).with(anim2).with(anim3); // 放大、透明同时执行

        animSet.setDuration(800);
        animSet.start();
    }

    /**
     * 旋转按钮控制文字查询按钮展开与隐藏
     *
     * @param view 需要改变的view对象
     */
    public static void rotateAnim(View view) {

        ObjectAnimator animator;

        // On its first call rotateAnim goes 0 to -180 and on the next -180 to -360, so the button
        // appears to flip back and forth by half turns.
        if (rotationSite) {
            animator = ObjectAnimator.ofFloat(view, "rotation", -180, -360);
        } else {
            animator = ObjectAnimator.ofFloat(view, "rotation", 0, -180);
        }
        animator.setDuration(200);
        animator.start();

        rotationSite = !rotationSite;

    }

    /**
     * 逆时针旋转90度
     *
     * @param view
     */
    public static void rotateAnim90(View view, boolean isReturn) {
        ObjectAnimator animator;
        if (isReturn) {
            // isReturn undoes the 0 to -90 turn of the other branch.
            animator = ObjectAnimator.ofFloat(view, "rotation", -90, 0);
        } else {
            animator = ObjectAnimator.ofFloat(view, "rotation", 0, -90);
        }
        animator.setDuration(200);
        animator.start();
    }

    /**
     * 不显示动画效果,直接隐藏一个按钮并显示另一个
     *
     * @param view_input 键盘输入按钮
     */
    public static void rotateXAnimShowInput(View view_input, View view_hide) {
        // GONE rather than INVISIBLE, so the hidden button also gives up its layout space to the
        // input button.
        view_hide.setVisibility(View.GONE);
        view_input.setVisibility(View.VISIBLE);

    }

    /**
     * 绕X轴旋转180-360度
     *
     * @param view_speek 话筒按钮
     */
    public static void rotateXAnimShowSpeekBtn(final View view_speek) {
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view_speek, "rotationX", 180, 360);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view_speek, "alpha", 0f, 1f);
        AnimatorSet animSet = new AnimatorSet();
        animSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Visibility is set only when the set ends, so during the 1000 ms flip the view
                // keeps whatever visibility it had; a GONE view stays hidden until the end.
                view_speek.setVisibility(View.VISIBLE);
            }
        });
        animSet.play(anim1).with(anim2);
        animSet.setDuration(1000);
        animSet.start();

    }

    /**
     * 上下滑动之文字查询
     *
     */
    public static void translationYAnimShow(View view, boolean isRturn) {
        int startValues = 0;
        int stopValues = 0;
        int startAngle = 0;
        int stopAngle = -180;
        // isRturn slides from 0 down to the offset and then turns -180 to -360; otherwise it
        // slides from the offset back up to 0 and turns 0 to -180.
        if (isRturn) {
            startAngle = -180;
            stopAngle = -360;
            startValues = 0;
            // Offset = window height minus twice 28 dp minus the view height. Example: window 1920
            // px, 28 dp = 84 px at density 3, view 100 px gives 1920 - 168 - 100 = 1652 px.
            // getHeight is 0 before layout, so the offset is then larger by the view's height.
            stopValues = ViewUtils.getWindowsHeight() - ViewUtils.dip2px(App.getApp(), 28) * 2 - view.getHeight();
        } else {
            startValues = ViewUtils.getWindowsHeight() - ViewUtils.dip2px(App.getApp(), 28) * 2 - view.getHeight();
            stopValues = 0;
        }

        LogUtils.i(startValues + "," + stopValues);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "translationY", startValues, stopValues);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(view, "rotation", startAngle, stopAngle);

        AnimatorSet animSet = new AnimatorSet();
        // Rotation starts only after the slide ends; at 600 ms each, the move takes 1200 ms in
        // all.
        animSet.play(anim2).after(anim1); // 位移之后旋转
        animSet.setDuration(600);
        animSet.start();

    }

    public static void performAnim(final View view, boolean show, final int type, int value) {
        ValueAnimator va;
        if (show) {
            // show grows from 0 to value px; otherwise it shrinks from value to 0.
            va = ValueAnimator.ofInt(0, value);
        } else {
            va = ValueAnimator.ofInt(value, 0);
        }

        va.addUpdateListener(
                new ValueAnimator.AnimatorUpdateListener() {

                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {

                        // Each frame writes the animated int straight into the layout params and
                        // calls requestLayout, because changing the params alone does not
                        // re-measure the view.
                        int h = (Integer) valueAnimator.getAnimatedValue();
                        if (ViewAnimatorUtils.WIDTH == type) {
                            view.getLayoutParams().width = h;
                        } else {
                            view.getLayoutParams().height = h;
                        }

                        view.requestLayout();
                    }
                });
        va.setDuration(200);
        va.start();
    }

}
