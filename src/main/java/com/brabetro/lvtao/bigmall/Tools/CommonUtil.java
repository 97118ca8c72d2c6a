/*
 * Reports whether the device camera can be opened right now, by opening and then releasing it.
 */
package com.brabetro.lvtao.bigmall.Tools;

import android.hardware.Camera;

public class CommonUtil {
    // 尝试打开相机以判断是否可用，成功后立即释放
    public static boolean isCameraCanUse(){
        boolean canUse = true;
        Camera mCamera=null;
        try{
            mCamera = Camera.open();
        }catch (Exception e){
            canUse = false;
        }
        if(canUse){
            // Camera.open() returns null when there is no back-facing camera; canUse then stays
            // true.
            if(mCamera!=null)mCamera.release();
        }
        return canUse;
    }

}
