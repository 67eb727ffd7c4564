/*
 * Hosts either the binding page or the device-detail page in a child container, chosen by an id
 * passed in the arguments. onCreateView gives the layout's FrameLayout a fixed id, swaps in a
 * fresh DeviceBindFragment or NewDetailFragment, and stores a page id under "laster_fragment" in
 * the app preferences. updateData later changes the child for a new target id and bundle. It
 * compares the bundle's device SN with "laster_use_device" to decide whether a detail page must be
 * rebuilt. Any exception there relaunches MainActivity after a delay.
 */
package com.iflytek.itma.customer.ui.device.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iflytek.itma.android.log.LogUtils;
import com.iflytek.itma.customer.R;
import com.iflytek.itma.customer.protocol.App;
import com.iflytek.itma.customer.ui.home.MainActivity;
import com.iflytek.itma.customer.ui.my.bean.MachineInfoBean;
import com.iflytek.itma.customer.utils.MainThreadPostUtils;

public class DeviceContainerFragment extends Fragment {

    /**
     * Argument key for the target id, whose value is one of the two container ids compared in
     * onCreateView and updateData.
     */
    private static final String EXTRA_FRAGMENT_TO_SHOW =
            "com.iflytek.itma.customer.extra_fragment_to_show";

    private static final String TAG = "ContainerFragment";

    private int mFragmentToShow;

    private int mFragmentContainerId;

    public static DeviceContainerFragment newInstance(int fragmentToShow) {
        Bundle args = new Bundle();
        args.putInt(EXTRA_FRAGMENT_TO_SHOW, fragmentToShow);
        DeviceContainerFragment fragment = new DeviceContainerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads the arguments without a null check, so instances need to come from newInstance.
        mFragmentToShow = getArguments().getInt(EXTRA_FRAGMENT_TO_SHOW);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_device_container, container, false);

        FrameLayout fragmentContainer =
                (FrameLayout) view.findViewById(R.id.fragmentContainer);

        //容器使用固定的id
        mFragmentContainerId = R.id.fragment_xiaoyi_add_container;
        // With one fixed id, onCreateView and updateData find and replace the child under the same
        // id.
        fragmentContainer.setId(mFragmentContainerId);

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A child left in this container by the child manager is removed in the same transaction
        // as the new replace.
        Fragment oldFragment = fm.findFragmentById(mFragmentContainerId);
        if (null != oldFragment) {
            ft.remove(oldFragment);
        }

        Fragment newFragment = null;
        // The target id doubles as the page choice: fragment_xiaoyi_add_container means binding
        // and fragment_xiaoyi_container means detail; no other value is matched.
        if (mFragmentToShow == R.id.fragment_xiaoyi_add_container) {
            newFragment = new DeviceBindFragment();
        } else if (mFragmentToShow == R.id.fragment_xiaoyi_container) {
            newFragment = new NewDetailFragment();
        }

        ft.replace(mFragmentContainerId, newFragment);
        // commitAllowingStateLoss lets the commit go ahead even after the host has saved its
        // state, at the cost of the change possibly being lost on restore.
        ft.commitAllowingStateLoss();

        Log.d(TAG, "add fragment " + newFragment.getClass().getSimpleName());

        // Stores under "laster_fragment" the container id that matches the fragment type the child
        // manager reports for this container; nothing is stored when it reports none.
        Fragment lastFragment = fm.findFragmentById(mFragmentContainerId);

        if (lastFragment !=null){
            if (lastFragment instanceof DeviceBindFragment){
                App.getApp().pu.putInt("laster_fragment", R.id.fragment_xiaoyi_add_container);
                LogUtils.i("lastF1:"+R.id.fragment_xiaoyi_add_container);
            }else if (lastFragment instanceof NewDetailFragment){
                App.getApp().pu.putInt("laster_fragment", R.id.fragment_xiaoyi_container);
                LogUtils.i("lastF2:"+R.id.fragment_xiaoyi_container);
            }
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        Log.d(TAG, "onDestroyView()");
    }

    /**
     * Target fragment_xiaoyi_add_container always installs a new DeviceBindFragment with the
     * bundle; fragment_xiaoyi_container installs a NewDetailFragment when the current child is a
     * DeviceBindFragment, or is a NewDetailFragment showing a different device.
     */
    public void updateData(int fragmentToShow,Bundle bundle){
        try {

            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Log.d(TAG, "replace fragment");
            mFragmentToShow = fragmentToShow;
            // sn is the last-used device from the app preferences; mSN is the bean's SN, or empty
            // when no bundle is given.
            String sn =  App.getApp().pu.getString("laster_use_device","");
            String mSN = "";
            if(bundle != null){
                MachineInfoBean mMachineInfoBean = (MachineInfoBean) bundle.getSerializable("bean");
                // The bundle is expected to hold a MachineInfoBean under "bean", as
                // DeviceBindFragment builds it.
                mSN = mMachineInfoBean.getSn();
            }

            if (mFragmentToShow == R.id.fragment_xiaoyi_add_container){
               ft.replace(mFragmentContainerId, DeviceBindFragment.newInstance(bundle));
            }else if (mFragmentToShow == R.id.fragment_xiaoyi_container){
                Fragment oldFragment = fm.findFragmentById(mFragmentContainerId);
                if (null != oldFragment) {
                    /**
                     * 1.取缓存的之前的Fragment判断，如果是绑定 Fragment 替换成详情 Fragment
                     * 2.取偏好上次的设备，判断设备是否改变，进而是否选择替换
                     * **/
                    Log.d(TAG, "update fragment: " + oldFragment.getClass().getSimpleName());
                    if ( oldFragment instanceof DeviceBindFragment){
                        ft.replace(mFragmentContainerId, NewDetailFragment.newInstance(bundle));
                    }else if (oldFragment instanceof NewDetailFragment){
                        // Example: laster_use_device "A" and bean SN "B" rebuild the detail page;
                        // equal SNs keep the current one, and the commit below then runs an empty
                        // transaction.
                        if (sn.equals(mSN)==false){
                            ft.replace(mFragmentContainerId, NewDetailFragment.newInstance(bundle));
                        }
                    }
                }
            }
            ft.commitAllowingStateLoss();
        }catch (Exception e){
            // Any failure while building or committing the transaction relaunches MainActivity
            // through the application context instead of being thrown.
            startAPP(App.getApp());
        }
    }

    /**
     *
     * @param context
     *            启动Activity环境
     */
    public void startAPP(final Context context) {

        // The launch is posted to run after a 500 ms delay rather than at once.
        MainThreadPostUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainActivityIntent = new Intent(context, MainActivity.class);
                // FLAG_ACTIVITY_NEW_TASK is required because the context passed in is the
                // application, not an activity.
                mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainActivityIntent);

                Log.v("TAG", "开机自动服务自动启动.....");


                Log.v("TAG", "开机程序自动启动.....");
            }
        }, 500);



    }

}
